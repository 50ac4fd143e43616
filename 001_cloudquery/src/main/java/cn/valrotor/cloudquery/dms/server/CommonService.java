package cn.valrotor.cloudquery.dms.server;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.common.vo.NodeRenderResponse;
import cn.valrotor.cloudquery.dms.common.vo.permission.PermissionNodeRequest;
import cn.valrotor.cloudquery.dms.common.vo.statement.EndStatementResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontStatementRequest;
import cn.valrotor.cloudquery.dms.sdk.model.ConnectionFormLabel;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;

import java.util.List;

/**
 * Services shared by the connection, node and audit flows. Operations are keyed by a data source
 * name, or connection type, plus a connection id. The implementation here looks up the data bundle
 * by that name, so an unregistered name leaves no bundle to delegate to. Audit takes every input
 * it records as an argument.
 */
public interface CommonService {
    /**
     * 加载节点表单
     *
     * @param dataSourceName
     * @param nodeType
     * @return Form
     */
    Form loadFormByNodeType(String dataSourceName, String nodeType);

    /**
     * 加载Label
     *
     * @param dataSourceName 数据源名称
     * @param dbName         条件
     * @param connectionId   连接Id
     * @return
     */
    List<ConnectionFormLabel> loadConnectionFormLabel(String dataSourceName, String dbName, Long connectionId);

    /**
     * 加载所有的用户
     *
     * @param connectionType
     * @param connectionId
     * @return
     */
    List<String> getAllOwners(String connectionType, Long connectionId);

    /**
     * 异步审计
     *
     * @param startTime
     * @param endTime
     * @param statementRequest
     * @param connectionWrapper
     * @param statementParseResult
     * @param endStatementResponse
     */
    void asynchronousAudit(long startTime, long endTime, FrontStatementRequest statementRequest, ConnectionWrapper connectionWrapper, StatementParseResult statementParseResult, EndStatementResponse endStatementResponse);

    /**
     * 获取权限节点
     *
     * @param permissionNode
     * @return List<NodeRenderResponse>
     */
    List<NodeRenderResponse> getPermissionNode(PermissionNodeRequest permissionNode);

}
