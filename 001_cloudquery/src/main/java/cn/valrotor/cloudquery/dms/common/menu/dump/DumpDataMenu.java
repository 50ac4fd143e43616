/*
 * Defines the structure-plus-data child entry under the dump-SQL parent, rendered on database,
 * schema and table nodes. It is valid only when the node's menu status enables
 * dumpDataAndStructure and the connection id is nonzero.
 */
package cn.valrotor.cloudquery.dms.common.menu.dump;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

@NodeMenu(name = "结构 + 数据", menuOrder = 512, isParent = false, parentMenu = "转储 SQL 文件", type = "dumpDataAndStructure")
public class DumpDataMenu extends Menu {

    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        // A connection id of 0L makes the entry invalid even when the status flag is set.
        boolean connection =  internalMenu.getConnectionId() != 0L;

        return internalMenu.getMenuStatus().getDumpDataAndStructure() && connection ;
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return (CommonNodeType.DATABASE.getType().equals(internalMenu.getNodeType())
                || CommonNodeType.SCHEMA.getType().equals(internalMenu.getNodeType())
                || CommonNodeType.TABLE.getType().equals(internalMenu.getNodeType()));
    }
}
