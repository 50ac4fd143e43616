/*
 * Offers truncate on table nodes only. The entry is valid when the user passes the
 * connection-creator check or else holds TRUNCATE permission.
 */
package cn.valrotor.cloudquery.dms.common.menu;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.util.MenuPackagingUtil;
import cn.valrotor.cloudquery.dms.util.StatementActuatorUtil;

@NodeMenu(name = "截断表", menuOrder = 109, type = "truncateTable")
public class TruncateTableMenu extends Menu {

    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        // Unlike rename, this check runs for every node type, although the display check limits
        // the entry to tables; a non-creator without TRUNCATE permission gets false.
        if (!MenuPackagingUtil.ConnectionCreatorCheck(internalMenu.getUserId(), internalMenu.getConnectionId())) {
            return StatementActuatorUtil.checkMenuPerm(internalMenu, OperateType.TRUNCATE.name());
        }
        return true;
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return CommonNodeType.TABLE.getType().equals(internalMenu.getNodeType());
    }
}
