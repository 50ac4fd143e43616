/*
 * Client request to render a tree node, holding the shared node fields plus the user in use for
 * Oracle rendering.
 */
package cn.valrotor.cloudquery.dms.common.vo;

import cn.valrotor.cloudquery.dms.common.vo.base.NodeBaseInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModelProperty;

import org.springframework.beans.BeanUtils;

public class NodeRenderRequest extends NodeBaseInfo {


    @ApiModelProperty(value = "当前操作的数据库[预留字段用于 oracle渲染]", example = "SYS")
    private String oracleUser;

    @JsonIgnore
    public InternalNodeInfo createInternalNode() {
        InternalNodeInfo nodeInfo = new InternalNodeInfo();
        BeanUtils.copyProperties(this, nodeInfo);
        return nodeInfo;
    }

    public String getOracleUser() {
        return oracleUser;
    }

    public NodeRenderRequest setOracleUser(final String oracleUser) {
        this.oracleUser = oracleUser;
        return this;
    }
}
