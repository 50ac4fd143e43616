/*
 * Pairs a target database and table with one IndexOptionInfo that describes the index to create.
 * Setters return this for chaining.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.ddl.form;

import cn.valrotor.cloudquery.dms.sdk.model.menu.ddl.IndexOptionInfo;

/**
 * @decription: 索引
 */
public class CreateIndexForm {
    /** 数据库名 */
    private String databaseName;
    /** 表名 */
    private String tableName;
    /** 索引信息 */
    private IndexOptionInfo indexInfo;

    public String getDatabaseName() {
        return databaseName;
    }

    public String getTableName() {
        return tableName;
    }

    public IndexOptionInfo getIndexInfo() {
        return indexInfo;
    }

    public CreateIndexForm setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
        return this;
    }

    public CreateIndexForm setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    /**
     * Only the reference is stored, so later changes made to the same IndexOptionInfo are seen
     * through getIndexInfo.
     */
    public CreateIndexForm setIndexInfo(IndexOptionInfo indexInfo) {
        this.indexInfo = indexInfo;
        return this;
    }
}
