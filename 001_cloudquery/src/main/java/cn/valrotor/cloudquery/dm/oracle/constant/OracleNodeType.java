/*
 * Defines extra Oracle object-tree node kinds, each with a Chinese display label, a camelCase type
 * key and an icon class name. Most kinds come in pairs of a group node and its member node with
 * the same label, e.g. PACKAGE_GROUP and PACKAGE. SEQUENCE_GROUP and ORCALE_USER have no paired
 * kind. The getters only return the values set when the constant is built.
 */
package cn.valrotor.cloudquery.dm.oracle.constant;

public enum OracleNodeType {

    MATERIALIZED_VIEW_GROUP("物化视图","materializedViewGroup","icon-materializedViewGroup"),
    /**
     * Reuses the plain table icon instead of an icon named after its type key.
     */
    MATERIALIZED_VIEW("物化视图","materializedView","icon-table"),
    SYNONYM_GROUP("同义词","synonymsGroup","icon-synonymsGroup"),
    SYNONYM("同义词","synonym","icon-synonym"),
    SEQUENCE_GROUP("序列","sequenceGroup","icon-sequenceGroup"),
    ORCALE_USER("用户","oracleUser","icon-oracleUser"),
    DB_LINK_GROUP("数据库连接","dbLinkGroup","icon-dbLinkGroup"),
    DB_LINK("数据库连接","dbLink","icon-dbLink"),
    PACKAGE_GROUP("包","packageGroup","icon-packageGroup"),
    PACKAGE("包","package","icon-package"),
    PACKAGE_BODY_GROUP("包体","packageBodyGroup","icon-packageBodyGroup"),
    PACKAGE_BODY("包体","packageBody","icon-packageBody");


    private String message;

    private String type;

    private String icon;

    OracleNodeType(String message,String type,String icon) {
        this.message= message;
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
}
