/*
 * Receives one node of the permission menu tree and turns it into the SDK's InternalNodeInfo.
 * createInternalNodeBase copies the six request fields into that object and sets its accessible
 * marker to DmsSdkConstant.OWNER_VALID_NODE. connectionId and hasChild are primitives, so values
 * left unset read as 0 and false. Setters return this for chaining.
 */
package cn.valrotor.cloudquery.dms.common.vo.permission;

import cn.valrotor.cloudquery.dms.sdk.constant.DmsSdkConstant;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 权限菜单节点请求参数
 */
public class PermissionNodeRequest implements Serializable {

    /**
     * A primitive long, so a request that leaves the id out carries 0 rather than null.
     */
    @ApiModelProperty(value = "连接ID", example = "1", required = true)
    private long connectionId;

    @ApiModelProperty(value = "连接类型", example = "MySQL", required = true)
    private String connectionType;

    @ApiModelProperty(value = "节点类型", example = "connection", required = true)
    private String nodeType;

    @ApiModelProperty(value = "当前节点名", example = "sample_db")
    private String nodeName;

    @ApiModelProperty(value = "当前节点路径", example = "sample_db/my_table")
    private String nodePath;

    /**
     * Defaults to false when absent. Its getter is named isHasChild, following the boolean
     * is-prefix.
     */
    @ApiModelProperty(value = "是否有孩子", example = "true")
    private boolean hasChild;

    /**
     * Builds a new InternalNodeInfo on every call from the field values at that moment.
     * Reassigning fields of this request afterwards does not change a node that has already been
     * built.
     */
    @JsonIgnore
    public InternalNodeInfo createInternalNodeBase() {
        InternalNodeInfo nodeBase = new InternalNodeInfo();
        nodeBase.setConnectionId(connectionId);
        nodeBase.setConnectionType(connectionType);
        nodeBase.setNodeType(nodeType);
        nodeBase.setNodeName(nodeName);
        nodeBase.setNodePath(nodePath);
        nodeBase.setHasChild(hasChild);
        // The accessible marker always comes from the constant DmsSdkConstant.OWNER_VALID_NODE, so
        // nothing in the request can change it.
        nodeBase.setAccessibleNode(DmsSdkConstant.OWNER_VALID_NODE);
        return nodeBase;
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

    public boolean isHasChild() {
        return hasChild;
    }

    public PermissionNodeRequest setConnectionId(final long connectionId) {
        this.connectionId = connectionId;
        return this;
    }

    public PermissionNodeRequest setConnectionType(final String connectionType) {
        this.connectionType = connectionType;
        return this;
    }

    public PermissionNodeRequest setNodeType(final String nodeType) {
        this.nodeType = nodeType;
        return this;
    }

    public PermissionNodeRequest setNodeName(final String nodeName) {
        this.nodeName = nodeName;
        return this;
    }

    public PermissionNodeRequest setNodePath(final String nodePath) {
        this.nodePath = nodePath;
        return this;
    }

    public PermissionNodeRequest setHasChild(final boolean hasChild) {
        this.hasChild = hasChild;
        return this;
    }

}
