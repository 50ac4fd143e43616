/*
 * A mutable holder that pairs a user name with a database name, with getters, setters and an
 * all-fields constructor; ApplicationUser builds on it.
 */
package cn.valrotor.cloudquery.dms.sdk.model.application;

public class ApplicationBase {

    private String userName;
    private String databaseName;

    public String getUserName() {
        return userName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setDatabaseName(final String databaseName) {
        this.databaseName = databaseName;
    }

    public ApplicationBase(final String userName, final String databaseName) {
        this.userName = userName;
        this.databaseName = databaseName;
    }

    /**
     * Leaves both names null until they are set.
     */
    public ApplicationBase() {
    }
}
