/*
 * Opens JDBC connections to Oracle through the thin driver, using settings the user entered.
 * createNewConnection does all the opening, and detectConnection and createConnection both call
 * it. changeDataBase expects a ConnectionBase whose payload is a java.sql.Connection, such as the
 * one createConnection wraps. Driver-loading and connection errors become business exceptions that
 * carry error enums.
 */
package cn.valrotor.cloudquery.dm.oracle.connection;

import cn.valrotor.cloudquery.common.exception.business.StdBusinessException;
import cn.valrotor.cloudquery.common.util.JsonUtil;
import cn.valrotor.cloudquery.dm.oracle.form.OracleConnectionForm;
import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.ConnectionFactoryBase;
import cn.valrotor.cloudquery.dms.sdk.enumcode.DmsErrorEnum;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.exception.TestConnectionException;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OracleConnectionFactory extends ConnectionFactoryBase {
    private static final Logger log = LoggerFactory.getLogger(OracleConnectionFactory.class);

    /**
     * An unquoted Oracle name must start with a letter and then use only letters, digits, _, $ or
     * #.
     */
    private static final Pattern SIMPLE_IDENTIFIER = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*");

    /**
     * A name that matches the pattern is returned as is, and Oracle then folds it to upper case,
     * so hr resolves to HR. Any other name is wrapped in double quotes with inner quotes doubled,
     * so my"db becomes "my""db" and keeps its exact case. A null name becomes the text null.
     */
    private static String enquoteIdentifier(String name) {
        String value = String.valueOf(name);
        if (SIMPLE_IDENTIFIER.matcher(value).matches()) {
            return value;
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }


    @Override
    public void detectConnection(ConnectionConfiguration connectionConf) {
        // try-with-resources closes the test connection whether or not the check passes.
        try (Connection connection = createNewConnection(connectionConf)) {
            // Waits up to 10 seconds for the driver to confirm that the connection works.
            boolean valid = connection.isValid(10);
            if (!valid) {
                throw new TestConnectionException();
            }
        } catch (SQLException e) {
            log.error("测试MYSQL连接异常,请检查连接配置信息" + e);
            // Only errors from isValid or close arrive here, because createNewConnection turns its
            // own SQL errors into StdBusinessException.
            throw new DataBaseException(e);
        }
    }

    @Override
    public ConnectionBase createConnection(ConnectionConfiguration connectionProfile) {
        // The connection is not closed here; the returned ConnectionBase owns it and whoever uses
        // it must close it.
        Connection connection = createNewConnection(connectionProfile);
        return new ConnectionBase(connectionProfile.getConnectionId(), connection);
    }


    @Override
    public void changeDataBase(String dbName, ConnectionBase connectionBase) {
        // The cast fails with ClassCastException if the payload is not a JDBC Connection.
        Connection conn = (Connection) connectionBase.getDsConn();
        try (Statement statement = conn.createStatement();) {
            // Changing current_schema affects only this session: later unqualified table names
            // resolve in dbName. The name goes through enquoteIdentifier because it is spliced
            // into the SQL text.
            String sql = String.format("alter session set current_schema=%s", enquoteIdentifier(dbName));
            statement.executeUpdate(sql);
        } catch (SQLException e) {
            log.error("oracle切换数据库异常", e);
            e.printStackTrace();
            throw new DataBaseException("数据源 切换数据库异常", e);
        }
    }

    @Override
    public Connection createNewConnection(ConnectionConfiguration configuration) {
        log.info("尝试打开oracle 连接配置信息");

        // The free-form user inputs are mapped onto the form class, and unknown keys are ignored
        // by the shared mapper.
        OracleConnectionForm oracleConnectionForm = JsonUtil.convertTo(configuration.getUserInputs(), OracleConnectionForm.class);
        String driverName = configuration.getDriverName();

        // For example, host h, port 1521 and service svc give jdbc:oracle:thin:@h:1521/svc.
        String jdbcUrl = String.format("jdbc:oracle:thin:@%s:%s/%s", oracleConnectionForm.getConnectionUrl(),
                oracleConnectionForm.getConnectionPort(),
                oracleConnectionForm.getServiceName());

        try {
            // Loads the driver class named in the configuration so that DriverManager can find it.
            Class.forName(driverName);
            // This login timeout is static, so it applies to every DriverManager connection in the
            // JVM, not just this one.
            DriverManager.setLoginTimeout(10);
            Properties properties = new Properties();
            // Each value must be non-null, because Properties rejects null values with a
            // NullPointerException that the catches below do not handle.
            properties.put("remarksReporting", "true");
            properties.put("user", oracleConnectionForm.getUserName());
            properties.put("password", oracleConnectionForm.getPassword());
            // internal_logon passes the chosen connection role to the Oracle driver.
            properties.put("internal_logon",oracleConnectionForm.getConnectionRole());
            // log a copy without the password
            Properties loggedProperties = new Properties();
            loggedProperties.putAll(properties);
            loggedProperties.remove("password");
            log.info(String.format("获取 Oracle 连接 - JDBC URL: %s, Properties: %s", jdbcUrl, loggedProperties));
            // The full properties, including the password, go to the driver; only the copy above
            // is logged.
            return DriverManager.getConnection(jdbcUrl, properties);
        } catch (ClassNotFoundException e) {
            log.error("oracle打开连接类找不到异常" + e);
            // A missing driver class is reported as an internal system error.
            throw new StdBusinessException(DmsErrorEnum.SYSTEM_INTERNAL_EXCEPTION);
        } catch (SQLException e) {
            log.error("oracle打开连接异常" + e);
            // Any failure to open the connection maps to one error code, and the SQL cause appears
            // only in the log text.
            throw new StdBusinessException(DmsErrorEnum.OPEN_CONNECTION_EXCEPTION);
        }
    }
}
