/*
 * Base of success results whose code and message are always those of BaseEnum.SUCCESS; the data is
 * checked once at construction and stays final afterwards.
 */
package cn.valrotor.cloudquery.common.result.success;

import cn.valrotor.cloudquery.common.enumeration.BaseEnum;
import cn.valrotor.cloudquery.common.exception.UnserializableResultDataException;
import cn.valrotor.cloudquery.common.result.SuccessResult;

import java.io.Serializable;

import lombok.Getter;

/**
 * A success result carrying its data; the data must be serializable, since results cross Dubbo.
 */
@Getter
public abstract class AbstractSuccessResult implements SuccessResult {

    private static final long serialVersionUID = 1L;

    private final Integer resCode = BaseEnum.SUCCESS.getResCode();
    private final String resMsg = BaseEnum.SUCCESS.getResMsg();
    private final Object data;

    public AbstractSuccessResult(Object data) {
        // Null passes; a non-null value must implement Serializable, so a String passes and a
        // plain Object throws. Only the top-level object is checked, not what it holds.
        if (data != null && !(data instanceof Serializable)) {
            throw new UnserializableResultDataException();
        }
        this.data = data;
    }
}
