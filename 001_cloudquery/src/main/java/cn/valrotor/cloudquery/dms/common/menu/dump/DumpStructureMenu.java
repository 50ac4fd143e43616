/*
 * Defines the structure-only child entry under the dump-SQL parent, rendered on database, schema
 * and table nodes. It is valid only when the menu status enables dumpStructure and the node
 * carries a nonzero connection id.
 */
package cn.valrotor.cloudquery.dms.common.menu.dump;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

@NodeMenu(name = "仅结构", menuOrder = 511, isParent = false, parentMenu = "转储 SQL 文件", type = "dumpStructure")
public class DumpStructureMenu extends Menu {

    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        // No creator or permission check is made here; the parent entry's SELECT check is separate
        // and does not feed into this result.
        boolean connection =  internalMenu.getConnectionId() != 0L;
        return internalMenu.getMenuStatus().getDumpStructure() && connection;
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        return (CommonNodeType.DATABASE.getType().equals(internalMenu.getNodeType()) 
                || CommonNodeType.SCHEMA.getType().equals(internalMenu.getNodeType())
                || CommonNodeType.TABLE.getType().equals(internalMenu.getNodeType()));
    }
}
