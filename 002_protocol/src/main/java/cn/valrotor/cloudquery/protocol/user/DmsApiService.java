/*
 * Declares operations on connections and connection groups, all exchanged as DTOs. Connections can
 * be saved, read by id, listed by user, by group or in full, updated and deleted. Groups can be
 * created, renamed, looked up and deleted, and connections can be added to or removed from them. A
 * final call initialises user permissions for a connection. Results come back as ConnectionDTO,
 * SdtRootDTO or ConnectionGroupDTO.
 */
package cn.valrotor.cloudquery.protocol.user;

import cn.valrotor.cloudquery.protocol.dms.dto.ConnectionUserPermissionVo;
import cn.valrotor.cloudquery.protocol.user.dto.ConnGroupDTO;
import cn.valrotor.cloudquery.protocol.user.dto.ConnectionDTO;
import cn.valrotor.cloudquery.protocol.user.dto.ConnectionGroupDTO;
import cn.valrotor.cloudquery.protocol.user.dto.SdtRootDTO;

import java.util.List;

public interface DmsApiService {

    /**
     * Returns a Long, while the update call below reports its outcome as a boolean.
     */
    Long saveUserConnection(ConnectionDTO connectionDTO);

    ConnectionDTO getOne(Long connectionId);

    List<ConnectionDTO> findConnectionsByUser(String userId);

    List<ConnectionDTO> findMyConnections(String userId);

    List<ConnectionDTO> findAll();

    List<SdtRootDTO> findAllGroups(String userId);

    boolean updateUserConnection(ConnectionDTO connectionDTO);

    void delConnection(Long id);

    List<SdtRootDTO> getRoot(String userId);

    List<ConnectionDTO> getConnectionsByGroup(Long groupId);

    void saveConnGroup(ConnGroupDTO connGroupDTO);

    void updateConnGroup(ConnGroupDTO connGroupDTO);

    void deleteGroupConn(ConnGroupDTO connGroupDTO);

    void addGroupConn(ConnGroupDTO connGroupDTO);

    /**
     * Unlike the void group mutators above, this one returns a String.
     */
    String deleteConnGroup(Long groupId);

    ConnectionGroupDTO getConnectionGroupById(Long groupId);

    void initConnectionPermission(ConnectionUserPermissionVo connectionUserPermissionVo);
}
