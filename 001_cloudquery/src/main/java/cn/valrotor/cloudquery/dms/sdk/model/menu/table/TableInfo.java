/*
 * Holds a table's name and comment. Both setters replace an empty string with null, so the getters
 * return either null or non-empty text.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.table;

import org.springframework.util.StringUtils;

/**
 * @decription: 表信息
 */
public class TableInfo {
    /** 表名 */
    private String tableName;
    /** 备注 */
    private String tableComment;

    /**
     * The setter returns void, unlike CreateTableForm's chained setters. For example,
     * setTableName("") leaves tableName null.
     */
    public void setTableName(String tableName) {
        this.tableName = StringUtils.isEmpty(tableName) ? null : tableName;
    }

    public void setTableComment(String tableComment) {
        this.tableComment = StringUtils.isEmpty(tableComment) ? null : tableComment;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTableComment() {
        return tableComment;
    }

}
