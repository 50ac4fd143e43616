/*
 * Carries the details of one stored connection back to a caller: its id, name, type, host address,
 * port, data source version, user name and a public label. Swagger annotations describe each field
 * for the API documentation. Setters return the object itself, so a response can be filled in one
 * chained expression, and getters read the fields back unchanged. Nothing here checks or converts
 * the values.
 */
package cn.valrotor.cloudquery.dms.common.vo.connection;

import io.swagger.annotations.ApiModelProperty;

/**
 * 连接详情响应对象
 */
public class ConnectionDetailsResponse {
    @ApiModelProperty(value = "连接Id", example = "1", required = true)
    private Long connectionId;

    @ApiModelProperty(value = "连接名称", example = "daios_test", required = true)
    private String connectionName;

    @ApiModelProperty(value = "连接类型", example = "MySQL", required = true)
    private String connectionType;

    @ApiModelProperty(value = "连接地址", example = "192.168.1.22", required = true)
    private String connectionUrl;

    /**
     * The port is a primitive int, so a response whose port was never set reads as 0, whereas
     * connectionId is a Long and stays null until set.
     */
    @ApiModelProperty(value = "端口", example = "9595", required = true)
    private int connectionPort;
    
    @ApiModelProperty(value = "数据源版本", example = "8.0", required = true)
    private String dataSourceVersion;

    @ApiModelProperty(value = "用户名", example = "root", required = true)
    private String userName;

    /**
     * Holds a text label rather than a boolean, as the example value shows, so callers compare
     * strings instead of testing a flag.
     */
    @ApiModelProperty(value = "是否空开", example = "公开", required = true)
    private String isPublic;

    public Long getConnectionId() {
        return connectionId;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getConnectionUrl() {
        return connectionUrl;
    }

    public int getConnectionPort() {
        return connectionPort;
    }

    public String getDataSourceVersion() {
        return dataSourceVersion;
    }

    public String getUserName() {
        return userName;
    }

    public String getIsPublic() {
        return isPublic;
    }

    /**
     * Each setter assigns its field and returns this, so for example new
     * ConnectionDetailsResponse().setConnectionId(1L).setConnectionName("daios_test").setConnectionPort(9595)
     * builds a response in one expression.
     */
    public ConnectionDetailsResponse setConnectionId(final Long connectionId) {
        this.connectionId = connectionId;
        return this;
    }

    public ConnectionDetailsResponse setConnectionName(final String connectionName) {
        this.connectionName = connectionName;
        return this;
    }

    public ConnectionDetailsResponse setConnectionType(final String connectionType) {
        this.connectionType = connectionType;
        return this;
    }

    public ConnectionDetailsResponse setConnectionUrl(final String connectionUrl) {
        this.connectionUrl = connectionUrl;
        return this;
    }

    public ConnectionDetailsResponse setConnectionPort(final int connectionPort) {
        this.connectionPort = connectionPort;
        return this;
    }

    public ConnectionDetailsResponse setDataSourceVersion(final String dataSourceVersion) {
        this.dataSourceVersion = dataSourceVersion;
        return this;
    }

    public ConnectionDetailsResponse setUserName(final String userName) {
        this.userName = userName;
        return this;
    }

    public ConnectionDetailsResponse setIsPublic(final String isPublic) {
        this.isPublic = isPublic;
        return this;
    }
}
