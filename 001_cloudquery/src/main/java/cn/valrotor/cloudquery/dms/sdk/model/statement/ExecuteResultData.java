/*
 * Carries the outcome of one statement: the row values, the column headers that describe them, and
 * lastRow, which starts at 1. The setters chain by returning this.
 */
package cn.valrotor.cloudquery.dms.sdk.model.statement;

import java.util.List;

public class ExecuteResultData {
    List<Object> values;
    private List<ColumnInfo> columnInfos;
    private int lastRow = 1;


    public List<Object> getValues() {
        return values;
    }

    public List<ColumnInfo> getColumnInfos() {
        return columnInfos;
    }

    public int getLastRow() {
        return lastRow;
    }

    /**
     * The unchecked cast lets a list of any element type be stored as List<Object>; the given list
     * itself is kept, not copied.
     */
    @SuppressWarnings("unchecked")
    public ExecuteResultData setValues(final List<?> values) {
        this.values = (List<Object>) values;
        return this;
    }

    public ExecuteResultData setColumnInfos(final List<ColumnInfo> columnInfos) {
        this.columnInfos = columnInfos;
        return this;
    }

    public ExecuteResultData setLastRow(final int lastRow) {
        this.lastRow = lastRow;
        return this;
    }
}
