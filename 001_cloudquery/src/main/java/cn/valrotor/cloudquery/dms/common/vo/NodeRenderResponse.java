/*
 * Turns one of three source objects into a tree node for the client: a connection inside a group,
 * a top-level group or connection, or an internal node. createOwner picks the branch by runtime
 * type and fills this same instance through the inherited setters, returning it rather than a
 * copy. It adds a description and its own hasChild flag on top of NodeBaseInfo.
 */
package cn.valrotor.cloudquery.dms.common.vo;

import cn.valrotor.cloudquery.dms.common.vo.base.NodeBaseInfo;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.protocol.user.dto.ConnectionDTO;
import cn.valrotor.cloudquery.protocol.user.dto.SdtRootDTO;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModelProperty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeRenderResponse extends NodeBaseInfo {

    private static final Logger log = LoggerFactory.getLogger(NodeRenderResponse.class);
    @ApiModelProperty(value = "节点描述", example = "description", required = true)
    private String nodeDescription;

    @ApiModelProperty(value = "是否存在子节点", example = "true")
    private boolean hasChild;

    @JsonIgnore
    public NodeRenderResponse createOwner(Object nodeInfo) {
        if (nodeInfo instanceof ConnectionDTO) {
            ConnectionDTO connectionDTO = (ConnectionDTO) nodeInfo;
            return createConnectionUnderGroup(connectionDTO);
        } else if (nodeInfo instanceof SdtRootDTO) {
            return createRootNode(nodeInfo);
        } else if (nodeInfo instanceof InternalNodeInfo) {
            return createOtherNode(nodeInfo);
        }
        throw new IllegalStateException("不存在需要转换的类型，请检查");
    }

    /**
     * Connections under a group are marked as having children, and no nodePath is set here.
     */
    private NodeRenderResponse createConnectionUnderGroup(ConnectionDTO connectionDTO) {
        setNodeType(CommonNodeType.CONNECTION.getType());
        setHasChild(true);
        setConnectionId(connectionDTO.getConnectionId());
        setConnectionType(connectionDTO.getDataSourceName());
        setNodeName(connectionDTO.getConnectionName());
        return this;
    }

    @JsonIgnore
    private NodeRenderResponse createOtherNode(Object objectNode) {
        InternalNodeInfo nodeInfo = (InternalNodeInfo) objectNode;
        setNodeType(nodeInfo.getNodeType());
        setNodePath(nodeInfo.getNodePath());
        setHasChild(nodeInfo.isHasChild());
        setConnectionId(nodeInfo.getConnectionId());
        setNodeDescription(nodeInfo.getNodeDescription());
        setConnectionType(nodeInfo.getConnectionType());
        setNodeName(nodeInfo.getNodeName());
        return this;
    }


    @JsonIgnore
    private NodeRenderResponse createRootNode(Object nodeInfo) {
        SdtRootDTO sdtRoot = (SdtRootDTO) nodeInfo;
        setHasChild(true);
        setNodeName(sdtRoot.getName());
        switch (sdtRoot.getNodeType()) {
            case GROUP:
                setGroupId(sdtRoot.getId());
                setNodeType(CommonNodeType.CONNECTIONGROUP.getType());
                setNodePath("/root/" + sdtRoot.getId());
                break;
            case CONNECTION:
                setConnectionId(sdtRoot.getId());
                setNodeType(CommonNodeType.CONNECTION.getType());
                setConnectionType(sdtRoot.getDataSourceName());
                setNodePath("/root/0/" + sdtRoot.getName());
                break;
            default:
                log.error("不存在此节点类型");
        }
        return this;
    }

    public String getNodeDescription() {
        return nodeDescription;
    }

    /**
     * Overriding both isHasChild and setHasChild keeps reads and writes on this class's own
     * hasChild field, which hides the one in NodeBaseInfo. Property copies that go through the
     * getter therefore see the value set here.
     */
    @Override
    public boolean isHasChild() {
        return hasChild;
    }

    public NodeRenderResponse setNodeDescription(final String nodeDescription) {
        this.nodeDescription = nodeDescription;
        return this;
    }

    @Override
    public NodeRenderResponse setHasChild(final boolean hasChild) {
        this.hasChild = hasChild;
        return this;
    }
}
