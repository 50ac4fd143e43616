/*
 * Functional interface whose single method returns an SQL insert statement.
 */
package cn.valrotor.cloudquery.audit.service;

@FunctionalInterface
public interface SqlProvider {
    /**
     * 获取sql语句
     * @return sql插入语句
     */
    String prepareSql();
}
