/*
 * Ties a set of permission strings to a host name and a node name. It can be built empty and
 * filled through setters, or built in one step with the three-argument constructor.
 */
package cn.valrotor.cloudquery.dms.sdk.model.permission;

import java.util.HashSet;
import java.util.Set;

public class DataSourcePermission {

    private String hostName;

    private String nodeName;

    /**
     * Starts as an empty HashSet, so a no-arg instance never returns null from getPermissions. The
     * setter and the full constructor store whatever they receive, including null.
     */
    private Set<String> permissions = new HashSet<>();

    @Override
    public String toString() {
        // The permissions print through the set's own toString; for a HashSet the element order is
        // not defined.
        return "DataSourcePermission{"
                + "hostName='" + hostName + '\''
                + ", nodeName='" + nodeName + '\''
                + ", permissions=" + permissions
                + '}';
    }

    public String getHostName() {
        return hostName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public void setHostName(final String hostName) {
        this.hostName = hostName;
    }

    public void setNodeName(final String nodeName) {
        this.nodeName = nodeName;
    }

    public void setPermissions(final Set<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * Stores the caller's set by reference, so later changes the caller makes to that set show up
     * here.
     */
    public DataSourcePermission(final String hostName, final String nodeName, final Set<String> permissions) {
        this.hostName = hostName;
        this.nodeName = nodeName;
        this.permissions = permissions;
    }

    public DataSourcePermission() {
    }
}
