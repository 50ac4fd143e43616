/*
 * Datasource-level permission check that adds no fields and passes straight through to the base,
 * so both constructor shapes behave as they do there.
 */
package cn.valrotor.cloudquery.common.verify.datasource;

import cn.valrotor.cloudquery.common.enumeration.PermissionTypeEnum;
import cn.valrotor.cloudquery.common.verify.PermissionVerifyBase;

import java.io.Serializable;

public class DataSourcePermissionVerify extends PermissionVerifyBase implements Serializable {


    /**
     * connectionId stays null, as in the matching base constructor.
     */
    public DataSourcePermissionVerify(PermissionTypeEnum permissionType, String datasourceType, String datasourceName) {
        super(permissionType, datasourceType, datasourceName);
    }

    public DataSourcePermissionVerify(PermissionTypeEnum permissionType, String datasourceType, Long connectionId, String datasourceName) {
        super(permissionType, datasourceType, connectionId, datasourceName);
    }
}
