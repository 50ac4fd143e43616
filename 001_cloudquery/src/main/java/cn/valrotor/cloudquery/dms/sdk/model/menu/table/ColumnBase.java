/*
 * Pairs a column's name with its type as plain strings; the setters return this so calls chain,
 * and neither setter checks its value.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.table;

/**
 * @decription: 字段名与字段类型
 */
public class ColumnBase {
    /** 字段名 */
    private String columnName;
    /** 字段类型 */
    private String columnType;

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public ColumnBase setColumnName(String columnName) {
        this.columnName = columnName;
        return this;
    }

    public ColumnBase setColumnType(String columnType) {
        this.columnType = columnType;
        return this;
    }
}
