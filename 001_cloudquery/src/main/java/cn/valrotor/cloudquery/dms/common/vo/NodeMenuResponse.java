/*
 * One entry of a node's menu, with name and type inherited from MenuBaseInfo and an availability
 * flag that defaults to false. Nested entries of the same type form a submenu tree.
 */
package cn.valrotor.cloudquery.dms.common.vo;

import cn.valrotor.cloudquery.dms.common.vo.base.MenuBaseInfo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Setter
@Getter
@ApiModel(description = "节点菜单对象")
public class NodeMenuResponse extends MenuBaseInfo {

    @ApiModelProperty(value = "是否可用", example = "true")
    private boolean valid;

    @ApiModelProperty(value = "子节点菜单")
    private List<NodeMenuResponse> childMenuList = new ArrayList<>();
}
