/*
 * Enumerates two data source ability flags, FLASHBACK and EXPLANATION.
 */
package cn.valrotor.cloudquery.dms.enumeration;

public enum  DataSourceAbility {
    FLASHBACK,
    EXPLANATION;
}
