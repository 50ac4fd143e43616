/*
 * Serializable carrier for a connection group plus one connection id, with Lombok toString,
 * getters and chained setters that return this.
 */
package cn.valrotor.cloudquery.protocol.user.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@ToString
@Getter
@Setter
@Accessors(chain = true)
public class ConnGroupDTO implements Serializable {

    private String creator;
    private Long groupId;
    private String groupName;

    private Long connId;

    public ConnGroupDTO() {
    }

    /**
     * Parameter order is creator, groupId, groupName, connId; the no-arg constructor leaves all
     * four null.
     */
    public ConnGroupDTO(String creator, Long groupId, String groupName, Long connId) {
        this.creator = creator;
        this.groupId = groupId;
        this.groupName = groupName;
        this.connId = connId;
    }
}
