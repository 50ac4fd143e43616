/*
 * Copy entry of the node menu, which renders on every node type and is valid for every user
 * because both checks return true unconditionally.
 */
package cn.valrotor.cloudquery.dms.common.menu;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

@NodeMenu(
        name = "复制",
        menuOrder = 520,
        type = "copy"
)
public class CopyMenu extends Menu {
    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        return true;
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return true;
    }
}
