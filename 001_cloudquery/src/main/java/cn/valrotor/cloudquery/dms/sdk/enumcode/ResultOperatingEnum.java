/*
 * The kinds of row change used when saving edited result-set data to the database.
 */
package cn.valrotor.cloudquery.dms.sdk.enumcode;

/**
 * @description 保存结果集数据库操作类型
 */
public enum ResultOperatingEnum {
    INSERT,
    UPDATE,
    DELETE
}
