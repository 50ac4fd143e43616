/*
 * Failed verification result that carries a message. Its constructor turns the inherited success
 * flag to false.
 */
package cn.valrotor.cloudquery.common.verify.result;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class PermissionVerifyFailure extends PermissionVerifyResultBase implements Serializable {

    private String failureMessage;

    public PermissionVerifyFailure(String failureMessage) {
        this.failureMessage = failureMessage;
        // Needed because the base flag starts as true.
        super.setVerifySuccess(false);
    }
}
