/*
 * Connection switch entry that renders only on connection nodes. Its checkValid returns false for
 * every input, so the server never marks the entry valid.
 */
package cn.valrotor.cloudquery.dms.common.menu;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

/**
 * 连接状态维护
 */
@NodeMenu(
        name = "连接状态（前端维护）",
        menuOrder = 99,
        type = "connectionSwitch"
)
public class ConnectionMenu extends Menu {
    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        return false;
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return CommonNodeType.CONNECTION.getType().equals(internalMenu.getNodeType());
    }
}
