/*
 * Success flag and failure message returned by the drop-user and change-password operations, with
 * value equality and hashing over both fields.
 */
package cn.valrotor.cloudquery.protocol.dms.dto;

import java.io.Serializable;

/**
 * @Description : 操作执行的结果类
 */
public class DatabaseResult implements Serializable {

    //操作结果
    private boolean resultStatus;

    //申请失败信息
    private String failureMessage;

    public boolean isResultStatus() {
        return resultStatus;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public void setResultStatus(final boolean resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setFailureMessage(final String failureMessage) {
        this.failureMessage = failureMessage;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DatabaseResult)) return false;
        final DatabaseResult other = (DatabaseResult) o;
        // Also asks the other object, so a subclass that overrides canEqual can refuse to equal a
        // plain DatabaseResult and keep equals symmetric.
        if (!other.canEqual(this)) return false;
        if (this.isResultStatus() != other.isResultStatus()) return false;
        final Object thisFailureMessage = this.getFailureMessage();
        final Object otherFailureMessage = other.getFailureMessage();
        // Null-safe: two null messages count as equal, and a null message never equals a non-null
        // one.
        if (thisFailureMessage == null ? otherFailureMessage != null : !thisFailureMessage.equals(otherFailureMessage)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DatabaseResult;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Example: status true and a null message give (1*59 + 79)*59 + 43 = 138*59 + 43 = 8185.
        result = result * PRIME + (this.isResultStatus() ? 79 : 97);
        final Object failureMessage = this.getFailureMessage();
        result = result * PRIME + (failureMessage == null ? 43 : failureMessage.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DatabaseResult(resultStatus=" + this.isResultStatus() + ", failureMessage=" + this.getFailureMessage() + ")";
    }
}
