/*
 * Adds three Oracle connection fields to the shared connection form: a radio choice of connection
 * type, a required service name and a required role selection. Each field's FormItemInfo gives its
 * field key, control type and a formOrder of 10, 11 or 12. Its options point to ArrayList.class
 * rather than listing fixed values.
 */
package cn.valrotor.cloudquery.dm.oracle.form;

import cn.valrotor.cloudquery.dms.sdk.annotation.FormItemInfo;
import cn.valrotor.cloudquery.dms.sdk.enumcode.FormType;
import cn.valrotor.cloudquery.dms.sdk.model.form.UniversalConnectionForm;

import java.util.ArrayList;

public class OracleConnectionForm extends UniversalConnectionForm {

    /**
     * Unlike the two fields below, connectionType has no label and is not marked required.
     */
    @FormItemInfo(field = "connectionType",type = FormType.RADIO,options = ArrayList.class,formOrder = 10)
    private String connectionType;

    @FormItemInfo(label = "服务名",field = "serviceName",required = true,formOrder = 11)
    private String serviceName;

    @FormItemInfo(label = "角色",field = "connectionRole",type = FormType.SELECT,required = true,options = ArrayList.class,formOrder = 12)
    private String connectionRole;

    public String getConnectionType() {
        return connectionType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getConnectionRole() {
        return connectionRole;
    }

    public void setConnectionType(final String connectionType) {
        this.connectionType = connectionType;
    }

    public void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    public void setConnectionRole(final String connectionRole) {
        this.connectionRole = connectionRole;
    }
}
