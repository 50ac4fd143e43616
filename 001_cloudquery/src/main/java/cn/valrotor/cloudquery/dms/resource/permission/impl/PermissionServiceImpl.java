/*
 * Passes both permission checks to a remote PermCheckService reached through Dubbo, bound by
 * @Reference to version 1.0.0 and the group named by the dubbo.consumer.group property. checkPerm
 * returns normally only when the remote result is not a failure. It throws IllegalStateException
 * otherwise, so callers can treat a normal return as access granted. checkNodeRendering returns
 * the remote set unchanged.
 */
package cn.valrotor.cloudquery.dms.resource.permission.impl;

import cn.valrotor.cloudquery.common.verify.PermissionVerifyBase;
import cn.valrotor.cloudquery.common.verify.render.PermissionNodeRender;
import cn.valrotor.cloudquery.common.verify.render.ValidNodeResponse;
import cn.valrotor.cloudquery.common.verify.result.PermissionVerifyFailure;
import cn.valrotor.cloudquery.common.verify.result.PermissionVerifyResultBase;
import cn.valrotor.cloudquery.common.verify.result.datasource.DataSourceVerifyResult;
import cn.valrotor.cloudquery.dms.resource.permission.PermissionService;
import cn.valrotor.cloudquery.protocol.user.PermCheckService;

import com.alibaba.dubbo.config.annotation.Reference;

import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class PermissionServiceImpl implements PermissionService{

    @Reference(version = "1.0.0",group = "${dubbo.consumer.group}")
    PermCheckService permCheckService;

    @Override
    public void checkPerm(String userId, PermissionVerifyBase permCheckBo) {
        // The remote service alone decides the outcome, and the runtime type of its result selects
        // which branch below applies.
        PermissionVerifyResultBase permissionVerifyResult =
                permCheckService.executePermCheck(userId,permCheckBo);
        // A PermissionVerifyFailure means the remote check failed internally or the user may not
        // access the connection. Its message is logged and carried into the exception.
        if(permissionVerifyResult instanceof PermissionVerifyFailure){
            PermissionVerifyFailure verifyFailure = (PermissionVerifyFailure)permissionVerifyResult;
            log.error("权限校验内部异常或用户无权限访问指定连接...:"+verifyFailure.getFailureMessage());
            throw new IllegalStateException("check Permission ERROR ... ... "+verifyFailure.getFailureMessage());
        }
        // A DataSourceVerifyResult can still carry a failure through isVerifySuccess, so it gets
        // its own check. A result of any other type returns without an exception.
        if(permissionVerifyResult instanceof DataSourceVerifyResult){
            DataSourceVerifyResult verifyResult = (DataSourceVerifyResult) permissionVerifyResult;
            if(!verifyResult.isVerifySuccess()){
                log.error("权限校验失败...:"+verifyResult.getFailureMessage());
                throw new IllegalStateException("check Permission ERROR ... ... "+verifyResult.getFailureMessage());
            }
        }
    }
    @Override
    public Set<ValidNodeResponse> checkNodeRendering(String userId, PermissionNodeRender permissionNodeCheck) {
        // The set is not filtered here.
        return permCheckService.executeNodeRendering(userId,permissionNodeCheck);
    }
}
