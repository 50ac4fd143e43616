/*
 * Fields shared by node render requests and responses: the connection, node type, name, path,
 * group and child flag. Setters return this so they can be chained, and createInternalMenu
 * converts the node plus a user id into an InternalMenuInfo.
 */
package cn.valrotor.cloudquery.dms.common.vo.base;

import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModelProperty;

import org.springframework.beans.BeanUtils;

public class NodeBaseInfo {

    @ApiModelProperty(value = "连接ID", example = "1", required = true)
    private long connectionId;

    @ApiModelProperty(value = "连接类型", example = "MySQL", required = true)
    private String connectionType;

    @ApiModelProperty(value = "节点类型", example = "connection", required = true)
    private String nodeType;

    @ApiModelProperty(value = "当前节点名", example = "demo")
    private String nodeName;

    @ApiModelProperty(value = "当前节点路径", example = "demo/my_table")
    private String nodePath;

    /**
     * This is boxed, so it stays null for nodes that are not groups; createRootNode in
     * NodeRenderResponse sets it only for GROUP roots.
     */
    @ApiModelProperty(value = "组ID", example = "1")
    private Long groupId;

    @ApiModelProperty(value = "是否有孩子", example = "true")
    private boolean hasChild;

    @JsonIgnore
    public InternalMenuInfo createInternalMenu(String userId) {
        InternalMenuInfo internalMenu = new InternalMenuInfo();
        BeanUtils.copyProperties(this, internalMenu);
        internalMenu.setUserId(userId);
        return internalMenu;
    }

    public long getConnectionId() {
        return connectionId;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodePath() {
        return nodePath;
    }

    public Long getGroupId() {
        return groupId;
    }


    public boolean isHasChild() {
        return hasChild;
    }

    public NodeBaseInfo setConnectionId(final long connectionId) {
        this.connectionId = connectionId;
        return this;
    }

    public NodeBaseInfo setConnectionType(final String connectionType) {
        this.connectionType = connectionType;
        return this;
    }

    public NodeBaseInfo setNodeType(final String nodeType) {
        this.nodeType = nodeType;
        return this;
    }

    public NodeBaseInfo setNodeName(final String nodeName) {
        this.nodeName = nodeName;
        return this;
    }

    public NodeBaseInfo setNodePath(final String nodePath) {
        this.nodePath = nodePath;
        return this;
    }

    public NodeBaseInfo setGroupId(final Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public NodeBaseInfo setHasChild(final boolean hasChild) {
        this.hasChild = hasChild;
        return this;
    }
}
