/*
 * Static helpers that copy names out of MySQL ANTLR parse-tree nodes into the Column and Table
 * models, passing each name through ExecuteStatementUtil.filterSpecialChar before storing it. The
 * column helpers work per select item: qualifiedColumn and ColumnNameContextInfo fill a Column the
 * caller already holds, while unqualifiedColumn creates one and appends it to the caller's list.
 * ColumnNameContextInfo also records character spans of owners and aliases in the shared
 * aliasSymbolTables map through StatementParseUtil, so one map is passed for the whole statement.
 * Spring's StringUtils.isEmpty acts as a null check on nodes, since a parse node never equals "".
 */
package cn.valrotor.cloudquery.mysql.common.parse.util;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.common.enumeration.SymbolActionEnum;
import cn.valrotor.cloudquery.common.parse.Column;
import cn.valrotor.cloudquery.common.parse.StatementType;
import cn.valrotor.cloudquery.common.parse.SymbolTable;
import cn.valrotor.cloudquery.common.parse.Table;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;
import cn.valrotor.cloudquery.dms.sdk.util.StatementParseUtil;

import java.util.List;
import java.util.Map;

import mysql.MySQLStatementParser;

import org.antlr.v4.runtime.tree.TerminalNode;
import org.springframework.util.StringUtils;

/**
 * MySQL 语法树解析工具
 *
 */
public class MysqlParseUtil {

    /**
     * 解析 QualifiedShorthandContext
     * @param qualifiedShorthand
     * @param selectColumn
     */
    public static void qualifiedColumn(MySQLStatementParser.QualifiedShorthandContext qualifiedShorthand, Column selectColumn) {
        // Any exception is printed and swallowed, so the column keeps whatever fields were set
        // before the failure and the caller is not told.
        try {
            TerminalNode terminalNode = qualifiedShorthand.identifier_().IDENTIFIER_();
            if (!StringUtils.isEmpty(terminalNode)) {
                String owner = terminalNode.getText();
                selectColumn.setOwnerName(ExecuteStatementUtil.filterSpecialChar(owner));
            }
            // The column name comes from the dot-asterisk token's text, not from a name node.
            TerminalNode columnName = qualifiedShorthand.DOT_ASTERISK_();
            if (!StringUtils.isEmpty(columnName)) {
                String text = columnName.getText();
                selectColumn.setColumnName(ExecuteStatementUtil.filterSpecialChar(text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析 ColumnNameContext
     * @param columnNameContext
     * @param selectColumn
     * @param itemContext
     * @param aliasSymbolTables
     */
    public static void ColumnNameContextInfo(MySQLStatementParser.ColumnNameContext columnNameContext, Column selectColumn, MySQLStatementParser.SelectItemContext itemContext, Map<String, List<SymbolTable>> aliasSymbolTables) {
        try {
            MySQLStatementParser.OwnerContext owner = columnNameContext.owner();
            if (!StringUtils.isEmpty(owner)) {
                selectColumn.setOwnerName(ExecuteStatementUtil.filterSpecialChar(owner.getText()));
                // The span runs from the owner's first character index to one past its last, a
                // half-open range: for SELECT t.id the owner t spans [7,8). The entry is keyed by
                // the filtered owner name with REPLACE action.
                SymbolTable symbolTable = new SymbolTable(selectColumn.getOwnerName(), "", owner.getStart().getStartIndex(), owner.getStop().getStopIndex() + 1, SymbolActionEnum.REPLACE);
                StatementParseUtil.aliasSymbolAddElement(aliasSymbolTables, symbolTable, selectColumn.getOwnerName());
            }
            MySQLStatementParser.NameContext name = columnNameContext.name();
            if (!StringUtils.isEmpty(name)) {
                selectColumn.setColumnName(ExecuteStatementUtil.filterSpecialChar(name.getText()));
            }

            // The alias is read from the enclosing select item, not from the column node, so
            // itemContext has to be the item that contains columnNameContext.
            MySQLStatementParser.AliasContext alias = itemContext.alias();
            if (!StringUtils.isEmpty(alias)) {
                selectColumn.setAlias(ExecuteStatementUtil.filterSpecialChar(alias.getText()));
                // Without AS the span covers only the alias; with AS it starts at the AS token, so
                // for SELECT t.id AS x it is [12,16) and covers "AS x". Either way the entry
                // carries the column name and CLEAR action.
                SymbolTable symbolTable = StringUtils.isEmpty(itemContext.AS()) ? new SymbolTable(selectColumn.getAlias(), selectColumn.getColumnName(), alias.getStart().getStartIndex(), alias.getStop().getStopIndex() + 1, SymbolActionEnum.CLEAR) : new SymbolTable(alias.getText(), selectColumn.getColumnName(), itemContext.AS().getSymbol().getStartIndex(), alias.stop.getStopIndex() + 1, SymbolActionEnum.CLEAR);
                StatementParseUtil.aliasSymbolAddElement(aliasSymbolTables, symbolTable, selectColumn.getAlias());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析 UnqualifiedShorthandContext
     * @param unqualifiedShorthand
     * @param columns
     * @param statementType
     * @param operateType
     */
    public static void unqualifiedColumn(MySQLStatementParser.UnqualifiedShorthandContext unqualifiedShorthand, List<Column> columns, StatementType statementType, OperateType operateType) {
        // A null node adds nothing; otherwise a new Column with the given statement and operation
        // types is appended, named from the asterisk token.
        if (!StringUtils.isEmpty(unqualifiedShorthand)) {
            Column unqualifiedColumn = new Column(statementType, operateType);
            unqualifiedColumn.setColumnName(ExecuteStatementUtil.filterSpecialChar(unqualifiedShorthand.ASTERISK_().getText()));
            columns.add(unqualifiedColumn);
        }
    }

    /**
     * 解析 TableNameContext
     * @param table
     * @param tableNameContext
     * @return 填充了 owner 和表名的 table
     */
    public static Table parseTableNameContext(Table table, MySQLStatementParser.TableNameContext tableNameContext) {
        // Mutates and returns the passed table; a part absent from the node leaves the table's
        // existing owner or name unchanged.
        MySQLStatementParser.OwnerContext owner = tableNameContext.owner();
        if (!StringUtils.isEmpty(owner)) {
            table.setOwnerName(ExecuteStatementUtil.filterSpecialChar(owner.getText()));
        }
        MySQLStatementParser.NameContext tableName = tableNameContext.name();
        if (!StringUtils.isEmpty(tableName)) {
            table.setTableName(ExecuteStatementUtil.filterSpecialChar(tableName.getText()));
        }
        return table;
    }

}
