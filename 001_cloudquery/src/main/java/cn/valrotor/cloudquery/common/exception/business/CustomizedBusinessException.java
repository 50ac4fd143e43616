/*
 * Business exception built from a raw code and message, both kept in the parent's ResultEnum.
 */
package cn.valrotor.cloudquery.common.exception.business;

/** 自定义业务异常 */
public class CustomizedBusinessException extends BaseBusinessException {
    private int code;
    private String message;

    public CustomizedBusinessException(int code, String message) {
        super(code, message);
    }
}
