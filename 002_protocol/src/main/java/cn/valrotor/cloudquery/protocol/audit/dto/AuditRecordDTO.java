/*
 * Carries one audited SQL command to the audit service as a serializable bean, sent singly or in a
 * list. It holds the same execution fields as the application statement DTO but has no application
 * id or name. Its constraints also differ: client IP is checked for null and the executor must be
 * non-blank. Setters chain, and getters return fields as stored.
 */
package cn.valrotor.cloudquery.protocol.audit.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@ApiModel(description = "审计日志信息")
public class AuditRecordDTO implements Serializable {
    @NotNull(message = "执行命令的数据库类型不能为空")
    @ApiModelProperty(value = "执行命令的数据库类型",example = "ORACLE",required = true)
    private String logType;
    @ApiModelProperty(value = "sql类型",example = "select")
    private String sqlType;
    @ApiModelProperty(value = "请求命令的客户端user-agent",example = "Mozilla/5.0 (Windows NT 10.0; Win64; x64)")
    private String clientAgent;
    /**
     * Unlike the application statement DTO, clientIp is checked here, so a validator rejects a
     * record that lacks one.
     */
    @NotNull(message = "请求命令的客户端ip不能为空")
    @ApiModelProperty(value = "请求命令的客户端ip",example = "127.0.0.1",required = true)
    private String clientIp;
    @NotNull(message = "执行命令的目标服务器ip不能为空")
    @ApiModelProperty(value = "执行命令的目标服务器ip",example = "192.168.1.112",required = true)
    private String serverIp;
    @NotNull(message = "执行sql不能为空")
    @ApiModelProperty(value = "执行sql",example = "select 1 from demo limit 1",required = true)
    private String executeSql;
    /**
     * errorMsg is optional and stays null unless set.
     */
    @ApiModelProperty(value = "sql执行错误信息",example = "")
    private String errorMsg;
    @NotBlank(message = "命令执行人不能为空")
    @ApiModelProperty(value = "命令执行人,用户名",example = "admin",required = true)
    private String executor;
    @ApiModelProperty(value = "命令执行人id",example = "1",required = true)
    private Long executorId;
    /**
     * The examples give timestamps as epoch milliseconds, and nothing checks that end comes after
     * begin.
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
    @ApiModelProperty(value = "命令成功标识",example = "1",required = true)
    private Integer resultFlag = 1;
    /**
     * executeCost comes from the caller and is not computed from the two timestamps.
     */
    @NotNull(message = "命令执行耗时不能为空")
    @ApiModelProperty(value = "命令执行耗时(ms)",example = "10",required = true)
    private Long executeCost;

    /**
     * Getters return fields as stored, so optional fields such as sqlType or dbEdition may be
     * null.
     */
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

    public String getExecuteSql() {
        return executeSql;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getExecutor() {
        return executor;
    }

    public Long getExecutorId() {
        return executorId;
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

    public AuditRecordDTO setLogType(final String logType) {
        this.logType = logType;
        return this;
    }

    public AuditRecordDTO setSqlType(final String sqlType) {
        this.sqlType = sqlType;
        return this;
    }

    public AuditRecordDTO setClientAgent(final String clientAgent) {
        this.clientAgent = clientAgent;
        return this;
    }

    public AuditRecordDTO setClientIp(final String clientIp) {
        this.clientIp = clientIp;
        return this;
    }

    public AuditRecordDTO setServerIp(final String serverIp) {
        this.serverIp = serverIp;
        return this;
    }

    public AuditRecordDTO setExecuteSql(final String executeSql) {
        this.executeSql = executeSql;
        return this;
    }

    public AuditRecordDTO setErrorMsg(final String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public AuditRecordDTO setExecutor(final String executor) {
        this.executor = executor;
        return this;
    }

    public AuditRecordDTO setExecutorId(final Long executorId) {
        this.executorId = executorId;
        return this;
    }

    public AuditRecordDTO setExecuteBeginMs(final Long executeBeginMs) {
        this.executeBeginMs = executeBeginMs;
        return this;
    }

    public AuditRecordDTO setExecuteEndMs(final Long executeEndMs) {
        this.executeEndMs = executeEndMs;
        return this;
    }

    public AuditRecordDTO setDbEdition(final String dbEdition) {
        this.dbEdition = dbEdition;
        return this;
    }

    /**
     * Accepts any Integer, including null, which only a later validator would reject.
     */
    public AuditRecordDTO setResultFlag(final Integer resultFlag) {
        this.resultFlag = resultFlag;
        return this;
    }

    /**
     * Stores the caller's cost in milliseconds without comparing it to the timestamps.
     */
    public AuditRecordDTO setExecuteCost(final Long executeCost) {
        this.executeCost = executeCost;
        return this;
    }
}
