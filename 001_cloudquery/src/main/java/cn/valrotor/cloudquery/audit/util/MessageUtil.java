package cn.valrotor.cloudquery.audit.util;

public class MessageUtil {
  /**
   * 以冒号分割的字符串
   *
   * @param key 键
   * @param args 参数
   * @return 以冒号分割的字符串
   */
  public static String getString(String key, String args) {
    // Joins the two values with a colon, so "a" and "b" give "a:b". A null value is printed as
    // "null".
    return String.format("%s:%s", key, args);
  }
}
