/*
 * Defines the exclude-from-group child under the manage-group parent, shown on connection nodes
 * and valid only when isExistGroup is true. For any connection node, exactly one of this entry and
 * the add-to-group entry is valid.
 */
package cn.valrotor.cloudquery.dms.common.menu.group;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

@NodeMenu(name = "从组中排除", isParent = false, parentMenu = "管理组", menuOrder = 503, type = "deleteGroup")
public class DeleteFromGroupMenu extends Menu {

    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        return internalMenu.isExistGroup();
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return CommonNodeType.CONNECTION.getType().equals(internalMenu.getNodeType());
    }
}
