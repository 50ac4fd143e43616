/*
 * Response entry for one permitted node: a path of datasource, database and table names, plus a
 * node type and a visibility flag.
 */
package cn.valrotor.cloudquery.common.verify.render;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 接口响应 记录有效的数据源路径 以及节点
 **/
@Getter
@Setter
public class ValidNodeResponse implements Serializable {

    // 数据源名：库名：表名
    private String permissionNodePath;
    // 节点类型
    private String permissionNodeType;
    // 是否展示
    private boolean toShow = true;


    /**
     * toShow keeps its field default of true.
     */
    public ValidNodeResponse(String permissionNodePath, String permissionNodeType) {
        this.permissionNodePath = permissionNodePath;
        this.permissionNodeType = permissionNodeType;
    }


    /**
     * Both strings stay null while toShow is still true, which lets deserializers fill the fields
     * through the setters.
     */
    public ValidNodeResponse() {
    }

    /**
     * The only constructor that can hide the node.
     */
    public ValidNodeResponse(String permissionNodePath, String permissionNodeType, boolean toShow) {
        this.permissionNodePath = permissionNodePath;
        this.permissionNodeType = permissionNodeType;
        this.toShow = toShow;
    }
}
