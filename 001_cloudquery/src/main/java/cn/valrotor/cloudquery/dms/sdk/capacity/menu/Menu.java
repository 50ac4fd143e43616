/*
 * Base type for node context-menu entries. createInfo copies the name, order, parent link, type
 * and rename flag from a NodeMenu annotation, and compareTo sorts menus by ascending order.
 * checkValid and renderNodeMenu default to false, so a menu is neither valid nor rendered unless a
 * subclass overrides them. The isNoSQL and isPostGresql helpers let subclasses branch on the
 * connection type.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity.menu;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class Menu implements Comparable<Menu> {

    /**
     * 菜单名称
     */
    private String name;

    /**
     * 显示顺序
     */
    private int order;

    /**
     * 是否父菜单
     */
    private boolean isParent;

    /**
     * 父名字
     */
    private String parentName;

    /**
     * 菜单类型
     */
    private String type;

    /**
     * 子菜单
     */
    private List<Menu> childMenu;

    /**
     * 是否是重命名
     */
    private boolean renamed;


    /**
     * 校验是否成立
     *
     * @param internalMenuInfo 参数
     * @return true/false
     */
    public boolean checkValid(InternalMenuInfo internalMenuInfo) {
        return false;
    }

    /**
     * 结点是否渲染
     *
     * @param internalMenuInfo 参数
     */
    public boolean renderNodeMenu(InternalMenuInfo internalMenuInfo) {
        return false;
    }

    protected boolean isNoSQL(InternalMenuInfo internalMenuInfo) {
        String connectionType = internalMenuInfo.getConnectionType();
        // The match is exact and case-sensitive: only Redis and MongoDB count here, and a null
        // connection type gives false.
        return "Redis".equals(connectionType) || "MongoDB".equals(connectionType);
    }

    protected boolean isPostGresql(InternalMenuInfo internalMenuInfo) {
        String connectionType = internalMenuInfo.getConnectionType();
        return "PostgreSQL".equals(connectionType);
    }

    @Override
    public int compareTo(Menu menu) {
        // Example: orders 3 and 1 give 1, so a sorted list puts the order-1 menu first; equal
        // orders give 0 and keep their relative order in a stable sort.
        if (this.order > menu.order) {
            return 1;
        } else if (this.order < menu.order) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 构建信息
     *
     * @param node 注解
     */
    public void createInfo(NodeMenu node) {
        // Each annotation attribute overwrites the matching field. childMenu is not touched here,
        // so it stays as it was, or null on a new instance.
        this.setName(node.name());
        this.setOrder(node.menuOrder());
        this.setParent(node.isParent());
        this.setParentName(node.parentMenu());
        this.setType(node.type());
        this.setRenamed(node.renamed());
    }

}
