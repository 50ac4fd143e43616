/*
 * Connection management entry of the node menu. It renders only on connection nodes and is valid
 * only when MenuPackagingUtil.ConnectionCreatorCheck passes for the menu's user id and connection
 * id.
 */
package cn.valrotor.cloudquery.dms.common.menu;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.util.MenuPackagingUtil;

/**
 * menuOrder 109 is also used by EmptyTableMenu.
 */
@NodeMenu(
        name = "连接管理",
        menuOrder = 109,
        type = "connectionManagement"
)
public class ConnectionManagementMenu extends Menu {
    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        return MenuPackagingUtil.ConnectionCreatorCheck(internalMenu.getUserId(), internalMenu.getConnectionId());
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return CommonNodeType.CONNECTION.getType().equals(internalMenu.getNodeType());
    }
}
