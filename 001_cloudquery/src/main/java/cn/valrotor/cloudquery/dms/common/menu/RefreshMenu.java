/*
 * Declares a refresh entry that renders on every node and is valid for every node, so only the
 * annotation's order 530 and type key set it apart.
 */
package cn.valrotor.cloudquery.dms.common.menu;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

@NodeMenu(name = "刷新", menuOrder = 530, type = "refresh")
public class RefreshMenu extends Menu {

    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        return true;
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return true;
    }
}
