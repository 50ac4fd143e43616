/*
 * Oracle tool loader that builds the connection form and lists schemas, tables and columns from
 * Oracle dictionary views. It also creates, re-passwords and drops application users, and maps
 * tree-menu nodes to permission-check objects. User-supplied names reach SQL in one of two ways:
 * escapeSqlLiteral when they sit inside a quoted string literal, or quoteIdentifier when they
 * stand as identifiers. Creating a user and changing a password take the raw JDBC Connection from
 * the ConnectionBase, turn autocommit off, run a batch and commit. On any failure they roll back
 * and rethrow as DataBaseException.
 */
package cn.valrotor.cloudquery.dm.oracle.tool;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.common.enumeration.PermissionTypeEnum;
import cn.valrotor.cloudquery.common.exception.business.StdBusinessException;
import cn.valrotor.cloudquery.common.parse.Table;
import cn.valrotor.cloudquery.common.verify.datasource.DataSourcePermissionVerify;
import cn.valrotor.cloudquery.dm.oracle.constant.OracleConstant;
import cn.valrotor.cloudquery.dm.oracle.form.OracleConnectionForm;
import cn.valrotor.cloudquery.dm.oracle.util.OracleSqlUtil;
import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.ToolLoaderBase;
import cn.valrotor.cloudquery.dms.sdk.enumcode.DmsErrorEnum;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationBase;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationChangePassword;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationUser;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.sdk.model.form.FormItem;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.util.CommonExecuteUtil;
import cn.valrotor.cloudquery.dms.sdk.util.ConnectionUtil;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;
import cn.valrotor.cloudquery.dms.sdk.util.FormBuilder;
import cn.valrotor.cloudquery.dms.sdk.util.MetaLoaderUtil;
import cn.valrotor.cloudquery.dms.sdk.util.NodeRenderUtil;

import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OracleToolLoaderFactory extends ToolLoaderBase {

    private static final Logger log = LoggerFactory.getLogger(OracleToolLoaderFactory.class);

    /**
     * Options are filled after the form is built, and they go into fixed item positions, so the
     * field order of OracleConnectionForm must keep those indexes.
     */
    @Override
    public Form loadForm() {
        Form form = FormBuilder.build(OracleConnectionForm.class);
        dealWithConnectionType(form);
        dealWithConnectionRole(form);
        return form;
    }

    @Override
    protected String getCacheDataBaseSQL() {
        // Schemas are listed from the user dictionary, sorted by name.
        return "SELECT USERNAME FROM SYS.ALL_USERS " + "ORDER BY USERNAME ASC";
    }

    @Override
    public List<InternalNodeInfo> getNodeLoaderList(InternalNodeInfo nodeInfo, ConnectionBase connection) {
        InternalNodeInfo nodeInfoGuide = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.SEQUENCE, false);
        String createSql = "SELECT USERNAME FROM SYS.ALL_USERS ORDER BY USERNAME ASC";
        // Child nodes come from the same sorted user list that getCacheDataBaseSQL uses.
        return MetaLoaderUtil.loadSQLMetaNodes(nodeInfo, connection, createSql, nodeInfoGuide);
    }

    @Override
    public List<String> cacheTable(String databaseName, ConnectionBase connection) {
        List<String> tableList = new ArrayList<>();
        // The schema name is escaped because it sits inside a quoted literal. For example, O'X
        // becomes O''X and the literal stays closed.
        String cacheSQL = String.format("SELECT TABLE_NAME FROM ALL_TABLES WHERE OWNER = '%s' " + "ORDER BY TABLE_NAME ASC", escapeSqlLiteral(databaseName));
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connection, cacheSQL);
        try {
            while (resultSet.next()) {
                String tableName = resultSet.getString(1);
                // Each dictionary name passes through OracleSqlUtil.getTableName before it is
                // cached.
                tableList.add(OracleSqlUtil.getTableName(tableName));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Any SQLException ends the listing with a DataBaseException. The finally block still
            // recycles the result set.
            throw new DataBaseException("获取数据库下的表信息异常" + e);
        } finally {
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }
        return tableList;
    }

    @Override
    public List<String> cacheColumn(String databaseName, String tableName, ConnectionBase connectionBase) {
        List<String> tableList = new ArrayList<>();
        // Both the owner and the table name are escaped. Column names are returned exactly as the
        // dictionary holds them.
        String cacheSQL = String.format("SELECT T.COLUMN_NAME FROM ALL_TAB_COLUMNS T WHERE OWNER='%s' AND Table_Name='%s' ORDER BY T.COLUMN_NAME ASC", escapeSqlLiteral(databaseName), escapeSqlLiteral(tableName));
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connectionBase, cacheSQL);
        try {
            while (resultSet.next()) {
                String columnName = resultSet.getString(1);
                tableList.add(columnName);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DataBaseException("获取数据库下的列信息异常" + e);
        } finally {
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }
        return tableList;
    }

    /**
     * Doubles single quotes so the value stays inside a SQL string literal.
     */
    private static String escapeSqlLiteral(String value) {
        // Null passes through unchanged. Otherwise every single quote is doubled, so O'Brien
        // becomes O''Brien.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Wraps a name or password in double quotes as an Oracle quoted identifier.
     */
    private static String quoteIdentifier(String value) {
        // Rejects null and any value holding a double quote or a NUL character, since either would
        // break out of the quoted form. Otherwise scott becomes "scott".
        if (value == null || value.indexOf('"') >= 0 || value.indexOf('\0') >= 0) {
            throw new DataBaseException("标识符包含非法字符");
        }
        return "\"" + value + "\"";
    }

    private void dealWithConnectionRole(Form form) {
        // Item 8 of the built form receives the connection-role options.
        form.get(8).setOptions(OracleConstant.CONNECTION_ROLE);
    }

    private void dealWithConnectionType(Form form) {
        // Item 6 of the built form receives the connection-type options.
        form.get(6).setOptions(OracleConstant.CONNECTION_TYPE);
    }

    @Override
    public Form loadFormValues(Form timingLoadForm, UserInputs userInputs) {
        try {
            // User inputs are converted to the form class, then each item's value is read through
            // the getter for its field name. Any failure surfaces only as a system-internal
            // StdBusinessException.
            OracleConnectionForm oracleConnectionForm = userInputs.convertTo(OracleConnectionForm.class);
            for (FormItem formItem : timingLoadForm) {
                formItem.setValue(CommonExecuteUtil.getGetMethod(oracleConnectionForm, formItem.getField()));
            }
        } catch (Exception e) {
            throw new StdBusinessException(DmsErrorEnum.SYSTEM_INTERNAL_EXCEPTION);
        }
        return timingLoadForm;
    }

    @Override
    public void changeApplicationUserPassword(ApplicationChangePassword applicationBase, ConnectionBase connectionBase) {
        Connection connection = (Connection) connectionBase.getDsConn();
        Statement statement = null;
        try {
            // Autocommit is switched off so that the explicit commit and the rollback in the catch
            // block decide the outcome.
            connection.setAutoCommit(false);
            statement = connection.createStatement();
            // Quoted identifiers keep their case, so the user name is uppercased to match Oracle's
            // default uppercase names. The password is quoted but not uppercased, so its case is
            // preserved.
            String changePassword = String.format("alter user %s identified by %s",
                    quoteIdentifier(applicationBase.getUserName() == null ? null : applicationBase.getUserName().toUpperCase()),
                    quoteIdentifier(applicationBase.getNewPassword()));
            statement.addBatch(changePassword);
            statement.executeBatch();
            connection.commit();
        } catch (Exception e) {
            ConnectionUtil.rollbackOptions(connection);
            e.printStackTrace();
            throw new DataBaseException("数据源创建用户并授权异常，异常信息为: " + e.getMessage());
        } finally {
            try {
                // The statement is released in finally whether or not the batch succeeded.
                ExecuteStatementUtil.recycleResultSet(statement);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the privilege labels reported back to the caller. For example, ["DML"] gives SELECT,
     * UPDATE, INSERT and DELETE, and DML together with FUNC_PROCEDURE gives all seven labels. Any
     * other list gives an empty result.
     */
    private List<String> getGrantsFromType(List<String> operates) {
        List<String> list = new ArrayList<>();
        if (operates.contains("DML") && operates.contains("FUNC_PROCEDURE")) {
            list.add("SELECT");
            list.add("UPDATE");
            list.add("INSERT");
            list.add("DELETE");
            list.add("PROCEDURE");
            list.add("FUNCTION");
            list.add("PACKAGE");
        } else if (operates.contains("DML")) {
            list.add("SELECT");
            list.add("UPDATE");
            list.add("INSERT");
            list.add("DELETE");

        } else if (operates.contains("FUNC_PROCEDURE")) {
            list.add("PROCEDURE");
            list.add("FUNCTION");
            list.add("PACKAGE");
        }
        return list;
    }

    /**
     * @param sourceUserName 权限源用户
     * @param targetUserName 目标用户
     */
    private String getGrantsSQL(List<String> operates, String sourceUserName, String targetUserName) {
        String grantsSql = null;
        // The owner is only escaped because it is compared as a string literal inside the
        // all_objects query.
        String sourceOwner = escapeSqlLiteral(sourceUserName);
        // Identifiers are quoted first and then escaped, because they are embedded in the
        // single-quoted EXECUTE IMMEDIATE string. For example, HR becomes "HR" inside 'GRANT ...
        // ON "HR".'.
        String sourceIdentifier = escapeSqlLiteral(quoteIdentifier(sourceUserName));
        String targetIdentifier = escapeSqlLiteral(quoteIdentifier(targetUserName));
        // The anonymous block loops over the owner's objects. It grants SELECT, UPDATE, INSERT and
        // DELETE on tables and views, and EXECUTE on procedures, functions and packages. The
        // format arguments follow the placeholders: owner, then source and target for each grant.
        if (operates.contains("DML") && operates.contains("FUNC_PROCEDURE")) {
            grantsSql = String.format("BEGIN " +
                    "    FOR t IN (SELECT object_name, object_type FROM all_objects WHERE owner='%s' AND object_type IN ('TABLE','VIEW','PROCEDURE','FUNCTION','PACKAGE')) LOOP " +
                    "    IF t.object_type IN ('TABLE','VIEW') THEN " +
                    "      EXECUTE IMMEDIATE 'GRANT SELECT, UPDATE, INSERT, DELETE ON %s.'||t.object_name||' TO %s'; " +
                    "    ELSIF t.object_type IN ('PROCEDURE','FUNCTION','PACKAGE') THEN " +
                    "      EXECUTE IMMEDIATE 'GRANT EXECUTE ON %s.'||t.object_name||' TO %s'; " +
                    "    END IF; " +
                    "  END LOOP; END;", sourceOwner, sourceIdentifier, targetIdentifier, sourceIdentifier, targetIdentifier);
        } else if (operates.contains("DML")) {
            // DML only: the same loop, but only tables and views receive the four DML grants.
            grantsSql = String.format("BEGIN " +
                    "    FOR t IN (SELECT object_name, object_type FROM all_objects WHERE owner='%s' AND object_type IN ('TABLE','VIEW','PROCEDURE','FUNCTION','PACKAGE')) LOOP " +
                    "    IF t.object_type IN ('TABLE','VIEW') THEN " +
                    "      EXECUTE IMMEDIATE 'GRANT SELECT, UPDATE, INSERT, DELETE ON %s.'||t.object_name||' TO %s'; " +
                    "    END IF; " +
                    "  END LOOP; END;", sourceOwner, sourceIdentifier, targetIdentifier);
        } else if (operates.contains("FUNC_PROCEDURE")) {
            // FUNC_PROCEDURE only: only procedures, functions and packages receive EXECUTE.
            grantsSql = String.format("BEGIN " +
                    "    FOR t IN (SELECT object_name, object_type FROM all_objects WHERE owner='%s' AND object_type IN ('TABLE','VIEW','PROCEDURE','FUNCTION','PACKAGE')) LOOP " +
                    "    IF t.object_type IN ('PROCEDURE','FUNCTION','PACKAGE') THEN " +
                    "      EXECUTE IMMEDIATE 'GRANT EXECUTE ON %s.'||t.object_name||' TO %s'; " +
                    "    END IF; " +
                    "  END LOOP; END;", sourceOwner, sourceIdentifier, targetIdentifier);
        } else {
            // A list naming neither DML nor FUNC_PROCEDURE throws here, so applicationAddUser
            // fails before any batch runs.
            throw new DataBaseException("oracle数据库目前不支持DDL,DCL权限");
        }
        return grantsSql;
    }

    @Override
    public JSONObject applicationAddUser(ApplicationUser applicationBase, ConnectionBase connectionBase) {
        Connection connection = (Connection) connectionBase.getDsConn();
        Statement statement = null;
        try {
            // Both names must be non-null. They are uppercased on the passed object itself, so the
            // caller sees the uppercased values afterwards.
            applicationBase.setUserName(applicationBase.getUserName().toUpperCase());
            applicationBase.setDatabaseName(applicationBase.getDatabaseName().toUpperCase());
            connection.setAutoCommit(false);
            statement = connection.createStatement();
            // The logged statement shows a masked password instead of the real one.
            log.info("创建用户语句"+ String.format("CREATE USER %s IDENTIFIED BY \"%s\"",applicationBase.getUserName(),"******"));
            String userStatement = String.format("CREATE USER %s IDENTIFIED BY %s",quoteIdentifier(applicationBase.getUserName()),quoteIdentifier(applicationBase.getPassword()));
            String grantsConnString =String.format("GRANT CONNECT TO %s",quoteIdentifier(applicationBase.getUserName()));
            String grantStatement = getGrantsSQL(applicationBase.getOperateTypeList(), applicationBase.getDatabaseName(), applicationBase.getUserName());
            log.info("授权语句:{}",grantStatement);
            // The order matters: the user is created first, then granted CONNECT, then granted
            // object privileges. All three run as one batch before the commit.
            statement.addBatch(userStatement);
            statement.addBatch(grantsConnString);
            statement.addBatch(grantStatement);
            statement.executeBatch();
            connection.commit();
            // The response reports success along with the privilege labels matching the requested
            // operate types.
            JSONObject j = new JSONObject();
            j.put("status",true);
            j.put("privileges",getGrantsFromType(applicationBase.getOperateTypeList()));
            return j;
        } catch (Exception e) {
            ConnectionUtil.rollbackOptions(connection);
            e.printStackTrace();
            throw new DataBaseException("数据源创建用户并授权异常，异常信息为: " + e.getMessage());
        } finally {
            try {
                ExecuteStatementUtil.recycleResultSet(statement);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void dropApplicationUser(ApplicationBase applicationBase, ConnectionBase connection) {
        try {
            // CASCADE makes Oracle also drop every object the user owns. The name is uppercased
            // and quoted exactly as in the other user methods.
            String statement = String.format("DROP USER %s cascade",
                    quoteIdentifier(applicationBase.getUserName() == null ? null : applicationBase.getUserName().toUpperCase()));
            // Runs through ExecuteStatementUtil on the ConnectionBase without any commit or
            // rollback handling of its own.
            ExecuteStatementUtil.executeStatement(connection, statement);
        } catch (Exception e) {
            e.printStackTrace();
            throw new DataBaseException("oracle删除用户异常" + e.getMessage());
        }
    }


    @Override
    public DataSourcePermissionVerify parseMenuPathInfo(InternalMenuInfo menuInfo, String opName) {
        // The node type text must be the type key of a CommonNodeType, or fromType throws. Types
        // not listed return null.
        CommonNodeType nodeType = CommonNodeType.fromType(menuInfo.getNodeType());
        // A DATABASE node uses its own name as the schema. Group nodes take the schema from the
        // node path. Table, view, function and procedure nodes also attach the node as a single
        // Table.
        switch (nodeType){
            case DATABASE:return createPermissionBase(menuInfo.getNodeName(), menuInfo, opName);
            case TABLEGROUP:return createObjectGroupPermission(menuInfo, opName);
            case TABLE:return createObjectPermission(menuInfo, opName);
            case VIEW:return createObjectPermission(menuInfo, opName);
            case VIEWGROUP:return createObjectGroupPermission(menuInfo, opName);
            case FUNCTION:return createObjectPermission(menuInfo, opName);
            case PROCEDURE:return createObjectPermission(menuInfo, opName);
            default:
                return null;
        }
    }

    private DataSourcePermissionVerify createObjectGroupPermission(InternalMenuInfo menuInfo, String opName) {
        // The schema is derived from the node path, because a group node's name is not the schema.
        String dataBaseName = OracleSqlUtil.getSchemaName(menuInfo.getNodePath());
        return createPermissionBase(dataBaseName, menuInfo, opName);
    }

    private static DataSourcePermissionVerify createObjectPermission(InternalMenuInfo menuInfo, String opName) {
        String dataBaseName = OracleSqlUtil.getSchemaName(menuInfo.getNodePath());
        // Builds the schema-level check first, then narrows it to the one named object.
        DataSourcePermissionVerify permissionBase = createPermissionBase(dataBaseName, menuInfo, opName);
        permissionBase.setTables(createTable(menuInfo.getNodeName(),opName));
        return permissionBase;
    }

    private static List<Table> createTable(String nodeName, String opName) {
        List<Table> tables = new ArrayList<>();
        Table table = new Table();
        table.setTableName(nodeName);
        // The operation name is uppercased and matched to an OperateType constant. A name with no
        // matching constant makes valueOf throw IllegalArgumentException.
        table.setObjectOperateType(OperateType.valueOf(opName.toUpperCase()));
        tables.add(table);
        return tables;
    }

    private static DataSourcePermissionVerify createPermissionBase(String dataBaseName, InternalMenuInfo menuInfo, String opName) {
        // Every check built here is of DATASOURCE type. It carries the node's connection type,
        // connection id and the schema name it was given.
        DataSourcePermissionVerify verifyBase = new DataSourcePermissionVerify(PermissionTypeEnum.DATASOURCE, menuInfo.getConnectionType(), dataBaseName);
        verifyBase.setConnectionId(menuInfo.getConnectionId());
        verifyBase.setOutLayerOperateType(OperateType.valueOf(opName.toUpperCase()));
        return verifyBase;
    }
}
