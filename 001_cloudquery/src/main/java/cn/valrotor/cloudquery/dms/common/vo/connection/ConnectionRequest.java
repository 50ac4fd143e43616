/*
 * Receives a request to create or change a connection: an optional id, the data source type, and a
 * UserInputs map holding the values the user entered. The driver field carries @JsonIgnore.
 * Setters here return void, unlike the chained setters of the response types.
 */
package cn.valrotor.cloudquery.dms.common.vo.connection;

import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 连接配置请求对象
 */
@ApiModel(description = "连接配置请求对象")
public class ConnectionRequest {

    /**
     * Not marked required, so this Long may arrive as null.
     */
    @ApiModelProperty(value = "数据源ID", example = "1")
    private Long connectionId;
    @ApiModelProperty(value = "数据源类型", example = "MYSQL", required = true)
    private String dataSourceType;
    /**
     * The field starts as an empty UserInputs, so getUserInputs returns a usable map unless
     * setUserInputs was given null.
     */
    @ApiModelProperty(value = "用户输入, 固定参数(connectionName) + 每个 DM 自定义的参数 (url, username, password)",
            required = true, example = "{'connectionName':'daios_mysql','connectionUrl':'10.0.1.2'," +
            "'userName':'test','password':'<password>','connectionPort':'6633','dataSourceVersion':'5.6'}"
    )
    private UserInputs userInputs = new UserInputs();
    /**
     * The field name starts with an uppercase letter, while its getter and setter use
     * dataSourceDriver.
     */
    @JsonIgnore
    private String DataSourceDriver;

    public Long getConnectionId() {
        return connectionId;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public UserInputs getUserInputs() {
        return userInputs;
    }

    public String getDataSourceDriver() {
        return DataSourceDriver;
    }

    public void setConnectionId(final Long connectionId) {
        this.connectionId = connectionId;
    }

    public void setDataSourceType(final String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public void setUserInputs(final UserInputs userInputs) {
        this.userInputs = userInputs;
    }

    public void setDataSourceDriver(final String dataSourceDriver) {
        DataSourceDriver = dataSourceDriver;
    }
}
