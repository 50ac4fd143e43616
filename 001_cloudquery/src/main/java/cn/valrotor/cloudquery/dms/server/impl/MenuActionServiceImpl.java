/*
 * Carries out context-menu actions on navigation-tree nodes: connection groups, connections, and
 * objects inside a data source such as tables or keys. Group and connection actions go straight to
 * ConnectionManagement. For other nodes, an action first resolves the connection. It then looks up
 * the DataBundle registered for that connection's data source type and packs the node's name and
 * path into an InternalNodeMenu. That menu goes either to the node type's strategy from
 * NodeMenuStrategyUtil or to the bundle's menu executor factory. Empty and truncate turn any
 * failure into a StdBusinessException with their own error code.
 */
package cn.valrotor.cloudquery.dms.server.impl;

import cn.valrotor.cloudquery.common.exception.business.StdBusinessException;
import cn.valrotor.cloudquery.common.verify.datasource.DataSourcePermissionVerify;
import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.common.vo.menu.CreateNodeRequest;
import cn.valrotor.cloudquery.dms.common.vo.menu.MenuActionRequest;
import cn.valrotor.cloudquery.dms.resource.managerment.ConnectionManagement;
import cn.valrotor.cloudquery.dms.sdk.enumcode.DmsErrorEnum;
import cn.valrotor.cloudquery.dms.sdk.enumcode.NodeMenuOperatingEnum;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeMenu;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.server.MenuActionService;
import cn.valrotor.cloudquery.dms.server.impl.menu.NodeMenuStrategy;
import cn.valrotor.cloudquery.dms.server.impl.menu.strategy.RedisKeyStrategy;
import cn.valrotor.cloudquery.dms.starter.DataBundle;
import cn.valrotor.cloudquery.dms.starter.ModuleRegistry;
import cn.valrotor.cloudquery.dms.util.NodeMenuStrategyUtil;
import cn.valrotor.cloudquery.protocol.user.base.CloudQuerySessionUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class MenuActionServiceImpl implements MenuActionService {
    private static final Logger log = LoggerFactory.getLogger(MenuActionServiceImpl.class);
    @Autowired ConnectionManagement management;
    @Autowired
    ModuleRegistry registry;
    @Autowired
    CloudQuerySessionUtils sessionUtils;
    @Override
    public void newGroup(String groupName) {
        management.newGroup(groupName);
    }

    @Override
    public void addConnectionToGroup(long connectionId, long groupId) {
        management.addConnectionToGroup(connectionId,groupId);
    }

    @Override
    public void moveConnectionToGroup(long connectionId, long groupId) {
        management.moveConnectionToGroup(connectionId,groupId);

    }

    /**
     * Connection nodes are removed by connection id alone; every other node type is deleted inside
     * its data source by deleteOtherNode.
     */
    @Override
    public boolean deleteMenu(MenuActionRequest actionRequest) {
        if (CommonNodeType.CONNECTION.getType().equals(actionRequest.getNodeType())) {
            management.deleteConnection(actionRequest.getConnectionId());
            return true;
        }
        return deleteOtherNode(actionRequest);

    }

    /**
     * Returns true on every path that completes, so a failure reaches the caller only as a thrown
     * exception.
     */
    private boolean deleteOtherNode(MenuActionRequest actionRequest) {
        NodeMenuStrategy nodeStrategy = NodeMenuStrategyUtil.getInstance().getNodeStrategy(actionRequest.getNodeType());
        // The wrapper gives both the data source type used to pick the bundle and the
        // ConnectionBase attached to the node menu.
        ConnectionWrapper connectionWrapper = management.getConnectionWrapper(actionRequest.getConnectionId(), sessionUtils.getUserId(), "NODATABASE");
        String dataSourceType = connectionWrapper.getConnectionConfiguration().getDataSourceType();
        DataBundle dataBundle = registry.queryBundle(dataSourceType);
        InternalNodeMenu internalNodeMenu = createInternalNodeMenu(actionRequest,connectionWrapper.getConnectionBase());
        // Spring's StringUtils.isEmpty(Object) is true for null, so for a strategy object this
        // branch runs when no strategy is registered for the node type, falling back to the
        // bundle's generic DELETE operation.
        if (StringUtils.isEmpty(nodeStrategy)) {
            dataBundle.getMenuExecutorFactory().nodeMenuOperating(internalNodeMenu, NodeMenuOperatingEnum.DELETE);
            return true;
        }
        nodeStrategy.deleteNodeMenu(dataBundle, internalNodeMenu);
        return true;
    }

    @Override
    public void deleteGroup(long groupId) {
        management.deleteGroup(groupId);
    }

    /**
     * Reads only the stored configuration by id, without the session user, and builds the node
     * menu with a null ConnectionBase. The returned string comes unchanged from the strategy or
     * the executor factory.
     */
    @Override
    public String openMenu(MenuActionRequest actionRequest) {
        NodeMenuStrategy nodeStrategy = NodeMenuStrategyUtil.getInstance().getNodeStrategy(actionRequest.getNodeType());
        ConnectionConfiguration connectionConf = management.getConnectionById(actionRequest.getConnectionId());
        DataBundle dataBundle = registry.queryBundle(connectionConf.getDataSourceType());
        InternalNodeMenu internalNodeMenu = createInternalNodeMenu(actionRequest,null);
        if (StringUtils.isEmpty(nodeStrategy)) {
            return dataBundle.getMenuExecutorFactory().nodeMenuOperating(internalNodeMenu, NodeMenuOperatingEnum.OPEN);
        }
        return nodeStrategy.openNode(dataBundle, internalNodeMenu);
    }

    /**
     * The data source type comes from the request, not from a stored connection. There is no
     * executor fallback here, so a strategy must be registered for the node type.
     */
    @Override
    public String createNodeMenu(CreateNodeRequest nodeRequest) {
        NodeMenuStrategy nodeStrategy = NodeMenuStrategyUtil.getInstance().getNodeStrategy(nodeRequest.getNodeType());
        DataBundle dataBundle = registry.queryBundle(nodeRequest.getDataSourceType());
        return nodeStrategy.createNodeMenu(dataBundle,nodeRequest.getUserInputs());
    }

    /**
     * Copies only name and path from the request; connectionBase may be null, as openMenu passes
     * it.
     */
    private InternalNodeMenu createInternalNodeMenu(MenuActionRequest actionRequest,ConnectionBase connectionBase) {
        InternalNodeMenu internalNodeMenu = new InternalNodeMenu().setConnectionBase(connectionBase);
        internalNodeMenu.setNodeName(actionRequest.getNodeName());
        internalNodeMenu.setNodePath(actionRequest.getNodePath());
        return internalNodeMenu;
    }

    /**
     * The cast requires the strategy registered for the request's node type to be a
     * RedisKeyStrategy; any other strategy raises ClassCastException.
     */
    @Override
    public ExecuteResultData openRedisKey(MenuActionRequest actionRequest) {
        NodeMenuStrategy nodeStrategy = NodeMenuStrategyUtil.getInstance().getNodeStrategy(actionRequest.getNodeType());
        RedisKeyStrategy redisKeyStrategy = (RedisKeyStrategy)nodeStrategy;
        ConnectionWrapper connectionWrapper = management.getConnectionWrapper(actionRequest.getConnectionId(), sessionUtils.getUserId(), "NODATABASE");
        String dataSourceType = connectionWrapper.getConnectionConfiguration().getDataSourceType();
        DataBundle dataBundle = registry.queryBundle(dataSourceType);
        InternalNodeMenu internalNodeMenu = createInternalNodeMenu(actionRequest,connectionWrapper.getConnectionBase());
        return redisKeyStrategy.openRedisKey(dataBundle, internalNodeMenu);
    }

    /**
     * Any exception from lookup or execution becomes a StdBusinessException carrying
     * EMPTY_TABLE_ERROR. Callers see one error code whatever the cause, and the original exception
     * is dropped.
     */
    @Override
    public void emptyTable(MenuActionRequest menuActionRequest) {
        try {
            ConnectionWrapper connectionWrapper = management.getConnectionWrapper(menuActionRequest.getConnectionId(), sessionUtils.getUserId(), "NODATABASE");
            String dataSourceType = connectionWrapper.getConnectionConfiguration().getDataSourceType();
            DataBundle dataBundle = registry.queryBundle(dataSourceType);
            dataBundle.getMenuExecutorFactory().emptyTable(createInternalNodeMenu(menuActionRequest,connectionWrapper.getConnectionBase()));
        } catch (Exception e) {
            throw new StdBusinessException(DmsErrorEnum.EMPTY_TABLE_ERROR);
        }
    }

    /**
     * Connection groups are renamed in management with the whole request. Every other node type
     * needs a registered strategy, since there is no executor fallback on this path.
     */
    @Override
    public void renameNodeType(MenuActionRequest menuActionRequest) {
        if (CommonNodeType.CONNECTIONGROUP.getType().equals(menuActionRequest.getNodeType())){
            management.renameConnectionGroup(menuActionRequest);
        }else {
            NodeMenuStrategy nodeStrategy = NodeMenuStrategyUtil.getInstance().getNodeStrategy(menuActionRequest.getNodeType());
            ConnectionWrapper connectionWrapper = management.getConnectionWrapper(menuActionRequest.getConnectionId(), sessionUtils.getUserId(), "NODATABASE");
            String dataSourceType = connectionWrapper.getConnectionConfiguration().getDataSourceType();
            DataBundle dataBundle = registry.queryBundle(dataSourceType);
            InternalNodeMenu internalNodeMenu = createInternalNodeMenu(menuActionRequest, connectionWrapper.getConnectionBase());
            nodeStrategy.renameNodeMenu(dataBundle, internalNodeMenu);

        }
    }

    /**
     * Mirrors emptyTable, but calls truncateTable on the executor factory and reports every
     * failure as TRUNCATE_TABLE_ERROR.
     */
    @Override
    public void truncateTable(MenuActionRequest menuActionRequest) {
        try {
            ConnectionWrapper connectionWrapper = management.getConnectionWrapper(menuActionRequest.getConnectionId(), sessionUtils.getUserId(), "NODATABASE");
            String dataSourceType = connectionWrapper.getConnectionConfiguration().getDataSourceType();
            DataBundle dataBundle = registry.queryBundle(dataSourceType);
            dataBundle.getMenuExecutorFactory().truncateTable(createInternalNodeMenu(menuActionRequest,connectionWrapper.getConnectionBase()));
        } catch (Exception e) {
            throw new StdBusinessException(DmsErrorEnum.TRUNCATE_TABLE_ERROR);

        }
    }

    /**
     * Takes the user id from menuInfo instead of the session. The bundle's tool loader turns the
     * menu path and operation name into the permission check.
     */
    @Override
    public DataSourcePermissionVerify parseMenuPath(InternalMenuInfo menuInfo,String opName) {
        ConnectionWrapper connectionWrapper = management.getConnectionWrapper(menuInfo.getConnectionId(), menuInfo.getUserId(), "NODATABASE");
        String dataSourceType = connectionWrapper.getConnectionConfiguration().getDataSourceType();
        DataBundle dataBundle = registry.queryBundle(dataSourceType);
        return dataBundle.getToolLoader().parseMenuPathInfo(menuInfo,opName);
    }
}
