/*
 * Business exception built from a predefined ResultEnum such as BaseEnum, whose message becomes
 * the exception message.
 */
package cn.valrotor.cloudquery.common.exception.business;

import cn.valrotor.cloudquery.common.enumeration.ResultEnum;

/** 标准业务异常 */
public class StdBusinessException extends BaseBusinessException {

    private static final long serialVersionUID = 6580813616936963521L;

    public StdBusinessException(ResultEnum resultEnum) {
        super(resultEnum);
    }
}
