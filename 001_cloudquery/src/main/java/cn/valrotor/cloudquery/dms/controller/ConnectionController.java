/*
 * Exposes REST endpoints under /connection for managing data source connections: rendering the
 * connection form, loading a saved connection's form, creating, updating and testing a connection,
 * switching the current database, loading toolbar nodes, and listing the user's connections,
 * groups and terminal details. Configuration and database switching go to ConnectionService, while
 * the toolbar and listing calls go to MetaService. The only validation done in the controller is
 * the connection id check before an update. Where a service needs the user, the id comes from the
 * injected session helper and not from the request body.
 */
package cn.valrotor.cloudquery.dms.controller;

import cn.valrotor.cloudquery.common.exception.business.StdBusinessException;
import cn.valrotor.cloudquery.dms.common.vo.NodeRenderResponse;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionDetailsResponse;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionRequest;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionTerminalResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.StatementBase;
import cn.valrotor.cloudquery.dms.common.vo.tool.ToolBarBase;
import cn.valrotor.cloudquery.dms.sdk.enumcode.DmsErrorEnum;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.server.ConnectionService;
import cn.valrotor.cloudquery.dms.server.MetaService;
import cn.valrotor.cloudquery.dms.util.DmsDynamicProxy;
import cn.valrotor.cloudquery.protocol.user.base.CloudQuerySessionUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Title: dms
 */
@Api(tags = "连接控制")
@RequestMapping("/connection")
@RestController
public class ConnectionController {

    /**
     * logger
     */

    private static final  Logger log = LoggerFactory.getLogger(ConnectionController.class);

    /**
     * connection server
     */
    @Autowired
    ConnectionService connectionServer;

    @Autowired
    DmsDynamicProxy dmsDynamicProxy;

    /**
     * Supplies the current user's id from the session for the database switch.
     */
    @Autowired
    CloudQuerySessionUtils sessionUtils;

    /**
     * Serves the read-side endpoints here: toolbar, connection list, group list and terminal
     * details.
     */
    @Autowired
    MetaService metaServer;


    @ApiOperation(value = "渲染连接表单")
    @GetMapping(value = "form/{dataSourceName}")
    public Form RenderConnectionForm(@PathVariable(name = "dataSourceName") String dataSourceName) {
       // The form is keyed by data source name only, unlike getConnectionForm below, which is
       // keyed by a saved connection's id.
       return connectionServer.loadFormByDataSource(dataSourceName);
    }

    /**
     * 根据connectionId获取该连接的配置信息
     */
    @ApiOperation(value = "根据连接id获取连接配置信息")
    @GetMapping(value = "form/connection/{connectionId}")
    public Form getConnectionForm(@PathVariable(name = "connectionId") Long connectionId) {
         return connectionServer.loadFormByConnectionId(connectionId);
    }

    /**
     * 添加连接配置
     */
    @ApiOperation(value = "添加数据源连接配置")
    @PostMapping("/configuration")
    public boolean createConnection(@RequestBody ConnectionRequest connectionProfile) {
        // The service's boolean is returned as the response body; the controller does not turn a
        // false into an error.
        return  connectionServer.addConnection(connectionProfile);
    }

    /**
     * 更新连接配置
     */
    @ApiOperation(value = "更新连接配置信息")
    @PutMapping("/configuration")
    public boolean updateConnection(@RequestBody ConnectionRequest connectionProfile){
        // Both a missing id and 0 are rejected; for example, a body with connectionId 0 gets
        // UPDATE_CONNECTION_PARAMETER thrown instead of reaching the service.
        if(connectionProfile.getConnectionId() == null || connectionProfile.getConnectionId() == 0){
            throw  new StdBusinessException(DmsErrorEnum.UPDATE_CONNECTION_PARAMETER);
        }
        return connectionServer.updateConnection(connectionProfile);
    }

    /**
     * 测试连接
     */
    @ApiOperation(value = "测试连接")
    @PostMapping(value = "/effectiveness")
    public boolean checkConnection(@RequestBody ConnectionRequest connectionRequest){
        // Shares the ConnectionRequest body type with create and update, but calls only the
        // service's detection method.
        return  connectionServer.detectConnection(connectionRequest);
    }

    /**
     * 切换数据库名
     */
    @PutMapping("/change/database")
    @ApiOperation("切换数据库名")
    public void changeDataBase(@RequestBody StatementBase statementBase){
        // The user id is taken from the session, so the switch applies to the caller and not to
        // any user named in the request body.
        connectionServer.changeDataBase(statementBase,sessionUtils.getUserId());
    }

    /**
     * 编辑框加载节点信息
     */
    @ApiOperation(value = "编辑框加载节点信息")
    @PostMapping("/toolbar")
    public List<ToolBarBase> getToolBarList(@RequestBody ToolBarBase toolBarBase){
        // The request DTO converts itself into the internal node description that the meta service
        // takes.
        InternalNodeInfo internalNodeInfo = toolBarBase.createNodeInfo();
        return metaServer.loadToolBar(internalNodeInfo);
    }

    /**
     * 获取用户连接列表
     */
    @ApiOperation(value = "获取用户的连接列表")
    @GetMapping("")
    public List<ConnectionDetailsResponse> getUserConnectionList(){
       // No user id is passed here, so which user's list is returned is decided inside
       // MetaService.
       return metaServer.getUserConnectionList();
    }

    /**
     * 获取用户的组列表
     */
    @ApiOperation(value = "获取用户的组列表")
    @GetMapping("/groups")
    public List<NodeRenderResponse> getUserGroupList(){
       return metaServer.getUserGroupList();
    }

    /**
     * 获取Terminal
     */
    @ApiOperation(value = "获取terminal的连接信息")
    @GetMapping("/{connectionId}")
    public ConnectionTerminalResponse getTerminalConnectionInfo(@PathVariable(name = "connectionId")Long connectionId){
        // GET /connection/groups is a literal mapping and is preferred over this pattern, so it
        // never reaches here; any other single segment must convert to a Long.
        return metaServer.getTerminalConnectionInfo(connectionId);
    }

}
