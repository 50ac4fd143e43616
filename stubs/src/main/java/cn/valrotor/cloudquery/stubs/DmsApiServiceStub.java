package cn.valrotor.cloudquery.stubs;

import cn.valrotor.cloudquery.protocol.dms.dto.ConnectionUserPermissionVo;
import cn.valrotor.cloudquery.protocol.user.DmsApiService;
import cn.valrotor.cloudquery.protocol.user.dto.ConnGroupDTO;
import cn.valrotor.cloudquery.protocol.user.dto.ConnectionDTO;
import cn.valrotor.cloudquery.protocol.user.dto.ConnectionGroupDTO;
import cn.valrotor.cloudquery.protocol.user.dto.SdtRootDTO;
import cn.valrotor.cloudquery.protocol.user.enumerate.ConnectionStatus;
import cn.valrotor.cloudquery.protocol.user.enumerate.NodeType;

import com.alibaba.dubbo.config.annotation.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the user service: keeps connections, connection groups and the database
 * privileges of each connection's account in memory. A user sees the connections that user
 * created and every public one; group 0 is the root of the tree.
 */
@Service(version = "1.0.0", group = "${dubbo.provider.group}")
public class DmsApiServiceStub implements DmsApiService {

    /** Seeded from the clock: ids are never reused after a restart, as the web service caches by id. */
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private final Map<Long, ConnectionDTO> connections = new ConcurrentSkipListMap<>();
    private final Map<Long, ConnectionGroupDTO> groups = new ConcurrentSkipListMap<>();
    private final Map<Long, ConnectionUserPermissionVo> permissions = new ConcurrentHashMap<>();

    @Override
    public Long saveUserConnection(ConnectionDTO connectionDTO) {
        long id = ids.incrementAndGet();
        connectionDTO.setConnectionId(id);
        connections.put(id, connectionDTO);
        return id;
    }

    @Override
    public ConnectionDTO getOne(Long connectionId) {
        return connections.get(connectionId);
    }

    @Override
    public List<ConnectionDTO> findConnectionsByUser(String userId) {
        return connectionsWhere(c -> visibleTo(c, userId));
    }

    @Override
    public List<ConnectionDTO> findMyConnections(String userId) {
        return connectionsWhere(c -> userId.equals(c.getCreator()));
    }

    @Override
    public List<ConnectionDTO> findAll() {
        return new ArrayList<>(connections.values());
    }

    @Override
    public List<SdtRootDTO> findAllGroups(String userId) {
        return groups.values().stream().filter(g -> userId.equals(g.getCreator())).map(this::groupNode).collect(Collectors.toList());
    }

    @Override
    public boolean updateUserConnection(ConnectionDTO connectionDTO) {
        ConnectionDTO stored = connections.get(connectionDTO.getConnectionId());
        if (stored == null) {
            return false;
        }
        connectionDTO.setGroupId(stored.getGroupId());
        connections.put(connectionDTO.getConnectionId(), connectionDTO);
        return true;
    }

    @Override
    public void delConnection(Long id) {
        connections.remove(id);
        permissions.remove(id);
    }

    @Override
    public List<SdtRootDTO> getRoot(String userId) {
        List<SdtRootDTO> root = findAllGroups(userId);
        for (ConnectionDTO connection : connectionsWhere(c -> visibleTo(c, userId) && c.getGroupId() == 0L)) {
            SdtRootDTO node = new SdtRootDTO();
            node.setId(connection.getConnectionId());
            node.setName(connection.getConnectionName());
            node.setNodeType(NodeType.CONNECTION);
            node.setDataSourceName(connection.getDataSourceName());
            root.add(node);
        }
        return root;
    }

    @Override
    public List<ConnectionDTO> getConnectionsByGroup(Long groupId) {
        return connectionsWhere(c -> groupId.equals(c.getGroupId()));
    }

    @Override
    public void saveConnGroup(ConnGroupDTO connGroupDTO) {
        ConnectionGroupDTO group = new ConnectionGroupDTO();
        group.setGroupId(ids.incrementAndGet());
        group.setGroupName(connGroupDTO.getGroupName());
        group.setCreator(connGroupDTO.getCreator());
        groups.put(group.getGroupId(), group);
    }

    @Override
    public void updateConnGroup(ConnGroupDTO connGroupDTO) {
        ConnectionGroupDTO group = groups.get(connGroupDTO.getGroupId());
        if (group == null) {
            throw new IllegalArgumentException("no group " + connGroupDTO.getGroupId());
        }
        group.setGroupName(connGroupDTO.getGroupName());
    }

    /** Takes the connection out of the group, back to the root. */
    @Override
    public void deleteGroupConn(ConnGroupDTO connGroupDTO) {
        ConnectionDTO connection = connections.get(connGroupDTO.getConnId());
        if (connection != null && connGroupDTO.getGroupId().equals(connection.getGroupId())) {
            connection.setGroupId(0L);
        }
    }

    @Override
    public void addGroupConn(ConnGroupDTO connGroupDTO) {
        ConnectionDTO connection = connections.get(connGroupDTO.getConnId());
        if (connection == null || !groups.containsKey(connGroupDTO.getGroupId())) {
            throw new IllegalArgumentException("no connection " + connGroupDTO.getConnId() + " or group " + connGroupDTO.getGroupId());
        }
        connection.setGroupId(connGroupDTO.getGroupId());
    }

    /** The group's connections go back to the root. */
    @Override
    public String deleteConnGroup(Long groupId) {
        if (groups.remove(groupId) == null) {
            return "分组不存在";
        }
        getConnectionsByGroup(groupId).forEach(c -> c.setGroupId(0L));
        return "SUCCESS";
    }

    @Override
    public ConnectionGroupDTO getConnectionGroupById(Long groupId) {
        return groups.get(groupId);
    }

    @Override
    public void initConnectionPermission(ConnectionUserPermissionVo connectionUserPermissionVo) {
        permissions.put(connectionUserPermissionVo.getConnectionId(), connectionUserPermissionVo);
    }

    /** The privileges stored for the connection's account, or null. */
    ConnectionUserPermissionVo getPermission(Long connectionId) {
        return permissions.get(connectionId);
    }

    private List<ConnectionDTO> connectionsWhere(Predicate<ConnectionDTO> filter) {
        return connections.values().stream().filter(filter).collect(Collectors.toList());
    }

    private static boolean visibleTo(ConnectionDTO connection, String userId) {
        return userId.equals(connection.getCreator()) || connection.getConnectionStatus() == ConnectionStatus.PUBLIC;
    }

    private SdtRootDTO groupNode(ConnectionGroupDTO group) {
        SdtRootDTO node = new SdtRootDTO();
        node.setId(group.getGroupId());
        node.setName(group.getGroupName());
        node.setNodeType(NodeType.GROUP);
        return node;
    }
}
