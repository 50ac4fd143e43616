/*
 * Serializable entry for the root level of a tree, holding an id, a name, a NodeType and a data
 * source name. DmsApiService returns it from findAllGroups and getRoot. Lombok supplies getters,
 * setters and toString.
 */
package cn.valrotor.cloudquery.protocol.user.dto;

import cn.valrotor.cloudquery.protocol.user.enumerate.NodeType;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class SdtRootDTO implements Serializable {
    private Long id;
    private String name;
    private NodeType nodeType;
    private String dataSourceName;

    public SdtRootDTO() {
    }

    public SdtRootDTO(Long id, String name, NodeType nodeType, String dataSourceName) {
        this.id = id;
        this.name = name;
        this.nodeType = nodeType;
        this.dataSourceName = dataSourceName;
    }
}
