/*
 * Renders DDL and simple SQL text from a StringTemplate group file. Each method fetches a named
 * template from the group, adds attributes and renders it, so template and attribute names must
 * match those in the file. Forms are passed either as whole objects, whose properties the template
 * reads, or as single extracted values. generationCreateTable rebuilds the group from the stored
 * path, and every later call on this instance uses that new group.
 */
package cn.valrotor.cloudquery.dms.sdk.util;

import cn.valrotor.cloudquery.dms.sdk.model.form.DatabaseForm;
import cn.valrotor.cloudquery.dms.sdk.model.form.SchemaForm;
import cn.valrotor.cloudquery.dms.sdk.model.menu.ddl.form.CreateForeignKeyForm;
import cn.valrotor.cloudquery.dms.sdk.model.menu.ddl.form.CreateIndexForm;
import cn.valrotor.cloudquery.dms.sdk.model.menu.ddl.form.CreateViewForm;
import cn.valrotor.cloudquery.dms.sdk.model.menu.function.CreateFunctionForm;
import cn.valrotor.cloudquery.dms.sdk.model.menu.table.CreateTableForm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;

public class StatementGenerator {

    private static final Logger log = LoggerFactory.getLogger(StatementGenerator.class);

    /**
     * Kept so generationCreateTable can build a fresh group from the same file.
     */
    private String statementFilePath;

    private STGroup statement;

    public StatementGenerator(String statementFilePath) {
        this.statementFilePath = statementFilePath;
        this.statement = new STGroupFile(statementFilePath);
    }

    public String generationDropDataBase(String databaseName) {
        ST dropDataBaseStatement = this.statement.getInstanceOf("dropDataBaseStatement");
        dropDataBaseStatement.add("databaseName", databaseName);
        return dropDataBaseStatement.render();
    }

    public String generationDelete(String nodeName, String databaseName, String nodeType) {
        ST dropStatement = this.statement.getInstanceOf("dropStatement");
        dropStatement.add("nodeName", nodeName);
        dropStatement.add("nodeType", nodeType);
        // An empty or null database name is passed as null, so the template sees the attribute as
        // missing.
        dropStatement.add("databaseName", StringUtils.isEmpty(databaseName) ? null : databaseName);
        return dropStatement.render();
    }

    public String generationOpenNode(String databaseName, String nodeName) {
        // The template name here is "SelectStatement", with a capital S, and it must match the
        // group file exactly.
        ST dropDataBaseStatement = this.statement.getInstanceOf("SelectStatement");

        dropDataBaseStatement.add("databaseName", databaseName);
        dropDataBaseStatement.add("nodeName", nodeName);
        return dropDataBaseStatement.render();
    }

    public String generationCreateDataBase(DatabaseForm databaseForm) {
        ST createDataBaseStatement = this.statement.getInstanceOf("createDataBase");
        // The whole form is added as one attribute, and the template reads its properties itself.
        createDataBaseStatement.add("database", databaseForm);
        return createDataBaseStatement.render();
    }

    public String generationCreateSchema(SchemaForm schemaForm) {
        ST createDataBaseStatement = this.statement.getInstanceOf("createSchema");
        // Only the name and owner are taken from the form.
        createDataBaseStatement.add("schemaName", schemaForm.getName());
        createDataBaseStatement.add("owner", schemaForm.getOwner());
        return createDataBaseStatement.render();
    }

    public String generationCreateTable(CreateTableForm tableForm) {
        // Replaces the shared group before rendering. Every generator method called afterwards on
        // this instance uses the new group.
        this.statement = new STGroupFile(this.statementFilePath);
        ST createTable = this.statement.getInstanceOf("createTableInfo");
        createTable.add("databaseName", tableForm.getDatabaseName());
        createTable.add("tableInfo", tableForm.getTableInfo());
        createTable.add("columnInfos", tableForm.getColumnInfos());
        createTable.add("primaryKeyInfos", tableForm.getPrimaryKeyInfos());
        return createTable.render();
    }

    public String generationCreateFunction(CreateFunctionForm createFunctionForm) {
        ST createFunction = this.statement.getInstanceOf("createFunction");
        createFunction.add("functionName", createFunctionForm.getFunctionName());
        createFunction.add("parameters", createFunctionForm.getFunctionParameters());
        // The attribute is named "return", so the template must refer to it by that name.
        createFunction.add("return", createFunctionForm.getFunctionReturn());
        return createFunction.render();
    }

    public String generationCreateView(CreateViewForm createViewForm) {
        ST createView = this.statement.getInstanceOf("createView");
        createView.add("databaseName", createViewForm.getDatabaseName());
        createView.add("viewName", createViewForm.getViewInfo().getViewName());
        String viewSql = createViewForm.getViewSql();
        if(!StringUtils.isEmpty(viewSql)) {
            // Only the text before the first ';' is kept, so "select 1; select 2" becomes "select
            // 1".
            viewSql = viewSql.split(";")[0];
        }
        // Checked again because the first part can be empty, as with ";x". In that case viewSql is
        // not added and the template renders without it.
        if(!StringUtils.isEmpty(viewSql)) {
            createView.add("viewSql", viewSql);
        }
        return createView.render();
    }

    public String generationCreateIndex(CreateIndexForm indexForm) {
        ST createIndex = this.statement.getInstanceOf("createIndex");
        createIndex.add("databaseName", indexForm.getDatabaseName());
        createIndex.add("tableName", indexForm.getTableName());
        createIndex.add("indexInfo", indexForm.getIndexInfo());
        return createIndex.render();
    }

    public String generationCreateForeignKey(CreateForeignKeyForm foreignKeyForm) {
        ST createForeignKey = this.statement.getInstanceOf("createForeignKey");
        createForeignKey.add("databaseName", foreignKeyForm.getDatabaseName());
        createForeignKey.add("tableName", foreignKeyForm.getTableName());
        createForeignKey.add("foreignKeyInfo", foreignKeyForm.getForeignKeyInfo());
        return createForeignKey.render();
    }

    public String getGenerationDeleteIndex(String nodeName, String databaseName, String tableName) {
        ST dropIndex = this.statement.getInstanceOf("dropIndex");
        // The node name is bound to the template as indexName, and an empty database name is sent
        // as null, as in generationDelete.
        dropIndex.add("indexName", nodeName);
        dropIndex.add("databaseName", StringUtils.isEmpty(databaseName) ? null : databaseName);
        dropIndex.add("tableName", tableName);
        return dropIndex.render();
    }

    public String getGenerationDeleteForeignKey(String nodeName, String databaseName, String tableName) {
        ST dropForeignKey = this.statement.getInstanceOf("dropForeignKey");
        dropForeignKey.add("foreignKeyName", nodeName);
        dropForeignKey.add("databaseName", databaseName);
        dropForeignKey.add("tableName", tableName);
        return dropForeignKey.render();
    }
}
