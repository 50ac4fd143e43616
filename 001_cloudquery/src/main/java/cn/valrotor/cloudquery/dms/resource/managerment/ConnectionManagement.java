/*
 * Declares the operations on stored connections: saving and updating connection profiles,
 * resolving a configuration by id or by request and user, retrieving connection wrappers,
 * arranging connections into groups, and producing tree nodes and detail views for them.
 * ApplicationImpl calls getConnectionById to obtain the configuration whose data source type
 * selects the data bundle and which is passed on when a connection is opened.
 */
package cn.valrotor.cloudquery.dms.resource.managerment;

import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.common.vo.NodeRenderResponse;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionDetailsResponse;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionRequest;
import cn.valrotor.cloudquery.dms.common.vo.menu.MenuActionRequest;
import cn.valrotor.cloudquery.dms.common.vo.tool.ToolBarBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.NodeDetailInfo;
import cn.valrotor.cloudquery.dms.sdk.model.permission.DataSourcePermission;

import java.util.List;

public interface ConnectionManagement {

    Long addConnectionProfileInfo(ConnectionRequest connectionRequest);

    boolean updateConnectionInfo(ConnectionRequest connectionRequest);

    /**
     * ApplicationImpl reads the data source type from this result without a null check, so an
     * unknown id ends that call with an exception before any connection is opened.
     */
    ConnectionConfiguration getConnectionById(Long connectionId);

    ConnectionConfiguration getConnectionByConfInfo(ConnectionRequest connectionRequest,String userId);

    void saveConnectionBase(ConnectionBase connectionBase,ConnectionConfiguration conf,String userId);

    boolean deleteConnection(Long connectionId);

    List<ConnectionWrapper> getConnectionWrapperList();

    /**
     * Takes both a connection id and a user id together with a key, so a lookup depends on the
     * user as well as the connection.
     */
    ConnectionWrapper getConnectionWrapper(Long connectionId,String userId,String key);

    void deleteConnectionWrapper(Object value);

    List<NodeRenderResponse> getRootNode(InternalNodeInfo nodeInfo);

    void newGroup(String groupName);

    /**
     * The second argument is named nextVal and is passed through as a long.
     */
    void addConnectionToGroup(long connectionId, long nextVal);

    void moveConnectionToGroup(long connectionId, long groupId);

    void deleteGroup(long groupId);

    List<NodeRenderResponse> getConnectionGroup(InternalNodeInfo nodeInfo);

    /**
     * 获取连接列表
     * @param userId
     * @return
     */
    List<ToolBarBase>  getConnectionLists(String userId);

    List<ConnectionDetailsResponse> getUserConnectionLists(String userId);

    List<NodeRenderResponse> getUserGroupLists(String userId);

    NodeDetailInfo getConnectionGroupDetail(InternalNodeInfo nodeInfo);

    NodeDetailInfo getConnectionDetail(InternalNodeInfo nodeInfo);

    void renameConnectionGroup(MenuActionRequest request);

    ConnectionWrapper getConnectionWrapperByClose(Long connectionId, String userId);

    /**
     * Takes the user, the permission model and the connection it applies to, and returns nothing.
     */
    void  initUserConnectionPerm(String userId, DataSourcePermission dataSourcePermission, Long connectionId);
}
