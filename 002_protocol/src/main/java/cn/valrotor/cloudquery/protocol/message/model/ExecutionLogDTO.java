/*
 * Execution-log notice made of a message text, the session it belongs to and a tab key.
 */
package cn.valrotor.cloudquery.protocol.message.model;

import java.io.Serializable;

/**
 * @Description : 执行日志消息接收类
 */
public class ExecutionLogDTO implements Serializable {
    private String message;

    private String sessionId;

    private String tabKey;

    public String getMessage() {
        return message;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTabKey() {
        return tabKey;
    }

    @Override
    public String toString() {
        return "ExecutionLogDTO(message=" + this.getMessage() + ", sessionId=" + this.getSessionId() + ", tabKey=" + this.getTabKey() + ")";
    }

    public ExecutionLogDTO() {
    }

    /**
     * Fills all three fields. The no-argument constructor leaves them null, and with no setters
     * they stay that way unless set by other means.
     */
    public ExecutionLogDTO(final String message, final String sessionId, final String tabKey) {
        this.message = message;
        this.sessionId = sessionId;
        this.tabKey = tabKey;
    }
}
