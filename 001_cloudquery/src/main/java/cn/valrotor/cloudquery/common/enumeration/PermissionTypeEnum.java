package cn.valrotor.cloudquery.common.enumeration;

/** 权限校验类型 */
public enum PermissionTypeEnum {
  /** 数据源权限 */
  DATASOURCE
}
