/*
 * Adds length, default value, comment, nullability and auto-increment to the inherited column
 * fields. The three value setters pass input through Spring's StringUtils.isEmpty and return void.
 * The two flag setters return this for chaining, and both flags default to false.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.table;

import org.springframework.util.StringUtils;

/**
 * @decription: 字段信息
 */
public class ColumnInfo extends ColumnBase{
    /** 字段长度 */
    private Integer columnLength;
    /** 默认值 */
    private Object defaultValue;
    /** 备注 */
    private String columnComment;
    /** 字段是否允许为空 */
    private boolean allowNull;
    /** 字段是否自增 */
    private boolean autoIncrease;


    /**
     * isEmpty is true only for null or the empty string, so any Integer, 0 included, is stored
     * unchanged.
     */
    public void setColumnLength(Integer columnLength) {
        this.columnLength = StringUtils.isEmpty(columnLength) ? null : columnLength;
    }

    /**
     * An empty string default becomes null, for example "" gives null, while "0" or 0 is kept as
     * given.
     */
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = StringUtils.isEmpty(defaultValue) ? null : defaultValue;
    }

    /**
     * A comment of "" is stored as null, so getColumnComment returns either null or non-empty
     * text.
     */
    public void setColumnComment(String columnComment) {
        this.columnComment = StringUtils.isEmpty(columnComment) ? null : columnComment;
    }

    public Integer getColumnLength() {
        return columnLength;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public String getColumnComment() {
        return columnComment;
    }

    public boolean isAllowNull() {
        return allowNull;
    }

    public boolean isAutoIncrease() {
        return autoIncrease;
    }

    public ColumnInfo setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
        return this;
    }

    public ColumnInfo setAutoIncrease(boolean autoIncrease) {
        this.autoIncrease = autoIncrease;
        return this;
    }
}
