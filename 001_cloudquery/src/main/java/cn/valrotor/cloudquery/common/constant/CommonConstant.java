/*
 * Shared constants: a -1 placeholder, the "#" and "/" separators, the parent node name for
 * database-type permission groups, and a label meaning system libraries are excluded.
 */
package cn.valrotor.cloudquery.common.constant;

/** 通用常量 */
public class CommonConstant {
  /** 未使用的占位符 */
  public static final int UNUSED_LOGO = -1;
  /** #，相同的节点标识 */
  public static final String SAMELEVEL_SYMBOL = "#";

  /** /，权限分别路径 */
  public static final String CLASSIFICATION_SYMBOL = "/";

  /** 数据库类型的权限租的父节点 */
  public static final String SYSTEM_LIBRARY_TYPE = "databaseOrSchema";

  public static final String PERMISSIONS_SYSTEM = "不包含系统库";
}
