package cn.valrotor.cloudquery.dms.sdk.util;

import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;

public class NodeRenderUtil {

    /** 用来表示默认层次结构 */
    private static int LAYER = 2;

    /** 跳过路径前面的默认层次，取第 index 个元数据名称 */
    public static String getMetaNameInNodePath(String nodePath, String delimeter, int index) {
        String[] split = nodePath.split(delimeter);
        return split[index + LAYER];
    }

    public static InternalNodeInfo packageNodeInfo(String nodeName, String nodeType, boolean hasChild, String nodePath) {
        InternalNodeInfo nodeInfo = new InternalNodeInfo();
        nodeInfo.setNodeType(nodeType);
        nodeInfo.setHasChild(hasChild);
        nodeInfo.setNodePath(nodePath);
        nodeInfo.setNodeName(nodeName);
        return nodeInfo;
    }

    /**
     * 构建一个基础的 nodeInfo
     * @param commonNodeType 节点类型
     * @param hasChild       是否有子节点
     * @return nodeInfo
     */
    public static InternalNodeInfo generateNodeInfoGuide(CommonNodeType commonNodeType, boolean hasChild) {
        return generateNodeInfoGuide(commonNodeType.getType(), hasChild);
    }

    /**
     * 重载，直接传入节点类型字符串
     * @param nodeType 节点类型
     * @param hasChild 是否有孩子
     * @return nodeinfo
     */
    public static InternalNodeInfo generateNodeInfoGuide(String nodeType, boolean hasChild) {
        InternalNodeInfo nodeInfo = new InternalNodeInfo();
        nodeInfo.setNodeType(nodeType);
        nodeInfo.setHasChild(hasChild);
        return nodeInfo;
    }

    /**
     * @param parentPath 父节点 Path
     * @param nodeName   子节点名称
     * @return 生成子节点的 Path
     */
    public static String getNodePath(String parentPath, String nodeName) {
        return parentPath + "/" + nodeName;
    }
}
