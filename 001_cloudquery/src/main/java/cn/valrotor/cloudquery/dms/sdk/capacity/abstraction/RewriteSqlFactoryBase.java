package cn.valrotor.cloudquery.dms.sdk.capacity.abstraction;

import cn.valrotor.cloudquery.dms.sdk.capacity.RewriteSqlFactory;

/**
 * SQL 改写
 */
public abstract class RewriteSqlFactoryBase implements RewriteSqlFactory {

}
