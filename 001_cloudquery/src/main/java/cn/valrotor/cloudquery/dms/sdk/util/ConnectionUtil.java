/*
 * Opens JDBC connections through DriverManager and rolls back transactions, logging rather than
 * throwing when a rollback fails.
 */
package cn.valrotor.cloudquery.dms.sdk.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionUtil {
    private static final Logger log = LoggerFactory.getLogger(ConnectionUtil.class);

    public static Connection createConnection(String driverName, Properties properties, String url) throws ClassNotFoundException, SQLException {
        Class.forName(driverName);
        // The login timeout is in seconds and applies JVM-wide to every later DriverManager login,
        // not only this one.
        DriverManager.setLoginTimeout(90);
        return DriverManager.getConnection(url, properties);
    }

    public static void rollbackOptions(Connection connection) {
        try {
            connection.rollback();
        } catch (SQLException e) {
            log.error("事务回滚异常，请查询详情",e);
            e.printStackTrace();
        }
    }
}
