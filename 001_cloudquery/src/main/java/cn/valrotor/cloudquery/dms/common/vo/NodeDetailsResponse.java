/*
 * Carries the details of one tree node back to the client: its connection type, name and type, how
 * many children it has and of which type, plus extra option data. Lombok supplies the getters and
 * setters.
 */
package cn.valrotor.cloudquery.dms.common.vo;

import cn.valrotor.cloudquery.dms.sdk.model.node.DetailsOptionInfo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
@ApiModel(description = "节点详情信息对象")
public class NodeDetailsResponse implements Serializable {

    @ApiModelProperty(value = "连接类型", example = "Oracle")
    private String connectionType;

    @ApiModelProperty(value = "节点名称", example = "A")
    private String nodeName;

    @ApiModelProperty(value = "节点类型", example = "table")
    private String nodeType;

    @ApiModelProperty(value = "节点孩子个数", example = "5")
    private Integer childCount;

    @ApiModelProperty(value = "节点孩子类型", example = "table")
    private String childType;

    /**
     * Starts as an empty DetailsOptionInfo so it can be filled without a null check.
     */
    @ApiModelProperty(value = "节点附加信息")
    private DetailsOptionInfo nodeOptionInfo = new DetailsOptionInfo();

}
