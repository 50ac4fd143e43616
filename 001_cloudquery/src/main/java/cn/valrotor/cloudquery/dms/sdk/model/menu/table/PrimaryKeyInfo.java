/*
 * Names one primary key column. A key over several columns therefore takes one instance per column
 * in CreateTableForm's list.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.table;

/**
 * @decription: 主键信息
 */
public class PrimaryKeyInfo {
    /** 字段名 */
    private String columnName;

    public String getColumnName() {
        return columnName;
    }

    public PrimaryKeyInfo setColumnName(String columnName) {
        this.columnName = columnName;
        return this;
    }
}
