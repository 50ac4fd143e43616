/*
 * Open entry of the node menu, offered to every user, but rendered only on table, view and
 * collection nodes.
 */
package cn.valrotor.cloudquery.dms.common.menu;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

/**
 * Dms打开菜单配置
 */
@NodeMenu(
        name = "打开",
        menuOrder = 100,
        type = "open",
        renamed = true
)
public class OpenMenu extends Menu {
    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        // No creator or permission check is made, so any node where this renders can be opened.
        return true;
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return CommonNodeType.TABLE.getType().equals(internalMenu.getNodeType()) ||
                CommonNodeType.VIEW.getType().equals(internalMenu.getNodeType()) ||
                CommonNodeType.COLLECTION.getType().equals(internalMenu.getNodeType());
    }
}
