/*
 * Mutable per-window SQL statistic that flows from aggregation to the top-N sinks; its fields are
 * package-private, and AbstractTopSqlPgSink reads windowEnd, executeCount, costAmount and costAvg
 * directly rather than through getters.
 */
package cn.valrotor.cloudquery.audit.service.sql;

public class SqlExecuteEvent {
    String appId;
    String sql;
    String serverIp;
    /**
     * Starts at 0 in a fresh accumulator, so Math.max in SqlEventAggregate takes any real
     * timestamp; the sinks turn it into a timestamp as epoch milliseconds.
     */
    long lastExecutedAt;
    long windowEnd;
    long executeCount;
    /**
     * Stays 0 until SqlEventAggregate.getResult sets it to costAmount * 1000 / executeCount.
     */
    long costAvg;
    long costAmount;
    String originSql;
    String dbType;

    /**
     * Argument order differs from field order (executeCount before costAmount before costAvg,
     * appId near the end), so callers must match this signature exactly; every field is assigned.
     */
    static SqlExecuteEvent of(String sql, long windowEnd, long executeCount, long costAmount, long costAvg,
            String serverIp, long lastExecutedAt, String appId, String originSql, String dbType) {
        SqlExecuteEvent cast = new SqlExecuteEvent();
        cast.sql = sql;
        cast.windowEnd = windowEnd;
        cast.executeCount = executeCount;
        cast.costAvg = costAvg;
        cast.costAmount = costAmount;
        cast.serverIp = serverIp;
        cast.lastExecutedAt = lastExecutedAt;
        cast.appId = appId;
        cast.originSql =  originSql;
        cast.dbType = dbType;
        return cast;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setLastExecutedAt(long lastExecutedAt) {
        this.lastExecutedAt = lastExecutedAt;
    }

    public void setWindowEnd(long windowEnd) {
        this.windowEnd = windowEnd;
    }

    public void setExecuteCount(long executeCount) {
        this.executeCount = executeCount;
    }

    public void setCostAvg(long costAvg) {
        this.costAvg = costAvg;
    }

    public void setCostAmount(long costAmount) {
        this.costAmount = costAmount;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSql() {
        return sql;
    }

    public long getWindowEnd() {
        return windowEnd;
    }

    public long getExecuteCount() {
        return executeCount;
    }

    public long getCostAvg() {
        return costAvg;
    }

    public long getCostAmount() {
        return costAmount;
    }

    public String getServerIp() {
        return serverIp;
    }

    public long getLastExecutedAt() {
        return lastExecutedAt;
    }

    public String getOriginSql() {
        return originSql;
    }

    public void setOriginSql(String originSql) {
        this.originSql = originSql;
    }

    @Override
    public String toString() {
        // Prints under the label SqlExecuteCast and leaves out appId, serverIp, lastExecutedAt,
        // originSql and dbType.
        return "SqlExecuteCast{" +
                "sql='" + sql + '\'' +
                ", windowEnd=" + windowEnd +
                ", executeCount=" + executeCount +
                ", costAvg=" + costAvg +
                ", costAmount=" + costAmount +
                '}';
    }


}
