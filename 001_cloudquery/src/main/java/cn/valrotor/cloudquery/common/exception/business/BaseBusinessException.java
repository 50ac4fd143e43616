/*
 * Base for business exceptions: it keeps a ResultEnum carrying a code and message, built either
 * from an existing enum or from a raw code and message, and reports BUSINESS_EXCEPTION as its
 * type.
 */
package cn.valrotor.cloudquery.common.exception.business;

import cn.valrotor.cloudquery.common.enumeration.ResultEnum;
import cn.valrotor.cloudquery.common.exception.BaseGlobalException;
import cn.valrotor.cloudquery.common.exception.GlobalExceptionType;

public abstract class BaseBusinessException extends BaseGlobalException {
  private static final long serialVersionUID = -2975572065748321759L;

  /** 响应枚举接口 */
  protected ResultEnum resultEnum;

  public BaseBusinessException(ResultEnum resultEnum) {
    // A null resultEnum throws NullPointerException here.
    super(resultEnum.getResMsg());
    this.resultEnum = resultEnum;
  }

  public BaseBusinessException(int code, String message) {
    super(message);
    // Anonymous ResultEnum capturing the arguments, so getResultEnum works the same way for both
    // constructors.
    this.resultEnum =
        new ResultEnum() {
          @Override
          public Integer getResCode() {
            return code;
          }

          @Override
          public String getResMsg() {
            return message;
          }
        };
  }

  public ResultEnum getResultEnum() {
    return this.resultEnum;
  }

  @Override
  public ExceptionType getType() {
    return GlobalExceptionType.BUSINESS_EXCEPTION;
  }
}
