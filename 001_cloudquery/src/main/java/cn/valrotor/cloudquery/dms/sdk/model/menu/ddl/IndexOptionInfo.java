/*
 * Holds one index definition as plain strings: name, column expressions, type, method, comment and
 * visibility. It is carried inside CreateIndexForm, and each setter returns the same instance for
 * chaining. Nothing is validated or given a default, so unset fields stay null.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.ddl;

/**
 * @decription: 索引信息
 */
public class IndexOptionInfo {
    /** 索引名 */
    private String name;
    /** 索引字段名，以逗号分隔 */
    private String columnExprs;
    /**
     * 索引类型：
     * FULLTEXT：全文索引，可以关键字的全文搜索；
     * UNIQUE：唯一索引，要求键值不能重复，但允许为 NULL；
     * SPATIAL：空间索引，用于地理数据；
     */
    private String type;
    /** 注释 */
    private String comment;
    /**
     * 索引使用方式：
     * HASH：哈希索引；
     * BTREE：采用 B+树作为索引存储结构；
     * RTREE：主要用于地理数据优化查询；
     */
    private String method;
    /** 可见性 */
    private String visible;

    public String getName() {
        return name;
    }

    public String getColumnExprs() {
        return columnExprs;
    }

    public String getType() {
        return type;
    }

    public String getComment() {
        return comment;
    }

    public String getMethod() {
        return method;
    }

    public String getVisible() {
        return visible;
    }

    public IndexOptionInfo setName(String name) {
        this.name = name;
        return this;
    }

    public IndexOptionInfo setColumnExprs(String columnExprs) {
        this.columnExprs = columnExprs;
        return this;
    }

    /**
     * The type is stored as given and is not matched against the listed keywords.
     */
    public IndexOptionInfo setType(String type) {
        this.type = type;
        return this;
    }

    public IndexOptionInfo setComment(String comment) {
        this.comment = comment;
        return this;
    }

    /**
     * The method is stored unchecked, like the type.
     */
    public IndexOptionInfo setMethod(String method) {
        this.method = method;
        return this;
    }

    /**
     * Visibility is kept as free text rather than a boolean, so whatever string the caller passes
     * is returned unchanged.
     */
    public IndexOptionInfo setVisible(String visible) {
        this.visible = visible;
        return this;
    }
}
