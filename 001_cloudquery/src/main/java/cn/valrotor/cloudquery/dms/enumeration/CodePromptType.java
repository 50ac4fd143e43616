/*
 * Lists prompt scopes, from single column up to ALL.
 */
package cn.valrotor.cloudquery.dms.enumeration;

public enum CodePromptType {
    COLUMN,
    TABLE,
    DATABASE,
    SCHEMA,
    LIBRARIES_TABLES,
    TABLE_COLUMN,
    ALL;
}
