/*
 * Serializable connection target. Host, port, user and password are fixed by the only constructor
 * and have getters only, while the database is optional and is set afterwards.
 */
package cn.valrotor.cloudquery.dms.common.vo.connection;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * Where a terminal connects: host, port, credentials and the database (the service name for
 * Oracle).
 */
public class ConnectionInfo implements Serializable {
    @ApiModelProperty(value = "连接地址", example = "127.0.0.1")
    private String host;
    @ApiModelProperty(value = "端口", example = "3306")
    private int port;
    @ApiModelProperty(value = "用户名")
    private String user;
    @ApiModelProperty(value = "密码")
    private String password;
    @ApiModelProperty(value = "数据库")
    private String database;

    /**
     * No argument is checked here; database stays null until setDatabase runs, so callers must
     * handle a null database.
     */
    public ConnectionInfo(final String host, final int port, final String user, final String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getDatabase() {
        return database;
    }

    /**
     * This is the only setter; the other fields cannot change after construction.
     */
    public void setDatabase(final String database) {
        this.database = database;
    }
}
