/*
 * Base of failure results: it keeps the exception category and copies a ResultEnum's code and
 * message into final fields, which are exposed only through Lombok getters.
 */
package cn.valrotor.cloudquery.common.result.fail;

import cn.valrotor.cloudquery.common.enumeration.ResultEnum;
import cn.valrotor.cloudquery.common.exception.BaseGlobalException;
import cn.valrotor.cloudquery.common.result.FailResult;

import lombok.Getter;

/**
 * A failure result: the exception category and the code and message of its result enum.
 */
@Getter
public abstract class AbstractFailResult implements FailResult {

    private static final long serialVersionUID = 1L;

    private final BaseGlobalException.ExceptionType exceptionType;
    private final Integer resCode;
    private final String resMsg;

    /**
     * resultEnum must be non-null, or the getter calls throw NullPointerException; exceptionType
     * may be null, since nothing checks it.
     */
    public AbstractFailResult(BaseGlobalException.ExceptionType exceptionType, ResultEnum resultEnum) {
        this.exceptionType = exceptionType;
        this.resCode = resultEnum.getResCode();
        this.resMsg = resultEnum.getResMsg();
    }
}
