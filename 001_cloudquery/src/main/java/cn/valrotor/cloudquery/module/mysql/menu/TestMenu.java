/*
 * Empty menu subclass whose only content is its NodeMenu annotation values.
 */
package cn.valrotor.cloudquery.module.mysql.menu;

import cn.valrotor.cloudquery.dms.sdk.annotation.NodeMenu;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;

@NodeMenu(name = "测试菜单",menuOrder = 2,type = "addGroup")
public class TestMenu extends Menu {


}
