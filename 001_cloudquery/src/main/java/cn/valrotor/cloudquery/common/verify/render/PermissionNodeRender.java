/*
 * Serializable holder of a connection id, a node type and a datasource type, with Lombok
 * accessors. The no-arg constructor leaves all three null.
 */
package cn.valrotor.cloudquery.common.verify.render;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PermissionNodeRender implements Serializable {
    private Long connectionId;
    private String NodeType;
    private String dataSourceType;


    public PermissionNodeRender() {
    }

    public PermissionNodeRender(Long connectionId, String NodeType, String dataSourceType) {
        this.connectionId = connectionId;
        this.NodeType = NodeType;
        this.dataSourceType = dataSourceType;
    }


}
