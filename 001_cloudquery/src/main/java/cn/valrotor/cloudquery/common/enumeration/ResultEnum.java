/*
 * Contract for a result: a numeric code and its message.
 */
package cn.valrotor.cloudquery.common.enumeration;

/** 结果枚举接口 */
public interface ResultEnum {
  Integer getResCode();

  String getResMsg();
}
