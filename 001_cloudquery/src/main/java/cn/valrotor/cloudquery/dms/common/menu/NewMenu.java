/*
 * Add entry of the node menu. renderNodeMenu shows it on database, schema, table, function and
 * view nodes, and on table and view groups, when the matching create flag in the menu status is
 * set. It also shows on collection, collection group, GridFS bucket and GridFS nodes without any
 * flag. checkValid passes the connection's creator, and checks anyone else against a create
 * permission derived from the node type.
 */
package cn.valrotor.cloudquery.dms.common.menu;

import cn.valrotor.cloudquery.dms.bundle.xsd.DataSourceType;
import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.util.MenuPackagingUtil;
import cn.valrotor.cloudquery.dms.util.StatementActuatorUtil;

/**
 * Dms新建菜单配置
 */
@NodeMenu(
        name = "添加",
        menuOrder = 106,
        type = "new",
        renamed = true
)
public class NewMenu extends Menu {
    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        // For non-creators, the permission name is "create_" plus the node type with every "Group"
        // removed, so a node type "viewGroup" would give "create_view". The check passes when the
        // connection type equals DataSourceType.MONGO_DB's value, even if that permission check
        // fails.
        if (!MenuPackagingUtil.ConnectionCreatorCheck(internalMenu.getUserId(), internalMenu.getConnectionId())) {
            boolean valid = StatementActuatorUtil.checkMenuPerm(internalMenu, "create_" + internalMenu.getNodeType().replace("Group", ""));
            return valid || DataSourceType.MONGO_DB.value().equals(internalMenu.getConnectionType());
        }
        return true;
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        String nodeType = internalMenu.getNodeType();
        // && binds tighter than ||, so each unparenthesised pair is one test of node type plus
        // flag. Table groups reuse the table create flag, and view groups reuse the view create
        // flag.
        return (CommonNodeType.DATABASE.getType().equals(nodeType) && internalMenu.getMenuStatus().getCreateDataBase())
                || (CommonNodeType.SCHEMA.getType().equals(nodeType) && internalMenu.getMenuStatus().getCreateSchema())
                || CommonNodeType.TABLE.getType().equals(nodeType) && internalMenu.getMenuStatus().getCreateTable()
                || CommonNodeType.TABLEGROUP.getType().equals(nodeType) && internalMenu.getMenuStatus().getCreateTable()
                || CommonNodeType.FUNCTION.getType().equals(nodeType) && internalMenu.getMenuStatus().getCreateFunction()
                || CommonNodeType.VIEW.getType().equals(nodeType) && internalMenu.getMenuStatus().getCreateView()
                || CommonNodeType.VIEWGROUP.getType().equals(nodeType) && internalMenu.getMenuStatus().getCreateView()
                || CommonNodeType.COLLECTION.getType().equals(nodeType)
                || CommonNodeType.COLLECTIONGROUP.getType().equals(nodeType)
                || CommonNodeType.GRIDFSBUCKET.getType().equals(nodeType)
                || CommonNodeType.GRIDFS.getType().equals(nodeType);
    }
}
