package cn.valrotor.cloudquery.stubs;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.common.verify.PermissionVerifyBase;
import cn.valrotor.cloudquery.common.verify.render.PermissionNodeRender;
import cn.valrotor.cloudquery.common.verify.render.ValidNodeResponse;
import cn.valrotor.cloudquery.common.verify.result.PermissionVerifyResultBase;
import cn.valrotor.cloudquery.common.verify.result.datasource.DataSourceVerifyResult;
import cn.valrotor.cloudquery.protocol.dms.dto.ConnectionUserPermissionVo;
import cn.valrotor.cloudquery.protocol.user.PermCheckService;
import cn.valrotor.cloudquery.protocol.user.dto.ConnectionDTO;
import cn.valrotor.cloudquery.protocol.user.dto.PermCheckDTO;
import cn.valrotor.cloudquery.protocol.user.enumerate.ConnectionStatus;
import cn.valrotor.cloudquery.protocol.user.enumerate.PermCheckResult;

import com.alibaba.dubbo.config.annotation.Service;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Stand-in for the permission service. The creator of a connection may do anything on it; another
 * user may use a public connection for the operations that its account was granted, as stored
 * through DmsApiService.initConnectionPermission (SELECT needs Select, CREATE_VIEW needs
 * Create_view or Create, and so on). Everything else is refused.
 */
@Service(version = "1.0.0", group = "${dubbo.provider.group}")
public class PermCheckServiceStub implements PermCheckService {

    private static final String ALL = "ALL";

    @Autowired
    private DmsApiServiceStub dmsApiService;

    @Override
    public PermCheckResult executePermCheck(PermCheckDTO param) {
        String refusal = refusal(param.getUserId(), param.getConnectionId(), param.getOperateType());
        if (refusal == null) {
            return PermCheckResult.SUCCESS;
        }
        if (refusal.equals(PermCheckResult.CONN_USE.getErrMsg())) {
            return PermCheckResult.CONN_USE;
        }
        try {
            return PermCheckResult.valueOf("OPERATE_" + param.getOperateType().name());
        } catch (IllegalArgumentException e) {
            return PermCheckResult.CONN_USE;
        }
    }

    @Override
    public PermissionVerifyResultBase executePermCheck(String userId, PermissionVerifyBase verifyBase) {
        DataSourceVerifyResult result = new DataSourceVerifyResult();
        String refusal = refusal(userId, verifyBase.getConnectionId(), verifyBase.getOutLayerOperateType());
        result.setVerifySuccess(refusal == null);
        result.setFailureMessage(refusal);
        return result;
    }

    /**
     * The creator sees every database; another user of a public connection sees the database the
     * account was granted on ("*" for all), as connectionId/database/schema.
     */
    @Override
    public Set<ValidNodeResponse> executeNodeRendering(String userId, PermissionNodeRender verifyBase) {
        ConnectionDTO connection = dmsApiService.getOne(verifyBase.getConnectionId());
        if (connection == null) {
            return Collections.emptySet();
        }
        if (userId.equals(connection.getCreator())) {
            return Collections.singleton(new ValidNodeResponse(ALL, ALL));
        }
        ConnectionUserPermissionVo permission = dmsApiService.getPermission(verifyBase.getConnectionId());
        if (connection.getConnectionStatus() != ConnectionStatus.PUBLIC || permission == null || permission.getPermissions().isEmpty()) {
            return Collections.emptySet();
        }
        String object = permission.getOperationObject();
        Set<ValidNodeResponse> nodes = new HashSet<>();
        nodes.add(new ValidNodeResponse(verifyBase.getConnectionId() + "/" + object + "/" + object, verifyBase.getNodeType()));
        return nodes;
    }

    /** Why the user may not do the operation on the connection, or null when the user may. */
    private String refusal(String userId, Long connectionId, OperateType operateType) {
        ConnectionDTO connection = dmsApiService.getOne(connectionId);
        if (connection == null) {
            return "连接不存在";
        }
        if (userId != null && userId.equals(connection.getCreator())) {
            return null;
        }
        ConnectionUserPermissionVo permission = dmsApiService.getPermission(connectionId);
        if (connection.getConnectionStatus() != ConnectionStatus.PUBLIC || permission == null) {
            return PermCheckResult.CONN_USE.getErrMsg();
        }
        String operate = operateType == null ? OperateType.SELECT.name() : operateType.name();
        for (String granted : permission.getPermissions()) {
            if (granted.equalsIgnoreCase(operate) || granted.equalsIgnoreCase(operate.split("_")[0])) {
                return null;
            }
        }
        return "当前用户无该连接" + operate + "权限";
    }
}
