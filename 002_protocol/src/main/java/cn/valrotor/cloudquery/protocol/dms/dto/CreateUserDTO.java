/*
 * Request to create a database login account: the target connection, data source type and
 * database, the new user name and password, the operation types to grant, and the addresses
 * allowed to log in, given both as single IPs and as CIDR ranges. Swagger annotations document
 * which fields the API marks as required. Setters return this so a request can be built in one
 * chain. CreateUserResult extends this class, so every outcome also carries the request fields,
 * and the result field lets a request hold its outcome.
 */
package cn.valrotor.cloudquery.protocol.dms.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * @Description : 创建登陆用户申请,传值
 */
@ApiModel(description = "创建数据库帐号")
public class CreateUserDTO implements Serializable {

    /**
     * 连接id
     */
    @ApiModelProperty(value = "连接id", example = "1", required = true)
    private Long connectionId;

    //连接名称
    private String connectionName;

    /**
     * Has no Swagger annotation, unlike the connection, type, database and credential fields.
     */
    private Long appId;

    //数据源类型
    @ApiModelProperty(value = "数据源类型", example = "Mysql", required = true)
    private String dataSourceType;

    //数据库名称
    @ApiModelProperty(value = "数据库名称", example = "db1", required = true)
    private String databaseName;

    //创建的用户名
    @ApiModelProperty(value = "创建的用户名", example = "user", required = false)
    private String userName;

    //密码
    @ApiModelProperty(value = "密码", example = "111", required = true)
    private String password;

    //权限列表
    @ApiModelProperty(value = "权限列表", example = "['SELECT']", required = false)
    private List<AppOperateType> operateTypeList;

    //可登陆创建用户的ip列表
    @ApiModelProperty(value = "可登陆创建用户的ip列表", example = "['1.1.1.1']", required = false)
    private List<String> ipAddressList;

    //可登陆创建用户的ip范围
    @ApiModelProperty(value = "ip范围", example = "['192.168.0.128/26','192.168.0.0/26']", required = false)
    private List<String> ipRangeList;

    //操作结果
    private CreateUserResult result;


    public Long getConnectionId() {
        return connectionId;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public Long getAppId() {
        return appId;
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
     * Returns the password exactly as held in the field.
     */
    public String getPassword() {
        return password;
    }

    public List<AppOperateType> getOperateTypeList() {
        return operateTypeList;
    }

    public List<String> getIpAddressList() {
        return ipAddressList;
    }

    public List<String> getIpRangeList() {
        return ipRangeList;
    }

    public CreateUserResult getResult() {
        return result;
    }

    public CreateUserDTO setConnectionId(final Long connectionId) {
        this.connectionId = connectionId;
        return this;
    }

    public CreateUserDTO setConnectionName(final String connectionName) {
        this.connectionName = connectionName;
        return this;
    }

    public CreateUserDTO setAppId(final Long appId) {
        this.appId = appId;
        return this;
    }

    public CreateUserDTO setDataSourceType(final String dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    public CreateUserDTO setDatabaseName(final String databaseName) {
        this.databaseName = databaseName;
        return this;
    }

    /**
     * The API marks this as not required.
     */
    public CreateUserDTO setUserName(final String userName) {
        this.userName = userName;
        return this;
    }

    public CreateUserDTO setPassword(final String password) {
        this.password = password;
        return this;
    }

    /**
     * Elements are AppOperateType constants such as DML or DDL; the given list reference is stored
     * as is, not copied.
     */
    public CreateUserDTO setOperateTypeList(final List<AppOperateType> operateTypeList) {
        this.operateTypeList = operateTypeList;
        return this;
    }

    /**
     * Single addresses, one per entry, allowed to log in as the created user.
     */
    public CreateUserDTO setIpAddressList(final List<String> ipAddressList) {
        this.ipAddressList = ipAddressList;
        return this;
    }

    public CreateUserDTO setIpRangeList(final List<String> ipRangeList) {
        this.ipRangeList = ipRangeList;
        return this;
    }

    /**
     * The result is itself a CreateUserDTO subclass, so it repeats the request fields alongside
     * its status.
     */
    public CreateUserDTO setResult(final CreateUserResult result) {
        this.result = result;
        return this;
    }
}
