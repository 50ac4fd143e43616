package cn.valrotor.cloudquery.dms.server;

import cn.valrotor.cloudquery.dms.bundle.xsd.Dm;
import cn.valrotor.cloudquery.dms.sdk.capacity.menu.Menu;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.io.File;
import java.util.List;

/**
 * Menu loading. loaderDmMenu takes one Dm config together with its file and bundle.
 * getDataBaseMenuList reads menus per data source.
 */
public interface MenuService {
    /**
     * 加载Dm配置文件
     *
     * @param dm
     * @param addFile
     * @param dataBundle
     */
    void loaderDmMenu(Dm dm, File addFile, DataBundle dataBundle);

    /**
     * 加载菜单
     */
    void loaderMenu();

    /**
     * 根据数据源加载菜单
     *
     * @param dataSourceName
     * @return List<Menu>
     */
    List<Menu> getDataBaseMenuList(String dataSourceName);
}
