/*
 * Common node fields shared by the node classes: connection id and type, node name and type, a
 * child flag and the full path. The setters return this for chaining, but they are typed as
 * InternalNodeBase, so subclass chains lose the subclass type. toString lists all six fields
 * through their getters.
 */
package cn.valrotor.cloudquery.dms.sdk.model.node;

public class InternalNodeBase {
    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long connectionId;
    /**
     * 数据源连接类型，如mysql、oracle
     */
    String connectionType;

    private String nodeName;
    /**
     * 节点实例类型名称，如group、database、schema、table、view
     * */
    private String nodeType;

    // 是否有叶子节点，例如，对于表格而言，有列子节点
    private boolean hasChild;
    /**
     * 节点的完整路径，例如，dms-view-node-test，那么路径就是dms.dms-view-node-test
     * */
    private String nodePath;
    public InternalNodeBase() {
    }

    public long getConnectionId() {
        return connectionId;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodeType() {
        return nodeType;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public String getNodePath() {
        return nodePath;
    }

    /**
     * Each setter returns this typed as InternalNodeBase, so subclass setters are no longer
     * reachable in the same chain without a cast.
     */
    public InternalNodeBase setConnectionId(final long connectionId) {
        this.connectionId = connectionId;
        return this;
    }

    public InternalNodeBase setConnectionType(final String connectionType) {
        this.connectionType = connectionType;
        return this;
    }

    public InternalNodeBase setNodeName(final String nodeName) {
        this.nodeName = nodeName;
        return this;
    }

    public InternalNodeBase setNodeType(final String nodeType) {
        this.nodeType = nodeType;
        return this;
    }

    public InternalNodeBase setHasChild(final boolean hasChild) {
        this.hasChild = hasChild;
        return this;
    }

    public InternalNodeBase setNodePath(final String nodePath) {
        this.nodePath = nodePath;
        return this;
    }

    @Override
    public String toString() {
        // The text always starts with "InternalNodeBase(", even for subclass instances. Unset
        // values print as 0, false or "null", for example connectionId=0, hasChild=false,
        // nodePath=null.
        return "InternalNodeBase(connectionId=" + this.getConnectionId() + ", connectionType=" + this.getConnectionType() + ", nodeName=" + this.getNodeName() + ", nodeType=" + this.getNodeType() + ", hasChild=" + this.isHasChild() + ", nodePath=" + this.getNodePath() + ")";
    }
}
