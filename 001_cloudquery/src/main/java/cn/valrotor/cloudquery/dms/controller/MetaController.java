/*
 * Exposes REST endpoints under /meta that feed the node tree: the list of data sources, a node's
 * context menu, its child nodes, its detail panel, and code completion suggestions. Request DTOs
 * build the internal node or menu descriptions, with the session user id added for menus, and
 * MetaService supplies the data. Node details are reshaped before they are returned, by copying
 * matching properties and then rebuilding the option map.
 */
package cn.valrotor.cloudquery.dms.controller;

import cn.valrotor.cloudquery.dms.common.vo.NodeDetailsResponse;
import cn.valrotor.cloudquery.dms.common.vo.NodeMenuResponse;
import cn.valrotor.cloudquery.dms.common.vo.NodeRenderRequest;
import cn.valrotor.cloudquery.dms.common.vo.NodeRenderResponse;
import cn.valrotor.cloudquery.dms.common.vo.base.NodeBaseInfo;
import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionRequest;
import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionResponse;
import cn.valrotor.cloudquery.dms.sdk.model.node.DetailsOptionInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.NodeDetailInfo;
import cn.valrotor.cloudquery.dms.server.MetaService;
import cn.valrotor.cloudquery.protocol.user.base.CloudQuerySessionUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Title: dms.
 * @Description:  node渲染相关操作
 *
 */
@Api(tags = " 节点渲染")
@RequestMapping("/meta")
@RestController
public class MetaController {

    @Autowired
    MetaService metaServer;

    /**
     * Used only to stamp the user id onto menu requests.
     */
    @Autowired
    CloudQuerySessionUtils sessionUtils;

    /**
     * 获取所有数据源信息
     */
    @ApiOperation(value = "获取数据源信息列表")
    @GetMapping(value = "datasource_list")
    public List getDataSourceInfos() {
        // Declared as a raw List, so this signature does not fix the element type.
        return metaServer.getDataSources();
    }

    /**
     * 渲染节点菜单.
     */
    @ApiOperation(value = "渲染节点菜单")
    @PostMapping(value = "menus")
    public List<NodeMenuResponse> loadNodeMenu(@RequestBody NodeBaseInfo nodeRequest) {
    // The session user id is built into the internal menu description, so menus are requested for
    // the caller and not for an id sent by the client.
    InternalMenuInfo internalMenu =  nodeRequest.createInternalMenu(sessionUtils.getUserId());
      return metaServer.getNodeMenuList(internalMenu);
    }

    /**
     * 根据节点渲染节点的子节点.
     */
    @ApiOperation(value = "渲染子节点")
    @PostMapping(value = "/node")
    public List<NodeRenderResponse> loadNode(@RequestBody NodeRenderRequest nodeRequest) {
       // Unlike menus, child nodes are built from the request alone, with no user id added here.
       InternalNodeInfo internalNode  =  nodeRequest.createInternalNode();
       return metaServer.getNodeList(internalNode);
    }

    /**
     * 代码自动提示
     */
    @ApiOperation(value = "代码自动提示")
    @PostMapping("/completionWorlds")
    public List<CodeCompletionResponse> getCompletionList(@RequestBody CodeCompletionRequest codeCompletionRequest) {
        return metaServer.getCompletionList(codeCompletionRequest);
    }

    /**
     * 根据含有节点基本信息的NodeRenderRequest渲染节点详情信息.
     */
    @ApiOperation(value = "渲染节点详情信息")
    @PostMapping(value = "/nodeDetail")
    public NodeDetailsResponse loadNodeDetails(@RequestBody NodeRenderRequest nodeRequest){
        InternalNodeInfo internalNode  =  nodeRequest.createInternalNode();
        NodeDetailInfo detailInfo = metaServer.getNodeDetailInfo(internalNode);
        //前端格式化
        NodeDetailsResponse response = new NodeDetailsResponse();
        // BeanUtils copies properties with the same names and assignable types; nodeOptionInfo is
        // then set explicitly below, overwriting whatever was copied.
        BeanUtils.copyProperties(detailInfo,response);
        DetailsOptionInfo optionInfo = new DetailsOptionInfo();
        // Each map entry is copied into a new DetailsOptionInfo through its put method; for
        // example, {engine=InnoDB, rows=10} yields an option object with those two keys.
        for (Map.Entry<String,Object> entry: detailInfo.getNodeOptionInfo().entrySet()){
            optionInfo.put(entry.getKey(),entry.getValue());
        }
        response.setNodeOptionInfo(optionInfo);
        return response;
    }
}
