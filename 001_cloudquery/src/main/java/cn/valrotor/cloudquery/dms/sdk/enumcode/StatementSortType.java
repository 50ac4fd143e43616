/*
 * The two sort directions, whose names match the SQL keywords ASC and DESC.
 */
package cn.valrotor.cloudquery.dms.sdk.enumcode;

public enum  StatementSortType {
    /**
     * 升序
     */
    ASC,

    /**
     * 降序
     */
    DESC;

}
