/*
 * Common name and type fields shared by menu entries such as NodeMenuResponse. Unlike
 * NodeBaseInfo, its setters return void, so they cannot be chained.
 */
package cn.valrotor.cloudquery.dms.common.vo.base;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "节点菜单公有对象")
public class MenuBaseInfo {
    @ApiModelProperty(value = "菜单名称", example = "打开")
    private String menuName;

    @ApiModelProperty(value = "菜单类型", example = "refresh")
    private String menuType;

    public String getMenuName() {
        return menuName;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuName(final String menuName) {
        this.menuName = menuName;
    }

    public void setMenuType(final String menuType) {
        this.menuType = menuType;
    }
}
