/*
 * Reads typed connection settings out of a user's UserInputs map and builds ConnectionInfo from
 * them. Required keys throw DmsInnerException when their value is null or "". userName and
 * password fall back to "", and database keys fall back to a default. getConnectionInfo either
 * reads the first entry of connectionMembers for MongoDB or combines the single-value getters for
 * every other type.
 */
package cn.valrotor.cloudquery.dms.util;

import cn.valrotor.cloudquery.dms.bundle.xsd.DataSourceType;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionInfo;
import cn.valrotor.cloudquery.dms.exception.DmsInnerException;
import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;
import cn.valrotor.cloudquery.dms.sdk.model.form.ConnectionIntegrated;
import cn.valrotor.cloudquery.dms.starter.DataBundle;
import cn.valrotor.cloudquery.dms.starter.DataVersionDefinition;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import org.springframework.util.StringUtils;

public class ConnectionProfileUtil {

    public static String getUrl(UserInputs userInputs) {
        Object url = userInputs.get("connectionUrl");
        // Spring's StringUtils.isEmpty treats only null and "" as empty, so a value such as " "
        // passes these checks.
        if (StringUtils.isEmpty(url)) {
            throw new DmsInnerException("获取连接配置中的地址为空值");
        }
        return url.toString();
    }

    public static Boolean getPrivateConnection(UserInputs userInputs) {
        Object privateConnection = userInputs.get("privateConnection");
        if (StringUtils.isEmpty(privateConnection)) {
            throw new DmsInnerException("获取连接配置中的是否私有为空值");
        }
        // Boolean.valueOf gives true only for "true" in any letter case, so a non-empty value such
        // as "yes" yields false rather than an error.
        return Boolean.valueOf(privateConnection.toString());
    }

    public static String getConnectionName(UserInputs userInputs) {
        Object connectionName = userInputs.get("connectionName");
        if (StringUtils.isEmpty(connectionName)) {
            throw new DmsInnerException("获取连接配置中的连接名为空值");
        }
        return connectionName.toString();
    }

    /**
     * A true flag encrypts and a false flag decrypts the password inside userInputs itself, so the
     * caller's map changes. The whole map is then returned as JSON, and a null or "" password
     * leaves the map untouched.
     */
    public static String encryptPassword(UserInputs userInputs, boolean flag) {
        Object password = userInputs.get("password");
        if (!StringUtils.isEmpty(password)) {
            String passwordInfo = null;
            if (flag) {
                passwordInfo = EncryptDecryptUtil.getInstance().encrypt(password.toString());
            } else {
                passwordInfo = EncryptDecryptUtil.getInstance().decrypt(password.toString());
            }
            userInputs.put("password", passwordInfo);
        }
        return userInputs.toJson();
    }

    public static String getPassword(UserInputs userInputs) {
        Object password = userInputs.get("password");
        // A missing password is allowed and becomes "", as a missing user name does.
        if (null == password) {
            return "";
        }
        return password.toString();
    }

    public static String getDriverVersion(DataBundle dataBundle, String dbVersion) {
        // dbVersion must be a key of the bundle's version map; the id of the matching definition's
        // configuration is returned as the driver version.
        DataVersionDefinition dataVersionDefinition = dataBundle.getDataVersionDefinitionMap().get(dbVersion);
        return dataVersionDefinition.getConfiguration().getId();
    }

    public static String getDataSourceVersion(UserInputs userInputs) {
        Object dataSourceVersion = userInputs.get("dataSourceVersion");
        if (StringUtils.isEmpty(dataSourceVersion)) {
            throw new DmsInnerException("获取连接配置中的版本为空值");
        }
        return dataSourceVersion.toString();
    }

    public static String getUserName(UserInputs userInputs) {
        Object userName = userInputs.get("userName");
        if (null == userName) {
            return "";
        }
        return userName.toString();
    }

    public static int getConnectionPort(UserInputs userInputs) {
        Object connectionPort = userInputs.get("connectionPort");
        if (StringUtils.isEmpty(connectionPort)) {
            throw new DmsInnerException("获取连接配置中的端口为空值");
        }
        // Parses the text form, so "3306" gives 3306, while a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(connectionPort.toString());
    }

    public static ConnectionInfo getConnectionInfo(UserInputs userInputs, String dataSourceType) {
        DataSourceType type = DataSourceType.fromValue(dataSourceType);
        switch (type) {
            case MONGO_DB:
                return getConnectionInfoMongo(userInputs);
            default:
                return getConnectionInfoNoMongo(userInputs, dataSourceType);
        }
    }

    private static ConnectionInfo getConnectionInfoMongo(UserInputs userInputs) {
        // A fastjson round trip turns whatever object the map holds under connectionMembers into a
        // typed list of ConnectionIntegrated.
        List<ConnectionIntegrated> mongoConnections = JSON.parseObject(JSON.toJSONString(userInputs.get("connectionMembers")), new TypeReference<List<ConnectionIntegrated>>() {});
        if (!mongoConnections.isEmpty()) {
            // Only the first member supplies host and port, while user name and password come from
            // the top-level inputs. An empty list yields null instead of a ConnectionInfo.
            ConnectionIntegrated integrated = mongoConnections.get(0);
            ConnectionInfo connectionInfo = new ConnectionInfo(integrated.getConnectionUrl(), integrated.getConnectionPort(), getUserName(userInputs), getPassword(userInputs));
            // For MongoDB, a missing or empty authDatabase defaults to "admin".
            connectionInfo.setDatabase(StringUtils.isEmpty(userInputs.get("authDatabase")) ? "admin" : userInputs.get("authDatabase").toString());
            return connectionInfo;
        } else {
            return null;
        }
    }

    private static ConnectionInfo getConnectionInfoNoMongo(UserInputs userInputs, String dataSourceType) {
        ConnectionInfo connectionInfo = new ConnectionInfo(ConnectionProfileUtil.getUrl(userInputs), ConnectionProfileUtil.getConnectionPort(userInputs), ConnectionProfileUtil.getUserName(userInputs), ConnectionProfileUtil.getPassword(userInputs));
        // Oracle takes its database from serviceName, and every other type reads authDatabase;
        // both default to "" rather than "admin".
        if (dataSourceType.equals(DataSourceType.ORACLE.value())){
            connectionInfo.setDatabase(StringUtils.isEmpty(userInputs.get("serviceName")) ? "" : userInputs.get("serviceName").toString());
        } else {
            connectionInfo.setDatabase(StringUtils.isEmpty(userInputs.get("authDatabase")) ? "" : userInputs.get("authDatabase").toString());
        }
        return connectionInfo;
    }

    /**
     * Unlike the other getters, this returns null when authDatabase is null or "", rather than ""
     * or an exception.
     */
    public static String getPgDataBase(UserInputs userInputs) {
        Object connectionPort = userInputs.get("authDatabase");
        if (StringUtils.isEmpty(connectionPort)){
            return null;
        }
        return connectionPort.toString();
    }
}
