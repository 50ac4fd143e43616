/*
 * Groups the parts needed to create a table: a database name, a TableInfo, a list of ColumnInfo
 * and a list of PrimaryKeyInfo. Setters return this for chaining. No code here checks that the
 * primary key column names appear in the column list.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.table;

import java.util.List;

/**
 * @decription: 创建表 Form
 */
public class CreateTableForm {
    /** 数据库名 */
    private String databaseName;
    /** 表信息 */
    private TableInfo tableInfo;
    /** 列信息 */
    private List<ColumnInfo> columnInfos;
    /** 主键信息 */
    private List<PrimaryKeyInfo> primaryKeyInfos;

    public String getDatabaseName() {
        return databaseName;
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }

    public List<ColumnInfo> getColumnInfos() {
        return columnInfos;
    }

    public List<PrimaryKeyInfo> getPrimaryKeyInfos() {
        return primaryKeyInfos;
    }

    public CreateTableForm setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
        return this;
    }

    public CreateTableForm setTableInfo(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
        return this;
    }

    /**
     * The list itself is stored, not a copy, so the order and contents stay whatever the caller's
     * list holds.
     */
    public CreateTableForm setColumnInfos(List<ColumnInfo> columnInfos) {
        this.columnInfos = columnInfos;
        return this;
    }

    /**
     * An empty or null list is accepted as is.
     */
    public CreateTableForm setPrimaryKeyInfos(List<PrimaryKeyInfo> primaryKeyInfos) {
        this.primaryKeyInfos = primaryKeyInfos;
        return this;
    }
}
