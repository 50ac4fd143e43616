/*
 * Holds a request to run a SQL statement on one database: the SQL text, the execution and
 * data-source types, the database name, a paging window, optional sort columns, and tab and
 * session keys. ExecuteStatementUtil.executionStatement reads it. When sort columns are present,
 * it rewrites originalSql through setOriginalSql, then uses offset and rowCount for the limit
 * clause. All setters return this for chaining.
 */
package cn.valrotor.cloudquery.dms.sdk.model.statement;

import java.util.List;

public class StatementDatabase {
    /**
     * Replaced by the sorted SQL during rewriting, so after executionStatement runs with sort
     * columns it no longer holds the caller's own text.
     */
    private String originalSql;
    protected String executionType;
    protected String dataSourceType;
    protected String databaseName;
    /**
     * Offset and rowCount are formatted as " limit offset,rowCount " and both default to 0 when
     * unset; e.g. offset 40 and rowCount 20 give limit 40,20.
     */
    protected int offset;
    protected int rowCount;
    protected List<SortModel> sortModels;
    protected String tabKey;
    protected String sessionId;

    public String getOriginalSql() {
        return originalSql;
    }

    public String getExecutionType() {
        return executionType;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getOffset() {
        return offset;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<SortModel> getSortModels() {
        return sortModels;
    }

    public String getTabKey() {
        return tabKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public StatementDatabase setOriginalSql(final String originalSql) {
        this.originalSql = originalSql;
        return this;
    }

    public StatementDatabase setExecutionType(final String executionType) {
        this.executionType = executionType;
        return this;
    }

    public StatementDatabase setDataSourceType(final String dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    public StatementDatabase setDatabaseName(final String databaseName) {
        this.databaseName = databaseName;
        return this;
    }

    public StatementDatabase setOffset(final int offset) {
        this.offset = offset;
        return this;
    }

    public StatementDatabase setRowCount(final int rowCount) {
        this.rowCount = rowCount;
        return this;
    }

    public StatementDatabase setSortModels(final List<SortModel> sortModels) {
        this.sortModels = sortModels;
        return this;
    }

    public StatementDatabase setTabKey(final String tabKey) {
        this.tabKey = tabKey;
        return this;
    }

    public StatementDatabase setSessionId(final String sessionId) {
        this.sessionId = sessionId;
        return this;
    }
}
