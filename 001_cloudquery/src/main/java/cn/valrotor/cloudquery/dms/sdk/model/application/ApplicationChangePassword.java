/*
 * Carries an application user's old and new password on top of what ApplicationBase holds, through
 * plain getters and setters that store any value as given, null included.
 */
package cn.valrotor.cloudquery.dms.sdk.model.application;

/**
 * An application user whose password changes from oldPassword to newPassword.
 */
public class ApplicationChangePassword extends ApplicationBase {

    private String oldPassword;
    private String newPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setOldPassword(final String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(final String newPassword) {
        this.newPassword = newPassword;
    }
}
