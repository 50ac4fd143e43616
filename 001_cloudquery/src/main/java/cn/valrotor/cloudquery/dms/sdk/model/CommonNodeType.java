/*
 * Enumerates the kinds of node in a tree of connections and database objects, from ROOT through
 * groups such as TABLEGROUP and their members such as TABLE, on to GRIDFSBUCKET and COLLECTION.
 * Each constant fixes a display label, a type key and an icon name when it is built, and fromType
 * maps a type key back to its constant.
 */
package cn.valrotor.cloudquery.dms.sdk.model;

public enum CommonNodeType {

    ROOT("根","root","icon-root"),

    /**
     * 数据
     */
    CONNECTION("连接","connection","icon-connection"),
    CONNECTIONGROUP("组","connectionGroup","icon-connectionGroup"),

    SCHEMA("模式", "schema", "icon-schema"),

    DATABASE("数据库","database","icon-database"),

    TABLEGROUP("表","tableGroup","icon-tableGroup"),

    TABLE("表", "table", "icon-table"),

    COLUMNGROUP("列组", "columnGroup", "icon-columnGroup"),
    COLUMN("列", "column", "icon-column"),

    CONSTRAINTGROUP("约束组", "constraintGroup", "icon-constraintGroup"),
    CONSTRAINT("约束", "constraint", "icon-constraint"),

    INDEXGROUP("索引组", "indexGroup", "icon-indexGroup"),
    INDEX("索引", "index", "icon-index"),

    FOREIGNKEYGROUP("外键组", "foreignGroup", "icon-foreignGroup"),
    FOREIGNKEY("外键", "foreignKey", "icon-foreign"),

    TRIGGERGROUP("触发器组", "triggerGroup", "icon-triggerGroup"),
    TRIGGER("触发器", "trigger", "icon-trigger"),

    VIEWGROUP("视图", "viewGroup", "icon-viewGroup"),
    /**
     * VIEW shares its label with VIEWGROUP and its icon with TABLE; as with TABLEGROUP and TABLE,
     * only the type key tells a group from its member.
     */
    VIEW("视图", "view", "icon-table"),

    FUNCTIONGROUP("函数组", "functionGroup", "icon-functionGroup"),
    FUNCTION("函数", "function", "icon-function"),

    PROCEDUREGROUP("存储过程组", "storedProcedureGroup", "icon-pprocedureGroup"),
    PROCEDURE("存储过程", "procedure", "icon-procedure"),

    SEQUENCEGROUP("序列组", "sequenceGroup", "icon-sequenceGroup"),
    SEQUENCE("序列", "sequence", "icon-sequence"),

    FAVORITEGROUP("收藏组", "favoriteGroup", "icon-favoriteGroup"),



    /**
     * mongodb数据类型
     */
    GRIDFSBUCKET("GridFs 存储桶","GridFsBucket","icon-gridFsBucket"),
    GRIDFS("GridFs","GridFs","icon-gridFs"),


    COLLECTIONGROUP("集合","collectionGroup","icon-collection"),
    COLLECTION("集合","collection","icon-collection");

    private String message;
    private String type;
    private String icon;

    CommonNodeType(String message, String type, String icon) {
        this.message = message;
        this.type = type;
        this.icon = icon;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The constant whose type key is the given one, such as FOREIGNKEYGROUP for "foreignGroup".
     */
    public static CommonNodeType fromType(String type) {
        // Scans values() in declaration order, and since no two constants share a type key, at
        // most one can match. The match is case-sensitive: "GridFs" finds GRIDFS, while "gridfs"
        // throws.
        for (CommonNodeType nodeType : values()) {
            // Because equals is called on the constant's own key, a null argument matches nothing
            // and reaches the IllegalArgumentException rather than a NullPointerException.
            if (nodeType.type.equals(type)) {
                return nodeType;
            }
        }
        throw new IllegalArgumentException("No node type " + type);
    }
}
