/*
 * Gathers facts about one parsed MySQL statement while an ANTLR tree walker visits it, and stores
 * them in a single StatementParseResult. The facts are the statement and operation kind, the
 * tables and selected columns, the first FROM offset, and the character spans of the WHERE, ORDER
 * BY, LIMIT and lock clauses. Each statement-kind callback writes its kind both to the result and
 * to two fields, and every Table or Column created afterwards is stamped from those fields. Alias,
 * column-name and literal spans are buffered, then dealWithExtraParse hands them to
 * StatementParseUtil and clears them. getParseResult removes duplicate tables by name before
 * returning.
 */
package cn.valrotor.cloudquery.mysql.common.parse.listener;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.common.enumeration.SymbolActionEnum;
import cn.valrotor.cloudquery.common.parse.Column;
import cn.valrotor.cloudquery.common.parse.ConditionSegment;
import cn.valrotor.cloudquery.common.parse.LimitSegment;
import cn.valrotor.cloudquery.common.parse.LockSegment;
import cn.valrotor.cloudquery.common.parse.OrderBySegment;
import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.common.parse.StatementType;
import cn.valrotor.cloudquery.common.parse.SymbolTable;
import cn.valrotor.cloudquery.common.parse.Table;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;
import cn.valrotor.cloudquery.dms.sdk.util.StatementParseUtil;
import cn.valrotor.cloudquery.mysql.common.parse.util.MysqlParseUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import mysql.MySQLStatementBaseListener;
import mysql.MySQLStatementParser;

import org.springframework.util.StringUtils;

/**
 * mysql解析树监听器
 * 注意：监听器会从上向下遍历，下级监听器可改变上级监听器的属性
 */
public class MysqlTreeListener extends MySQLStatementBaseListener {
    /**
     * One result per listener, created once and never replaced, so walking a second statement with
     * the same instance adds to the same result.
     */
    private StatementParseResult parseResult = new StatementParseResult();

    /**
     * Keyed by alias or column text, and each key can collect several spans through
     * aliasSymbolAddElement. Table aliases add CLEAR entries and column references add REPLACE
     * entries, each with an inclusive start offset and an exclusive end offset.
     */
    Map<String,List<SymbolTable>> aliasSymbolTables =  new HashMap();

    /**
     * Every literal met during the walk, in walk order, each marked REPLACE and later consumed by
     * dealWithExtraParse.
     */
    List<SymbolTable> constantSymbolTables = new ArrayList();

    //标记当前的(下个)sql语句类型
    private StatementType statementType = StatementType.DML;
    //标记当前的(下个)sql操作类型
    private OperateType operateType = OperateType.SELECT;

    /**
     * The TreeSet keyed on getTableName keeps the first table met for each name and drops later
     * ones, and copying back to an ArrayList leaves them sorted by name. For example [users,
     * orders (alias o), orders] becomes [orders (alias o), users]. Duplicates are normal, because
     * a table factor adds its table and the walker then enters its nested tableName, which adds it
     * again.
     */
    public StatementParseResult getParseResult() {
        ArrayList<Table> tableArrayList;
        tableArrayList = parseResult.getTable().stream()
                .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(Table::getTableName))), ArrayList::new));
        parseResult.setTable(tableArrayList);
        return parseResult;
    }

    /**
     * Both the result and the fields are set, so tables reached under this node are stamped INSERT
     * until a nested select switches the fields.
     */
    @Override
    public void enterInsert(MySQLStatementParser.InsertContext ctx) {
        parseResult.setStatementType(StatementType.DML);
        parseResult.setOperateType(OperateType.INSERT);

        statementType = StatementType.DML;
        operateType = OperateType.INSERT;
    }

    @Override
    public void enterTruncateTable(MySQLStatementParser.TruncateTableContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.TRUNCATE);

        statementType = StatementType.DDL;
        operateType = OperateType.TRUNCATE;
    }

    @Override
    public void enterUpdate(MySQLStatementParser.UpdateContext ctx) {
        parseResult.setStatementType(StatementType.DML);
        parseResult.setOperateType(OperateType.UPDATE);

        statementType = StatementType.DML;
        operateType = OperateType.UPDATE;
    }

    @Override
    public void enterDelete(MySQLStatementParser.DeleteContext ctx) {
        parseResult.setStatementType(StatementType.DML);
        parseResult.setOperateType(OperateType.DELETE);

        statementType = StatementType.DML;
        operateType = OperateType.DELETE;
    }

    @Override
    public void enterCreateView(MySQLStatementParser.CreateViewContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.CREATE_VIEW);

        statementType = StatementType.DDL;
        operateType = OperateType.CREATE_VIEW;
    }

    /**
     * CREATE INDEX is recorded under the generic CREATE operation rather than a dedicated one.
     */
    @Override
    public void enterCreateIndex(MySQLStatementParser.CreateIndexContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.CREATE);

        statementType = StatementType.DDL;
        operateType = OperateType.CREATE;
    }

    @Override
    public void enterCreateFunction(MySQLStatementParser.CreateFunctionContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.CREATE_FUNCTION);

        statementType = StatementType.DDL;
        operateType = OperateType.CREATE_FUNCTION;
    }

    @Override
    public void enterCreateTable(MySQLStatementParser.CreateTableContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.CREATE_TABLE);

        statementType = StatementType.DDL;
        operateType = OperateType.CREATE_TABLE;
    }

    @Override
    public void enterSelect(MySQLStatementParser.SelectContext ctx) {
        // The result becomes DQL only while its operate type is already SELECT, so a select nested
        // in an INSERT, CREATE VIEW or similar statement leaves the outer type and operation on
        // the result. The fields switch to DQL/SELECT regardless, so tables and columns met from
        // here on are stamped as a select.
        if (OperateType.SELECT.equals(parseResult.getOperateType()))
            parseResult.setStatementType(StatementType.DQL);

        statementType = StatementType.DQL;
        operateType = OperateType.SELECT;
    }

    /**
     * The DROP callbacks for table, database, index, function, procedure, view and user all record
     * the same DDL/DROP pair; only the grammar rule differs.
     */
    @Override
    public void enterDropTable(MySQLStatementParser.DropTableContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.DROP);

        statementType = StatementType.DDL;
        operateType = OperateType.DROP;
    }

    @Override
    public void enterDropDatabse(MySQLStatementParser.DropDatabseContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.DROP);

        statementType = StatementType.DDL;
        operateType = OperateType.DROP;
    }

    @Override
    public void enterDropIndex(MySQLStatementParser.DropIndexContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.DROP);

        statementType = StatementType.DDL;
        operateType = OperateType.DROP;
    }

    @Override
    public void enterDropFunction(MySQLStatementParser.DropFunctionContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.DROP);

        statementType = StatementType.DDL;
        operateType = OperateType.DROP;
    }

    @Override
    public void enterDropProcedure(MySQLStatementParser.DropProcedureContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.DROP);

        statementType = StatementType.DDL;
        operateType = OperateType.DROP;
    }

    @Override
    public void enterDropView(MySQLStatementParser.DropViewContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.DROP);

        statementType = StatementType.DDL;
        operateType = OperateType.DROP;
    }

    @Override
    public void enterDropUser(MySQLStatementParser.DropUserContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.DROP);

        statementType = StatementType.DDL;
        operateType = OperateType.DROP;
    }

    @Override
    public void enterCreateProcedure(MySQLStatementParser.CreateProcedureContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.CREATE_PROCEDURE);

        statementType = StatementType.DDL;
        operateType = OperateType.CREATE_PROCEDURE;
    }
    @Override
    public void enterCreateDatabase(MySQLStatementParser.CreateDatabaseContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.CREATE_DATABASE);

        statementType = StatementType.DDL;
        operateType = OperateType.CREATE_DATABASE;
    }

    /**
     * The ALTER callbacks for table, database, function, procedure and view all collapse to the
     * single ALTER operation.
     */
    @Override
    public void enterAlterTable(MySQLStatementParser.AlterTableContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.ALTER);

        statementType = StatementType.DDL;
        operateType = OperateType.ALTER;
    }

    @Override
    public void enterAlterDatabase(MySQLStatementParser.AlterDatabaseContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.ALTER);

        statementType = StatementType.DDL;
        operateType = OperateType.ALTER;
    }

    @Override
    public void enterAlterFunction(MySQLStatementParser.AlterFunctionContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.ALTER);

        statementType = StatementType.DDL;
        operateType = OperateType.ALTER;
    }

    @Override
    public void enterAlterProcedure(MySQLStatementParser.AlterProcedureContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.ALTER);

        statementType = StatementType.DDL;
        operateType = OperateType.ALTER;
    }

    @Override
    public void enterAlterView(MySQLStatementParser.AlterViewContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.ALTER);

        statementType = StatementType.DDL;
        operateType = OperateType.ALTER;
    }
    @Override
    public void enterShowDatabases(MySQLStatementParser.ShowDatabasesContext ctx) {
        // SHOW DATABASES and SHOW CREATE VIEW are classed as DDL.
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.SHOW_DB);

        statementType = StatementType.DDL;
        operateType = OperateType.SHOW_DB;
    }
    @Override
    public void enterShowCreateView(MySQLStatementParser.ShowCreateViewContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.SHOW_VIEW);

        statementType = StatementType.DDL;
        operateType = OperateType.SHOW_VIEW;
    }
    @Override
    public void enterFromClause(MySQLStatementParser.FromClauseContext ctx) {
        // The -1 check keeps only the first FROM entered. Parents are entered before children and
        // select items before the FROM, so for "SELECT (SELECT 1 FROM a) FROM b" the subquery's
        // FROM is the one stored.
        if (-1 == parseResult.getFromIndex())
            parseResult.setFromIndex(ctx.start.getStartIndex());
    }
    @Override
    public void enterTableName(MySQLStatementParser.TableNameContext ctx) {
        // Spring's StringUtils.isEmpty on a parse context is only a null test, because a context
        // object never equals an empty string. A missing owner leaves the owner name unset, and
        // both texts pass through filterSpecialChar.
        List<Table> tables = parseResult.getTable() == null ? new ArrayList<>() : parseResult.getTable();

        Table table = new Table(statementType, operateType);
        MySQLStatementParser.OwnerContext owner = ctx.owner();
        if (!StringUtils.isEmpty(owner))
            table.setOwnerName(ExecuteStatementUtil.filterSpecialChar(owner.getText()));

        MySQLStatementParser.NameContext name = ctx.name();
        if (!StringUtils.isEmpty(name))
            table.setTableName(ExecuteStatementUtil.filterSpecialChar(name.getText()));

        tables.add(table);
        parseResult.setTable(tables);
    }
    @Override
    public void enterTableFactor(MySQLStatementParser.TableFactorContext ctx){
        // Factors without a tableName child add nothing here. For those that have one, the table
        // is filled by MysqlParseUtil and added before the walker reaches the nested tableName, so
        // this aliased copy is the one getParseResult keeps.
        List<Table> tables = parseResult.getTable() == null ? new ArrayList<>() : parseResult.getTable();
        Table table = new Table(statementType, operateType);

        MySQLStatementParser.TableNameContext tableNameContext = ctx.tableName();
        if (!StringUtils.isEmpty(tableNameContext)) {
            table = MysqlParseUtil.parseTableNameContext(table,tableNameContext);

            MySQLStatementParser.AliasContext alias = ctx.alias();

            if (!StringUtils.isEmpty(alias)) {
                String aliasInfo = ExecuteStatementUtil.filterSpecialChar(alias.getText());
                table.setAlias(aliasInfo);
                // With AS the span starts at the keyword so it covers "AS alias", and without AS
                // it covers only the alias. The end is always the alias stop plus one. In "FROM t
                // AS x" the span is [7, 11), and in "FROM t x" it is [7, 8).
                SymbolTable symbolTable =
                       StringUtils.isEmpty(ctx.AS()) ?
                               new SymbolTable(aliasInfo, table.getTableName(), alias.start.getStartIndex(),alias.stop.getStopIndex()+1,SymbolActionEnum.CLEAR)
                               :new SymbolTable(aliasInfo, table.getTableName(), ctx.AS().getSymbol().getStartIndex(),alias.stop.getStopIndex()+1,SymbolActionEnum.CLEAR) ;

                StatementParseUtil.aliasSymbolAddElement(aliasSymbolTables,symbolTable,aliasInfo);
            }
            tables.add(table);
            parseResult.setTable(tables);
        }
    }
    @Override
    public void enterSelectItems(MySQLStatementParser.SelectItemsContext ctx) {
        List<Column> columns = parseResult.getColumn() == null ? new ArrayList<>() : parseResult.getColumn();
        // Bare shorthand is handed to MysqlParseUtil with the current statement and operate types
        // before the listed items are processed.
        MysqlParseUtil.unqualifiedColumn(ctx.unqualifiedShorthand(),columns,statementType,operateType);

        List<MySQLStatementParser.SelectItemContext> selectItemContexts = ctx.selectItem();
        for (MySQLStatementParser.SelectItemContext itemContext : selectItemContexts) {
            Column selectColumn = new Column(statementType, operateType);
            MySQLStatementParser.ColumnNameContext columnNameContext = itemContext.columnName();
            // Three cases. With no column name and no expression, the item is a qualified
            // shorthand filled by MysqlParseUtil. With an expression, its getText becomes the
            // column name, which joins tokens without whitespace, so "a + b" is stored as "a+b". A
            // plain column name goes to MysqlParseUtil together with the alias map.
            if (StringUtils.isEmpty(columnNameContext)) {
                if (StringUtils.isEmpty(itemContext.expr())) {
                    MysqlParseUtil.qualifiedColumn(itemContext.qualifiedShorthand(),selectColumn);
                } else
                    selectColumn.setColumnName(itemContext.expr().getText());
            } else {
                MysqlParseUtil.ColumnNameContextInfo(columnNameContext, selectColumn, itemContext, aliasSymbolTables ) ;
            }
            columns.add(selectColumn);
        }
        parseResult.setColumn(columns);
    }
    @Override
    public void enterSelectIntoExpression_(MySQLStatementParser.SelectIntoExpression_Context ctx) {
        // SELECT ... INTO turns the result's type to DML and leaves the operate type as it was.
        parseResult.setStatementType(StatementType.DML);
    }
    @Override
    public void enterLimitClause(MySQLStatementParser.LimitClauseContext ctx) {
        // Only LIMIT clauses at tree depth 3 or 5 are recorded, and a later matching clause
        // overwrites an earlier one. The span runs from the clause start to stop plus one. Each
        // number is parsed from its NUMBER_ token with Integer.valueOf, so a value beyond int
        // range throws NumberFormatException, and an absent offset leaves the offset unset.
        if (5 == ctx.depth() || 3 == ctx.depth()){
            LimitSegment limitSegment = new LimitSegment();
            limitSegment.setStartIndex(ctx.start.getStartIndex());
            limitSegment.setStopIndex(ctx.stop.getStopIndex()+1);

            MySQLStatementParser.LimitOffsetContext limitOffsetContext = ctx.limitOffset();
            if(!StringUtils.isEmpty(limitOffsetContext)){
                String text = limitOffsetContext.numberLiterals().NUMBER_().getText();
                limitSegment.setOffset(Integer.valueOf(text));
            }
            MySQLStatementParser.LimitRowCountContext limitRowCountContext = ctx.limitRowCount();
            if(!StringUtils.isEmpty(limitRowCountContext)){
                String text = limitRowCountContext.numberLiterals().NUMBER_().getText();
                limitSegment.setRowCount(Integer.valueOf(text));
            }
            parseResult.setLimitCondition(limitSegment);
        }
    }
    @Override
    public void enterLockClause(MySQLStatementParser.LockClauseContext ctx) {
        // Only depth 5 counts here, and only the start offset is stored; the segment gets no stop
        // index.
        if (5 == ctx.depth()){
            LockSegment lockSegment = new LockSegment();
            lockSegment.setStartIndex(ctx.start.getStartIndex());
            parseResult.setLockSegment(lockSegment);
        }
    }
    @Override
    public void enterOrderByClause(MySQLStatementParser.OrderByClauseContext ctx) {
        if (5 == ctx.depth() || 3 == ctx.depth()){
            OrderBySegment orderBySegment = new OrderBySegment();
            orderBySegment.setStartIndex(ctx.start.getStartIndex());

            List<MySQLStatementParser.OrderByItemContext> orderByItemContexts = ctx.orderByItem();
            // The end is taken from the last order item and made exclusive with +1. get(size-1)
            // requires at least one item.
            int stopIndex = orderByItemContexts.get(orderByItemContexts.size()-1).stop.getStopIndex();
            orderBySegment.setStopIndex(stopIndex+1);

            parseResult.setOrderBySegment(orderBySegment);
        }
    }
    @Override
    public void enterWhereClause(MySQLStatementParser.WhereClauseContext ctx) {
        // The same depth filter as LIMIT applies. The condition span runs from the clause's first
        // token to one past its last, and a later match replaces an earlier one.
        if (5 == ctx.depth() || 3 == ctx.depth()){
            int startIndex = ctx.start.getStartIndex();
            int stopIndex = ctx.stop.getStopIndex()+1;
            parseResult.setWhereCondition(new ConditionSegment(startIndex,stopIndex));
        }
    }
    @Override
    public void enterGroupByClause(MySQLStatementParser.GroupByClauseContext ctx) {
        // Unlike the clause spans, GROUP BY and HAVING set the flag at any depth, including inside
        // subqueries.
        parseResult.setChangeSubQuery(true);
    }

    @Override
    public void enterHavingClause(MySQLStatementParser.HavingClauseContext ctx) {
        parseResult.setChangeSubQuery(true);
    }
    @Override
    public void enterAggregationFunctionName_(MySQLStatementParser.AggregationFunctionName_Context ctx) {
        // COUNT is noticed only at depth 14. The flag is only ever set here, so a COUNT at any
        // other depth leaves the result's previous value.
        if (14 == ctx.depth() && !StringUtils.isEmpty(ctx.COUNT())) {
            boolean haveCount = !StringUtils.isEmpty(ctx.COUNT().getText());
            parseResult.setHasCount(haveCount);
        }
    }
    @Override
    public void enterColumnName(MySQLStatementParser.ColumnNameContext ctx) {
        // A qualified reference such as "o.id" registers the owner "o" span under key "o", next to
        // any CLEAR entry for table alias o. An unqualified "id" registers the name span under
        // "id". Both are REPLACE entries with an exclusive end.
        if (!StringUtils.isEmpty(ctx.owner())) {
            MySQLStatementParser.OwnerContext owner = ctx.owner();
            SymbolTable symbolTable = new SymbolTable(owner.getText(), "",owner.getStart().getStartIndex(),owner.getStop().getStopIndex()+1,SymbolActionEnum.REPLACE) ;
            StatementParseUtil.aliasSymbolAddElement(aliasSymbolTables,symbolTable,ctx.owner().getText());

        } else {
            SymbolTable symbolTable = new SymbolTable(ctx.name().getText(), "",ctx.name().getStart().getStartIndex(),ctx.name().getStop().getStopIndex()+1,SymbolActionEnum.REPLACE) ;
            StatementParseUtil.aliasSymbolAddElement(aliasSymbolTables,symbolTable, ctx.name().getText());
        }
    }

    @Override public void enterLiterals(MySQLStatementParser.LiteralsContext ctx) {
        // Literal text is taken whole from getText, so a string literal such as 'x' is stored with
        // its quotes.
        constantSymbolTables.add(new SymbolTable(ctx.getText(), "",
            ctx.start.getStartIndex(),ctx.stop.getStopIndex()+1,SymbolActionEnum.REPLACE));
    }

    /**
     * Run this after the walk has finished, since both buffers fill during it; aliases are applied
     * before constants. Clearing afterwards stops a second call from applying the same spans
     * twice.
     */
    public void dealWithExtraParse() {
        StatementParseUtil.dealWithAlias(aliasSymbolTables,parseResult);
        StatementParseUtil.dealWithConstant(constantSymbolTables,parseResult);
        aliasSymbolTables.clear();
        constantSymbolTables.clear();
    }
}
