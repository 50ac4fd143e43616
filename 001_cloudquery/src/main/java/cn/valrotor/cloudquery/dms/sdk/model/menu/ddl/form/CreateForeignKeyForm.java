/*
 * Pairs a target database and table with one ForeignKeyInfo, which together name where a foreign
 * key is to be created. Setters return this, so the form can be filled in one chain.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.ddl.form;

import cn.valrotor.cloudquery.dms.sdk.model.menu.ddl.ForeignKeyInfo;

/**
 * @decription: 外键
 */
public class CreateForeignKeyForm {
    /** 数据库名 */
    private String databaseName;
    /** 表名 */
    private String tableName;
    /** 外键信息 */
    private ForeignKeyInfo foreignKeyInfo;

    public String getDatabaseName() {
        return databaseName;
    }

    public String getTableName() {
        return tableName;
    }

    public ForeignKeyInfo getForeignKeyInfo() {
        return foreignKeyInfo;
    }

    public CreateForeignKeyForm setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
        return this;
    }

    public CreateForeignKeyForm setTableName(String tableName) {
        this.tableName = tableName;
        return this;
    }

    /**
     * Only the reference is stored, so later changes made through the caller's ForeignKeyInfo show
     * through this form.
     */
    public CreateForeignKeyForm setForeignKeyInfo(ForeignKeyInfo foreignKeyInfo) {
        this.foreignKeyInfo = foreignKeyInfo;
        return this;
    }
}
