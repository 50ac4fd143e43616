/*
 * Carries one SQL statement run by an application to the audit service as a serializable bean.
 * Bean Validation annotations mark which fields a validator rejects when they are missing. Swagger
 * annotations describe each field for the API documentation. Values go in through chained setters
 * and come out through plain getters, and nothing in the class computes or cross-checks fields.
 */
package cn.valrotor.cloudquery.protocol.audit.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

@ApiModel(description = "应用语句执行日志")
public class AppStatementDTO implements Serializable {

    @NotBlank(message = "应用Id")
    @ApiModelProperty(value = "应用Id",example = "1",required = true)
    private String appId;
    @NotBlank(message = "应用名")
    @ApiModelProperty(value = "应用名",example = "my_app",required = true)
    private String appName;
    @NotNull(message = "执行命令的数据库类型不能为空")
    @ApiModelProperty(value = "执行命令的数据库类型",example = "ORACLE",required = true)
    private String logType;
    @ApiModelProperty(value = "sql类型",example = "select")
    private String sqlType;
    @ApiModelProperty(value = "请求命令的客户端user-agent",example = "Mozilla/5.0 (Windows NT 10.0; Win64; x64)")
    private String clientAgent;
    /**
     * Swagger marks clientIp as required, but it carries no constraint, so a validator accepts
     * null here; the audit record DTO checks it.
     */
    @ApiModelProperty(value = "请求命令的客户端ip",example = "127.0.0.1",required = true)
    private String clientIp;
    @NotNull(message = "执行命令的目标服务器ip不能为空")
    @ApiModelProperty(value = "执行命令的目标服务器ip",example = "192.168.1.112",required = true)
    private String serverIp;
    /**
     * executor and executorId are also documented as required but carry no constraint, so they may
     * arrive null.
     */
    @ApiModelProperty(value = "命令执行人,用户名",example = "admin",required = true)
    private String executor;
    @ApiModelProperty(value = "命令执行人id",example = "1",required = true)
    private Long executorId;
    @NotEmpty(message = "执行sql不能为空")
    @NotNull(message = "执行sql不能为空")
    @ApiModelProperty(value = "执行sql",example = "select 1 from demo limit 1",required = true)
    private String executeSql;
    @ApiModelProperty(value = "sql执行错误信息",example = "execute error")
    private String errorMsg;
    /**
     * The examples give begin and end as epoch milliseconds, and no check orders them.
     */
    @NotNull(message = "命令执行开始时间不能为空")
    @ApiModelProperty(value = "命令执行开始时间(ms)",example = "1605012403924",required = true)
    private Long executeBeginMs;
    @NotNull(message = "命令执行结束时间不能为空")
    @ApiModelProperty(value = "命令执行结束时间(ms)",example = "1605012403925",required = true)
    private Long executeEndMs;
    @ApiModelProperty(value = "数据库版本",example = "8")
    private String dbEdition;
    @NotNull(message = "命令成功标识不能为空")
    @ApiModelProperty(value = "命令成功标识,0:失败,1成功",example = "1",required = true)
    private Integer resultFlag = 1;
    /**
     * executeCost is stored apart from the timestamps and is not derived from them, so the caller
     * must fill it.
     */
    @NotNull(message = "命令执行耗时不能为空")
    @ApiModelProperty(value = "命令执行耗时(ms)",example = "10",required = true)
    private Long executeCost;

    /**
     * Getters return the stored values directly; the only default is the resultFlag initializer.
     */
    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogType() {
        return logType;
    }

    public String getSqlType() {
        return sqlType;
    }

    public String getClientAgent() {
        return clientAgent;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getExecutor() {
        return executor;
    }

    public Long getExecutorId() {
        return executorId;
    }

    public String getExecuteSql() {
        return executeSql;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Long getExecuteBeginMs() {
        return executeBeginMs;
    }

    public Long getExecuteEndMs() {
        return executeEndMs;
    }

    public String getDbEdition() {
        return dbEdition;
    }

    public Integer getResultFlag() {
        return resultFlag;
    }

    public Long getExecuteCost() {
        return executeCost;
    }

    /**
     * Each setter assigns its argument unchanged and returns this, so new
     * AppStatementDTO().setAppId("1").setAppName("my_app") builds a record in one expression.
     * Setters run no validation.
     */
    public AppStatementDTO setAppId(final String appId) {
        this.appId = appId;
        return this;
    }

    public AppStatementDTO setAppName(final String appName) {
        this.appName = appName;
        return this;
    }

    public AppStatementDTO setLogType(final String logType) {
        this.logType = logType;
        return this;
    }

    public AppStatementDTO setSqlType(final String sqlType) {
        this.sqlType = sqlType;
        return this;
    }

    public AppStatementDTO setClientAgent(final String clientAgent) {
        this.clientAgent = clientAgent;
        return this;
    }

    public AppStatementDTO setClientIp(final String clientIp) {
        this.clientIp = clientIp;
        return this;
    }

    public AppStatementDTO setServerIp(final String serverIp) {
        this.serverIp = serverIp;
        return this;
    }

    public AppStatementDTO setExecutor(final String executor) {
        this.executor = executor;
        return this;
    }

    public AppStatementDTO setExecutorId(final Long executorId) {
        this.executorId = executorId;
        return this;
    }

    public AppStatementDTO setExecuteSql(final String executeSql) {
        this.executeSql = executeSql;
        return this;
    }

    public AppStatementDTO setErrorMsg(final String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public AppStatementDTO setExecuteBeginMs(final Long executeBeginMs) {
        this.executeBeginMs = executeBeginMs;
        return this;
    }

    public AppStatementDTO setExecuteEndMs(final Long executeEndMs) {
        this.executeEndMs = executeEndMs;
        return this;
    }

    public AppStatementDTO setDbEdition(final String dbEdition) {
        this.dbEdition = dbEdition;
        return this;
    }

    /**
     * Accepts any Integer, including values other than 0 and 1 and null; only a later validator
     * rejects null.
     */
    public AppStatementDTO setResultFlag(final Integer resultFlag) {
        this.resultFlag = resultFlag;
        return this;
    }

    /**
     * Stores the cost in milliseconds exactly as the caller gives it.
     */
    public AppStatementDTO setExecuteCost(final Long executeCost) {
        this.executeCost = executeCost;
        return this;
    }
}
