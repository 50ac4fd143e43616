/*
 * Request object for a permission check. It holds the expected operation, the permission type, the
 * datasource identity, a catalog and the tables involved. The constructors set only the permission
 * type and datasource fields; the operation, catalog and tables are filled later through the
 * Lombok setters.
 */
package cn.valrotor.cloudquery.common.verify;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.common.enumeration.PermissionTypeEnum;
import cn.valrotor.cloudquery.common.parse.Table;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PermissionVerifyBase implements Serializable {
    // 业务层传入的期望操作权限
    private OperateType outLayerOperateType;

    private PermissionTypeEnum permissionType;

    private String datasourceType;

    private Long connectionId;

    private String datasourceName;

    private String catalog;

    // 操作对象列表
    private List<Table> tables;


    /**
     * connectionId stays null here, for checks that name the datasource without a connection.
     */
    public PermissionVerifyBase(PermissionTypeEnum permissionType, String datasourceType, String datasourceName) {
        this.permissionType = permissionType;
        this.datasourceType = datasourceType;
        this.datasourceName = datasourceName;
    }


    /**
     * Use this form when the check is tied to a specific connection.
     */
    public PermissionVerifyBase(PermissionTypeEnum permissionType, String datasourceType, Long connectionId, String datasourceName) {
        this.permissionType = permissionType;
        this.datasourceType = datasourceType;
        this.connectionId = connectionId;
        this.datasourceName = datasourceName;
    }

}
