package cn.valrotor.cloudquery.common.exception;

/**
 * Root of the platform's unchecked exceptions; each one names its category through getType.
 */
public abstract class BaseGlobalException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public BaseGlobalException(String message) {
    super(message);
  }

  public abstract ExceptionType getType();

  /** 异常分类 */
  public interface ExceptionType {
    String getZh();
  }
}
