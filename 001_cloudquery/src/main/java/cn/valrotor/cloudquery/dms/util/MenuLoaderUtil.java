/*
 * Builds two shared registries of right-click menus keyed by node type, one for parent menus and
 * one for leaf menus. MenuLoader scans a package for @NodeMenu classes, instantiates each one,
 * fills it from its annotation and files it under a single key. The getters hand out the live
 * maps. getDMClassNames separately walks a directory tree and turns compiled class file paths into
 * class names.
 */
package cn.valrotor.cloudquery.dms.util;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.reflections.Reflections;
import org.reflections.scanners.Scanner;

public class MenuLoaderUtil {
    /**
     * 父节点右键菜单
     */
    private static Map<String, List<Menu>> parentNodeMenuBar = new HashMap<>();
    /**
     * 子节点右键菜单
     */
    private static Map<String, List<Menu>> childNodeMenuBar = new HashMap<>();
    private static final String CLASS_SUFFIX = ".class";
    private static final String CLASS_FILE_PREFIX = File.separator + "classes" + File.separator;
    private static final String PACKAGE_SEPARATOR = ".";

    /**
     * @param packageName 所需扫描的包路径
     * 通过反射扫描包路径，将带有 @NodeMenu 注解的对象映射给Menu对象，并封装成对应的菜单信息List
     */
    public static void MenuLoader(String packageName, String menuKey) {
        //扫描包路径下所有的实现类的字节码对象
        Reflections reflections = new Reflections(packageName, new Scanner[0]);
        //获取 @NodeMenu 注解的所有类字节码对象的集合
        Set<Class<?>> NodeMenuClass = reflections.getTypesAnnotatedWith(NodeMenu.class);

        // Each annotated class needs a public no-argument constructor and must implement Menu. A
        // failure, including a failed cast, is printed and that class is skipped, while the
        // remaining classes still load.
        for(Class clazz : NodeMenuClass){
            //获取注解信息
            NodeMenu nodeMenu = (NodeMenu) clazz.getAnnotation(NodeMenu.class);
            try {
                //通过反射实例化当前类的对象
                Menu menu = (Menu) clazz.newInstance();
                //将菜单信息封装到menu对象中
                menu.createInfo(nodeMenu);
                //将 menuKey 与生成的menu对象加入菜单Map中
                addNodeMenuBar(menuKey ,menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     *
     * @param keyType 节点类型 table、Schemas 等
     * @param Menu
     */
    public static void addNodeMenuBar(String keyType, Menu Menu){
        // isParent alone picks the target map, so each menu lands in exactly one of the two maps.
        if (Menu.isParent()) {
            addNodeMenuInfo(keyType, Menu, parentNodeMenuBar);
        }else{
            addNodeMenuInfo(keyType, Menu, childNodeMenuBar);
        }
    }

    /**
     * 将Menu对象添加到菜单列表中，若第一次添加，先将keyType对应的列表对象创建
     * @param keyType 节点类型 table、Schemas 等
     * @param Menu menu对象
     * @param nodeMenuBar 全局的菜单Map
     */
    private static void addNodeMenuInfo(String keyType, Menu Menu, Map<String, List<Menu>> nodeMenuBar) {
        // The list for a key is created on first use; later menus for the same key are appended to
        // it.
        if (!nodeMenuBar.containsKey(keyType)) {
            List<Menu> menus = new ArrayList<>();
            nodeMenuBar.put(keyType ,menus);
        }
        nodeMenuBar.get(keyType).add(Menu);
    }

    public static Map<String, List<Menu>> getParentNodeMenuBar() {
        return parentNodeMenuBar;
    }

    public static Map<String, List<Menu>> getChildNodeMenuBar() {
        return childNodeMenuBar;
    }

    public static List<String> getDMClassNames(File file) {
        List<String> result = new ArrayList<>();
        if (!file.exists()) {
            return result;
        }
        if (file.isFile()) {
            return getClazzName(file, result);
        } else {
            // Recurses into every directory entry, so class names are collected from all depths.
            for (File f : file.listFiles()) {
                result.addAll(getDMClassNames(f));
            }
        }
        return result;
    }

    private static List<String> getClazzName(File file, List<String> result) {
        String path = file.getPath();
        if (path.endsWith(CLASS_SUFFIX)) {
            path = path.replace(CLASS_SUFFIX, "");
            // Keeps the text after the first classes directory segment and turns separators into
            // dots, so target/classes/cn/a/B.class becomes cn.a.B.
            String clazzName = path.substring(path.indexOf(CLASS_FILE_PREFIX) + CLASS_FILE_PREFIX.length()).replace(File.separator, PACKAGE_SEPARATOR);
            // Names that contain $ belong to nested or anonymous classes and are left out.
            if (-1 == clazzName.indexOf("$")) {
                result.add(clazzName);
            }
        }
        return result;
    }
}
