/*
 * Edit entry of the node menu. It is shown for each node type according to the matching edit flag
 * in the menu status, and it is valid whenever the connection id is not zero.
 */
package cn.valrotor.cloudquery.dms.common.menu;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

/**
 * Dms编辑菜单配置
 */
@NodeMenu(
        name = "编辑",
        menuOrder = 103,
        type = "edit",
        renamed = true
)
public class EditMenu extends Menu {
    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        // Only a connection id of 0 makes this invalid, and no user permission is checked.
        return internalMenu.getConnectionId() != 0L;
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        String nodeType = internalMenu.getNodeType();
        // Database, schema, table, function and view nodes each need their own edit flag from
        // getMenuStatus. Collection nodes are shown regardless of any flag.
        return (CommonNodeType.DATABASE.getType().equals(nodeType) && internalMenu.getMenuStatus().getEditDataBase()) ||
                (CommonNodeType.SCHEMA.getType().equals(nodeType) && internalMenu.getMenuStatus().getEditSchema()) ||
                (CommonNodeType.TABLE.getType().equals(nodeType) && internalMenu.getMenuStatus().getEditTable()) ||
                (CommonNodeType.FUNCTION.getType().equals(nodeType) && internalMenu.getMenuStatus().getEditFunction()) ||
                (CommonNodeType.VIEW.getType().equals(nodeType) && internalMenu.getMenuStatus().getEditView()) ||
                CommonNodeType.COLLECTION.getType().equals(nodeType);
    }
}
