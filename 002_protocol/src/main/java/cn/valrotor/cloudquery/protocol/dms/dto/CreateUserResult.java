/*
 * Outcome of one create-account request. It extends CreateUserDTO, so it holds the request's
 * fields plus a success flag, a failure message and the account's existing privileges. Its own
 * setters return void.
 */
package cn.valrotor.cloudquery.protocol.dms.dto;

import java.util.List;

/**
 * @Description : 用户创建申请回传
 */
public class CreateUserResult extends CreateUserDTO {
    //操作结果
    private boolean resultStatus;

    //申请失败信息
    private String failureMessage;

    //登录用户已有的权限列表
    private List<String> privileges;

    /**
     * False until setResultStatus(true) is called.
     */
    public boolean isResultStatus() {
        return resultStatus;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public List<String> getPrivileges() {
        return privileges;
    }

    public void setResultStatus(final boolean resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setFailureMessage(final String failureMessage) {
        this.failureMessage = failureMessage;
    }

    public void setPrivileges(final List<String> privileges) {
        this.privileges = privileges;
    }
}
