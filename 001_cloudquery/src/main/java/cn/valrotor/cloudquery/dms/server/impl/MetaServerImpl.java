/*
 * Serves the navigation side of the data management service: the list of data source bundles, the
 * node tree and its context menus, toolbars, node details, terminal settings and code completion.
 * Root, connection-group and connection nodes are answered by ConnectionManagement from stored
 * connection data. Deeper nodes share one path: get a ConnectionWrapper for the connection and
 * user, look up the DataBundle in ModuleRegistry by connection type, then hand the work to that
 * bundle's loaders. The tree path also records which nodes the user may see, before the loader
 * runs. Wherever a user id is needed, it is read from CloudQuerySessionUtils, not from the
 * request.
 */
package cn.valrotor.cloudquery.dms.server.impl;

import cn.valrotor.cloudquery.common.exception.business.StdBusinessException;
import cn.valrotor.cloudquery.common.verify.render.PermissionNodeRender;
import cn.valrotor.cloudquery.common.verify.render.ValidNodeResponse;
import cn.valrotor.cloudquery.dms.bundle.xsd.DataSourceType;
import cn.valrotor.cloudquery.dms.bundle.xsd.MenuAbility;
import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.common.vo.DataSourceInfo;
import cn.valrotor.cloudquery.dms.common.vo.NodeMenuResponse;
import cn.valrotor.cloudquery.dms.common.vo.NodeRenderResponse;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionDetailsResponse;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionInfo;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionTerminalResponse;
import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionRequest;
import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionResponse;
import cn.valrotor.cloudquery.dms.common.vo.tool.ToolBarBase;
import cn.valrotor.cloudquery.dms.configuration.prompt.CodePromptContext;
import cn.valrotor.cloudquery.dms.resource.managerment.ConnectionManagement;
import cn.valrotor.cloudquery.dms.resource.permission.PermissionService;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.constant.DmsSdkConstant;
import cn.valrotor.cloudquery.dms.sdk.enumcode.DmsErrorEnum;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;
import cn.valrotor.cloudquery.dms.sdk.model.node.DataSourceMenuStatus;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.NodeDetailInfo;
import cn.valrotor.cloudquery.dms.server.ConnectionService;
import cn.valrotor.cloudquery.dms.server.MenuService;
import cn.valrotor.cloudquery.dms.server.MetaService;
import cn.valrotor.cloudquery.dms.starter.DataBundle;
import cn.valrotor.cloudquery.dms.starter.ModuleRegistry;
import cn.valrotor.cloudquery.dms.util.ConnectionProfileUtil;
import cn.valrotor.cloudquery.dms.util.LoaderNodeUtil;
import cn.valrotor.cloudquery.dms.util.MenuPackagingUtil;
import cn.valrotor.cloudquery.protocol.user.base.CloudQuerySessionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * @desc dms管理层
 */
@Service
public class MetaServerImpl implements MetaService {

    private final static Logger log = LoggerFactory.getLogger(MetaServerImpl.class);

    /**
     * Every per-type bundle lookup in this class goes through queryBundle on this registry, keyed
     * by a data source or connection type string; getDataSources uses allBundles instead.
     */
    @Autowired
    ModuleRegistry registry;

    @Autowired
    MenuService menuServer;

    @Autowired
    ConnectionManagement connectionManagement;

    @Autowired
    CloudQuerySessionUtils sessionUtils;

    @Autowired
    ConnectionService connectionServer;

    @Autowired
    CodePromptContext codePromptContext;

    @Autowired
    PermissionService permissionService;

    @Override
    public List getDataSources() {

        // 获取所有数据源bundle
        Collection<DataBundle> dataBundles = registry.allBundles();
        List<DataSourceInfo> dbInfos = new ArrayList<>();

        // Builds one DataSourceInfo per registered bundle, in the registry's iteration order,
        // passing connectionServer along with each bundle; an empty registry yields an empty list.
        dataBundles.forEach(dataBundle -> dbInfos.add(DataSourceInfo.build(dataBundle,connectionServer)));

        return dbInfos;
    }

    @Override
    public List<NodeMenuResponse> getNodeMenuList(InternalMenuInfo internalMenu) {

        List<NodeMenuResponse> nodeMenuResponses = new ArrayList<>();

        // 获取中间层自己维护的数据源菜单定义列表
        List<Menu> databaseMenuList = getMenuList(internalMenu);

        // 获取当前数据源中的dm定义的菜单能力状态值，用于决定前端菜单的渲染效果
        if(!StringUtils.isEmpty(internalMenu.getConnectionType())){
            // Menu status is attached only when the request names a connection type; otherwise the
            // request keeps whatever status it already had when renderNodeMenu and createNodeMenu
            // read it below.
            internalMenu.setMenuStatus(createDataSourceMenuStatus(internalMenu));
        }

        // The result is an order-preserving subset of the menu list: each menu is kept only if its
        // own renderNodeMenu accepts this request.
        for(Menu menu : databaseMenuList){

            // 仅保留需要渲染的菜单
            if(menu.renderNodeMenu(internalMenu)){
                // createNodeMenu receives the same request object, now carrying the menu status
                // set above.
                NodeMenuResponse nodeMenu = MenuPackagingUtil.createNodeMenu(menu,internalMenu);
                nodeMenuResponses.add(nodeMenu);
            }

        }

        return nodeMenuResponses;
    }

    private List<Menu> getMenuList(InternalMenuInfo internalMenu){

        List<Menu> menuList = new ArrayList<>();

        // Connection-group nodes use the menu set defined for the plain connection node type.
        // Every other node type looks up its connection by id and uses that connection's data
        // source type, so those requests need a connection id that resolves.
        if(CommonNodeType.CONNECTIONGROUP.getType().equals(internalMenu.getNodeType())){
            menuList = menuServer.getDataBaseMenuList(CommonNodeType.CONNECTION.getType());
        }else{
            ConnectionConfiguration connectionConf = connectionManagement.getConnectionById(internalMenu.getConnectionId());
            menuList = menuServer.getDataBaseMenuList(connectionConf.getDataSourceType());
        }

        return menuList;
    }

    private DataSourceMenuStatus createDataSourceMenuStatus(InternalMenuInfo internalMenu){
        DataBundle dataBundle =  registry.queryBundle(internalMenu.getConnectionType());
        MenuAbility menuAbility = dataBundle.getDm().getMenuAbility();

        DataSourceMenuStatus dataSourceMenuStatus =  new DataSourceMenuStatus();
        // Spring's BeanUtils.copyProperties matches properties by name, so only MenuAbility
        // properties that have a same-named writable property on DataSourceMenuStatus are carried
        // over.
        BeanUtils.copyProperties(menuAbility,dataSourceMenuStatus);

        return dataSourceMenuStatus;
    }

    /**
     * 在当前选中的数据库左边进行树形结构渲染，以及用户可见权限的渲染
     */
    @Override
    public List<NodeRenderResponse> getNodeList(InternalNodeInfo internalNode) {

        // 判断是根节点还是连接组或者其他节点
        if(CommonNodeType.ROOT.getType().equals(internalNode.getNodeType())){
            // Root and connection-group levels are built by ConnectionManagement without a bundle
            // lookup; only other node types reach RenderOtherNode, which opens a connection
            // wrapper and applies visibility first.
            return connectionManagement.getRootNode(internalNode);
        }
        if(CommonNodeType.CONNECTIONGROUP.getType().equals(internalNode.getNodeType())){
            return connectionManagement.getConnectionGroup(internalNode);
        }
        return RenderOtherNode(internalNode);
    }

    @Override
    public List<ToolBarBase> loadToolBar(InternalNodeInfo toolBarBase) {
        if(toolBarBase.getNodeType().equals(CommonNodeType.ROOT.getType())){
            // At the root the toolbar is just the session user's connection list; below it, the
            // bundle's tool loader supplies child nodes over a live connection.
            return connectionManagement.getConnectionLists(sessionUtils.getUserId());
        }
        List<ToolBarBase> collect = new ArrayList<>();
        // The literal "NODATABASE" goes where completion and statement calls pass the user's
        // operating database; every tree, toolbar and detail lookup in this class passes the same
        // literal.
        ConnectionWrapper connectionWrapper = connectionManagement.getConnectionWrapper(toolBarBase.getConnectionId(),sessionUtils.getUserId(),"NODATABASE");
        DataBundle dataBundle = registry.queryBundle(toolBarBase.getConnectionType());
        List<InternalNodeInfo> nodeInfos = dataBundle.getToolLoader().getNodeLoaderList(toolBarBase, connectionWrapper.getConnectionBase());
        collect = nodeInfos.stream().map(nodeInfo -> {
            ToolBarBase nodeRender = new ToolBarBase();
            // Copies same-named properties from each node info, then stamps the request's
            // connection type on every toolbar entry.
            BeanUtils.copyProperties(nodeInfo,nodeRender);
            nodeRender.setConnectionType(toolBarBase.getConnectionType());
            return nodeRender;
        }).collect(Collectors.toList());

        return collect;
    }

    /**
     * 用户左侧的树图会填充的内容，视图通过此方法创建
     */
    @Override
    public List<ConnectionDetailsResponse> getUserConnectionList() {
        return connectionManagement.getUserConnectionLists(sessionUtils.getUserId());
    }

    @Override
    public List<NodeRenderResponse> getUserGroupList() {
        return connectionManagement.getUserGroupLists(sessionUtils.getUserId());
    }

    @Override
    public ConnectionTerminalResponse getTerminalConnectionInfo(Long connectionId) {
        ConnectionConfiguration connection = connectionManagement.getConnectionById(connectionId);
        ConnectionInfo connectionInfo = ConnectionProfileUtil.getConnectionInfo(connection.getUserInputs(), connection.getDataSourceType());
        // The dialect is reported as MySQL for MariaDB connections and as the stored type
        // otherwise: a MARIA_DB connection yields the MY_SQL value, while any other type, MY_SQL
        // included, passes through unchanged. The settings come from the connection's stored user
        // inputs.
        return new ConnectionTerminalResponse()
                .setDialect(connection.getDataSourceType().equals(DataSourceType.MARIA_DB.value()) ?DataSourceType.MY_SQL.value() : connection.getDataSourceType())
                .setSetting(connectionInfo);
    }

    /**
     * 代码提示
     */
    @Override
    public List<CodeCompletionResponse> getCompletionList(CodeCompletionRequest codeCompletionRequest) {
        // Unlike the tree methods, completion opens the wrapper on the request's operating
        // database. It picks the bundle by the request's own data source type, then passes both,
        // with the connection id, to CodePromptContext.
        Long connectionId = codeCompletionRequest.getConnectionId();
        DataBundle dataBundle = registry.queryBundle(codeCompletionRequest.getDataSourceType());
        ConnectionWrapper connectionWrapper = connectionManagement.getConnectionWrapper(connectionId,sessionUtils.getUserId(),codeCompletionRequest.getOperatingDatabase());
        return codePromptContext.codePrompt(codeCompletionRequest,dataBundle,connectionWrapper.getConnectionBase(),connectionId);
    }

    /**
     * 进行其他节点的渲染
     */
    private List<NodeRenderResponse> RenderOtherNode(InternalNodeInfo internalNode) {

        // Loads the raw child node infos, then converts them into render responses relative to the
        // requested parent node.
        List<InternalNodeInfo> nodeInfos = getNodeLoaderList(internalNode);

        return LoaderNodeUtil.createNodeRenderResponse(nodeInfos,internalNode);
    }

    /**
     * 连接获取，bundle寻址，渲染节点
     */
    private List<InternalNodeInfo> getNodeLoaderList(InternalNodeInfo internalNode){

        // 获取连接配置
        ConnectionWrapper connectionWrapper = connectionManagement.getConnectionWrapper(internalNode.getConnectionId(),sessionUtils.getUserId(),"NODATABASE");
        // 通过dataSourceType寻址，获取bundle数据
        DataBundle dataBundle = registry.queryBundle(internalNode.getConnectionType());

        // 获取树形结构数据
        return  getDataSourceNodeList(dataBundle,connectionWrapper.getConnectionBase(),internalNode);

    }

    /**
     * 获取节点信息
     */
    public List<InternalNodeInfo> getDataSourceNodeList(DataBundle dataBundle, ConnectionBase connectionBase, InternalNodeInfo internalNode) {
        // 通过 路由表 + 节点数据，寻址到dm中的方法名
        String nodeRenderMethod = dataBundle.getMetaLoadRouting().get(internalNode.getNodeType());

        // The bundle's routing table maps a node type to a loader method name. A type with no
        // route, null or empty, is logged and reported as SYSTEM_INTERNAL_EXCEPTION, so a new node
        // type needs a routing entry in its bundle before it can be expanded.
        if(StringUtils.isEmpty(nodeRenderMethod)){
            log.error("无法获取{}当前节点渲染子节点的方法",internalNode.getNodeType());
            throw new StdBusinessException(DmsErrorEnum.SYSTEM_INTERNAL_EXCEPTION);
        }

        // 拿到连接以及方法名之后，获取dm中的树形渲染
        return dataBundle.getMetaLoader().loadMetaNodes(getUserNodeRender(internalNode),connectionBase,nodeRenderMethod);

    }

    /**
     * 获取节点权限
     */
    private InternalNodeInfo getUserNodeRender(InternalNodeInfo internalNode) {
        // 判断是否为链接创建人
        if(MenuPackagingUtil.ConnectionCreatorCheck(sessionUtils.getUserId(),internalNode.getConnectionId())){
            // The connection creator gets the fixed OWNER_VALID_NODE set with no permission
            // lookup. Anyone else gets the set PermissionService returns for this connection, node
            // type and connection type.
            internalNode.setAccessibleNode(DmsSdkConstant.OWNER_VALID_NODE);
        }else{
            Set<ValidNodeResponse> validNode = permissionService.checkNodeRendering(sessionUtils.getUserId(),new PermissionNodeRender(Long.valueOf(internalNode.getConnectionId()),
                    internalNode.getNodeType(),internalNode.getConnectionType()));
            internalNode.setAccessibleNode(validNode);
        }
        // The request object is changed in place and returned, so loadMetaNodes receives it with
        // the accessible nodes already set.
        return internalNode;
    }

    /**
     * 在前端左侧树型模型中，单击菜单列表的中间内容动态渲染菜单信息。
     */
    @Override
    public NodeDetailInfo getNodeDetailInfo(InternalNodeInfo internalNode) {
        // 判断是否是连接组
        if(CommonNodeType.CONNECTIONGROUP.getType().equals(internalNode.getNodeType())){
            // Groups and connections are described by ConnectionManagement; any other node type
            // falls through to the bundle's loadNodeDetails over a live connection.
            return connectionManagement.getConnectionGroupDetail(internalNode);
        }
        // 判断是否是连接
        if(CommonNodeType.CONNECTION.getType().equals(internalNode.getNodeType())){
            return connectionManagement.getConnectionDetail(internalNode);
        }
        // 其他类型
        return getOtherNodeDetail(internalNode);
    }

    private NodeDetailInfo getOtherNodeDetail(InternalNodeInfo internalNode) {
        // Uses the same wrapper and bundle lookup as the tree path, but hands the node to
        // loadNodeDetails without setting accessible nodes.
        ConnectionWrapper connectionWrapper = connectionManagement.getConnectionWrapper(internalNode.getConnectionId(),sessionUtils.getUserId(),"NODATABASE");
        // 通过dataSourceType寻址，获取bundle数据
        DataBundle dataBundle = registry.queryBundle(internalNode.getConnectionType());
        return dataBundle.getMetaLoader().loadNodeDetails(internalNode,connectionWrapper.getConnectionBase());

    }
}
