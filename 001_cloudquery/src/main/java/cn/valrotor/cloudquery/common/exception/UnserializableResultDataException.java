/*
 * Exception with a fixed message saying result data is not serializable; getType returns null, so
 * it has no category.
 */
package cn.valrotor.cloudquery.common.exception;

public class UnserializableResultDataException extends BaseGlobalException {

  private static final long serialVersionUID = -5316174308454820747L;

  public UnserializableResultDataException() {
    super("返回结果中的数据对象不可序列化异常");
  }

  @Override
  public ExceptionType getType() {
    return null;
  }
}
