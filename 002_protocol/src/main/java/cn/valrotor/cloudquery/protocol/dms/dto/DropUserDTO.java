/*
 * Identifies a database account to remove: the connection, the data source type, the database name
 * and the user name. Unlike CreateUserDTO, its setters return void, so they cannot be chained.
 */
package cn.valrotor.cloudquery.protocol.dms.dto;

import java.io.Serializable;

/**
 * @Description : 删除用户
 */
public class DropUserDTO implements Serializable {
    /**
     * 连接id
     */
    private Long connectionId;

    //数据源类型
    private String dataSourceType;

    //数据库名称
    private String databaseName;

    //创建的用户名
    private String userName;

    public Long getConnectionId() {
        return connectionId;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Every field starts null, and nothing in this class checks that any field is set before the
     * request is used.
     */
    public void setConnectionId(final Long connectionId) {
        this.connectionId = connectionId;
    }

    public void setDataSourceType(final String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public void setDatabaseName(final String databaseName) {
        this.databaseName = databaseName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }
}
