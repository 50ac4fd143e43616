/*
 * Sender-side mail settings passed to MessageApiService.sendMail: server address, login user name
 * and password, port, and whether TLS is used.
 */
package cn.valrotor.cloudquery.protocol.message.model;

import java.io.Serializable;

/**
 * @Description: 发送邮箱实体
 */
public class SenderMailbox implements Serializable {
    private String senderAddress;

    private String senderUserName;

    /**
     * Held in plain form and returned as is by getSenderPassword.
     */
    private String senderPassword;

    /**
     * 0 until setPort is called; nothing here checks that the value is a valid port number.
     */
    private int port;//端口

    /**
     * False until setTLS(true) is called; the field name gives the accessor pair isTLS and setTLS.
     */
    private boolean TLS;//是否开启TLS协议支持

    public String getSenderAddress() {
        return senderAddress;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public String getSenderPassword() {
        return senderPassword;
    }

    public int getPort() {
        return port;
    }

    public boolean isTLS() {
        return TLS;
    }

    public void setSenderAddress(final String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public void setSenderUserName(final String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public void setSenderPassword(final String senderPassword) {
        this.senderPassword = senderPassword;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public void setTLS(final boolean TLS) {
        this.TLS = TLS;
    }
}
