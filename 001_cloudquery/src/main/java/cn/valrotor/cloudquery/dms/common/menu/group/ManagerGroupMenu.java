/*
 * Declares the manage-group parent entry that the new, add and exclude group entries name as
 * parentMenu. It renders on connection and connection-group nodes, matching the new-group child,
 * and its validity check always passes.
 */
package cn.valrotor.cloudquery.dms.common.menu.group;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

@NodeMenu(name = "管理组", menuOrder = 500, type = "managerGroup")
public class ManagerGroupMenu extends Menu {

    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        return true;
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return CommonNodeType.CONNECTION.getType().equals(internalMenu.getNodeType()) || CommonNodeType.CONNECTIONGROUP.getType().equals(internalMenu.getNodeType());
    }
}
