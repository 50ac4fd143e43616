/*
 * Download notice made of a message text and the session and user it targets. It has no setters.
 * The three-argument constructor is the only code here that fills the fields, and the no-argument
 * one leaves them null.
 */
package cn.valrotor.cloudquery.protocol.message.model;

import java.io.Serializable;

/**
 * @Description : 下载消息接收类
 */
public class DownloadDTO implements Serializable {
    private String message;

    private String sessionId;

    private String userId;

    public String getMessage() {
        return message;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "DownloadDTO(message=" + this.getMessage() + ", sessionId=" + this.getSessionId() + ", userId=" + this.getUserId() + ")";
    }

    public DownloadDTO() {
    }

    public DownloadDTO(final String message, final String sessionId, final String userId) {
        this.message = message;
        this.sessionId = sessionId;
        this.userId = userId;
    }
}
