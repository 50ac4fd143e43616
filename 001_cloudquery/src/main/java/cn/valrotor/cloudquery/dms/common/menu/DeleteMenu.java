/*
 * Delete entry of the node menu. renderNodeMenu picks the node types it appears on. checkValid
 * decides whether the user may use it, either through the connection-creator check or through a
 * DROP permission check on the node.
 */
package cn.valrotor.cloudquery.dms.common.menu;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.util.MenuPackagingUtil;
import cn.valrotor.cloudquery.dms.util.StatementActuatorUtil;

/**
 * Dms删除菜单配置
 */
@NodeMenu(
        name = "删除",
        menuOrder = 104,
        type = "delete",
        renamed = true
)
public class DeleteMenu extends Menu {
    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        // Connection groups and connections pass without any creator or permission check.
        if (CommonNodeType.CONNECTIONGROUP.getType().equals(internalMenu.getNodeType())) {
            return true;
        }
        if (CommonNodeType.CONNECTION.getType().equals(internalMenu.getNodeType())) {
            return true;
        }
        // Otherwise the connection's creator passes outright, and anyone else needs DROP. For
        // example, a non-creator on a table node passes only if checkMenuPerm grants DROP for that
        // node.
        return MenuPackagingUtil.ConnectionCreatorCheck(internalMenu.getUserId(), internalMenu.getConnectionId()) ?
                true : StatementActuatorUtil.checkMenuPerm(internalMenu, OperateType.DROP.name());
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        // Shown on connection groups, schemas, tables, functions, views and GridFS nodes, and on
        // databases unless isPostGresql holds. The trailing !isNoSQL applies to the whole
        // parenthesised group, so it hides every one of these types when it holds.
        return (CommonNodeType.CONNECTIONGROUP.getType().equals(internalMenu.getNodeType()) ||
                (CommonNodeType.DATABASE.getType().equals(internalMenu.getNodeType()) && !isPostGresql(internalMenu))
                        || CommonNodeType.SCHEMA.getType().equals(internalMenu.getNodeType())
                        || CommonNodeType.TABLE.getType().equals(internalMenu.getNodeType())
                        || CommonNodeType.FUNCTION.getType().equals(internalMenu.getNodeType())
                        || CommonNodeType.VIEW.getType().equals(internalMenu.getNodeType())
                        || CommonNodeType.GRIDFS.getType().equals(internalMenu.getNodeType())) && !isNoSQL(internalMenu);
    }
}
