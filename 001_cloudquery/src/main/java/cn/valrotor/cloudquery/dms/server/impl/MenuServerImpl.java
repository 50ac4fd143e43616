/*
 * Builds and serves the context-menu lists for tree nodes, kept in MenuLoaderUtil's shared parent
 * and child maps keyed by menu group. Built-in menus are scanned from a fixed package under the
 * key "DMS". Each data source bundle adds menus by loading classes from its directory with the
 * bundle's class loader and keeping those annotated with NodeMenu. After each bundle load, every
 * parent list is rebuilt so parent menus carry their sorted children. Lookups merge the DMS menus
 * with the data source's menus and sort the result.
 */
package cn.valrotor.cloudquery.dms.server.impl;

import cn.valrotor.cloudquery.dms.bundle.xsd.Dm;
import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.server.MenuService;
import cn.valrotor.cloudquery.dms.starter.DataBundle;
import cn.valrotor.cloudquery.dms.starter.DmsClassLoader;
import cn.valrotor.cloudquery.dms.util.MenuLoaderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 加载并组织节点菜单信息
 */
@Service
public class MenuServerImpl implements MenuService {
    private static final Logger log = LoggerFactory.getLogger(MenuServerImpl.class);
    private static final String MENU_SCANNER_PACKAGE = "cn.valrotor.cloudquery.dms.common.menu";
    /**
     * Key for the package-scanned built-in menus, which getDataBaseMenuList adds to every menu
     * list.
     */
    private static final String DMS_DEFINITION_MENU_KEY = "DMS";

    @Override
    public void loaderMenu() {
        loaderDmsMenu();
    }

    /**
     * Bundle menus must be registered before relationships are rebuilt, or the new parent menus
     * would get no children.
     */
    @Override
    public void loaderDmMenu(Dm dm, File dirpath, DataBundle dataBundle) {
        loaderDataSourceMenu(dm, dirpath, dataBundle);
        createMenuRelationship();

    }

    /**
     * Menus are stored under the Dm's name value. A class that fails to load or instantiate only
     * prints a stack trace, and the loop moves on to the next class. newInstance needs an
     * accessible no-argument constructor.
     */
    private void loaderDataSourceMenu(Dm dm, File dirpath, DataBundle dataBundle) {
        List<String> dmClassNames = MenuLoaderUtil.getDMClassNames(dirpath);
        DmsClassLoader classLoader = dataBundle.getClassLoader();
        for (String dmClass : dmClassNames) {
            try {
                Class<?> aClass = classLoader.loadClass(dmClass);
                NodeMenu nodeMenu = aClass.getAnnotation(NodeMenu.class);
                // Spring's isEmpty(Object) is true for null, so classes without the NodeMenu
                // annotation are skipped.
                if (!StringUtils.isEmpty(nodeMenu)) {
                    Menu menu = (Menu) aClass.newInstance();
                    menu.createInfo(nodeMenu);
                    MenuLoaderUtil.addNodeMenuBar(dm.getName().value(), menu);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }

    }

    private void loaderDmsMenu() {
        MenuLoaderUtil.MenuLoader(MENU_SCANNER_PACKAGE, DMS_DEFINITION_MENU_KEY);
    }

    /**
     * Rebuilds every key, not only the newly loaded bundle's, so each bundle load reattaches
     * children for all groups.
     */
    private void createMenuRelationship() {
        Set<String> menuKey = MenuLoaderUtil.getParentNodeMenuBar().keySet();
        for (String key : menuKey) {
            MenuLoaderUtil.getParentNodeMenuBar().put(key, getMenuRelationship(key));
        }
    }

    /**
     * Keeps the stored order. Only parent menus are passed on to receive children; other menus are
     * copied as they are.
     */
    private List<Menu> getMenuRelationship(String menuKey) {
        List<Menu> menus = new ArrayList<>();
        List<Menu> menuList = (List) MenuLoaderUtil.getParentNodeMenuBar().get(menuKey);
        if (!menuList.isEmpty()) {
            for (Menu menu : menuList) {
                if (menu.isParent()) {
                    menu = getChildNodeMenu(menu, menuKey);
                }
                menus.add(menu);
            }
        }
        return menus;
    }

    /**
     * Children come from the child map under the same key and are matched when their parentName
     * equals the parent's name. setChildMenu replaces any earlier list, so rebuilding again adds
     * no duplicates. The same parent object is changed and returned.
     */
    private Menu getChildNodeMenu(Menu menu, String menuKey) {
        List<Menu> menuList = (List) MenuLoaderUtil.getChildNodeMenuBar().get(menuKey);
        if (menuList == null || menuList.isEmpty()) {
            return menu;
        }
        List<Menu> childMenu = new ArrayList<>();
        for (Menu child : menuList) {
            if (child.getParentName().equals(menu.getName())) {
                childMenu.add(child);
            }
        }
        Collections.sort(childMenu);
        menu.setChildMenu(childMenu);
        return menu;
    }


    /**
     * A connection group gets only the DMS menus; any other type gets DMS menus plus its own,
     * sorted by Menu's natural order.
     */
    @Override
    public List<Menu> getDataBaseMenuList(String databaseType) {
        List<Menu> menus = new ArrayList<>();
        addDmsMenu(menus);
        if (!CommonNodeType.CONNECTIONGROUP.getType().equals(databaseType)) {
            addDatabaseMenu(menus, databaseType);
        }
        Collections.sort(menus);
        return menus;

    }

    private List<Menu> addDatabaseMenu(List<Menu> menus, String databaseType) {
        return getNodeMenu(menus, databaseType);
    }

    /**
     * Adds nothing when the key is missing or its list is empty. The stored list, possibly null,
     * is returned, but callers ignore it.
     */
    private List<Menu> getNodeMenu(List<Menu> menus, String menuKye) {
        List<Menu> dmsMenus = (List) MenuLoaderUtil.getParentNodeMenuBar().get(menuKye);
        if(dmsMenus != null && !dmsMenus.isEmpty()) {
            menus.addAll(dmsMenus);
        }
        return dmsMenus;
    }

    private List<Menu> addDmsMenu(List<Menu> menus) {
        return getNodeMenu(menus, DMS_DEFINITION_MENU_KEY);
    }


}
