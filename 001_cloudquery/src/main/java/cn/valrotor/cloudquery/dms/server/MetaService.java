package cn.valrotor.cloudquery.dms.server;

import cn.valrotor.cloudquery.dms.common.vo.NodeRenderResponse;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionDetailsResponse;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionTerminalResponse;
import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionRequest;
import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionResponse;
import cn.valrotor.cloudquery.dms.common.vo.tool.ToolBarBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.NodeDetailInfo;

import java.util.List;

/**
 * Metadata for the tree, toolbar and completion. getDataSources and getNodeMenuList return raw
 * Lists, so element types are unchecked and callers must cast. Second-level menus are derived from
 * InternalMenuInfo and third-level nodes from InternalNodeInfo. getUserConnectionList and
 * getUserGroupList take no user argument, so the user they serve comes from the calling context.
 */
public interface MetaService {

    /**
     * 获取数据源列表
     *
     * @return List
     */
    List getDataSources();


    /**
     * 获取二级菜单
     * @param parent
     * @return  List
     */
    List getNodeMenuList(InternalMenuInfo parent);

    /**
     * 获取三级菜单
     * @param parent
     * @return  List
     */
    List<NodeRenderResponse> getNodeList(InternalNodeInfo parent);

    /**
     * 加载工具栏
     *
     * @param parent
     * @return List<ToolBarBase>
     */
    List<ToolBarBase> loadToolBar(InternalNodeInfo parent);

    /**
     * 获得对应的链接信息
     *
     * @return List<ConnectionDetailsResponse>
     */
    List<ConnectionDetailsResponse> getUserConnectionList();

    /**
     * 获取用户的代码补全列表
     *
     * @param codeCompletionRequest
     * @return List<CodeCompletionResponse>
     */
    List<CodeCompletionResponse> getCompletionList(CodeCompletionRequest codeCompletionRequest);

    /**
     * 获取当前用户下的所有分组
     *
     * @return List<NodeRenderResponse>
     */
    List<NodeRenderResponse> getUserGroupList();

    /**
     * 获取某个连接的基本信息
     *
     * @param connectionId
     * @return ConnectionTerminalResponse
     */
    ConnectionTerminalResponse getTerminalConnectionInfo(Long connectionId);

    /**
     * 根据节点信息获节点的详情
     *
     * @param nodeInfo
     * @return NodeDetailInfo
     */
    NodeDetailInfo getNodeDetailInfo(InternalNodeInfo nodeInfo);
}
