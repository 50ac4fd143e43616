/*
 * Defines the new-group child under the manage-group parent, rendered on connection and
 * connection-group nodes and valid for all of them. Unlike add and exclude, its availability does
 * not depend on existing group membership.
 */
package cn.valrotor.cloudquery.dms.common.menu.group;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

@NodeMenu(name = "新建组", isParent = false, parentMenu = "管理组", menuOrder = 501, type = "createGroup")
public class CreateGroupMenu extends Menu {

    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        return true;
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return CommonNodeType.CONNECTION.getType().equals(internalMenu.getNodeType())
                || CommonNodeType.CONNECTIONGROUP.getType().equals(internalMenu.getNodeType());
    }
}
