/*
 * Exposes REST endpoints under /common that the front end shares across data source types:
 * rendering a form for a data source and node type, listing the option labels of a form field for
 * a connection, listing the owners of a connection, and rendering permission nodes. Each handler
 * passes its path variables or request body straight to the injected CommonService and returns the
 * result unchanged, so the controller holds no state and needs no call order.
 */
package cn.valrotor.cloudquery.dms.controller;

import cn.valrotor.cloudquery.dms.common.vo.NodeRenderResponse;
import cn.valrotor.cloudquery.dms.common.vo.permission.PermissionNodeRequest;
import cn.valrotor.cloudquery.dms.sdk.model.ConnectionFormLabel;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.server.CommonService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Title: dms.
 * @Description: 前端公有化控制层
 *
 */
@Api(tags = " 公有控制")
@RequestMapping("/common")
@RestController
public class CommonController {

    /**
     * Field-injected service that does the work of every handler here; the controller adds no
     * checks of its own.
     */
    @Autowired
    CommonService commonService;

    /**
     * 通过数据源类型渲染表单，根据dataSourceName获取表单信息
     */
    @ApiOperation(value = "通过类型渲染表单")
    @GetMapping(value = "form/{dataSourceName}/{nodeType}")
    public Form RenderConnectionForm(@PathVariable(name = "dataSourceName") String dataSourceName,@PathVariable(name = "nodeType")  String nodeType) {
        // A path with exactly two segments after form/ is routed here; one with three segments
        // matches getConnectionFormLabel instead.
        return commonService.loadFormByNodeType(dataSourceName,nodeType);
    }

    /**
     * 获取选择框选项
     */
    @ApiOperation(value = "通过表单项名称获取选择框选项")
    @GetMapping(value = "form/{dataSourceName}/{condition}/{connectionId}")
    public List<ConnectionFormLabel> getConnectionFormLabel(@PathVariable(name = "dataSourceName") String dataSourceName,@PathVariable(name = "condition") String condition,@PathVariable(name = "connectionId") Long connectionId){
        // connectionId is bound as a Long, so a non-numeric last segment fails conversion before
        // the service is called.
        return commonService.loadConnectionFormLabel(dataSourceName,condition,connectionId);
    }

    @ApiOperation("获取所有用户")
    @GetMapping("getAllOwners/{connectionType}/{connectionId}")
    public List<String> getAllOwners(@PathVariable(name = "connectionType") String connectionType,@PathVariable(name = "connectionId") Long connectionId){
       return commonService.getAllOwners(connectionType, connectionId);
    }

    /**
     * 权限节点渲染
     */
    @ApiOperation(value = "权限节点渲染")
    @PostMapping(value = "permission")
    public List<NodeRenderResponse> getPermissionNodeList(@RequestBody PermissionNodeRequest permissionNode){
        // The JSON body is bound to PermissionNodeRequest and handed over whole; the controller
        // does no filtering of the returned nodes.
        return commonService.getPermissionNode(permissionNode);
    }

}
