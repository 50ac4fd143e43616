/*
 * Describes one data source connection: its id, data source type, driver name, version, creator
 * and a map of user inputs. Every setter returns the same instance, so calls can be chained.
 * setUserInput adds single entries to the current map, while setUserInputs swaps in a whole new
 * map. As a Serializable class, it is written out together with its UserInputs map.
 */
package cn.valrotor.cloudquery.dms.sdk.model.connection;

import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;

import java.io.Serializable;

public class ConnectionConfiguration implements Serializable {

    private Long connectionId;

    private String dataSourceType;

    private String driverName;

    private String dataSourceVersion;

    private String creator;

    /**
     * Starts as an empty map, so setUserInput works without first calling setUserInputs.
     */
    private UserInputs userInputs = new UserInputs();

    public ConnectionConfiguration setUserInput(String key, Object value) {
        userInputs.put(key, value);
        return this;
    }

    public Long getConnectionId() {
        return connectionId;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDataSourceVersion() {
        return dataSourceVersion;
    }

    public String getCreator() {
        return creator;
    }

    public UserInputs getUserInputs() {
        return userInputs;
    }

    public ConnectionConfiguration setConnectionId(final Long connectionId) {
        this.connectionId = connectionId;
        return this;
    }

    public ConnectionConfiguration setDataSourceType(final String dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    public ConnectionConfiguration setDriverName(final String driverName) {
        this.driverName = driverName;
        return this;
    }

    public ConnectionConfiguration setDataSourceVersion(final String dataSourceVersion) {
        this.dataSourceVersion = dataSourceVersion;
        return this;
    }

    public ConnectionConfiguration setCreator(final String creator) {
        this.creator = creator;
        return this;
    }

    /**
     * Replaces the whole map; passing null makes a later setUserInput throw a
     * NullPointerException.
     */
    public ConnectionConfiguration setUserInputs(final UserInputs userInputs) {
        this.userInputs = userInputs;
        return this;
    }
}
