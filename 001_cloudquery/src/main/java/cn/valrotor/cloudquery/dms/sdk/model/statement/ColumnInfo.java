/*
 * Describes one result-set column header: its name, a cell editor string, a sortable flag and a
 * comment that starts as an empty string rather than null. Each setter returns the same instance
 * so a header can be built in one chained expression.
 */
package cn.valrotor.cloudquery.dms.sdk.model.statement;

public class ColumnInfo {
    private String columnName;
    /**
     * Holds the column's type name when built by ExecuteStatementUtil.getResultColumns.
     */
    private String cellEditor;
    private boolean sortable;
    private String comment = "";

    public String getColumnName() {
        return columnName;
    }

    public String getCellEditor() {
        return cellEditor;
    }

    public boolean isSortable() {
        return sortable;
    }

    public String getComment() {
        return comment;
    }

    public ColumnInfo setColumnName(final String columnName) {
        this.columnName = columnName;
        return this;
    }

    public ColumnInfo setCellEditor(final String cellEditor) {
        this.cellEditor = cellEditor;
        return this;
    }

    public ColumnInfo setSortable(final boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    public ColumnInfo setComment(final String comment) {
        this.comment = comment;
        return this;
    }
}
