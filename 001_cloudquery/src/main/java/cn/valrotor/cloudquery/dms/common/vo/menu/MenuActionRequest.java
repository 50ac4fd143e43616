/*
 * Identifies the menu node an action applies to: the connection id plus the node's name, path and
 * type. None of the four is marked required in the API docs. Setters return void.
 */
package cn.valrotor.cloudquery.dms.common.vo.menu;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 菜单操作请求
 */
@ApiModel("菜单执行请求参数")
public class MenuActionRequest {
    @ApiModelProperty(value = "连接ID", example = "1")
    private Long connectionId;

    @ApiModelProperty(value = "节点名称", example = "sample_db")
    private String nodeName;

    /**
     * The example path starts with a slash and lists each level in turn, from the connection name
     * down to the node itself.
     */
    @ApiModelProperty(value = "节点路径", example = "/testConnection/sample_db/表/a1")
    private String nodePath;

    @ApiModelProperty(value = "节点类型", example = "table")
    private String nodeType;

    public Long getConnectionId() {
        return connectionId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodePath() {
        return nodePath;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setConnectionId(final Long connectionId) {
        this.connectionId = connectionId;
    }

    public void setNodeName(final String nodeName) {
        this.nodeName = nodeName;
    }

    public void setNodePath(final String nodePath) {
        this.nodePath = nodePath;
    }

    public void setNodeType(final String nodeType) {
        this.nodeType = nodeType;
    }
}
