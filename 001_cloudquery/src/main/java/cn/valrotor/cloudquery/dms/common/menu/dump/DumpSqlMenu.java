/*
 * Defines the parent dump-SQL entry that the structure-only and structure-plus-data children name
 * as parentMenu. It renders on database, schema and table nodes unless the inherited isNoSQL
 * reports the node as NoSQL. It is valid when at least one child's status flag is set, with a
 * SELECT permission check added for users who fail the connection-creator check.
 */
package cn.valrotor.cloudquery.dms.common.menu.dump;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.util.MenuPackagingUtil;
import cn.valrotor.cloudquery.dms.util.StatementActuatorUtil;

@NodeMenu(name = "转储 SQL 文件", menuOrder = 510, type = "dumpSQL")
public class DumpSqlMenu extends Menu {

    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        // Unlike the children, this entry makes no nonzero connection-id test. Example: with only
        // dumpStructure on, a non-creator without SELECT permission gets false.
        Boolean dataSource = internalMenu.getMenuStatus().getDumpDataAndStructure() || internalMenu.getMenuStatus().getDumpStructure();
        if (!MenuPackagingUtil.ConnectionCreatorCheck(internalMenu.getUserId(), internalMenu.getConnectionId())) {
            Boolean dumpSQLPerm = StatementActuatorUtil.checkMenuPerm(internalMenu, OperateType.SELECT.name());
            return dumpSQLPerm && dataSource;
        }
        return dataSource;
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return (CommonNodeType.DATABASE.getType().equals(internalMenu.getNodeType())
                || CommonNodeType.SCHEMA.getType().equals(internalMenu.getNodeType())
                || CommonNodeType.TABLE.getType().equals(internalMenu.getNodeType()))
                && !isNoSQL(internalMenu);
    }
}
