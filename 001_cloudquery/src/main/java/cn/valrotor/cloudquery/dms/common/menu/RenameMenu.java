/*
 * Offers rename on connection-group and table nodes. For tables, the user must pass the
 * connection-creator check or else hold ALTER permission through
 * StatementActuatorUtil.checkMenuPerm; group nodes, and any other type, are valid without checks.
 */
package cn.valrotor.cloudquery.dms.common.menu;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.util.MenuPackagingUtil;
import cn.valrotor.cloudquery.dms.util.StatementActuatorUtil;

@NodeMenu(name = "重命名", menuOrder = 103, type = "rename")
public class RenameMenu extends Menu {

    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        // The creator check runs only for tables; when it passes, the ALTER permission lookup is
        // skipped and control falls through to true.
        if (CommonNodeType.TABLE.getType().equals(internalMenu.getNodeType())
                && !MenuPackagingUtil.ConnectionCreatorCheck(internalMenu.getUserId(), internalMenu.getConnectionId())) {
            return StatementActuatorUtil.checkMenuPerm(internalMenu, OperateType.ALTER.name());
        }

        return true;
    }
    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        boolean isGroup = CommonNodeType.CONNECTIONGROUP.getType().equals(internalMenu.getNodeType());
        boolean isTable = CommonNodeType.TABLE.getType().equals(internalMenu.getNodeType());

        return isGroup || isTable;
    }
}
