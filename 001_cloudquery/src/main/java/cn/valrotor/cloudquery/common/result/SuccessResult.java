/*
 * Contract for success results, where isSuccess is fixed to true by default.
 */
package cn.valrotor.cloudquery.common.result;

public interface SuccessResult extends Result {

    @Override
    default Boolean isSuccess() {
        return Boolean.TRUE;
    }
}
