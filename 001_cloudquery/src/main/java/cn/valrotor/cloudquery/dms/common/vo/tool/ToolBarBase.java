/*
 * Carries the node a toolbar request acts on (type, name, path, connection id and connection
 * type), documented for Swagger and filled through chainable setters. createNodeInfo copies these
 * five values into a fresh InternalNodeInfo for the SDK layer, so the request object itself is not
 * passed down.
 */
package cn.valrotor.cloudquery.dms.common.vo.tool;

import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @Content node节点实体类
 **/
@ApiModel
public class ToolBarBase {

    @ApiModelProperty(value = "节点类型", example = "root", required = true)
    private String nodeType;

    @ApiModelProperty(value = "节点名称", example = "example_node")
    private String nodeName;

    @ApiModelProperty(value = "节点路径", example = "/root/1")
    private String nodePath;

    /**
     * Starts at 0 so an unset id is a number rather than null, but setConnectionId can still store
     * null, and createNodeInfo passes that on unchanged.
     */
    @ApiModelProperty(value = "连接id", example = "1")
    private Long connectionId = 0L;

    @ApiModelProperty(value = "连接类型", example = "MySQL")
    private String connectionType;

    /**
     * Builds a new InternalNodeInfo on each call, one field at a time, so later changes to this
     * object do not reach an info already created; it is marked JsonIgnore so it stays out of the
     * JSON form.
     */
    @JsonIgnore
    public InternalNodeInfo createNodeInfo() {
        InternalNodeInfo nodeInfo = new InternalNodeInfo();
        nodeInfo.setConnectionType(this.connectionType);
        nodeInfo.setNodeType(this.nodeType);
        nodeInfo.setNodeName(this.nodeName);
        nodeInfo.setNodePath(this.nodePath);
        nodeInfo.setConnectionId(this.connectionId);
        return nodeInfo;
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

    public Long getConnectionId() {
        return connectionId;
    }

    public String getConnectionType() {
        return connectionType;
    }

    /**
     * Each setter returns this, so calls chain, for example new
     * ToolBarBase().setNodeType("root").setConnectionId(1L).
     */
    public ToolBarBase setNodeType(final String nodeType) {
        this.nodeType = nodeType;
        return this;
    }

    public ToolBarBase setNodeName(final String nodeName) {
        this.nodeName = nodeName;
        return this;
    }

    public ToolBarBase setNodePath(final String nodePath) {
        this.nodePath = nodePath;
        return this;
    }

    public ToolBarBase setConnectionId(final Long connectionId) {
        this.connectionId = connectionId;
        return this;
    }

    public ToolBarBase setConnectionType(final String connectionType) {
        this.connectionType = connectionType;
        return this;
    }
}
