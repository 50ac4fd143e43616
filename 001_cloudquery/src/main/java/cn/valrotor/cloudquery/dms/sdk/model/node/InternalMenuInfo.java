/*
 * Adds a group flag, a menu-status object and a user id to the shared node fields. The setters
 * return this so calls can be chained.
 */
package cn.valrotor.cloudquery.dms.sdk.model.node;

public class InternalMenuInfo extends InternalNodeBase {

    private boolean existGroup;

    /**
     * Stays null until setMenuStatus is called; the flags inside it may still be null after that.
     */
    private DataSourceMenuStatus menuStatus;

    private String userId;

    public InternalMenuInfo() {

    }
    public boolean isExistGroup() {
        return existGroup;
    }

    public DataSourceMenuStatus getMenuStatus() {
        return menuStatus;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The inherited setters return InternalNodeBase, so a chain must call the setters of this
     * class before any inherited setter to keep access to them.
     */
    public InternalMenuInfo setExistGroup(final boolean existGroup) {
        this.existGroup = existGroup;
        return this;
    }

    public InternalMenuInfo setMenuStatus(final DataSourceMenuStatus menuStatus) {
        this.menuStatus = menuStatus;
        return this;
    }

    public InternalMenuInfo setUserId(final String userId) {
        this.userId = userId;
        return this;
    }
}
