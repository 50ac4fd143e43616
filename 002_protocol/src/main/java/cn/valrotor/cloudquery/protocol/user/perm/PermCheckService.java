/*
 * Contract for checking whether the current user may perform a given node menu operation.
 */
package cn.valrotor.cloudquery.protocol.user.perm;

import cn.valrotor.cloudquery.protocol.user.enumerate.NodeMenuType;

public interface PermCheckService {

    /**
     * 此方法用来验证当前用户权限
     */
    boolean nodeMenuPermCheck(NodeMenuType menuType);

}
