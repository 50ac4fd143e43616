/*
 * ANTLR listener that fills one StatementParseResult as the walker enters nodes: it classifies the
 * statement, records each table with owner, name and alias, projected columns, the first FROM
 * offset and a COUNT flag. The statementType and operateType fields follow the most recently
 * entered statement node, and every Table created afterwards is stamped with them, so tables
 * inside a nested SELECT carry SELECT. Alias, column-qualifier and literal occurrences are
 * collected as SymbolTable entries with character spans, and they reach the result only when
 * dealWithExtraParse runs after the walk.
 */
package cn.valrotor.cloudquery.dm.oracle.parse.listener;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.common.enumeration.SymbolActionEnum;
import cn.valrotor.cloudquery.common.parse.Column;
import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.common.parse.StatementType;
import cn.valrotor.cloudquery.common.parse.SymbolTable;
import cn.valrotor.cloudquery.common.parse.Table;
import cn.valrotor.cloudquery.dm.oracle.parse.util.OracleParseUtil;
import cn.valrotor.cloudquery.dms.sdk.util.StatementParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.OracleStatementBaseListener;
import oracle.OracleStatementParser;

import org.springframework.util.StringUtils;

/**
 * Oracle解析监听器，解析tree过程中所有数据均在当前listener中
 *
 */
public class OracleTreeListener extends OracleStatementBaseListener {
    /**
     * The single result object for one statement; every enter method writes into it, and
     * getParseResult hands out this same instance.
     */
    private StatementParseResult parseResult = new StatementParseResult();
    /**
     * Current kind used to stamp new Table objects; it starts as DML/SELECT until an enter method
     * for a statement node overwrites it.
     */
    private StatementType statementType = StatementType.DML;
    private OperateType operateType = OperateType.SELECT;

    /**
     * 别名到符号表的映射，包括 {别名deleteTable: deleteTable的符号表}，{别名: 字段的符号表}
     */
    Map<String, List<SymbolTable>> aliasSymbolTables = new HashMap<>();
    /**
     * 常量字符的符号表描述
     */
    List<SymbolTable> constantSymbolTables = new ArrayList<>();

    /**
     * Returns the live object, so it is complete only after the walk and dealWithExtraParse have
     * both run.
     */
    public StatementParseResult getParseResult() {
        return parseResult;
    }

    /**
     * Each statement-level enter method sets both the result and the local fields; for the result,
     * the last statement node entered wins, except for the SELECT case below.
     */
    @Override
    public void enterInsert(OracleStatementParser.InsertContext ctx) {
        parseResult.setStatementType(StatementType.DML);
        parseResult.setOperateType(OperateType.INSERT);
        statementType = StatementType.DML;
        operateType = OperateType.INSERT;
    }

    @Override
    public void enterUpdate(OracleStatementParser.UpdateContext ctx) {
        parseResult.setStatementType(StatementType.DML);
        parseResult.setOperateType(OperateType.UPDATE);
        statementType = StatementType.DML;
        operateType = OperateType.UPDATE;
    }

    @Override
    public void enterDelete(OracleStatementParser.DeleteContext ctx) {
        parseResult.setStatementType(StatementType.DML);
        parseResult.setOperateType(OperateType.DELETE);
        statementType = StatementType.DML;
        operateType = OperateType.DELETE;
    }

    @Override
    public void enterSelect(OracleStatementParser.SelectContext ctx) {
        if (OperateType.SELECT.equals(parseResult.getOperateType())) {
            parseResult.setStatementType(StatementType.DQL);
        }
        this.statementType = StatementType.DQL;
        this.operateType = OperateType.SELECT;
    }

    @Override
    public void enterCreateTable(OracleStatementParser.CreateTableContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.CREATE_TABLE);
        statementType = StatementType.DDL;
        operateType = OperateType.CREATE_TABLE;
    }

    @Override
    public void enterDropTable(OracleStatementParser.DropTableContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.DROP);
        statementType = StatementType.DDL;
        operateType = OperateType.DROP;
    }

    @Override
    public void enterDropIndex(OracleStatementParser.DropIndexContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.DROP);
        statementType = StatementType.DDL;
        operateType = OperateType.DROP;

    }

    @Override
    public void enterTruncateTable(OracleStatementParser.TruncateTableContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.TRUNCATE);
        statementType = StatementType.DDL;
        operateType = OperateType.TRUNCATE;
    }

    @Override
    public void enterAlterTable(OracleStatementParser.AlterTableContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.ALTER);
        statementType = StatementType.DDL;
        operateType = OperateType.ALTER;
    }

    @Override
    public void enterAlterIndex(OracleStatementParser.AlterIndexContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.ALTER);
        statementType = StatementType.DDL;
        operateType = OperateType.ALTER;
    }

    @Override
    public void enterCreateUser(OracleStatementParser.CreateUserContext ctx) {
        parseResult.setStatementType(StatementType.DDL);
        parseResult.setOperateType(OperateType.CREATE_USER);
        statementType = StatementType.DDL;
        operateType = OperateType.CREATE_USER;
    }

    /**
     * Spring's StringUtils.isEmpty(Object) is true only for null or the empty string, so here it
     * tests whether the keyword token is present. The first match wins in the order CREATE,
     * EXECUTE, ALTER, DROP, DELETE, INSERT, UPDATE, SELECT; CREATE and EXECUTE both give
     * CREATE_VIEW, every branch marks the statement DDL, and if no keyword matches, nothing
     * changes.
     */
    @Override
    public void enterViewsSystemPrivilege_(OracleStatementParser.ViewsSystemPrivilege_Context ctx) {
        if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().CREATE())) {
            createViewParser(OperateType.CREATE_VIEW, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().EXECUTE())) {
            createViewParser(OperateType.CREATE_VIEW, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().ALTER())) {
            createViewParser(OperateType.ALTER, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().DROP())) {
            createViewParser(OperateType.DROP, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().DELETE())) {
            createViewParser(OperateType.DELETE, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().INSERT())) {
            createViewParser(OperateType.INSERT, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().UPDATE())) {
            createViewParser(OperateType.UPDATE, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().SELECT())) {
            createViewParser(OperateType.SELECT, StatementType.DDL);
        }
    }

    /**
     * Uses the same keyword-to-type mapping as the view privilege case, including CREATE_VIEW for
     * CREATE and EXECUTE.
     */
    @Override
    public void enterProceduresSystemPrivilege_(OracleStatementParser.ProceduresSystemPrivilege_Context ctx) {
        if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().CREATE())) {
            createViewParser(OperateType.CREATE_VIEW, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().EXECUTE())) {
            createViewParser(OperateType.CREATE_VIEW, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().ALTER())) {
            createViewParser(OperateType.ALTER, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().DROP())) {
            createViewParser(OperateType.DROP, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().DELETE())) {
            createViewParser(OperateType.DELETE, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().INSERT())) {
            createViewParser(OperateType.INSERT, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().UPDATE())) {
            createViewParser(OperateType.UPDATE, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().SELECT())) {
            createViewParser(OperateType.SELECT, StatementType.DDL);
        }
    }

    /**
     * Uses the same keyword-to-type mapping as the view and procedure privilege cases.
     */
    @Override
    public void enterFunctionSystemPrivilege_(OracleStatementParser.FunctionSystemPrivilege_Context ctx) {
        if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().CREATE())) {
            createViewParser(OperateType.CREATE_VIEW, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().EXECUTE())) {
            createViewParser(OperateType.CREATE_VIEW, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().ALTER())) {
            createViewParser(OperateType.ALTER, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().DROP())) {
            createViewParser(OperateType.DROP, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().DELETE())) {
            createViewParser(OperateType.DELETE, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().INSERT())) {
            createViewParser(OperateType.INSERT, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().UPDATE())) {
            createViewParser(OperateType.UPDATE, StatementType.DDL);
        } else if (!StringUtils.isEmpty(ctx.systemPrivilegeOperation_().SELECT())) {
            createViewParser(OperateType.SELECT, StatementType.DDL);
        }
    }

    /**
     * Keeps the result and the local stamping fields in step, so tables entered later receive the
     * same kind.
     */
    private void createViewParser(OperateType operate, StatementType statement) {
        parseResult.setStatementType(statement);
        this.statementType = statement;
        parseResult.setOperateType(operate);
        this.operateType = operate;
    }

    /**
     * Builds the insert target from separate owner and name parts. The Table takes the statement
     * type and operate type current at this node, normally INSERT from enterInsert.
     */
    @Override
    public void enterInsertIntoClause(OracleStatementParser.InsertIntoClauseContext ctx) {
        List<Table> tables = parseResult.getTable() == null ? new ArrayList<>() : parseResult.getTable();
        Table insertTable = new Table(statementType, operateType);
        OracleStatementParser.TableNameContext tableNameContext = ctx.tableName();
        OracleStatementParser.OwnerContext owner = tableNameContext.owner();
        if (!StringUtils.isEmpty(owner)) {
            insertTable.setOwnerName(owner.getText());
        }
        OracleStatementParser.NameContext tableName = tableNameContext.name();
        if (!StringUtils.isEmpty(tableName)) {
            insertTable.setTableName(tableName.getText());
        }
        OracleStatementParser.AliasContext alias = ctx.alias();
        if (!StringUtils.isEmpty(alias)) {
            insertTable.setAlias(alias.getText());

            // The span runs from AS, when present, to one past the alias's last character, so it
            // covers the keyword too; for example, AS at offset 14 and alias x at 17 give [14,
            // 18), while without AS it is [17, 18).
            SymbolTable symbolTable = StringUtils.isEmpty(ctx.AS()) ? new SymbolTable(
                alias.getText(), insertTable.getTableName(), alias.start.getStartIndex(), alias.stop.getStopIndex() + 1,
                SymbolActionEnum.CLEAR) : new SymbolTable(alias.getText(), insertTable.getTableName(),
                ctx.AS().getSymbol().getStartIndex(), alias.stop.getStopIndex() + 1, SymbolActionEnum.CLEAR);
            // Stored under the alias text, the same key used for column qualifiers with that text
            // in enterColumnName.
            StatementParseUtil.aliasSymbolAddElement(aliasSymbolTables, symbolTable, alias.getText());
        }

        tables.add(insertTable);
        parseResult.setTable(tables);
    }

    /**
     * Unlike the insert and table-factor cases, the name here is the whole tableName text, so an
     * owner-qualified s.t is stored as "s.t" with no separate owner.
     */
    @Override
    public void enterSingleTableClause(OracleStatementParser.SingleTableClauseContext ctx) {
        List<Table> tables = parseResult.getTable() == null ? new ArrayList<>() : parseResult.getTable();
        Table deleteTable = new Table(statementType, operateType);
        OracleStatementParser.TableNameContext tableNameContext = ctx.tableName();
        if (!StringUtils.isEmpty(tableNameContext)) {
            deleteTable.setTableName(tableNameContext.getText());
        }
        OracleStatementParser.AliasContext alias = ctx.alias();
        if (!StringUtils.isEmpty(alias)) {
            deleteTable.setAlias(alias.getText());

            // Same span rule as for insert aliases: start at AS if present, otherwise at the
            // alias, and end one past the alias.
            SymbolTable symbolTable = StringUtils.isEmpty(ctx.AS()) ? new SymbolTable(
                alias.getText(), deleteTable.getTableName(), alias.start.getStartIndex(), alias.stop.getStopIndex() + 1,
                SymbolActionEnum.CLEAR) : new SymbolTable(alias.getText(), deleteTable.getTableName(),
                ctx.AS().getSymbol().getStartIndex(), alias.stop.getStopIndex() + 1, SymbolActionEnum.CLEAR);
            StatementParseUtil.aliasSymbolAddElement(aliasSymbolTables, symbolTable, alias.getText());
        }

        tables.add(deleteTable);
        parseResult.setTable(tables);
    }

    /**
     * A shorthand projection (the unqualified form) adds the single Column built here; otherwise
     * OracleParseUtil.projection appends one entry per projection and receives the shared alias
     * map.
     */
    @Override
    public void enterProjections(OracleStatementParser.ProjectionsContext ctx) {
        List<Column> columns = parseResult.getColumn() == null ? new ArrayList<>() : parseResult.getColumn();
        Column column = new Column();
        OracleStatementParser.UnqualifiedShorthandContext unqualifiedShorthandContext =
            ctx.unqualifiedShorthand();
        if (!StringUtils.isEmpty(unqualifiedShorthandContext)) {
            columns.add(OracleParseUtil.unqualifiedShorthand(unqualifiedShorthandContext, column));
        } else {
            List<OracleStatementParser.ProjectionContext> projection = ctx.projection();
            // ctx.projection() comes from the ANTLR context, and the check only skips a null list.
            if (!StringUtils.isEmpty(projection)) {
                OracleParseUtil.projection(projection, columns, aliasSymbolTables);
            }
        }

        parseResult.setColumn(columns);
    }

    @Override
    public void enterFromClause(OracleStatementParser.FromClauseContext ctx) {
        // -1 means no FROM has been seen yet, so only the first FROM clause in walk order
        // (depth-first, left to right) is recorded, as a character offset into the statement.
        if (parseResult.getFromIndex() == -1) {
            parseResult.setFromIndex(ctx.start.getStartIndex());
        }
    }

    /**
     * Every table factor adds a Table, even one with no tableName; such an entry has only the
     * current type, operate type and possibly an alias.
     */
    @Override
    public void enterTableFactor(OracleStatementParser.TableFactorContext ctx) {
        List<Table> tables = parseResult.getTable() == null ? new ArrayList<>() : parseResult.getTable();
        Table selectTable = new Table(statementType, operateType);
        OracleStatementParser.TableNameContext tableNameContext = ctx.tableName();
        if (!StringUtils.isEmpty(tableNameContext)) {
            OracleStatementParser.OwnerContext owner = tableNameContext.owner();
            if (!StringUtils.isEmpty(owner)) {
                selectTable.setOwnerName(owner.getText());
            }
            OracleStatementParser.NameContext tableName = tableNameContext.name();
            if (!StringUtils.isEmpty(tableName)) {
                selectTable.setTableName(tableName.getText());
            }
        }
        OracleStatementParser.AliasContext alias = ctx.alias();
        if (!StringUtils.isEmpty(alias)) {
            selectTable.setAlias(alias.getText());

            // Same alias span rule as insert and delete: start at AS if present, end one past the
            // alias.
            SymbolTable symbolTable = StringUtils.isEmpty(ctx.AS()) ? new SymbolTable(
                alias.getText(), selectTable.getTableName(), alias.start.getStartIndex(), alias.stop.getStopIndex() + 1,
                SymbolActionEnum.CLEAR) : new SymbolTable(alias.getText(), selectTable.getTableName(),
                ctx.AS().getSymbol().getStartIndex(), alias.stop.getStopIndex() + 1, SymbolActionEnum.CLEAR);
            StatementParseUtil.aliasSymbolAddElement(aliasSymbolTables, symbolTable, alias.getText());
        }

        tables.add(selectTable);
        parseResult.setTable(tables);
    }

    @Override
    public void enterAggregationFunctionName(OracleStatementParser.AggregationFunctionNameContext ctx) {
        // COUNT is recognised only when this node is exactly at depth 14; ctx.depth() counts the
        // node and all its ancestors, with the root at 1. A COUNT at any other depth leaves
        // hasCount untouched.
        if (ctx.depth() == 14 && !StringUtils.isEmpty(ctx.COUNT())) {
            // A COUNT token's text is non-empty, so reaching this line sets hasCount to true; it
            // is never reset to false here.
            boolean haveCount = !StringUtils.isEmpty(ctx.COUNT().getText());
            parseResult.setHasCount(haveCount);
        }
    }

    @Override
    public void enterLiterals(OracleStatementParser.LiteralsContext ctx) {
        // Every literal is recorded with the half-open span [start, stop+1) and REPLACE; for
        // example, 'ab' at offsets 20-23 gives [20, 24). The table-name field is left as "".
        constantSymbolTables.add(
            new SymbolTable(ctx.getText(), "", ctx.start.getStartIndex(), ctx.stop.getStopIndex() + 1,
                SymbolActionEnum.REPLACE));
    }

    @Override
    public void enterColumnName(OracleStatementParser.ColumnNameContext ctx) {
        // For a qualified column such as t.col, only the qualifier t is recorded, with its own
        // span and keyed by t, so it joins any table alias entries under that key; an unqualified
        // column records its full text and span.
        if (!StringUtils.isEmpty(ctx.owner())) {
            OracleStatementParser.OwnerContext owner = ctx.owner();
            SymbolTable symbolTable = new SymbolTable(owner.getText(), "", owner.start.getStartIndex(),
                owner.stop.getStopIndex() + 1, SymbolActionEnum.REPLACE);
            StatementParseUtil.aliasSymbolAddElement(aliasSymbolTables, symbolTable, owner.getText());
        } else {
            SymbolTable symbolTable = new SymbolTable(ctx.getText(), "", ctx.start.getStartIndex(),
                ctx.stop.getStopIndex() + 1, SymbolActionEnum.REPLACE);
            StatementParseUtil.aliasSymbolAddElement(aliasSymbolTables, symbolTable, ctx.getText());
        }
    }

    /**
     * 二次分析处理
     */
    public void dealWithExtraParse() {
        // Hands the collected alias and constant entries to the shared utility, aliases first and
        // constants second, to update the result.
        StatementParseUtil.dealWithAlias(aliasSymbolTables, parseResult);
        StatementParseUtil.dealWithConstant(constantSymbolTables, parseResult);

        // Clearing afterwards means a second call finds nothing left to process and does not apply
        // the same entries twice.
        aliasSymbolTables.clear();
        constantSymbolTables.clear();
    }
}
