/*
 * Handles Oracle tree node menu actions. Each action derives the schema from the node's path
 * through OracleSqlUtil, then either runs a statement on the node's connection or returns SQL text
 * to the caller. deleteTable and deleteView use the shared StatementGenerator and report failure
 * as false. emptyTable, truncateTable and renameTable build their SQL here with quoteIdentifier
 * and let any exception from executeStatement propagate.
 */
package cn.valrotor.cloudquery.dm.oracle.menu;

import cn.valrotor.cloudquery.dm.oracle.util.OracleSqlUtil;
import cn.valrotor.cloudquery.dm.oracle.util.OracleStatementGenerator;
import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.MenuExecutorFactoryBase;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeMenu;
import cn.valrotor.cloudquery.dms.sdk.util.CommonExecuteUtil;
import cn.valrotor.cloudquery.dms.sdk.util.NodeRenderUtil;
import cn.valrotor.cloudquery.dms.sdk.util.StatementGenerator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OracleMenuExecutor extends MenuExecutorFactoryBase {
    private static final Logger log = LoggerFactory.getLogger(OracleMenuExecutor.class);
    @Override
    public boolean deleteTable(InternalNodeMenu internalNodeMenu) {
        try {
            StatementGenerator commonGenerator = OracleSqlUtil.getCommonGenerator();
            String schemaName = OracleSqlUtil.getSchemaName(internalNodeMenu.getNodePath());
            String statement = commonGenerator.generationDelete(internalNodeMenu.getNodeName(), schemaName, "TABLE");
            CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(), statement);
            return true;
        } catch (DataBaseException ex) {
            log.error("删除表节点异常：{}", ex);
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean deleteView(InternalNodeMenu internalNodeMenu) {
        try {
            StatementGenerator commonGenerator = OracleSqlUtil.getCommonGenerator();
            String schemaName = OracleSqlUtil.getSchemaName(internalNodeMenu.getNodePath());
            String statement = commonGenerator.generationDelete(internalNodeMenu.getNodeName(), schemaName, "VIEW");
            CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(), statement);
            return true;
        } catch (DataBaseException ex) {
            log.error("删除表节点异常：{}", ex);
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public String openView(InternalNodeMenu internalNodeMenu) {
        StatementGenerator commonGenerator = OracleSqlUtil.getCommonGenerator();
        String nodePath = internalNodeMenu.getNodePath();
        String schemaName = OracleSqlUtil.getSchemaName(nodePath);
        // Returns the generated open statement without executing it.
        return commonGenerator.generationOpenNode(schemaName, internalNodeMenu.getNodeName());
    }

    @Override
    public String createTable(UserInputs userInputs) {
        log.info("oracle create table, info:" + userInputs.toJson());
        CreateOracleTableForm createTableForm = userInputs.convertTo(CreateOracleTableForm.class);
        OracleStatementGenerator statementGenerator = OracleSqlUtil.getSelfStatementGenerator();
        // The returned CREATE text is handed back to the caller and is not executed here.
        return statementGenerator.generateCreateTable(createTableForm);
    }

    @Override
    public void emptyTable(InternalNodeMenu internalNodeMenu) {
        String schemaName = OracleSqlUtil.getSchemaName(internalNodeMenu.getNodePath());
        // DELETE removes rows as DML, whereas truncateTable issues DDL. Both names are quoted, so
        // they must match the stored case exactly.
        String executeSQL = String.format("DELETE FROM %s.%s",quoteIdentifier(schemaName),quoteIdentifier(internalNodeMenu.getNodeName()));
        CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(),executeSQL);
    }

    @Override
    public void truncateTable(InternalNodeMenu internalNodeMenu) {
        String schemaName = OracleSqlUtil.getSchemaName(internalNodeMenu.getNodePath());
        String executeSQL = String.format("TRUNCATE TABLE %s.%s",quoteIdentifier(schemaName),quoteIdentifier(internalNodeMenu.getNodeName()));
        CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(),executeSQL);
    }

    @Override
    public void renameTable(InternalNodeMenu internalNodeMenu) {

        String databaseName = OracleSqlUtil.getSchemaName(internalNodeMenu.getNodePath());
        // The segment at index 4 of the "/"-split node path is used as the old name, and
        // getNodeName supplies the new one.
        String oldTableName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(),"/",4);
        String newTableName = internalNodeMenu.getNodeName();
        String executeSQL = String.format("ALTER TABLE %s.%s RENAME TO %s",quoteIdentifier(databaseName),quoteIdentifier(oldTableName),quoteIdentifier(newTableName));
        CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(),executeSQL);
    }

    /**
     * Wraps a name in double quotes and doubles any embedded quote, so a"b becomes "a""b".
     * String.valueOf turns a null name into the quoted text null.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

}
