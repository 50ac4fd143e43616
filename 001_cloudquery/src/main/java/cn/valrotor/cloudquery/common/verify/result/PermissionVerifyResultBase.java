/*
 * Base verification result whose flag defaults to true, so an unchanged instance means success.
 */
package cn.valrotor.cloudquery.common.verify.result;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 校验结果基础
 **/
@Getter
@Setter
public class PermissionVerifyResultBase implements Serializable {
    /**
     * Only subclasses such as the failure result turn this false.
     */
    private boolean verifySuccess = true;
}
