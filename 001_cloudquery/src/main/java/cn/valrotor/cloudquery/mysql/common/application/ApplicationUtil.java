/*
 * Creates MySQL accounts for an application user, one per host, grants them privileges on one
 * database, and drops every host account of a user name. userDeal builds a CREATE USER and a GRANT
 * statement for each host, using escapeLiteral for quoted values, quoteDatabase for the database
 * and checkPrivilege for each privilege word. It sends them, followed by FLUSH PRIVILEGES, as one
 * batch inside a manually committed transaction. accounts lists the 'name'@'host' specs of a user
 * from mysql.user, and dropUser joins them into a single DROP USER statement.
 */
package cn.valrotor.cloudquery.mysql.common.application;

import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationUser;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.util.ConnectionUtil;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static cn.valrotor.cloudquery.mysql.common.constant.MysqlCommonConstant.DROP_USER;
import static cn.valrotor.cloudquery.mysql.common.constant.MysqlCommonConstant.FLUSH;
import static cn.valrotor.cloudquery.mysql.common.constant.MysqlCommonConstant.NODE_FORMAT;
import static java.lang.String.format;

/**
 * mysql创建用户
 */
public class ApplicationUtil {

    private static final Logger log = LoggerFactory.getLogger(ApplicationUtil.class);

    /**
     * 创建用户并赋予权限
     */
    public static boolean userDeal(ApplicationUser applicationUser, ConnectionBase connectionBase) {
        // The connection from getDsConn is cast to JDBC; auto-commit is turned off so the commit
        // or rollback below decides the outcome of the whole batch.
        Connection connection = (Connection) connectionBase.getDsConn();
        Statement statement = null;

        try {
            // 关闭自动提交
            connection.setAutoCommit(false);
            statement = connection.createStatement();
            List<String> ipAddressList = applicationUser.getIpAddressList();
            //添加IP段
            ipAddressList.addAll(applicationUser.getIpRangeList());
            //两个语句 一个用户创建 一个授权
            String userName = escapeLiteral(applicationUser.getUserName());
            String password = escapeLiteral(applicationUser.getPassword());
            String databaseName = quoteDatabase(applicationUser.getDatabaseName());
            // Privileges are joined with commas, so ["select","insert"] gives "select,insert"; an
            // invalid entry throws before anything is added to the batch.
            String grant = applicationUser.getOperateTypeList().stream()
                    .map(ApplicationUtil::checkPrivilege)
                    .collect(Collectors.joining(","));
            // With one IP and one range the batch holds 2 CREATE, 2 GRANT and the FLUSH, 5
            // statements in all; with no hosts it holds only the FLUSH.
            for (String ipAddress : ipAddressList) {
                String host = escapeLiteral(ipAddress);
                // 创建新用户
                log.info("创建用户语句" + String.format("CREATE USER '%s'@'%s' IDENTIFIED BY '%s'", userName, host, "******"));
                String userStatement = String.format("CREATE USER '%s'@'%s' IDENTIFIED BY '%s'", userName, host, password);
                //授权
                log.info("授权语句" + String.format("GRANT %s ON %s . * TO '%s'@'%s'", applicationUser.getOperateTypeList(), databaseName, userName, host));
                String grantStatement = String.format("GRANT %s ON %s . * TO '%s'@'%s'", grant, databaseName, userName, host);
                statement.addBatch(userStatement);
                statement.addBatch(grantStatement);
            }
            //刷新权限
            statement.addBatch(FLUSH);
            // Statements run in the order added, and commit is reached only if the whole batch
            // succeeds.
            statement.executeBatch();
            // 提交事务
            connection.commit();
            return true;
        } catch (Exception e) {
            // 回滚事务
            ConnectionUtil.rollbackOptions(connection);
            e.printStackTrace();
            throw new DataBaseException("数据源创建用户并授权异常 : " + e.getMessage());
        } finally {
            try {
                // 释放资源
                ExecuteStatementUtil.recycleResultSet(statement);
            } catch (SQLException e) {
                // An error while releasing the statement is only printed, so it never replaces the
                // returned result or the thrown DataBaseException.
                e.printStackTrace();
            }
        }
    }

    /**
     * Doubles backslashes and single quotes so the value can sit inside '...'; for example, O'Neil
     * becomes O''Neil, and null becomes the text "null".
     */
    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    private static String quoteDatabase(String name) {
        String value = String.valueOf(name);
        // "*" passes unquoted so the grant targets *.*; any other name has its backticks doubled
        // and is wrapped, so my`db becomes `my``db`.
        return "*".equals(value) ? value : format(NODE_FORMAT, value.replace("`", "``"));
    }

    private static String checkPrivilege(String privilege) {
        // Only letters, underscores and spaces are allowed, so "create temporary tables" passes
        // while "select;drop" or null is rejected with IllegalArgumentException.
        if (privilege == null || !privilege.matches("[A-Za-z_ ]+")) {
            throw new IllegalArgumentException("权限类型不合法 : " + privilege);
        }
        return privilege;
    }

    /**
     * The accounts of a user name, one for each host it was created for, as 'name'@'host'.
     */
    public static List<String> accounts(String userName, Connection connection) throws SQLException {
        List<String> accounts = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement("SELECT Host FROM mysql.user WHERE User = ?")) {
            statement.setString(1, userName);
            try (ResultSet hosts = statement.executeQuery()) {
                while (hosts.next()) {
                    accounts.add(format("'%s'@'%s'", escapeLiteral(userName), escapeLiteral(hosts.getString(1))));
                }
            }
        }
        return accounts;
    }

    public static void dropUser(String userName, ConnectionBase connection) {
        try {
            String statement = format(DROP_USER, String.join(", ", accounts(userName, (Connection) connection.getDsConn())));
            ExecuteStatementUtil.executeStatement(connection, statement);
        } catch (Exception e) {
            e.printStackTrace();
            throw new DataBaseException("删除用户异常" + e.getMessage());
        }
    }

}
