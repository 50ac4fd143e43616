/*
 * Turns tree-node menu actions into SQL. Each create action converts the UserInputs into a typed
 * form and returns the SQL text built by the StatementGenerator from
 * SQLStatementGeneratorRegistry, without running it. The delete actions that build SQL take
 * database and table names from the node path, run the drop statement at once through
 * CommonExecuteUtil on the node's connection, and report success as a boolean. The open actions
 * only return statement text. The remaining operations are defaults that return null, false or an
 * empty list, or only log.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity.abstraction;

import cn.valrotor.cloudquery.dms.sdk.capacity.MenuExecutorFactory;
import cn.valrotor.cloudquery.dms.sdk.enumcode.NodeMenuOperatingEnum;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;
import cn.valrotor.cloudquery.dms.sdk.model.form.DatabaseForm;
import cn.valrotor.cloudquery.dms.sdk.model.form.SchemaForm;
import cn.valrotor.cloudquery.dms.sdk.model.menu.ddl.form.CreateForeignKeyForm;
import cn.valrotor.cloudquery.dms.sdk.model.menu.ddl.form.CreateIndexForm;
import cn.valrotor.cloudquery.dms.sdk.model.menu.ddl.form.CreateViewForm;
import cn.valrotor.cloudquery.dms.sdk.model.menu.function.CreateFunctionForm;
import cn.valrotor.cloudquery.dms.sdk.model.menu.table.CreateTableForm;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeMenu;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.sdk.util.CommonExecuteUtil;
import cn.valrotor.cloudquery.dms.sdk.util.NodeRenderUtil;
import cn.valrotor.cloudquery.dms.sdk.util.SQLStatementGeneratorRegistry;
import cn.valrotor.cloudquery.dms.sdk.util.StatementGenerator;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 公共实现类.
 */
public abstract class MenuExecutorFactoryBase implements MenuExecutorFactory {

    private static final Logger log = LoggerFactory.getLogger(MenuExecutorFactoryBase.class);

    /**
     * 删除数据库节点.
     */
    @Override
    public boolean deleteDataBase(InternalNodeMenu internalNodeMenu) {
        try {
            // Only the node name is passed here; unlike the other deletes, no name is taken from
            // the node path.
            String statement = SQLStatementGeneratorRegistry.getGeneratorInstance(StatementGenerator.class).generationDropDataBase(internalNodeMenu.getNodeName());
            // A DataBaseException from building or running the statement is logged and turned into
            // false, so callers learn only success or failure; other runtime exceptions still
            // propagate.
            CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(),statement);
        } catch (DataBaseException ex) {
            log.error("删除数据库节点异常：{}",ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 删除表节点
     */
    @Override
    public boolean deleteTable(InternalNodeMenu internalNodeMenu) {
        try {
            // The database name is the path segment at position 2 when the node path is split on
            // "/".
            String databaseName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 2);
            // The type string "TABLE" selects what is dropped; deleteView and deleteFunction pass
            // "VIEW" and "FUNCTION" to the same generator method.
            String statement = SQLStatementGeneratorRegistry.getGeneratorInstance(StatementGenerator.class).generationDelete(internalNodeMenu.getNodeName(),databaseName,"TABLE");
            CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(),statement);
        } catch (DataBaseException ex) {
            log.error("删除表节点异常：{}",ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 删除视图节点.
     */
    @Override
    public boolean deleteView(InternalNodeMenu internalNodeMenu) {
        try {
            String databaseName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 2);
            // Same path rule as deleteTable, with "VIEW" as the object type.
            String statement = SQLStatementGeneratorRegistry.getGeneratorInstance(StatementGenerator.class).generationDelete(internalNodeMenu.getNodeName(),databaseName,"VIEW");
            CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(),statement);
        } catch (DataBaseException ex) {
            log.error("删除视图节点异常：{}",ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 删除函数节点.
     */
    @Override
    public boolean deleteFunction(InternalNodeMenu internalNodeMenu) {
        try {
            String databaseName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 2);
            // Same path rule as deleteTable, with "FUNCTION" as the object type.
            String statement = SQLStatementGeneratorRegistry.getGeneratorInstance(StatementGenerator.class).generationDelete(internalNodeMenu.getNodeName(),databaseName,"FUNCTION");
            CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(),statement);
        } catch (DataBaseException ex) {
            log.error("删除视图节点异常：{}",ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 打开表节点.
     */
    @Override
    public String openTable(InternalNodeMenu internalNodeMenu) {
        String sql;
        try {
            //根据规则来获取路径
            String databaseName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 2);
            // Only the SQL text is returned, and nothing is executed here; the caller decides how
            // to run it.
            sql = SQLStatementGeneratorRegistry.getGeneratorInstance(StatementGenerator.class).generationOpenNode(databaseName,internalNodeMenu.getNodeName());
        } catch (DataBaseException ex) {
            log.error("打开表节点异常：{}",ex);
            ex.printStackTrace();
            // Unlike the delete methods, a failure here is not turned into a return value; it is
            // rethrown as a new DataBaseException with the original message appended.
            throw new DataBaseException("获取打开表语句异常" + ex.getMessage());
        }
        return sql;
    }

    /**
     * 打开视图节点.
     */
    @Override
    public String openView(InternalNodeMenu internalNodeMenu) {
        String sql;
        try {
            //根据规则来获取路径
            String databaseName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 2);
            // Views use the same generator call as tables, so a table node and a view node with
            // the same names yield the same statement.
            sql = SQLStatementGeneratorRegistry.getGeneratorInstance(StatementGenerator.class).generationOpenNode(databaseName,internalNodeMenu.getNodeName());
        } catch (DataBaseException ex) {
            log.error("打开表节点异常：{}",ex);
            ex.printStackTrace();
            throw new DataBaseException("获取打开表语句异常" + ex.getMessage());
        }
        return sql;
    }

    /**
     * 创建数据库节点.
     */
    @Override
    public String createDataBase(UserInputs userInputs) {
        // convertTo maps the raw user inputs onto the form type; the generated SQL is returned and
        // not executed here.
        DatabaseForm databaseForm = userInputs.convertTo(DatabaseForm.class);
        return SQLStatementGeneratorRegistry.getGeneratorInstance(StatementGenerator.class).generationCreateDataBase(databaseForm);
    }

    /**
     * 创建库下模式.
     */
    @Override
    public String createSchema(UserInputs userInputs) {
        SchemaForm schemaForm = userInputs.convertTo(SchemaForm.class);
        return SQLStatementGeneratorRegistry.getGeneratorInstance(StatementGenerator.class).generationCreateSchema(schemaForm);
    }

    /**
     * 创建表节点.
     */
    @Override
    public String createTable(UserInputs userInputs) {
        CreateTableForm tableForm = userInputs.convertTo(CreateTableForm.class);
        // Same registry lookup as the other create methods, held in a local before the call.
        StatementGenerator statementGenerator = SQLStatementGeneratorRegistry.getGeneratorInstance(StatementGenerator.class);
        return statementGenerator.generationCreateTable(tableForm);
    }

    /**
     * 创建函数节点.
     */
    @Override
    public String createFunction(UserInputs userInputs) {
        CreateFunctionForm createFunctionForm = userInputs.convertTo(CreateFunctionForm.class);
        return SQLStatementGeneratorRegistry.getGeneratorInstance(StatementGenerator.class).generationCreateFunction(createFunctionForm);
    }

    @Override
    public boolean deleteForeignKey(InternalNodeMenu internalNodeMenu) {
        try {
            // Positions 2 and 4 of the "/"-split path give the database and the owning table, so
            // both must be present in the node path.
            String databaseName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 2);
            String tableName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 4);
            // This method and the other foreign-key, index and view methods get their generator
            // through getStatementGenerator, so they follow an override of it; the methods that
            // call the registry directly do not.
            String deleteForeignKey = getStatementGenerator().getGenerationDeleteForeignKey(internalNodeMenu.getNodeName(),databaseName,tableName);
            //执行sql，如果有异常，那么将异常返回出去
            CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(),deleteForeignKey);
        } catch (DataBaseException ex) {
            log.error("删除索引节点异常：{}",ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public String createForeignKey(UserInputs userInputs) {
        CreateForeignKeyForm foreignKeyForm = userInputs.convertTo(CreateForeignKeyForm.class);
        // Like the other create methods, this returns SQL without executing it.
        return getStatementGenerator().generationCreateForeignKey(foreignKeyForm);
    }

    @Override
    public boolean deleteIndex(InternalNodeMenu internalNodeMenu) {
        try {
            String databaseName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 2);
            // Same path positions as deleteForeignKey: database at 2, table at 4.
            String tableName = NodeRenderUtil.getMetaNameInNodePath(internalNodeMenu.getNodePath(), "/", 4);
            // Failures in building or running the drop follow the same rule as the other deletes:
            // they are logged and reported as false.
            String deleteIndex = getStatementGenerator().getGenerationDeleteIndex(internalNodeMenu.getNodeName(),databaseName,tableName);
            //执行sql，如果有异常，那么将异常返回出去
            CommonExecuteUtil.executeStatement(internalNodeMenu.getConnectionBase(),deleteIndex);
        } catch (DataBaseException ex) {
            log.error("删除索引节点异常：{}",ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public String createIndex(UserInputs userInputs) {
        CreateIndexForm indexForm = userInputs.convertTo(CreateIndexForm.class);
        return getStatementGenerator().generationCreateIndex(indexForm);
    }

    @Override
    public String createView(UserInputs userInputs) {
        CreateViewForm createViewForm = userInputs.convertTo(CreateViewForm.class);
        // Returns the generated SQL without running it.
        return getStatementGenerator().generationCreateView(createViewForm);
    }

    //获取 sql 生成器.
    protected StatementGenerator getStatementGenerator() {
        // Looks the generator up by the StatementGenerator interface class; because the method is
        // protected, a subclass can supply its own generator.
        return SQLStatementGeneratorRegistry.getGeneratorInstance(StatementGenerator.class);
    }

    @Override
    public ExecuteResultData openNoSqlKey(InternalNodeMenu internalNodeMenu) {
        // The default returns null, not an empty result.
        return null;
    }

    //开放给nosql等数据库处理.
    @Override
    public String openFunction(String path) { return null;}

    @Override
    public String nodeMenuOperating(InternalNodeMenu internalNodeMenu,NodeMenuOperatingEnum typeEnum){
        // The default only logs and returns null for every operation type.
        log.info("打开特性节点入口，由dm独自实现");
        return null;
    }

    @Override
    public boolean deleteSchema(InternalNodeMenu internalNode) { return false; }

    @Override
    public List<String> dumpTableStructure(InternalNodeMenu internalNodeMenu){
        // The table and database dump defaults return an empty, mutable list, while the schema
        // dump defaults below return null.
        return new ArrayList<>();
    }

    @Override
    public List<String> dumpDataBaseStructure(InternalNodeMenu internalNodeMenu){
        return new ArrayList<>();
    }

    @Override
    public void emptyTable(InternalNodeMenu internalNodeBase) {
        // Only logs; emptyTable, truncateTable and renameTable run no statement in this base.
        log.info("清空表入口，由dm独自实现");
    }

    @Override
    public void truncateTable(InternalNodeMenu internalNode) {
        log.info("截断表入口，由dm独自实现");
    }

    @Override
    public void renameTable(InternalNodeMenu internalNodeMenu) {
        log.info("截断表入口，由dm独自实现");
    }

    @Override
    public List<String> dumpDataBaseDataAndStructure(InternalNodeMenu internalNodeMenu) {
        // Empty by default, like the other table and database dumps.
        return new ArrayList<>();
    }

    @Override
    public List<String> dumpTableDataAndStructure(InternalNodeMenu internalNodeMenu) {
        return new ArrayList<>();
    }

    @Override
    public List<String> dumpSchemaStructure(InternalNodeMenu internalNodeMenu) {
        // Returns null rather than an empty list, unlike the table and database dump defaults.
        return null;
    }

    @Override
    public List<String> dumpSchemaDataAndStructure(InternalNodeMenu internalNodeMenu) {
        return null;
    }
}
