/*
 * Carries a database name, a ViewInfo and the query text that a new view is built from. Setters
 * return this for chaining.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.ddl.form;

import cn.valrotor.cloudquery.dms.sdk.model.menu.view.ViewInfo;

/**
 * 创建视图form
 */
public class CreateViewForm {
    /** 数据库名 */
    private String databaseName;
    /** 视图信息 */
    private ViewInfo viewInfo;
    /** 查询的 SQL */
    private String viewSql;

    public String getDatabaseName() {
        return databaseName;
    }

    public ViewInfo getViewInfo() {
        return viewInfo;
    }

    public String getViewSql() {
        return viewSql;
    }

    public CreateViewForm setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
        return this;
    }

    public CreateViewForm setViewInfo(ViewInfo viewInfo) {
        this.viewInfo = viewInfo;
        return this;
    }

    /**
     * The query text is kept as raw text without parsing or checks, and it is returned exactly as
     * given.
     */
    public CreateViewForm setViewSql(String viewSql) {
        this.viewSql = viewSql;
        return this;
    }
}
