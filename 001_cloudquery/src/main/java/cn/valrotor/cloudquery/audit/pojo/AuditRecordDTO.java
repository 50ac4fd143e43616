/*
 * Mutable bean for one audited statement execution. It holds the client and server addresses, the
 * SQL text and its type, the executor's name and id, and an error message. It also holds a result
 * flag, a full-scan flag, a cost and begin/end times. Every field is a wrapper type, so any value
 * that was never set stays null. The class adds no validation or derived values: every setter
 * stores its argument exactly as given.
 */
package cn.valrotor.cloudquery.audit.pojo;

public class AuditRecordDTO {

    /**
     * Marked transient, so serializers that honour the modifier leave it out. The constructor
     * seeds it with 1, so a new record reports 1 until setSerializedId replaces it.
     */
    private transient Long serializedId;
    private String logType;
    private String sqlType;
    private String clientAgent;
    private String clientIp;
    private String serverIp;
    private String executeSql;
    private String errorMsg;
    private String executor;
    /**
     * Stored apart from executor, and this class does not keep the two consistent.
     */
    private Long executorId;
    private String dbEdition;
    private Long seconds;
    private Integer resultFlag;
    /**
     * Set on its own; nothing here computes it from executeEndMs and executeBeginMs.
     */
    private Long executeCost;
    /**
     * Begin and end times are stored as given, with no ordering check between them.
     */
    private Long executeBeginMs;
    private Long executeEndMs;
    private Integer fullScanFlag;

    public AuditRecordDTO() {
        // Every other field starts as null.
        this.serializedId =1L;
    }

    public Long getSerializedId() {
        return serializedId;
    }

    public void setSerializedId(Long serializedId) {
        this.serializedId = serializedId;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getSqlType() {
        return sqlType;
    }

    public void setSqlType(String sqlType) {
        this.sqlType = sqlType;
    }

    public String getClientAgent() {
        return clientAgent;
    }

    public void setClientAgent(String clientAgent) {
        this.clientAgent = clientAgent;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getExecuteSql() {
        return executeSql;
    }

    public void setExecuteSql(String executeSql) {
        this.executeSql = executeSql;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getExecutor() {
        return executor;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
    }

    public String getDbEdition() {
        return dbEdition;
    }

    public void setDbEdition(String dbEdition) {
        this.dbEdition = dbEdition;
    }

    public Long getSeconds() {
        return seconds;
    }

    public void setSeconds(Long seconds) {
        this.seconds = seconds;
    }

    public Integer getResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(Integer resultFlag) {
        this.resultFlag = resultFlag;
    }

    public Long getExecuteCost() {
        return executeCost;
    }

    public void setExecuteCost(Long executeCost) {
        this.executeCost = executeCost;
    }

    public Long getExecuteBeginMs() {
        return executeBeginMs;
    }

    public void setExecuteBeginMs(Long executeBeginMs) {
        this.executeBeginMs = executeBeginMs;
    }

    public Long getExecuteEndMs() {
        return executeEndMs;
    }

    public void setExecuteEndMs(Long executeEndMs) {
        this.executeEndMs = executeEndMs;
    }

    public Integer getFullScanFlag() {
        return fullScanFlag;
    }

    public void setFullScanFlag(Integer fullScanFlag) {
        this.fullScanFlag = fullScanFlag;
    }

    public Long getExecutorId() {
        return executorId;
    }

    public void setExecutorId(Long executorId) {
        this.executorId = executorId;
    }
}
