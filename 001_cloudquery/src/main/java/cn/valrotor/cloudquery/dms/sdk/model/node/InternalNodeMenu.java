/*
 * Groups a node's name and path with its connection object and a string field named stgFile, using
 * chaining setters. No field is checked or derived, and each one is null until it is set.
 */
package cn.valrotor.cloudquery.dms.sdk.model.node;

import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;

public class InternalNodeMenu {
    private String nodeName;
    private String nodePath;
    /**
     * The setter stores the reference it is given, so the same connection object can be shared
     * with the caller.
     */
    private ConnectionBase connectionBase;
    private String stgFile;

    public InternalNodeMenu() {
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodePath() {
        return nodePath;
    }

    public ConnectionBase getConnectionBase() {
        return connectionBase;
    }

    public String getStgFile() {
        return stgFile;
    }

    public InternalNodeMenu setNodeName(final String nodeName) {
        this.nodeName = nodeName;
        return this;
    }

    public InternalNodeMenu setNodePath(final String nodePath) {
        this.nodePath = nodePath;
        return this;
    }

    public InternalNodeMenu setConnectionBase(final ConnectionBase connectionBase) {
        this.connectionBase = connectionBase;
        return this;
    }

    public InternalNodeMenu setStgFile(final String stgFile) {
        this.stgFile = stgFile;
        return this;
    }
}
