/*
 * Oracle rewrite factory that keeps every behaviour of RewriteSqlFactoryBase unchanged.
 */
package cn.valrotor.cloudquery.dm.oracle.rewrite;

import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.RewriteSqlFactoryBase;

public class OracleRewriteSqlFactory extends RewriteSqlFactoryBase {
}
