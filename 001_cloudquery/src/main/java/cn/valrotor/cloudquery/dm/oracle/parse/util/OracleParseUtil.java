/*
 * Turns the select-list nodes of an Oracle parse tree into Column records and records each alias
 * as a SymbolTable entry in the supplied alias map. projection walks the projections in order and
 * appends one Column per projection. An "owner.*" projection takes its owner and star from the
 * shorthand node. Any other projection goes through parseColumn, which reads the owner, name and
 * alias and registers the alias span.
 */
package cn.valrotor.cloudquery.dm.oracle.parse.util;

import cn.valrotor.cloudquery.common.enumeration.SymbolActionEnum;
import cn.valrotor.cloudquery.common.parse.Column;
import cn.valrotor.cloudquery.common.parse.SymbolTable;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;
import cn.valrotor.cloudquery.dms.sdk.util.StatementParseUtil;

import java.util.List;
import java.util.Map;

import oracle.OracleStatementParser;

import org.springframework.util.StringUtils;

public class OracleParseUtil {

    /**
     * Sets the column name to the raw text of the shorthand node and returns the same Column
     * instance it was given.
     */
    public static Column unqualifiedShorthand(OracleStatementParser.UnqualifiedShorthandContext ctx,Column column){
        column.setColumnName(ctx.getText());
        return column;
    }

    public static void projection(List<OracleStatementParser.ProjectionContext> ctx, List<Column> columns, Map<String,List<SymbolTable>> aliasSymbolTables){
        for (OracleStatementParser.ProjectionContext context : ctx) {
            Column column = new Column();
            OracleStatementParser.QualifiedShorthandContext qualifiedShorthandContext = context.qualifiedShorthand();
            // Spring's StringUtils.isEmpty(Object) is true for null, so this branch runs when the
            // projection has no qualified "owner.*" part.
            if (StringUtils.isEmpty(qualifiedShorthandContext)){
                parseColumn(context,column,aliasSymbolTables);
            }else{
                column.setOwnerName(qualifiedShorthandContext.identifier().IDENTIFIER_().getText());
                column.setColumnName(ExecuteStatementUtil.filterSpecialChar(qualifiedShorthandContext.DOT_ASTERISK_().getText()));
            }
            columns.add(column);
        }
    }

    private static void  parseColumn(OracleStatementParser.ProjectionContext context,Column column ,Map<String,List<SymbolTable>> aliasSymbolTables) {
        final OracleStatementParser.ColumnNameContext columnNameContext = context.columnName();
        if (!StringUtils.isEmpty(columnNameContext)){
            final OracleStatementParser.OwnerContext owner = columnNameContext.owner();
            if (!StringUtils.isEmpty(owner)){
                column.setOwnerName(owner.getText());
            }
            final OracleStatementParser.NameContext columnName = columnNameContext.name();
            if (!StringUtils.isEmpty(columnName)){
                column.setColumnName(columnName.getText());
            }
        }
        final OracleStatementParser.AliasContext alias = context.alias();
        if (!StringUtils.isEmpty(alias)){
            column.setAlias(alias.getText());
            // The span starts at the AS keyword when it is present, otherwise at the alias itself,
            // and ends one past the alias's last character. For example, in "c AS x" with AS at 2
            // and x at 5, the span is 2 to 6.
            SymbolTable symbolTable = StringUtils.isEmpty(context.AS()) ? new SymbolTable(alias.getText(), column.getColumnName(), alias.start.getStartIndex(), alias.stop.getStopIndex()+1, SymbolActionEnum.CLEAR)
                    :new SymbolTable(alias.getText(), column.getColumnName(),context.AS().getSymbol().getStartIndex(), alias.stop.getStopIndex()+1, SymbolActionEnum.CLEAR);
            StatementParseUtil.aliasSymbolAddElement(aliasSymbolTables,symbolTable,alias.getText());
        }
    }



}
