/*
 * Serializable carrier for a group's id, name and creator, returned by
 * DmsApiService.getConnectionGroupById.
 */
package cn.valrotor.cloudquery.protocol.user.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConnectionGroupDTO implements Serializable {
    private Long groupId;
    private String groupName;
    private String creator;

    public ConnectionGroupDTO() {
    }

    /**
     * Order here is groupId, groupName, creator, which differs from the ConnGroupDTO constructor,
     * where creator comes first.
     */
    public ConnectionGroupDTO(Long groupId, String groupName, String creator) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.creator = creator;
    }
}
