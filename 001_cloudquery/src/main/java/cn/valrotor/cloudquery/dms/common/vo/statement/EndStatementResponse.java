/*
 * Response for one statement run. It holds the paging the result covers, the statement and its
 * target object, the rows and their column descriptions, whether they are editable, how long the
 * run took and any error.
 */
package cn.valrotor.cloudquery.dms.common.vo.statement;

import cn.valrotor.cloudquery.dms.sdk.model.statement.ColumnInfo;

import java.util.List;

/**
 * 单条语句的执行结果. The request's properties of the same name (connection, data source type,
 * operating database, tab, page) are copied in before the statement runs; setters return this.
 */
public class EndStatementResponse extends StatementBase {
    /**
     * offset and rowCount are primitive ints, so they read as zero until set.
     */
    private int offset;
    private int rowCount;
    private String statement;
    private String statementObject;
    /**
     * Rows are held as plain Objects, so this class does not fix their shape; the list is null
     * until set.
     */
    private List<Object> resultData;
    private List<ColumnInfo> columnInfos;
    /**
     * Zero until set; nothing here ties it to offset or rowCount.
     */
    private int lastRow;
    /**
     * Primitive, so a response that is never marked editable reads false.
     */
    private boolean editable;
    private long executeTime;
    /**
     * Null until set; only setExecuteError fills it.
     */
    private StatementExecuteError executeError;

    public int getOffset() {
        return offset;
    }

    public int getRowCount() {
        return rowCount;
    }

    public String getStatement() {
        return statement;
    }

    public String getStatementObject() {
        return statementObject;
    }

    public List<Object> getResultData() {
        return resultData;
    }

    public List<ColumnInfo> getColumnInfos() {
        return columnInfos;
    }

    public int getLastRow() {
        return lastRow;
    }

    public boolean isEditable() {
        return editable;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    public StatementExecuteError getExecuteError() {
        return executeError;
    }

    /**
     * These setters return EndStatementResponse, but the inherited ones return StatementBase, so a
     * chain must call these before setConnectionId and similar setters. After a base setter, the
     * chain can no longer reach setOffset without a cast.
     */
    public EndStatementResponse setOffset(final int offset) {
        this.offset = offset;
        return this;
    }

    public EndStatementResponse setRowCount(final int rowCount) {
        this.rowCount = rowCount;
        return this;
    }

    public EndStatementResponse setStatement(final String statement) {
        this.statement = statement;
        return this;
    }

    public EndStatementResponse setStatementObject(final String statementObject) {
        this.statementObject = statementObject;
        return this;
    }

    public EndStatementResponse setResultData(final List<Object> resultData) {
        this.resultData = resultData;
        return this;
    }

    public EndStatementResponse setColumnInfos(final List<ColumnInfo> columnInfos) {
        this.columnInfos = columnInfos;
        return this;
    }

    public EndStatementResponse setLastRow(final int lastRow) {
        this.lastRow = lastRow;
        return this;
    }

    public EndStatementResponse setEditable(final boolean editable) {
        this.editable = editable;
        return this;
    }

    public EndStatementResponse setExecuteTime(final long executeTime) {
        this.executeTime = executeTime;
        return this;
    }

    public EndStatementResponse setExecuteError(final StatementExecuteError executeError) {
        this.executeError = executeError;
        return this;
    }
}
