/*
 * Supplies the MySQL hooks of the tool loader: form setup, catalog caching and tree nodes, user
 * provisioning and permission lookup. Most methods pass straight through to MysqlCommonUtil,
 * MysqlCommonExecute or ApplicationUtil, and the class holds no state beyond its logger. The
 * account methods work on the java.sql.Connection from ConnectionBase.getDsConn(). They build
 * literal SQL text, with escapeLiteral for quoted values and quoteIdentifier for the database
 * name, and they roll back and raise a DataBaseException on any failure. getGrantsFromType maps
 * operation categories to the privilege list that is used both in GRANT statements and in the
 * reply of applicationAddUser.
 */
package cn.valrotor.cloudquery.module.mysql.tool;

import cn.valrotor.cloudquery.common.verify.datasource.DataSourcePermissionVerify;
import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.ToolLoaderBase;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.ConnectionFormLabel;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationBase;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationChangePassword;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationUser;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.permission.DataSourcePermission;
import cn.valrotor.cloudquery.dms.sdk.util.ConnectionUtil;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;
import cn.valrotor.cloudquery.mysql.common.MysqlCommonExecute;
import cn.valrotor.cloudquery.mysql.common.MysqlCommonUtil;
import cn.valrotor.cloudquery.mysql.common.application.ApplicationUtil;
import cn.valrotor.cloudquery.mysql.common.constant.MysqlCommonConstant;

import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * mysql tool 钩子
 */
public class MysqlToolLoaderFactory extends ToolLoaderBase {

    private static final Logger log = LoggerFactory.getLogger(MysqlToolLoaderFactory.class);

    /**
     *获取资源创建的表单
     * @return Form
     */
    @Override
    public Form getDataBaseForm() {
        // Starts from the base form and only replaces the option list of its second entry (index
        // 1) with MysqlCommonConstant.DATABASE_CHARSET, so the base form must hold at least two
        // entries.
        Form dataBaseForm = super.getDataBaseForm();
        dataBaseForm.get(1).setOptions(MysqlCommonConstant.DATABASE_CHARSET);
        return dataBaseForm;
    }

    /**
     * 加载表单下拉选项值
     *
     * @param condition 表单类型
     * @param connectionBase connection
     * @return ConnectionFormLabel
     */
    @Override
    public List<ConnectionFormLabel> loadFormLabel(String condition, ConnectionBase connectionBase) {
        // Options are read live from the server by collation-name prefix; the query is built in
        // MysqlCommonExecute.getConnectionFormLabel.
        return MysqlCommonExecute.getConnectionFormLabel(condition, connectionBase);
    }

    /**
     * 获取缓存数据库名sql语句
     *
     * @return sql
     */
    @Override
    protected String getCacheDataBaseSQL() {
        // cacheDatabase runs whatever this returns, so a subclass that overrides this query
        // changes what gets cached without touching cacheDatabase.
        return "SHOW DATABASES";
    }

    /**
     * 缓存数据库
     *
     * @param connection connection
     * @return List
     */
    @Override
    public List<String> cacheDatabase(ConnectionBase connection) {
        // Takes its query from getCacheDataBaseSQL rather than from a literal, which keeps the two
        // methods in step.
        return MysqlCommonUtil.getCacheDatabaseInfo(getCacheDataBaseSQL(), connection);
    }

    /**
     * 加载节点
     *
     * @param internalNode internalNode
     * @param connectionBase connectionBase
     * @return List<InternalNodeInfo>
     */
    @Override
    public List<InternalNodeInfo> getNodeLoaderList(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return MysqlCommonUtil.getDatabaseNodeList(internalNode, connectionBase);
    }

    /**
     * 获取缓存数据库名下的所有表
     *
     * @param operatingDatabase operatingDatabase
     * @param connectionBase connectionBase
     * @return List
     */
    @Override
    public List<String> cacheTable(String operatingDatabase, ConnectionBase connectionBase) {
        return MysqlCommonUtil.getCacheTableInfo(operatingDatabase, connectionBase);
    }

    /**
     * 获取表名下的所有字段
     *
     * @param operatingDatabase  operatingDatabase
     * @param table tableName
     * @param connectionBase connectionBase
     * @return List
     */
    @Override
    public List<String> cacheColumn(String operatingDatabase, String table, ConnectionBase connectionBase) {
        return MysqlCommonUtil.getCacheColumnInfo(operatingDatabase, table, connectionBase);
    }

    /**
     * 根据操作类型生成所具备的权限
     *
     * @param type 操作类型
     * @return mysql权限
     */
    private List<String> getGrantsFromType(List<String> type) {
        // Each recognised category (DDL, DML, DCL, FUNC_PROCEDURE) adds its privilege list from
        // grantsMap. Any other string is ignored, so an empty list, or one with only unknown
        // categories, yields an empty result.
        List<String> grants = new ArrayList<>();
        for (String operateType : type) {
            if ("DDL".equals(operateType)) {
                grants.addAll(MysqlCommonConstant.grantsMap.get("DDL"));
            }
            if ("DML".equals(operateType)) {
                grants.addAll(MysqlCommonConstant.grantsMap.get("DML"));
            }
            if ("DCL".equals(operateType)) {
                grants.addAll(MysqlCommonConstant.grantsMap.get("DCL"));
            }
            if ("FUNC_PROCEDURE".equals(operateType)) {
                grants.addAll(MysqlCommonConstant.grantsMap.get("FUNC_PROCEDURE"));
            }
        }
        // Lower-cases before removing duplicates, so a privilege listed under two categories, or
        // in different case, appears once; distinct keeps first-seen order. For example, DML given
        // twice yields the DML privileges only once.
        return grants.stream().map(String::toLowerCase).distinct().collect(Collectors.toList());
    }

    /**
     * 转义 sql 字符串字面量中的引号与反斜杠
     *
     * @param value 原始值
     * @return 转义后的值
     */
    private static String escapeLiteral(String value) {
        // Doubles backslashes and single quotes for values placed between single quotes, so a'b\c
        // becomes a''b\\c. Null stays null, and String.format then prints it as the word null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 使用反引号引用 sql 标识符
     *
     * @param name 原始标识符
     * @return 引用后的标识符
     */
    private static String quoteIdentifier(String name) {
        // Null and the wildcard * pass through unquoted, so a GRANT can target every database with
        // * . *. Any other name is wrapped in backticks with inner backticks doubled, so my`db
        // becomes `my``db`.
        if (name == null || "*".equals(name)) {
            return name;
        }
        return "`" + name.replace("`", "``") + "`";
    }

    /**
     * 用户修改密码
     *
     * @param applicationChangePassword 用户实体
     * @param connectionBase 连接
     */
    @Override
    public void changeApplicationUserPassword(ApplicationChangePassword applicationChangePassword,
                                              ConnectionBase connectionBase) {
        Connection connection = (Connection)connectionBase.getDsConn();
        Statement statement = null;
        try {
            // Auto-commit is turned off so the batch ends with one explicit commit and the catch
            // block can roll back.
            connection.setAutoCommit(false);
            statement = connection.createStatement();
            // Every account of the name, one per address that applicationAddUser created it for.
            String password = escapeLiteral(applicationChangePassword.getNewPassword());
            // Each account returned by ApplicationUtil.accounts gets its own IDENTIFIED BY clause
            // with the same escaped password. The clauses are joined with ", " into one ALTER USER
            // statement, so all hosts of the name change together.
            String userStatement = "ALTER USER " + ApplicationUtil.accounts(applicationChangePassword.getUserName(), connection).stream()
                .map(account -> String.format("%s IDENTIFIED BY '%s'", account, password))
                .collect(Collectors.joining(", "));
            statement.addBatch(userStatement);
            // Both statements go into one batch and run in this order when executeBatch is called,
            // so the flush follows the password change.
            statement.addBatch("FLUSH PRIVILEGES");
            statement.executeBatch();
            connection.commit();
        } catch (Exception e) {
            // Any failure, including one from setAutoCommit or createStatement, is rolled back,
            // printed and rethrown as a DataBaseException that carries the original message.
            ConnectionUtil.rollbackOptions(connection);
            e.printStackTrace();
            throw new DataBaseException("数据源创建用户并授权异常 : " + e.getMessage());
        } finally {
            try {
                // Hands the statement to ExecuteStatementUtil.recycleResultSet whether or not the
                // batch succeeded. An SQLException from it is only printed, so it cannot replace
                // the outcome of the try block.
                ExecuteStatementUtil.recycleResultSet(statement);
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }
    }

    /**
     * 数据源下创建用户并授权
     *
     * @param applicationUser 用户实体
     * @param connectionBase 连接
     */
    @Override
    public JSONObject applicationAddUser(ApplicationUser applicationUser, ConnectionBase connectionBase) {
        Connection connection = (Connection)connectionBase.getDsConn();
        Statement statement = null;
        // Collects the specs of accounts actually created, in 'user'@'host' form, so the catch
        // drops exactly those. It stays empty if the failure comes before the first CREATE USER.
        List<String> createdAccounts = new ArrayList<>();
        try {
            connection.setAutoCommit(false);
            statement = connection.createStatement();
            List<String> ipAddressList = applicationUser.getIpAddressList();
            // Exact addresses and ranges are handled alike. Every entry becomes a host part with
            // its own CREATE USER and GRANT, each run at once: account statements commit on their
            // own, so the accounts created are noted to be dropped again on a failure.
            ipAddressList.addAll(applicationUser.getIpRangeList());
            // Entries run in list order, and a failure stops the loop, so later entries are never
            // created. A duplicate entry, or an account that already exists, makes CREATE USER
            // fail and sends control to the catch.
            for (String ipAddress : ipAddressList) {
                // The name and host are escaped as string literals. The database name is quoted as
                // an identifier instead, because it appears unquoted after ON.
                String userName = escapeLiteral(applicationUser.getUserName());
                String host = escapeLiteral(ipAddress);
                String databaseName = quoteIdentifier(applicationUser.getDatabaseName());
                // The logged copy shows ****** in place of the password, which keeps the secret
                // out of the log.
                log.info("创建用户语句" + String.format("CREATE USER '%s'@'%s' IDENTIFIED BY '%s'",
                    userName, host, "******"));
                String userStatement = String.format("CREATE USER '%s'@'%s' IDENTIFIED BY '%s'",
                    userName, host, escapeLiteral(applicationUser.getPassword()));

                // 授权
                List<String> grants = getGrantsFromType(applicationUser.getOperateTypeList());
                // Privileges are joined with plain commas into the GRANT list. The list is rebuilt
                // for every entry, but it depends only on the user's operation types, so it is the
                // same each time.
                String grantsString = String.join(",", grants);
                log.info("授权语句" + String.format("GRANT %s ON %s . * TO '%s'@'%s'",
                    grantsString, databaseName, userName, host));
                // With database sales and host 10.0.0.%, this reads GRANT <list> ON `sales` . * TO
                // 'app'@'10.0.0.%' for user app.
                String grantStatement = String.format("GRANT %s ON %s . * TO '%s'@'%s'",
                    grantsString, databaseName, userName, host);
                // CREATE USER runs before the account is recorded, and the account is recorded
                // before GRANT. A failed CREATE therefore leaves nothing to drop, while a failed
                // GRANT still drops the new account.
                statement.execute(userStatement);
                createdAccounts.add(String.format("'%s'@'%s'", userName, host));
                // A blank privilege list means the user is created with no grant on the database.
                if (StringUtils.isNotBlank(grantsString)) {
                    statement.execute(grantStatement);
                }
            }
            // Privileges are flushed once, after all accounts, before the commit. Any failing
            // statement stops here and leads to the accounts' removal and a DataBaseException.
            statement.execute("FLUSH PRIVILEGES");
            connection.commit();
            // The success reply holds status true and privileges, the same lower-cased,
            // de-duplicated list used in the GRANT statements, rebuilt from the operation types.
            JSONObject j = new JSONObject();
            j.put("status", true);
            j.put("privileges", getGrantsFromType(applicationUser.getOperateTypeList()));
            return j;
        } catch (Exception e) {
            // After the rollback, each recorded account is dropped through the same statement.
            // When createdAccounts is empty, as when createStatement itself failed, the loop never
            // touches the null statement.
            ConnectionUtil.rollbackOptions(connection);
            for (String account : createdAccounts) {
                // A failed drop is logged and the loop moves on, so the remaining accounts are
                // still tried and the original exception is the one rethrown.
                try {
                    statement.execute("DROP USER " + account);
                } catch (SQLException dropError) {
                    log.error("删除用户异常 " + account, dropError);
                }
            }
            e.printStackTrace();
            throw new DataBaseException("数据源创建用户并授权异常 : " + e.getMessage());
        } finally {
            try {
                ExecuteStatementUtil.recycleResultSet(statement);
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }
    }

    /**
     * 删除用户
     *
     * @param applicationBase 用户
     * @param connection 连接
     */
    @Override
    public void dropApplicationUser(ApplicationBase applicationBase, ConnectionBase connection) {
        // Removal by name is left to ApplicationUtil.dropUser, which receives the ConnectionBase
        // itself rather than the raw connection used by the methods above.
        ApplicationUtil.dropUser(applicationBase.getUserName(), connection);
    }

    /**
     * 获取连接登陆用户所有权限
     *
     * @param userName 用户名
     * @param connection 连接
     * @return DataSourcePermission 权限
     */
    @Override
    public DataSourcePermission connUserPermission(String userName, ConnectionBase connection) {
        // Reads global rows from mysql.user first, and database rows from mysql.db only when none
        // are found (see MysqlCommonExecute.userPermissions).
        return MysqlCommonExecute.userPermissions(userName, connection);
    }

    /**
     * 自定义权限菜单数节点渲染
     *
     * @param menuInfo menuInfo
     * @param opName 操作类型
     * @return 节点
     */
    @Override
    public DataSourcePermissionVerify parseMenuPathInfo(InternalMenuInfo menuInfo, String opName) {
        // Menu-path parsing for permission checks is handed whole to
        // MysqlCommonUtil.parseMenuPath, with the menu info and operation name.
        return MysqlCommonUtil.parseMenuPath(menuInfo, opName);
    }
}
