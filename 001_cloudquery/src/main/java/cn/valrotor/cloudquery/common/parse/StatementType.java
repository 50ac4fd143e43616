package cn.valrotor.cloudquery.common.parse;

/** 语句类型 */
public enum StatementType {
  /** DQL 数据库查询语言 */
  DQL,
  /** DDL 数据库定义语言 */
  DDL,
  /** DML 数据库操作语言 */
  DML,
  /** DAL 数据库管理语言 */
  DAL,
  /** DCL 数据库控制语言 */
  DCL
}
