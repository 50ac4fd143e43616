/*
 * Declares the fields shared by connection forms. Each field is tagged with FormItemInfo, giving
 * its label, field key, required flag, input kind and position. The formOrder values leave gaps,
 * going 1 and 2, then 5 and 6, then 31, 32 and 100, and UniversalConnectionForm fills 3 and 4 with
 * address and port. The getters and setters are plain accessors.
 */
package cn.valrotor.cloudquery.dms.sdk.model.form;

import cn.valrotor.cloudquery.dms.sdk.annotation.FormItemInfo;
import cn.valrotor.cloudquery.dms.sdk.enumcode.FormType;

import java.util.ArrayList;

public class ConnectionFormBase {

    /**
     * A select whose options attribute holds only the ArrayList class, not the actual version
     * choices.
     */
    @FormItemInfo(label = "数据源版本", field = "dataSourceVersion", required = true, type = FormType.SELECT, options = ArrayList.class, formOrder = 1)
    private String dataSourceVersion;

    @FormItemInfo(label = "连接名", field = "connectionName", required = true, formOrder = 2)
    private String connectionName;

    @FormItemInfo(label = "用户名", field = "userName", required = true, formOrder = 5)
    private String userName;

    @FormItemInfo(label = "密码", field = "password", type = FormType.PASSWORD, formOrder = 6)
    private String password;

    @FormItemInfo(label = "备注", field = "remark", type = FormType.TEXTAREA, formOrder = 31)
    private String remark;

    /**
     * A primitive boolean, so it reads as false unless set; its options attribute is the Boolean
     * class.
     */
    @FormItemInfo(label = "私有连接", field = "privateConnection", type = FormType.CHECKBOX, suffix = "私有连接仅当前用户可见", options = Boolean.class, formOrder = 32)
    private boolean privateConnection;

    /**
     * Flagged as hidden, and its order of 100 places it after every other field here.
     */
    @FormItemInfo(label = "数据源类型", field = "dataSourceType", options = String.class, hide = true, formOrder = 100)
    private String dataSourceType;

    public String getDataSourceVersion() {
        return dataSourceVersion;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isPrivateConnection() {
        return privateConnection;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceVersion(final String dataSourceVersion) {
        this.dataSourceVersion = dataSourceVersion;
    }

    public void setConnectionName(final String connectionName) {
        this.connectionName = connectionName;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public void setPrivateConnection(final boolean privateConnection) {
        this.privateConnection = privateConnection;
    }

    public void setDataSourceType(final String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }
}
