/*
 * Carries a request to change a database user's password on one connection: the connection id, the
 * database name, the user name, and the old and new passwords, held as plain fields behind getters
 * and setters.
 */
package cn.valrotor.cloudquery.protocol.dms.dto;

import java.io.Serializable;

/**
 * @Description : 修改用户密码
 */
public class ChangePasswordDTO implements Serializable {
    /**
     * 连接id
     */
    private Long connectionId;

    //数据库名称
    private String databaseName;

    //用户名
    private String userName;

    /**
     * Nothing here checks or defaults a field; each stays null until it is set.
     */
    private String oldPassword;

    private String newPassword;

    public Long getConnectionId() {
        return connectionId;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getUserName() {
        return userName;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setConnectionId(final Long connectionId) {
        this.connectionId = connectionId;
    }

    public void setDatabaseName(final String databaseName) {
        this.databaseName = databaseName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setOldPassword(final String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(final String newPassword) {
        this.newPassword = newPassword;
    }
}
