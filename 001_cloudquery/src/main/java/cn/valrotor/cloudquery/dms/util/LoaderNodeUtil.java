/*
 * Maps each InternalNodeInfo to a NodeRenderResponse that carries the connection type and
 * connection ID of one given internal node, keeping the input order.
 */
package cn.valrotor.cloudquery.dms.util;

import cn.valrotor.cloudquery.dms.common.vo.NodeRenderResponse;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;

import java.util.List;
import java.util.stream.Collectors;

public class LoaderNodeUtil {

    public static List<NodeRenderResponse> createNodeRenderResponse(List<InternalNodeInfo> nodeInfos, InternalNodeInfo internalNode){
        //将InternalNodeInfo类型对象的属性、连接类型与连接ID复制给NodeRenderResponse对象，并返回
        return nodeInfos.stream().map(nodeInfo -> {
            NodeRenderResponse nodeRender = new NodeRenderResponse();
            // 先将连接类型设置给nodeRender
            nodeRender.setConnectionType(internalNode.getConnectionType());
            // 将nodeInfo的属性赋值给对象，并返回当前对象
            nodeRender = nodeRender.createOwner(nodeInfo);
            // 重新设置连接类型与连接ID
            nodeRender.setConnectionType(internalNode.getConnectionType());
            nodeRender.setConnectionId(internalNode.getConnectionId());
            return nodeRender;
        }).collect(Collectors.toList());
    }

}
