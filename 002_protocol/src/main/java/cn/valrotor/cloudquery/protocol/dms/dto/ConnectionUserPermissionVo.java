/*
 * Carries one connection's permission snapshot for a user: the connection id, the permission names
 * already held, the data object they apply to, and the connection's owner. Setters return this so
 * calls can be chained.
 */
package cn.valrotor.cloudquery.protocol.dms.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 连接用户权限
 */
public class ConnectionUserPermissionVo implements Serializable {

    private Long connectionId;

    //当前用户已有权限
    private List<String> permissions = new ArrayList<>();

    //权限作用的数据对象
    private String operationObject;

    //连接所有者
    private String ownerUserId;

    public Long getConnectionId() {
        return connectionId;
    }

    /**
     * Returns the held list itself, so a caller that adds to it changes this object.
     */
    public List<String> getPermissions() {
        return permissions;
    }

    public String getOperationObject() {
        return operationObject;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public ConnectionUserPermissionVo setConnectionId(final Long connectionId) {
        this.connectionId = connectionId;
        return this;
    }

    /**
     * Replaces the default empty list with the given reference; passing null makes getPermissions
     * return null rather than an empty list.
     */
    public ConnectionUserPermissionVo setPermissions(final List<String> permissions) {
        this.permissions = permissions;
        return this;
    }

    public ConnectionUserPermissionVo setOperationObject(final String operationObject) {
        this.operationObject = operationObject;
        return this;
    }

    public ConnectionUserPermissionVo setOwnerUserId(final String ownerUserId) {
        this.ownerUserId = ownerUserId;
        return this;
    }
}
