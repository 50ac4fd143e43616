/*
 * Turns tree-menu actions on MySQL nodes into SQL and runs them on the node's connection. Drop and
 * open statements come from the registered MySQL statement generator, while empty, truncate and
 * dump work goes through the common MySQL helpers. Failures are handled three ways: the delete
 * methods log and return false, the open methods log and rethrow a new DataBaseException, and the
 * remaining methods let exceptions propagate.
 */
package cn.valrotor.cloudquery.module.mysql.menu;

import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.MenuExecutorFactoryBase;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeMenu;
import cn.valrotor.cloudquery.dms.sdk.util.CommonExecuteUtil;
import cn.valrotor.cloudquery.dms.sdk.util.NodeRenderUtil;
import cn.valrotor.cloudquery.dms.sdk.util.SQLStatementGeneratorRegistry;
import cn.valrotor.cloudquery.mysql.common.MysqlCommonUtil;
import cn.valrotor.cloudquery.mysql.common.util.MySqlUtil;
import cn.valrotor.cloudquery.mysql.common.util.MysqlStatementGenerator;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MysqlMenuExecuteFactory extends MenuExecutorFactoryBase {
    private static final Logger log = LoggerFactory.getLogger(MysqlMenuExecuteFactory.class);

    /**
     * Looks the generator up in the registry on every call rather than holding it in a field.
     */
    private static MysqlStatementGenerator getSelfGenerator() {
        return SQLStatementGeneratorRegistry.getGeneratorInstance(MysqlStatementGenerator.class);
    }

    @Override
    public boolean deleteDataBase(InternalNodeMenu internalNodeMenu) {
        try {
            //拼接删除数据库语句
            String statement = getSelfGenerator().generationDropDataBase(internalNodeMenu.getNodeName());
            //执行查询结果
            CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(), statement);
            return true;
        } catch (DataBaseException ex) {
            log.error("删除数据库节点异常：{}", ex);
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean deleteTable(InternalNodeMenu internalNodeMenu) {
        try {
            // The owning database comes from the node path, split on '/' and picked with position
            // argument 2 by NodeRenderUtil; the object itself is the node name, and the third
            // generator argument selects the kind of object to drop.
            String databaseName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 2);
            String statement = getSelfGenerator().generationDelete(internalNodeMenu.getNodeName(), databaseName, "TABLE");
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
            String databaseName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 2);
            String statement = getSelfGenerator().generationDelete(internalNodeMenu.getNodeName(), databaseName, "VIEW");
            CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(), statement);
            return true;
        } catch (DataBaseException ex) {
            log.error("删除视图节点异常：{}", ex);
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 删除存储函数节点
     */
    @Override
    public boolean deleteFunction(InternalNodeMenu internalNodeMenu) {
        try {
            String databaseName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 2);
            String statement = getSelfGenerator().generationDelete(internalNodeMenu.getNodeName(), databaseName, "FUNCTION");
            CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(), statement);
            return true;
        } catch (DataBaseException ex) {
            log.error("删除视图节点异常：{}", ex);
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public String openTable(InternalNodeMenu internalNodeMenu) {
        // Unlike the delete actions, failure is not turned into a return value: it is logged and
        // rethrown as a new DataBaseException that keeps only the original message.
        try {
            String databaseName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 2);
            return getSelfGenerator().generationOpenNode(databaseName, internalNodeMenu.getNodeName());
        } catch (DataBaseException ex) {
            log.error("打开表节点异常：{}", ex);
            ex.printStackTrace();
            throw new DataBaseException("获取打开表语句异常" + ex.getMessage());
        }
    }

    @Override
    public String openView(InternalNodeMenu internalNodeMenu) {
        try {
            String databaseName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 2);
            return getSelfGenerator().generationOpenNode(databaseName, internalNodeMenu.getNodeName());
        } catch (DataBaseException ex) {
            log.error("打开表节点异常：{}", ex);
            ex.printStackTrace();
            throw new DataBaseException("获取打开表语句异常" + ex.getMessage());
        }
    }

    @Override
    public void emptyTable(InternalNodeMenu internalNodeMenu) {
        // DELETE removes rows and keeps the table definition; the two placeholders are schema then
        // table in MySQL's backticked db.table form, filled by MysqlCommonUtil from the node.
        String executeSQL = MysqlCommonUtil.createExecuteSQL(internalNodeMenu, "DELETE FROM `%s`.`%s`");
        CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(), executeSQL);
    }

    @Override
    public void truncateTable(InternalNodeMenu internalNodeMenu) {
        // TRUNCATE empties the table as a DDL operation instead of row deletes; exceptions from
        // building or running it propagate to the caller.
        String executeSQL = MysqlCommonUtil.createExecuteSQL(internalNodeMenu, "TRUNCATE  `%s`.`%s`");
        CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(), executeSQL);
    }

    @Override
    public void renameTable(InternalNodeMenu internalNodeMenu) {
        // The old name is read from the node path while the new name is the node's current name,
        // so the node must already carry the new name when this runs.
        String databaseName = MySqlUtil.getDataBaseNameFromNodePath(internalNodeMenu.getNodePath());
        String oldTableName = MySqlUtil.getTableNameFromNodePath(internalNodeMenu.getNodePath());
        String newTableName = internalNodeMenu.getNodeName();
        // The same database appears on both sides, so the rename never moves the table to another
        // schema; every name is backtick-escaped before being placed between backticks.
        String executeSQL = String.format("RENAME TABLE `%s`.`%s` TO `%s`.`%s`", escapeIdentifier(databaseName), escapeIdentifier(oldTableName), escapeIdentifier(databaseName), escapeIdentifier(newTableName));
        CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(), executeSQL);
    }

    @Override
    public List<String> dumpTableStructure(InternalNodeMenu internalNodeMenu) {
        return MysqlCommonUtil.getTableStructure(internalNodeMenu);
    }

    @Override
    public List<String> dumpDataBaseStructure(InternalNodeMenu internalNodeMenu) {
        String databaseName = MySqlUtil.getDataBaseNameFromNodePath(internalNodeMenu.getNodePath());
        // Tables are dumped in the order getAllTables returns, with the same list handed to every
        // call so each table's output accumulates; an empty database yields an empty list.
        List<String> allTables = MysqlCommonUtil.getAllTables(internalNodeMenu, databaseName);
        List<String> databaseStructure = new ArrayList<>();
        for (String table : allTables) {
            MysqlCommonUtil.getTableStructureInfo(databaseName, table, internalNodeMenu.getConnectionBase(), databaseStructure);
        }
        return databaseStructure;
    }

    @Override
    public List<String> dumpTableDataAndStructure(InternalNodeMenu internalNodeMenu) {
        // Structure lines come first and record lines are appended after them, so the list
        // returned by getTableStructure must accept addAll.
        List<String> tableDataAndStructure = MysqlCommonUtil.getTableStructure(internalNodeMenu);
        tableDataAndStructure.addAll(MysqlCommonUtil.getTableRecords(internalNodeMenu));
        return tableDataAndStructure;
    }

    /**
     * Doubles each backtick so a name can sit inside backtick quotes, e.g. my`tab becomes my``tab;
     * null passes through and String.format then prints it as null.
     */
    private static String escapeIdentifier(String name) {
        return name == null ? null : name.replace("`", "``");
    }

}
