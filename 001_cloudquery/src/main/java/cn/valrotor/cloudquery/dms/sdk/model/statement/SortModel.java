/*
 * Names one column and the direction to sort it by, as read by ExecuteStatementUtil when it adds
 * ORDER BY terms.
 */
package cn.valrotor.cloudquery.dms.sdk.model.statement;

import cn.valrotor.cloudquery.dms.sdk.enumcode.StatementSortType;

public class SortModel {
    private String columnName;
    private StatementSortType sortType;

    @Override
    public String toString() {
        // Joins the two fields with a space; a missing sort type prints as null, e.g. "age null".
        return columnName + " " + sortType;
    }

    public String getColumnName() {
        return columnName;
    }

    public StatementSortType getSortType() {
        return sortType;
    }

    public SortModel setColumnName(final String columnName) {
        this.columnName = columnName;
        return this;
    }

    public SortModel setSortType(final StatementSortType sortType) {
        this.sortType = sortType;
        return this;
    }
}
