/*
 * Categories of global exceptions, each carrying a Chinese display name returned by getZh;
 * BaseBusinessException reports BUSINESS_EXCEPTION as its type.
 */
package cn.valrotor.cloudquery.common.exception;

public enum GlobalExceptionType implements BaseGlobalException.ExceptionType {
  /** 业务异常。此类异常应抛出 {@link cn.valrotor.cloudquery.common.exception.business.BaseBusinessException}实例 */
  BUSINESS_EXCEPTION("业务异常"),
  /** 数据库异常 */
  DATABASE_EXCEPTION("数据库异常"),
  /** 参数不合法异常 */
  INVALID_ARGUMENT_EXCEPTION("参数不合法异常")
  ;

  private final String zh;

  @Override
  public String getZh() {
    return zh;
  }

  GlobalExceptionType(String zh) {
    this.zh = zh;
  }
}
