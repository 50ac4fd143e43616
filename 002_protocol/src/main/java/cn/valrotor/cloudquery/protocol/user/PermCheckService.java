/*
 * Declares permission checks behind two overloads. One takes a PermCheckDTO and returns a
 * PermCheckResult. The other takes a user id and a PermissionVerifyBase.
 */
package cn.valrotor.cloudquery.protocol.user;

import cn.valrotor.cloudquery.common.verify.PermissionVerifyBase;
import cn.valrotor.cloudquery.common.verify.render.PermissionNodeRender;
import cn.valrotor.cloudquery.common.verify.render.ValidNodeResponse;
import cn.valrotor.cloudquery.common.verify.result.PermissionVerifyResultBase;
import cn.valrotor.cloudquery.protocol.user.dto.PermCheckDTO;
import cn.valrotor.cloudquery.protocol.user.enumerate.PermCheckResult;

import java.util.Set;

/**
 * Description:权限校验
 */

public interface PermCheckService {

     PermCheckResult executePermCheck(PermCheckDTO param);

     PermissionVerifyResultBase executePermCheck(String userId, PermissionVerifyBase verifyBase);

     /**
      * Takes a PermissionNodeRender for the user and returns a set of ValidNodeResponse.
      */
     Set<ValidNodeResponse> executeNodeRendering(String userId, PermissionNodeRender verifyBase);

}
