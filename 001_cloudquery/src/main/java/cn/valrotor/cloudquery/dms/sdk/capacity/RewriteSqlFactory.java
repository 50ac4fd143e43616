package cn.valrotor.cloudquery.dms.sdk.capacity;

/**
 * 语句重写
 */

public interface RewriteSqlFactory {
}
