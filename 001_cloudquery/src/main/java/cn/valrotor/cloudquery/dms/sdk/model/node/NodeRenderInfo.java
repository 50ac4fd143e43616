/*
 * Holds the SQL used to render a node, the set of valid node names and a filter flag, with plain
 * getters and void setters. Nothing here links the three values.
 */
package cn.valrotor.cloudquery.dms.sdk.model.node;

import java.util.Set;

public class NodeRenderInfo {
    /**
     * 节点渲染的sql
     */
    private String nodeSql;
    /**
     * 有效的节点名称列表
     */
    private Set<String> validNode;

    /**
     * 节点过滤状态
     */
    private boolean nodeFilter;

    public NodeRenderInfo() {
    }

    public String getNodeSql() {
        return nodeSql;
    }

    public Set<String> getValidNode() {
        return validNode;
    }

    public boolean isNodeFilter() {
        return nodeFilter;
    }

    public void setNodeSql(final String nodeSql) {
        this.nodeSql = nodeSql;
    }

    public void setValidNode(final Set<String> validNode) {
        this.validNode = validNode;
    }

    public void setNodeFilter(final boolean nodeFilter) {
        this.nodeFilter = nodeFilter;
    }
}
