/*
 * Defines the context-menu entry for opening a new query. Its display check accepts connection and
 * schema nodes unless the connection type is Redis, and its validity check returns true for every
 * node.
 */
package cn.valrotor.cloudquery.dms.common.menu;

import cn.valrotor.cloudquery.dms.bundle.xsd.DataSourceType;
import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

@NodeMenu(name = "新建查询", menuOrder = 101, type = "openQuery")
public class OpenQueryMenu extends Menu {

    @Override
    public boolean checkValid(InternalMenuInfo internalMenu) {
        return true;
    }

    @Override
    public boolean renderNodeMenu(InternalMenuInfo internalMenu) {
        boolean isConnection = CommonNodeType.CONNECTION.getType().equals(internalMenu.getNodeType());
        boolean isSchema = CommonNodeType.SCHEMA.getType().equals(internalMenu.getNodeType());
        boolean isRedis = DataSourceType.REDIS.value().equals(internalMenu.getConnectionType());
        // Example: a schema node on a Redis connection sets both isSchema and isRedis, so the
        // result is false and the entry is not rendered.
        return (isConnection || isSchema) && !isRedis;
    }
}
