/*
 * Exposes REST endpoints under /menu for the actions of the node tree's context menu: managing
 * connection groups, opening and closing connections, deleting, opening, creating and renaming
 * nodes, emptying or truncating tables, and opening a Redis key. Handlers forward to
 * MenuActionService, except opening and closing a connection, which go to ConnectionService with
 * the session user id. Opening goes through a proxy built by DmsDynamicProxy around that service.
 * Handlers that get a string back wrap it as generatedSql in a MenuActionResponse, and the Redis
 * handler wraps its single result in a list.
 */
package cn.valrotor.cloudquery.dms.controller;

import cn.valrotor.cloudquery.dms.common.vo.menu.CreateNodeRequest;
import cn.valrotor.cloudquery.dms.common.vo.menu.MenuActionRequest;
import cn.valrotor.cloudquery.dms.common.vo.menu.MenuActionResponse;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.server.ConnectionService;
import cn.valrotor.cloudquery.dms.server.MenuActionService;
import cn.valrotor.cloudquery.dms.util.DmsDynamicProxy;
import cn.valrotor.cloudquery.protocol.user.base.CloudQuerySessionUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Title: dms.
 * @Description: 菜单执行层
 *
 */
@Api(tags = "菜单执行层")
@RequestMapping("/menu")
@RestController
public class MenuActionController {

    /**
     * Handles every endpoint here except opening and closing a connection.
     */
    @Autowired
    MenuActionService menuActionService;

    /**
     * Used directly for closing connections and, wrapped in a proxy, for opening them.
     */
    @Autowired
    ConnectionService connectionServer;

    @Autowired
    DmsDynamicProxy dmsDynamicProxy;

    /**
     * Supplies the user id passed along when opening and closing connections.
     */
    @Autowired
    CloudQuerySessionUtils sessionUtils;

    /**
     * 新建组
     */
    @ApiOperation(value = "新建组")
    @PostMapping("/group/{groupName}")
    public void addNewGroup(@PathVariable String groupName){
        // The group name comes from a path segment, so it is URL-decoded by Spring and cannot hold
        // an unencoded slash.
        menuActionService.newGroup(groupName);
    }

    /**
     * 连接添加到组
     */
    @ApiOperation(value = "连接添加到组")
    @PostMapping("/group/{connectionId}/{groupId}")
    public void addConnectionToGroup(@PathVariable long connectionId,@PathVariable long groupId){
         // POST and DELETE share this path, so the HTTP method alone decides which service call is
         // made.
         menuActionService.addConnectionToGroup(connectionId,groupId);
    }

    /**
     * 从组中移除连接
     */
    @ApiOperation(value = "从组中移除连接")
    @DeleteMapping("/group/{connectionId}/{groupId}")
    public void moveConnectionToGroup(@PathVariable long connectionId,@PathVariable long groupId){
        // Mapped to DELETE on the same path as addConnectionToGroup; the ids are primitive longs,
        // so a non-numeric segment is rejected before this runs.
        menuActionService.moveConnectionToGroup(connectionId,groupId);
    }

    /**
     * 删除组信息
     */
    @ApiOperation(value = "删除组")
    @DeleteMapping("/group/{groupId}")
    public void deleteGroup(@PathVariable long groupId){
        // Has one segment after group/, so it does not collide with the two-segment connection
        // mappings, and it differs from POST /group/{groupName} by method.
        menuActionService.deleteGroup(groupId);
    }

    /**
     * 通过动态代理建立连接
     *
     */
    @ApiOperation(value = "打开连接")
    @GetMapping("/open/{connectionId}")
    public void openConnection(@PathVariable(name = "connectionId") Long connectionId){
        // A proxy is built around the injected service on every call, so whatever DmsDynamicProxy
        // adds wraps openConnection; the cast requires the proxy to implement ConnectionService.
        // closeConnection below calls the service without a proxy.
        ConnectionService connection = (ConnectionService) dmsDynamicProxy.createProxyObject(connectionServer);
        connection.openConnection(connectionId,sessionUtils.getUserId());
    }

    /**
     * 关闭连接
     */
    @GetMapping("/close/{connectionId}")
    @ApiOperation(value = "关闭连接")
    public void closeConnection(@PathVariable Long connectionId){
        connectionServer.closeConnection(connectionId,sessionUtils.getUserId());
    }

    /**
     * 删除[连接/数据库/表、视图等]
     */
    @DeleteMapping
    @ApiOperation(value = "删除[连接/数据库/表、视图等]")
    public void deleteMenu(@RequestBody   MenuActionRequest actionRequest){
        // The mapping has no path segments, so everything that identifies the node to delete comes
        // from the request body.
        menuActionService.deleteMenu(actionRequest);
    }
    
    /**
     * 打开[表、视图等]
     */
    @PostMapping("/open")
    @ApiOperation(value = "打开[表、视图等]")
    public MenuActionResponse openMenu(@RequestBody MenuActionRequest actionRequest){
        // The service's string is set as generatedSql on a new response; setGeneratedSql returns
        // the response itself, which allows the chained return.
        return  new MenuActionResponse().setGeneratedSql(menuActionService.openMenu(actionRequest));
    }

    /**
     * 新建[库、表等]
     */
    @PostMapping("/create")
    @ApiOperation(value = "新建[库、表等]")
    public MenuActionResponse createMenu(@RequestBody CreateNodeRequest nodeRequest){
        // Same wrapping as openMenu, but the request arrives as a CreateNodeRequest.
        String nodeMenu  =   menuActionService.createNodeMenu(nodeRequest);
        return  new MenuActionResponse().setGeneratedSql(nodeMenu);
    }

    /**
     * 打开 redis key
     */
    @PostMapping("/openRedisKey")
    @ApiOperation(value = "打开 redis key")
    public List<ExecuteResultData> openRedisKey(@RequestBody MenuActionRequest menuActionRequest){
        ExecuteResultData executeResultData =   menuActionService.openRedisKey(menuActionRequest);
        // Arrays.asList gives a fixed-size list of exactly one element; a null result from the
        // service would become a list holding null.
        return Arrays.asList(executeResultData);
    }

    /**
     * 清空表
     */
    @PostMapping("/table/empty")
    @ApiOperation(value = "清空表")
    public void emptyTable( @RequestBody MenuActionRequest menuActionRequest){
        // Takes the same request type as truncateTable; the two endpoints differ only in which
        // service method they call.
        menuActionService.emptyTable(menuActionRequest);
    }

    /**
     * 截断表
     */
    @PostMapping("/table/truncate")
    @ApiOperation(value = "截断表")
    public void truncateTable( @RequestBody MenuActionRequest menuActionRequest){
        menuActionService.truncateTable(menuActionRequest);
    }

    /**
     * 重命名[组/库/表]
     */
    @PostMapping("/rename")
    @ApiOperation(value = "重命名[组/库/表]")
    public void renameNodeType(@RequestBody MenuActionRequest menuActionRequest){
        // A single endpoint serves renames of groups, databases and tables, so the target is
        // identified entirely by the request body.
        menuActionService.renameNodeType(menuActionRequest);
    }

}
