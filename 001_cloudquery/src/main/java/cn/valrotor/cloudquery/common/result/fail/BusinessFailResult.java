/*
 * Failure result built from a business exception, which passes the exception's type and result
 * enum to the abstract base.
 */
package cn.valrotor.cloudquery.common.result.fail;

import cn.valrotor.cloudquery.common.exception.business.BaseBusinessException;

public class BusinessFailResult extends AbstractFailResult {

    public BusinessFailResult(BaseBusinessException e) {
        super(e.getType(), e.getResultEnum());
    }
}
