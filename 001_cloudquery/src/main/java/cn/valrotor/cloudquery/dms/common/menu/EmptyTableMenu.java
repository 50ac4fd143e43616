/*
 * Empty-table entry of the node menu, which renders only on table nodes.
 */
package cn.valrotor.cloudquery.dms.common.menu;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.util.MenuPackagingUtil;
import cn.valrotor.cloudquery.dms.util.StatementActuatorUtil;

@NodeMenu(
        name = "清空表",
        menuOrder = 109,
        type = "emptyTable"
)
public class EmptyTableMenu extends Menu {
    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        // The connection's creator may always use it, and anyone else needs DELETE permission from
        // StatementActuatorUtil.checkMenuPerm. This is the same scheme as DeleteMenu, with DELETE
        // in place of DROP.
        return MenuPackagingUtil.ConnectionCreatorCheck(internalMenu.getUserId(), internalMenu.getConnectionId()) ?
                true : StatementActuatorUtil.checkMenuPerm(internalMenu, OperateType.DELETE.name());
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return CommonNodeType.TABLE.getType().equals(internalMenu.getNodeType());
    }
}
