/*
 * Defines the add-to-group child under the manage-group parent, shown on connection nodes and
 * valid only when isExistGroup reports false. This makes it the complement of the
 * exclude-from-group entry for the same node.
 */
package cn.valrotor.cloudquery.dms.common.menu.group;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

@NodeMenu(name = "添加到组", isParent = false, parentMenu = "管理组", menuOrder = 502, type = "addGroup")
public class AddGroupMenu extends Menu {

    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        return !internalMenu.isExistGroup();
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return CommonNodeType.CONNECTION.getType().equals(internalMenu.getNodeType());
    }
}
