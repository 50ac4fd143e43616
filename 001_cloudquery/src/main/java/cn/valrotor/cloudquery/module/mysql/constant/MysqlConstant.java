/*
 * Format templates for MySQL: a JDBC URL taking host then port with no database, and an EXPLAIN
 * wrapper.
 */
package cn.valrotor.cloudquery.module.mysql.constant;

public class MysqlConstant {
    public  static  final  String MYSQLURLPREFIX = "jdbc:mysql://%s:%s?useUnicode=true&characterEncoding=utf-8&zeroDateTimeBehavior=convertToNull&transformedBitIsBoolean=true&useSSL=false&serverTimezone=UTC";
    public   static final String  EXPLAIN_SQL = "EXPLAIN %s";
}
