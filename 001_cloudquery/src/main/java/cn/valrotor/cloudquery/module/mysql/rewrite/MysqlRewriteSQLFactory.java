package cn.valrotor.cloudquery.module.mysql.rewrite;

import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.RewriteSqlFactoryBase;

/**
 * mysql statement pre 改写
 */
public class MysqlRewriteSQLFactory extends RewriteSqlFactoryBase {
}
