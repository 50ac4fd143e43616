/*
 * Adds an open-terminal entry to connection nodes only. Its validity check passes only when
 * MenuPackagingUtil.ConnectionCreatorCheck accepts the node's user and connection ids, with no
 * fallback to statement permissions as the table menus have.
 */
package cn.valrotor.cloudquery.dms.common.menu;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.util.MenuPackagingUtil;

@NodeMenu(name = "打开终端", menuOrder = 102, type = "openTerminal")
public class OpenTerminalMenu extends Menu {

    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        return MenuPackagingUtil.ConnectionCreatorCheck(internalMenu.getUserId(), internalMenu.getConnectionId());
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return CommonNodeType.CONNECTION.getType().equals(internalMenu.getNodeType());
    }
}
