/*
 * Opens PostgreSQL connections through DriverManager: initDataSource stores the given properties
 * and loads the driver class, while connection loads the driver again before each call and reads
 * url, username and password from the properties passed to it. A driver load failure surfaces as
 * ServiceException.
 */
package cn.valrotor.cloudquery.audit.util;

import cn.valrotor.cloudquery.audit.exception.ServiceException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** PostgreSQL连接工具类 */
public class DruidUtil {
  private static final Logger log = LoggerFactory.getLogger(DruidUtil.class);
  private static Properties properties;
  private static DataSource dataSource;
  private static final String DRIVER_NAME = "org.postgresql.Driver";
  private static volatile boolean driverLoaded = false;

  public static void initDataSource(Properties argsProp) throws ClassNotFoundException {
    driverLoaded = false;
    properties = argsProp;
    try {
      loadPgDriver();
    } catch (Exception ex) {
      // Any failure, including the ServiceException from loadPgDriver, is wrapped again in a
      // ServiceException with a fixed message.
      throw new ServiceException("datasource initialized failed", ex);
    }
  }

  private static void loadPgDriver() {
    try {
      // Class.forName registers the driver with DriverManager; repeated calls only return the
      // already loaded class.
      Class.forName(DRIVER_NAME);
      if (log.isDebugEnabled()) {
        log.debug("has load postgresql driver");
      }
    } catch (ClassNotFoundException ex) {
      throw new ServiceException(ex);
    }
  }

  public static Connection connection(Properties druidProperties)
      throws SQLException, ClassNotFoundException {
    // With null properties, a new set holding a fixed default URL, username and password is used
    // instead.
    if (null == druidProperties) {
      log.warn("properties is null, set default");
      druidProperties = new Properties();
      druidProperties.put("url", "jdbc:postgresql://cloudquery-postgreSQL:5432/postgres");
      druidProperties.put("username", "postgres");
      druidProperties.put("password", "<db-password>");
    }
    if (log.isDebugEnabled()) {
      log.debug("url is {}", druidProperties.getProperty("url"));
      log.debug("user is {}", druidProperties.getProperty("username"));
    }
    loadPgDriver();
    Connection connection =
        DriverManager.getConnection(
            druidProperties.getProperty("url"),
            druidProperties.getProperty("username"),
            druidProperties.getProperty("password"));
    if (null == connection) {
      log.error("get datasource connection failed");
    }
    return connection;
  }

  private static DataSource getDataSource() {
    return dataSource;
  }
}
