package cn.valrotor.cloudquery.dms.resource.permission;

import cn.valrotor.cloudquery.common.verify.PermissionVerifyBase;
import cn.valrotor.cloudquery.common.verify.render.PermissionNodeRender;
import cn.valrotor.cloudquery.common.verify.render.ValidNodeResponse;

import java.util.Set;

/**
 * Both checks are per user. checkPerm returns nothing, so a denied check is reported by an
 * exception rather than a return value.
 */
public interface PermissionService {

    /**
     * 数据库资源权限校验
     * @param userId       用户ID
     * @param permCheckBo  权限校验bean
     */
    void checkPerm(String userId, PermissionVerifyBase permCheckBo);

    /**
     * 节点渲染校验
     * @param userId 用户ID
     * @param permissionNodeCheck 权限节点校验bean
     * @return 添加了权限的node list
     */
    Set<ValidNodeResponse> checkNodeRendering(String userId, PermissionNodeRender permissionNodeCheck);
}
