/*
 * Result codes implementing ResultEnum, each pairing a numeric code with a message: 10000 for
 * success and -1001 for bad parameters.
 */
package cn.valrotor.cloudquery.common.enumeration;

/** 通用枚举 */
public enum BaseEnum implements ResultEnum {
  /** 成功 */
  SUCCESS(10000, "成功"),

  /** 错误的参数 */
  ERROR_PARAMS(-1001, "传入参数错误");

  private Integer resCode;
  private String resMsg;

  @Override
  public Integer getResCode() {
    return resCode;
  }

  @Override
  public String getResMsg() {
    return resMsg;
  }

  BaseEnum(Integer resCode, String resMsg) {
    this.resCode = resCode;
    this.resMsg = resMsg;
  }
}
