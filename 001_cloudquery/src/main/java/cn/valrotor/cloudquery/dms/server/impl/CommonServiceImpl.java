/*
 * Each operation either resolves a data source's bundle from the module registry, or also fetches
 * the session user's connection wrapper without a specific database ("NODATABASE"), and then
 * delegates to that bundle's tool or meta loader. Node form loading also goes through a strategy
 * chosen by node type. Auditing assembles a record from execution timing, the request, the parse
 * result and the response, chooses the server address according to the data source type, and
 * passes it to the asynchronous actuator together with the remote audit API.
 */
package cn.valrotor.cloudquery.dms.server.impl;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dms.asynchronous.AsynchronousActuator;
import cn.valrotor.cloudquery.dms.bundle.xsd.DataSourceType;
import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.common.vo.NodeRenderResponse;
import cn.valrotor.cloudquery.dms.common.vo.permission.PermissionNodeRequest;
import cn.valrotor.cloudquery.dms.common.vo.statement.EndStatementResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontStatementRequest;
import cn.valrotor.cloudquery.dms.resource.managerment.ConnectionManagement;
import cn.valrotor.cloudquery.dms.sdk.constant.DmsSdkConstant;
import cn.valrotor.cloudquery.dms.sdk.model.ConnectionFormLabel;
import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;
import cn.valrotor.cloudquery.dms.sdk.model.form.ConnectionIntegrated;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.server.CommonService;
import cn.valrotor.cloudquery.dms.server.impl.menu.NodeMenuStrategy;
import cn.valrotor.cloudquery.dms.starter.DataBundle;
import cn.valrotor.cloudquery.dms.starter.ModuleRegistry;
import cn.valrotor.cloudquery.dms.util.ConnectionProfileUtil;
import cn.valrotor.cloudquery.dms.util.LoaderNodeUtil;
import cn.valrotor.cloudquery.dms.util.MenuPackagingUtil;
import cn.valrotor.cloudquery.dms.util.NodeMenuStrategyUtil;
import cn.valrotor.cloudquery.protocol.audit.AuditProcessApi;
import cn.valrotor.cloudquery.protocol.audit.dto.AuditRecordDTO;
import cn.valrotor.cloudquery.protocol.user.base.CloudQuerySessionUtils;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CommonServiceImpl implements CommonService {
    /**
     * Maps a data source name or connection type to its DataBundle, which supplies the tool and
     * meta loaders used below.
     */
    @Autowired
    ModuleRegistry registry;
    /**
     * Both management and connectionManagement are injected ConnectionManagement;
     * loadConnectionFormLabel and getAllOwners use management, getPermissionNode uses
     * connectionManagement.
     */
    @Autowired
    ConnectionManagement management;
    @Autowired
    CloudQuerySessionUtils sessionUtils;
    /**
     * Remote Dubbo service resolved by version and by the group taken from the
     * dubbo.consumer.group property.
     */
    @Reference(version = "1.0.0", group = "${dubbo.consumer.group}")
    AuditProcessApi auditProcessApi;
    @Autowired
    ConnectionManagement connectionManagement;

    @Override
    public Form loadFormByNodeType(String dataSourceName, String nodeType) {
        // The strategy depends only on the node type, while the bundle passed to it supplies the
        // data source's definitions, so one node type can yield different forms per data source.
        NodeMenuStrategy nodeStrategy = NodeMenuStrategyUtil.getInstance().getNodeStrategy(nodeType);
        DataBundle dataBundle = registry.queryBundle(dataSourceName);
        return nodeStrategy.loadNodeForm(dataBundle);
    }

    @Override
    public List<ConnectionFormLabel> loadConnectionFormLabel(String dataSourceName, String dbName, Long connectionId) {
        // The wrapper is looked up by connection id, the current session user and "NODATABASE", so
        // labels are read from a connection not bound to a particular database.
        ConnectionWrapper connectionWrapper = management.getConnectionWrapper(connectionId, sessionUtils.getUserId(), "NODATABASE");
        DataBundle dataBundle = registry.queryBundle(dataSourceName);
        return dataBundle.getToolLoader().loadFormLabel(dbName, connectionWrapper.getConnectionBase());
    }

    @Override
    public List<String> getAllOwners(String connectionType, Long connectionId) {
        ConnectionWrapper connectionWrapper = management.getConnectionWrapper(connectionId, sessionUtils.getUserId(), "NODATABASE");
        // Here connectionType plays the role of the data source name used as the registry key
        // elsewhere.
        DataBundle dataBundle = registry.queryBundle(connectionType);
        return dataBundle.getToolLoader().getAllOwners(connectionWrapper.getConnectionBase());
    }

    @Override
    public void asynchronousAudit(long startTime, long endTime, FrontStatementRequest statementRequest, ConnectionWrapper connectionWrapper,
                                  StatementParseResult statementParseResult, EndStatementResponse endResponse) {

        // User inputs are read once here and later used only to derive the server address.
        UserInputs userInputs = connectionWrapper.getConnectionConfiguration().getUserInputs();
        AuditRecordDTO recordDTO = new AuditRecordDTO().
                setExecuteBeginMs(startTime).
                setExecuteEndMs(endTime).
                setExecutor(statementRequest.getUserId()).
                setSqlType(statementParseResult.getOperateType().name()).
                setExecuteSql(endResponse.getStatement()).
                setLogType(endResponse.getDataSourceType()).
                setExecuteCost(endResponse.getExecuteTime()).
                setDbEdition(connectionWrapper.getConnectionConfiguration().getDataSourceVersion());
        // Spring's isEmpty is true for null or an empty string, so any non-null error object marks
        // the record as failed (flag 0) and copies its message.
        if (!StringUtils.isEmpty(endResponse.getExecuteError())) {
            recordDTO.setResultFlag(0);
            recordDTO.setErrorMsg(endResponse.getExecuteError().getMessage());
        }
        // For MongoDB the "connectionMembers" input holds a JSON list of members; with members A
        // and B the server IP becomes A's URL, and an empty list gives "". Other types take the
        // URL computed from the user inputs.
        if (DataSourceType.MONGO_DB.value().equals(endResponse.getDataSourceType())) {
            List<ConnectionIntegrated> connections = JSON.parseObject(userInputs.get("connectionMembers").toString(), new TypeReference<List<ConnectionIntegrated>>() {
            });
            recordDTO.setServerIp(connections.isEmpty() ? "" : connections.get(0).getConnectionUrl());
        } else {
            recordDTO.setServerIp(ConnectionProfileUtil.getUrl(userInputs));
        }
        // The finished record and the audit API are handed to the actuator, which performs the
        // actual submission.
        AsynchronousActuator.auditAsynchronous(auditProcessApi, recordDTO);
    }

    @Override
    public List<NodeRenderResponse> getPermissionNode(PermissionNodeRequest permissionNode) {
        ConnectionWrapper connectionWrapper = connectionManagement.getConnectionWrapper(
                permissionNode.getConnectionId(), sessionUtils.getUserId(), "NODATABASE");
        DataBundle dataBundle = registry.queryBundle(permissionNode.getConnectionType());
        // Node base built from the request; its accessible-node setting may be overridden before
        // loading.
        InternalNodeInfo internalNodeBase = permissionNode.createInternalNodeBase();
        // 判断是否是属主
        if (MenuPackagingUtil.ConnectionCreatorCheck(sessionUtils.getUserId(), internalNodeBase.getConnectionId())) {
            // When the session user created this connection, the accessible-node setting is
            // replaced by the owner constant before permission nodes are loaded.
            internalNodeBase.setAccessibleNode(DmsSdkConstant.OWNER_VALID_NODE);
        }
        // Permission nodes come from the bundle's meta loader, queried over the
        // database-independent connection obtained above.
        List<InternalNodeInfo> nodeInfos = dataBundle.getMetaLoader().loadPermissionNodes(internalNodeBase, connectionWrapper.getConnectionBase());
        // The loaded nodes are converted into render responses relative to the base node they were
        // loaded from.
        return LoaderNodeUtil.createNodeRenderResponse(nodeInfos, internalNodeBase);
    }
}
