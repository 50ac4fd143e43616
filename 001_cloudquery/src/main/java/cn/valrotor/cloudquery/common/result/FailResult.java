/*
 * Contract for failure results: isSuccess defaults to false, and each failure reports the
 * exception type it came from.
 */
package cn.valrotor.cloudquery.common.result;

import cn.valrotor.cloudquery.common.exception.BaseGlobalException;

/**
 * fail response result
 *
 */
public interface FailResult extends Result {

    @Override
    default Boolean isSuccess() {
        return false;
    }

    BaseGlobalException.ExceptionType getExceptionType();
}
