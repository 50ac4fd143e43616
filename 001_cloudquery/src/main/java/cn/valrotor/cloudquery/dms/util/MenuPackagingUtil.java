/*
 * Turns a Menu and the node it was requested for into a NodeMenuResponse with a name, a type and a
 * validity flag. Parent menus also get one level of child entries. The file also derives a
 * connection group ID from a node path and checks whether a user created a given connection.
 */
package cn.valrotor.cloudquery.dms.util;

import cn.valrotor.cloudquery.dms.common.vo.NodeMenuResponse;
import cn.valrotor.cloudquery.dms.resource.managerment.impl.ConnectionManagementImpl;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

import java.util.ArrayList;
import java.util.List;

public class MenuPackagingUtil {

    /**
     * 将menu对象与nodeInfo封装成nodeMenu对象并返回
     */
    public static NodeMenuResponse createNodeMenu(Menu menu, InternalMenuInfo nodeRequest) {
        //将返回对象中的菜单名、菜单类型、菜单是否可用封装给nodemenu对象
        NodeMenuResponse menuResponse = createNodeResponse(menu, nodeRequest);
        if (menu.isParent()) {
            //若是父节点则进行子节点遍历，并将此结果封装到nodemenu对象
            menuResponse.setChildMenuList(getChildMenu(menu,nodeRequest));
        }
        return menuResponse;
    }
    /**
     * 拼接menu对象中的菜单名、菜单类型、菜单是否可用
     */
    private static NodeMenuResponse createNodeResponse(Menu menu, InternalMenuInfo menuInfo) {
        NodeMenuResponse nodeMenuResponse = new NodeMenuResponse();
        String menuRenamedName = getMenuRenamedName(menu, menuInfo);
        nodeMenuResponse.setMenuName(menuRenamedName);
        nodeMenuResponse.setMenuType(menu.getType());
        nodeMenuResponse.setValid(menu.checkValid(menuInfo));
        return nodeMenuResponse;
    }

    /**
     * 根据节点类型，修改菜单显示字段
     */
    private static String getMenuRenamedName(Menu menu, InternalMenuInfo menuInfo) {
        if (menu.isRenamed()) {
            // The node type is upper-cased to match a CommonNodeType constant, and that constant's
            // message is appended to the menu name. A type with no matching constant makes valueOf
            // throw IllegalArgumentException.
            CommonNodeType commonNodeType = CommonNodeType.valueOf(menuInfo.getNodeType().toUpperCase());
            return menu.getName() + commonNodeType.getMessage();
        }
        return menu.getName();
    }

    /**
     * 遍历全部的子节点，并将子节点的信息封装到父节点的信息里
     */
    private static List<NodeMenuResponse> getChildMenu(Menu menu, InternalMenuInfo nodeMenu) {
        List<Menu> childMenu = menu.getChildMenu();
        List<NodeMenuResponse> childMenuResponse = new ArrayList<>();
        for (Menu child : childMenu) {
            NodeMenuResponse nodeResponse = createNodeResponse(child, nodeMenu);
            childMenuResponse.add(nodeResponse);
        }
        return childMenuResponse;
    }
    /**
     * @description: 拆分获取连接组id
     */
    public static Long getConnectionGroupId(String nodePath) {
        String[] split = nodePath.split("/");
        // The split keeps a leading empty element, so "/root/12/db" becomes "", "root", "12", "db"
        // and yields 12.
        return Long.valueOf(split[2]);
    }
    /**
     * @description: 校验创建者与ID
     */
    public static Boolean ConnectionCreatorCheck(String userId, Long connectionId) {
        // The connection service is fetched from the Spring context on each call, and the result
        // is a plain string comparison of the stored creator with userId.
        ConnectionManagementImpl connectionManagement = SpringUtils.getBean(ConnectionManagementImpl.class);
        ConnectionConfiguration connectionById = connectionManagement.getConnectionById(connectionId);
        return connectionById.getCreator().equals(userId);
    }

}
