/*
 * Contract for reading tree data over a live connection. It loads the child nodes of a requested
 * node within a database, the details of a single node, and a separate node list for permissions.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity;

import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.NodeDetailInfo;

import java.util.List;

/**
 * 元数据加载
 */

public interface MetaLoaderFactory {
    /**
     * 加载树节点信息
     * @return list
     */
    List<InternalNodeInfo> loadMetaNodes(InternalNodeInfo requestNodeInfo, ConnectionBase conn,String dataBaseName);

    /**
     * 加载树节点详情
     */
    NodeDetailInfo loadNodeDetails(InternalNodeInfo nodeInfo,ConnectionBase conn);

    /**
     * Unlike loadMetaNodes, this takes no database name, so the node and the connection must
     * identify what to load.
     */
    List<InternalNodeInfo> loadPermissionNodes(InternalNodeInfo permissionNodeInfo,ConnectionBase conn);
}
