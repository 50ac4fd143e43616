/*
 * Manages database connection profiles and connection groups by turning requests into DTOs and
 * forwarding them to the remote DmsApiService over Dubbo. It also keeps an in-memory map of open
 * ConnectionWrapper objects. Saving or updating a profile passes its user inputs through
 * ConnectionProfileUtil.encryptPassword with true, and reading a configuration back passes them
 * through it with false. Wrappers are keyed "userId_connectionId", or just the connection id when
 * the caller passes "Recycle". saveConnectionBase, getConnectionWrapper,
 * getConnectionWrapperByClose and deleteConnectionWrapper all depend on that key format. Most
 * remote calls turn an RpcException into a StdBusinessException with
 * RPC_SERVER_COMMUNICATION_EXCEPTION.
 */
package cn.valrotor.cloudquery.dms.resource.managerment.impl;

import cn.valrotor.cloudquery.common.exception.business.CustomizedBusinessException;
import cn.valrotor.cloudquery.common.exception.business.StdBusinessException;
import cn.valrotor.cloudquery.dms.bundle.xsd.DataSourceType;
import cn.valrotor.cloudquery.dms.cache.CacheRemove;
import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.common.vo.NodeRenderResponse;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionDetailsResponse;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionRequest;
import cn.valrotor.cloudquery.dms.common.vo.menu.MenuActionRequest;
import cn.valrotor.cloudquery.dms.common.vo.tool.ToolBarBase;
import cn.valrotor.cloudquery.dms.resource.managerment.ConnectionManagement;
import cn.valrotor.cloudquery.dms.sdk.enumcode.DmsErrorEnum;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;
import cn.valrotor.cloudquery.dms.sdk.model.form.ConnectionIntegrated;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.NodeDetailInfo;
import cn.valrotor.cloudquery.dms.sdk.model.permission.DataSourcePermission;
import cn.valrotor.cloudquery.dms.sdk.util.NodeRenderUtil;
import cn.valrotor.cloudquery.dms.server.ConnectionService;
import cn.valrotor.cloudquery.dms.util.ConnectionProfileUtil;
import cn.valrotor.cloudquery.dms.util.MenuPackagingUtil;
import cn.valrotor.cloudquery.protocol.dms.dto.ConnectionUserPermissionVo;
import cn.valrotor.cloudquery.protocol.user.DmsApiService;
import cn.valrotor.cloudquery.protocol.user.base.CloudQuerySessionUtils;
import cn.valrotor.cloudquery.protocol.user.dto.ConnGroupDTO;
import cn.valrotor.cloudquery.protocol.user.dto.ConnectionDTO;
import cn.valrotor.cloudquery.protocol.user.dto.ConnectionGroupDTO;
import cn.valrotor.cloudquery.protocol.user.dto.SdtRootDTO;
import cn.valrotor.cloudquery.protocol.user.enumerate.ConnectionStatus;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.dubbo.rpc.RpcException;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class ConnectionManagementImpl implements ConnectionManagement {

    private final static Logger log = LoggerFactory.getLogger(ConnectionManagementImpl.class);

    /**
     * 存放 数据库连接包装类
     **/
    private Map<String, ConnectionWrapper> connWrapper = new ConcurrentHashMap<>();

    @Reference(version = "1.0.0", group = "${dubbo.consumer.group}")
    DmsApiService dmsApiService;

    @Autowired
    ConnectionService connectionServer;

    @Autowired
    CloudQuerySessionUtils sessionUtils;

    @Override
    public Long addConnectionProfileInfo(ConnectionRequest connectionProfile) {
        // createDataSourceDTO fills in the name, type, status, version, driver and encoded inputs.
        // The creator comes from the session, so the saved profile belongs to the logged-in user.
        ConnectionDTO connectionDTO = createDataSourceDTO(connectionProfile);
        connectionDTO.setCreator(sessionUtils.getUserId());
        try {
            // Returns the id reported by the remote service. Any exception, not only RpcException,
            // becomes a CustomizedBusinessException with the OTHER_SERVER_ERROR code and the
            // original message.
            return dmsApiService.saveUserConnection(connectionDTO);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CustomizedBusinessException(DmsErrorEnum.OTHER_SERVER_ERROR.getResCode(), e.getMessage());
        }

    }

    @Override
    @CacheRemove(values = "connectionConf")
    public boolean updateConnectionInfo(ConnectionRequest connectionProfile) {

        ConnectionDTO dataSourceDTO = createDataSourceDTO(connectionProfile);
        dataSourceDTO.setCreator(sessionUtils.getUserId());
        // Unlike addConnectionProfileInfo, this copies the request's connection id into the DTO so
        // that it refers to the existing connection. The creator is again the session user.
        dataSourceDTO.setConnectionId(connectionProfile.getConnectionId());
        try {
            return dmsApiService.updateUserConnection(dataSourceDTO);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CustomizedBusinessException(DmsErrorEnum.OTHER_SERVER_ERROR.getResCode(), e.getMessage());
        }

    }

    /**
     * 获取 连接配置信息
     *
     * @param connectionId
     **/
    @Override
    @Cacheable(value = "connectionConf", key = "#connectionId")
    public ConnectionConfiguration getConnectionById(Long connectionId) {
        // Results are cached in "connectionConf" under the connectionId. Only RpcException is
        // translated here; a failure inside createConnectionConf propagates unchanged.
        try {
            ConnectionDTO connectionDTO = dmsApiService.getOne(connectionId);
            return createConnectionConf(connectionDTO);
        } catch (RpcException ex) {
            ex.printStackTrace();
            throw new StdBusinessException(DmsErrorEnum.RPC_SERVER_COMMUNICATION_EXCEPTION);
        }
    }

    /**
     * 获取 连接配置信息
     **/
    @Override
    public ConnectionConfiguration getConnectionByConfInfo(ConnectionRequest connectionRequest, String userId) {

        // createDataSourceDTO encodes the inputs in the true mode. The next lines then overwrite
        // them with the request's inputs in the false mode, and createConnectionConf parses that
        // string and applies the false mode again. Nothing is sent to the remote service here.
        ConnectionDTO connectionDTO = createDataSourceDTO(connectionRequest);
        connectionDTO.setCreator(userId);
        connectionDTO.setUserInputs(ConnectionProfileUtil.encryptPassword(connectionRequest.getUserInputs(), false));
        return createConnectionConf(connectionDTO);
    }

    /**
     * 保存 数据库基础操作类 -- Connection 也就是数据库连接
     *
     * @param connection, connectionConf, userId
     **/
    @Override
    public void saveConnectionBase(ConnectionBase connection, ConnectionConfiguration connectionConf, String userId) {
        // Same key rule as getConnectionWrapper: "Recycle" uses the bare id, any other user id
        // gives "userId_id". An existing wrapper under the same key is replaced, not merged.
        String connectionWrapperKey = "Recycle".equals(userId) ? connectionConf.getConnectionId().toString() : String.format("%s_%s", userId, connectionConf.getConnectionId());
        connWrapper.put(connectionWrapperKey,
                new ConnectionWrapper(connection, userId, connectionConf, connectionWrapperKey));
    }

    /**
     * 调用 远程 DMSAPI 服务 删除对应数据源连接
     *
     * @param connectionId
     **/
    @Override
    @CacheRemove(values = "connectionConf")
    public boolean deleteConnection(Long connectionId) {
        try {
            dmsApiService.delConnection(connectionId);
            return true;
        } catch (RpcException ex) {
            throw new StdBusinessException(DmsErrorEnum.RPC_SERVER_COMMUNICATION_EXCEPTION);
        }

    }

    /**
     * 获取 数据库连接包装类集合
     **/
    @Override
    public List<ConnectionWrapper> getConnectionWrapperList() {
        // Copies the current values into a new list. Later puts or removes on the map do not
        // change the returned list, but the wrappers in it are the same objects that the map
        // holds.
        List<ConnectionWrapper> list = new LinkedList<ConnectionWrapper>();
        connWrapper.forEach((key, connectionWrapper) -> list.add(connectionWrapper));
        return list;

    }

    /**
     * 操作节点时 , 判断是否有连接 , 没有就会进行建立连接 .
     *
     * @param connectionId 连接 Id
     * @param flag         当前用户 Id || Recycle
     **/
    @Override
    public ConnectionWrapper getConnectionWrapper(Long connectionId, String flag, String databaseName) {

        // Must match the key built in saveConnectionBase. For example, flag "u1" with connectionId
        // 42 gives "u1_42", and flag "Recycle" gives "42".
        String cwKey = "Recycle".equals(flag) ? connectionId.toString() : String.format("%s_%s", flag, connectionId);

        ConnectionWrapper connectionWrapper = connWrapper.get(cwKey);
        // StringUtils.isEmpty treats null as empty, so this branch runs when no wrapper is stored
        // under cwKey.
        if (StringUtils.isEmpty(connectionWrapper)) {
            log.info("{} : 创建了新的连接", flag);
            // The second lookup returns whatever openConnection left under cwKey. It is null if
            // nothing was stored under exactly this key, and a freshly opened wrapper is returned
            // without updateLastUsedTime being called.
            connectionServer.openConnection(connectionId, flag, databaseName);
            return connWrapper.get(cwKey);
        }
        // Only a wrapper that already existed in the map has its last-used time refreshed on this
        // path.
        connectionWrapper.updateLastUsedTime();
        return connectionWrapper;
    }

    /**
     * 通过 connectionId 获取已经存在的 cn.valrotor.cloudquery.dms.common.ConnectionWrapper
     *
     * @param connectionId
     * @param flag
     **/
    @Override
    public ConnectionWrapper getConnectionWrapperByClose(Long connectionId, String flag) {
        // A pure lookup with the same key rule. It never opens a connection, so a null result
        // means no wrapper is held for that flag and id.
        String cwKey = "Recycle".equals(flag) ? connectionId.toString() : String.format("%s_%s", flag, connectionId);

        return connWrapper.get(cwKey);
    }

    /**
     * 初始化 远程数据库的 用户权限数据
     *
     * @param userId
     * @param sourcePermission
     **/
    @Override
    public void initUserConnectionPerm(String userId, DataSourcePermission sourcePermission, Long connectionId) {
        try {
            // The VO is built before the log line and the remote call. Only RpcException is
            // translated; other failures propagate as they are.
            ConnectionUserPermissionVo connectionUserPermissionVo = createConnectionUserPermissionVo(sourcePermission, userId, connectionId);
            log.info("数据信息{}", sourcePermission.toString());
            dmsApiService.initConnectionPermission(connectionUserPermissionVo);
        } catch (RpcException ex) {
            throw new StdBusinessException(DmsErrorEnum.RPC_SERVER_COMMUNICATION_EXCEPTION);
        }

    }

    /**
     * The permissions are copied into a new ArrayList, so the VO does not share the same
     * collection object with sourcePermission.
     */
    private ConnectionUserPermissionVo createConnectionUserPermissionVo(DataSourcePermission sourcePermission, String userId, Long connectionId) {
        ConnectionUserPermissionVo userPermissionVo = new ConnectionUserPermissionVo();
        userPermissionVo.setOwnerUserId(userId);
        userPermissionVo.setOperationObject(sourcePermission.getNodeName());
        userPermissionVo.setPermissions(new ArrayList<>(sourcePermission.getPermissions()));
        userPermissionVo.setConnectionId(connectionId);
        return userPermissionVo;
    }

    @Override
    public void deleteConnectionWrapper(Object connectionId) {
        // For a Long id, the key is built with the session user, so only the current user's
        // wrapper is removed and never a Recycle entry. A String is used as the full key, so "42"
        // removes a Recycle wrapper and "u1_42" removes a user wrapper. Any other type is ignored.
        if (connectionId instanceof Long) {
            connWrapper.remove(String.format("%s_%s", sessionUtils.getUserId(), connectionId));
        } else if (connectionId instanceof String) {
            connWrapper.remove(connectionId);
        }
    }

    @Override
    public List<NodeRenderResponse> getRootNode(InternalNodeInfo internalNode) {
        try {
            // Fetches the root tree for the session user. createNodeRender turns each SdtRootDTO
            // into one NodeRenderResponse and keeps the remote order.
            List<SdtRootDTO> root = dmsApiService.getRoot(sessionUtils.getUserId());

            return createNodeRender(root);
        } catch (RpcException e) {
            log.error("rpc服务异常... ..." + e);
            throw new StdBusinessException(DmsErrorEnum.RPC_SERVER_COMMUNICATION_EXCEPTION);
        }

    }

    @Override
    public void newGroup(String groupName) {
        try {
            // Only the creator (the session user) and the group name are set on the new group DTO.
            ConnGroupDTO groupDTO = new ConnGroupDTO()
                    .setCreator(sessionUtils.getUserId())
                    .setGroupName(groupName);
            dmsApiService.saveConnGroup(groupDTO);
        } catch (RpcException e) {
            log.error("rpc服务异常... ..." + e);
            throw new StdBusinessException(DmsErrorEnum.RPC_SERVER_COMMUNICATION_EXCEPTION);
        }

    }

    @Override
    public void addConnectionToGroup(long connectionId, long groupId) {
        try {
            // The session user is recorded as creator together with the connection and target
            // group ids.
            ConnGroupDTO groupDTO = new ConnGroupDTO()
                    .setCreator(sessionUtils.getUserId())
                    .setConnId(connectionId)
                    .setGroupId(groupId);
            dmsApiService.addGroupConn(groupDTO);
        } catch (RpcException e) {
            log.error("rpc服务异常... ..." + e);
            throw new StdBusinessException(DmsErrorEnum.RPC_SERVER_COMMUNICATION_EXCEPTION);
        }

    }

    @Override
    public void moveConnectionToGroup(long connectionId, long groupId) {
        try {
            // Builds the same DTO as addConnectionToGroup but sends it to deleteGroupConn.
            ConnGroupDTO groupDTO = new ConnGroupDTO()
                    .setCreator(sessionUtils.getUserId())
                    .setConnId(connectionId)
                    .setGroupId(groupId);
            dmsApiService.deleteGroupConn(groupDTO);
        } catch (RpcException e) {
            log.error("rpc服务异常... ..." + e);
            throw new StdBusinessException(DmsErrorEnum.RPC_SERVER_COMMUNICATION_EXCEPTION);
        }
    }

    @Override
    public void deleteGroup(long groupId) {
        try {
            // The remote call returns a status string. Anything other than exactly "SUCCESS",
            // including null, becomes a CustomizedBusinessException whose message is that string.
            String message = dmsApiService.deleteConnGroup(groupId);
            if (!"SUCCESS".equals(message)) {
                throw new CustomizedBusinessException(DmsErrorEnum.OTHER_SERVER_ERROR.getResCode(), message);
            }
        } catch (RpcException e) {
            log.error("rpc服务异常... ..." + e);
            throw new StdBusinessException(DmsErrorEnum.RPC_SERVER_COMMUNICATION_EXCEPTION);
        }

    }

    @Override
    public List<NodeRenderResponse> getConnectionGroup(InternalNodeInfo internalNode) {

        List<NodeRenderResponse> nodeRenders = new ArrayList<>();
        // There is no try/catch here, so an RpcException propagates untranslated. Each connection
        // in the group becomes a node whose path is built from the group node's path and the
        // connection name by NodeRenderUtil.getNodePath.
        List<ConnectionDTO> connectionsByGroup = dmsApiService.getConnectionsByGroup(internalNode.getGroupId());

        for (ConnectionDTO connectionDTO : connectionsByGroup) {
            NodeRenderResponse nodeRender = new NodeRenderResponse();
            nodeRender = nodeRender.createOwner(connectionDTO);
            nodeRender.setNodePath(NodeRenderUtil.getNodePath(internalNode.getNodePath(), connectionDTO.getConnectionName()));
            nodeRenders.add(nodeRender);
        }
        return nodeRenders;
    }

    @Override
    public List<ToolBarBase> getConnectionLists(String userId) {

        try {
            // Uses findConnectionsByUser, while getUserConnectionLists uses findMyConnections. The
            // result is reduced to toolbar entries by createToolBarBase.
            List<ConnectionDTO> connectionsByUser = dmsApiService.findConnectionsByUser(userId);
            return createToolBarBase(connectionsByUser);
        } catch (RpcException e) {
            log.error("rpc服务异常... ..." + e);
            throw new StdBusinessException(DmsErrorEnum.RPC_SERVER_COMMUNICATION_EXCEPTION);
        }

    }

    @Override
    public List<ConnectionDetailsResponse> getUserConnectionLists(String userId) {
        try {
            // The remote list is turned into detail rows by createConnectionDetails, which decodes
            // each row's stored user inputs.
            List<ConnectionDTO> connectionsByUser = dmsApiService.findMyConnections(userId);
            return createConnectionDetails(connectionsByUser);
        } catch (RpcException e) {
            log.error("rpc服务异常... ..." + e);
            throw new StdBusinessException(DmsErrorEnum.RPC_SERVER_COMMUNICATION_EXCEPTION);
        }

    }

    @Override
    public List<NodeRenderResponse> getUserGroupLists(String userId) {
        try {
            // Groups come back as SdtRootDTO and are rendered by the same createNodeRender that
            // getRootNode uses.
            List<SdtRootDTO> allGroups = dmsApiService.findAllGroups(userId);
            return createNodeRender(allGroups);
        } catch (RpcException e) {
            log.error("rpc服务异常... ..." + e);
            throw new StdBusinessException(DmsErrorEnum.RPC_SERVER_COMMUNICATION_EXCEPTION);
        }

    }

    private List<ConnectionDetailsResponse> createConnectionDetails(List<ConnectionDTO> connectionsByUser) {

        List<ConnectionDetailsResponse> connectionDetails = new ArrayList<>();

        for (ConnectionDTO connectionDTO : connectionsByUser) {
            // The stored user inputs are a JSON string. They are parsed once and reused for the
            // user name, URL and port.
            UserInputs userInputs = UserInputs.fromJson(connectionDTO.getUserInputs());
            ConnectionDetailsResponse connection = new ConnectionDetailsResponse();
            // copyProperties first copies properties with matching names. The setters then fill
            // the fields whose names differ: the status description, the user name, the version
            // from driverVersion and the type from dataSourceName.
            BeanUtils.copyProperties(connectionDTO, connection);
            connection.setIsPublic(connectionDTO.getConnectionStatus().getDesc()).setUserName(ConnectionProfileUtil.getUserName(userInputs)).setDataSourceVersion(connectionDTO.getDriverVersion()).setConnectionType(connectionDTO.getDataSourceName());

            // For MongoDB the URL is the comma-joined member list from dealWithMongoDB, and no
            // port is set. Every other type gets a single URL and a port from
            // ConnectionProfileUtil.
            if (DataSourceType.MONGO_DB.value().equals(connectionDTO.getDataSourceName())) {
                connection.setConnectionUrl(dealWithMongoDB(userInputs));
            } else {
                connection.setConnectionUrl(ConnectionProfileUtil.getUrl(userInputs));
                connection.setConnectionPort(ConnectionProfileUtil.getConnectionPort(userInputs));
            }
            connectionDetails.add(connection);
        }

        return connectionDetails;
    }

    private String dealWithMongoDB(UserInputs userInputs) {

        // Serializing the raw "connectionMembers" value and parsing it back with a TypeReference
        // converts the untyped entry into a typed List<ConnectionIntegrated>.
        List<ConnectionIntegrated> connections = JSON.parseObject(JSON.toJSONString(userInputs.get("connectionMembers")), new TypeReference<List<ConnectionIntegrated>>() {
        });
        List<String> mongoUrl = connections.stream()
                .map(connection -> connection.toString()).collect(Collectors.toList());

        // Members are joined in list order with a comma, so two members give "first,second" built
        // from each member's toString().
        return Joiner.on(",")
                .join(mongoUrl);
    }

    private List<ToolBarBase> createToolBarBase(List<ConnectionDTO> connectionsByUser) {
        List<ToolBarBase> toolBarBases = new ArrayList<>();
        for (ConnectionDTO connectionDTO : connectionsByUser) {
            // Redis connections are left out. The others become CONNECTION-type nodes whose path
            // is "/" plus the id, so connection 42 gets "/42".
            if (!connectionDTO.getDataSourceName().equals(DataSourceType.REDIS.value())) {
                ToolBarBase toolBarBase = new ToolBarBase()
                        .setConnectionId(connectionDTO.getConnectionId())
                        .setConnectionType(connectionDTO.getDataSourceName())
                        .setNodeName(connectionDTO.getConnectionName())
                        .setNodeType(CommonNodeType.CONNECTION.getType())
                        .setNodePath("/" + connectionDTO.getConnectionId());
                toolBarBases.add(toolBarBase);
            }
        }
        return toolBarBases;
    }

    /**
     * 生成 节点树结构
     */
    private List<NodeRenderResponse> createNodeRender(List<SdtRootDTO> root) {
        List<NodeRenderResponse> nodeRenders = new ArrayList<>();

        // Each root DTO becomes one node through createOwner, and the input order is kept.
        for (SdtRootDTO sdtRoot : root) {
            NodeRenderResponse nodeRender = new NodeRenderResponse();
            nodeRenders.add(nodeRender.createOwner(sdtRoot));
        }
        return nodeRenders;
    }

    private ConnectionDTO createDataSourceDTO(ConnectionRequest connectionProfile) {
        ConnectionDTO connectionDTO = new ConnectionDTO();
        UserInputs userInputs = connectionProfile.getUserInputs();
        // The name, driver version and private flag are all read from the user inputs. A true
        // private flag gives PRIVATE, otherwise PUBLIC.
        String connectionName = ConnectionProfileUtil.getConnectionName(userInputs);
        connectionDTO.setConnectionName(connectionName);
        connectionDTO.setDataSourceName(connectionProfile.getDataSourceType());
        connectionDTO.setConnectionStatus(ConnectionProfileUtil.getPrivateConnection(userInputs) ? ConnectionStatus.PRIVATE : ConnectionStatus.PUBLIC);
        connectionDTO.setDriverVersion(ConnectionProfileUtil.getDataSourceVersion(userInputs));
        // Uses the true mode, the counterpart of the false mode that createConnectionConf applies
        // when reading the inputs back.
        connectionDTO.setUserInputs(ConnectionProfileUtil.encryptPassword(userInputs, true));
        connectionDTO.setDriverName(connectionProfile.getDataSourceDriver());

        return connectionDTO;
    }

    private ConnectionConfiguration createConnectionConf(ConnectionDTO connectionDTO) {
        ConnectionConfiguration connectionConf = new ConnectionConfiguration();

        String userInputs = connectionDTO.getUserInputs();
        // copyProperties covers the fields with matching names. The setters below cover the
        // renamed ones: dataSourceName to dataSourceType and driverVersion to dataSourceVersion.
        BeanUtils.copyProperties(connectionDTO, connectionConf);
        // The stored JSON string is parsed, passed through the false mode, and parsed again into
        // the UserInputs kept on the configuration.
        String userInput = ConnectionProfileUtil.encryptPassword(UserInputs.fromJson(userInputs), false);

        connectionConf.setUserInputs(UserInputs.fromJson(userInput));

        connectionConf.setDataSourceType(connectionDTO.getDataSourceName());

        connectionConf.setDataSourceVersion(connectionDTO.getDriverVersion());

        connectionConf.setCreator(connectionDTO.getCreator());

        return connectionConf;
    }

    @Override
    public NodeDetailInfo getConnectionGroupDetail(InternalNodeInfo internalNode) {
        // There is no RpcException handling here. The group is looked up by the group id carried
        // on the internal node.
        ConnectionGroupDTO connectionGroup = dmsApiService.getConnectionGroupById(internalNode.getGroupId());
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        nodeDetailInfo.setNodeName(connectionGroup.getGroupName());
        nodeDetailInfo.setNodeType(internalNode.getNodeType());
        nodeDetailInfo.setCreator(connectionGroup.getCreator());
        return nodeDetailInfo;
    }

    @Override
    public NodeDetailInfo getConnectionDetail(InternalNodeInfo internalNode) {

        // Goes through getConnectionById, so a remote RpcException arrives as a
        // StdBusinessException. The options below are read from the decoded user inputs.
        ConnectionConfiguration configuration = getConnectionById(internalNode.getConnectionId());
        NodeDetailInfo detailInfo = new NodeDetailInfo();
        // Fields of the internal node are copied first. A key missing from the user inputs is set
        // to whatever UserInputs.get returns for it.
        BeanUtils.copyProperties(internalNode, detailInfo);
        detailInfo.setCreator(configuration.getCreator());
        detailInfo.setOption("dataSourceVersion", configuration.getDataSourceVersion());
        detailInfo.setOption("connectionUrl", configuration.getUserInputs().get("connectionUrl"));
        detailInfo.setOption("connectionPort", configuration.getUserInputs().get("connectionPort"));
        detailInfo.setOption("userName", configuration.getUserInputs().get("userName"));
        detailInfo.setOption("serviceName", configuration.getUserInputs().get("serviceName"));
        detailInfo.setOption("authDatabase", configuration.getUserInputs().get("authDatabase"));
        detailInfo.setOption("connectionRole", configuration.getUserInputs().get("connectionRole"));
        detailInfo.setOption("privateConnection", configuration.getUserInputs().get("privateConnection"));
        detailInfo.setOption("remark", configuration.getUserInputs().get("remark"));

        return detailInfo;
    }

    @Override
    public void renameConnectionGroup(MenuActionRequest menuActionRequest) {
        try {
            // The group id comes from the menu node path through MenuPackagingUtil, and the new
            // name from the request's node name.
            ConnGroupDTO connGroupDTO = new ConnGroupDTO()
                    .setCreator(sessionUtils.getUserId())
                    .setGroupName(menuActionRequest.getNodeName())
                    .setGroupId(MenuPackagingUtil.getConnectionGroupId(menuActionRequest.getNodePath()));
            dmsApiService.updateConnGroup(connGroupDTO);
        } catch (RpcException e) {
            log.error("rpc服务异常... ..." + e);
            throw new StdBusinessException(DmsErrorEnum.RPC_SERVER_COMMUNICATION_EXCEPTION);
        } catch (Exception e) {
            log.error("重命名组名异常");
            e.printStackTrace();
            throw new StdBusinessException(DmsErrorEnum.RENAME_CONNECTIONGROUP_ERROR);
        }
    }
}
