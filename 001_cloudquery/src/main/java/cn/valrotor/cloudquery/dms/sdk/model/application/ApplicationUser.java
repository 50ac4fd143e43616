/*
 * Adds a password and three string lists to the inherited user name and database name: operation
 * types, IP addresses and IP ranges. All state comes from the setters or the four-argument
 * constructor. The lists are stored and returned as the same references, so later changes made
 * through those references show up here.
 */
package cn.valrotor.cloudquery.dms.sdk.model.application;

import java.util.List;

public class ApplicationUser extends ApplicationBase {

    private String password;
    private List<String> operateTypeList;
    private List<String> ipAddressList;
    private List<String> ipRangeList;

    public String getPassword() {
        return password;
    }

    public List<String> getOperateTypeList() {
        return operateTypeList;
    }

    public List<String> getIpAddressList() {
        return ipAddressList;
    }

    public List<String> getIpRangeList() {
        return ipRangeList;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setOperateTypeList(final List<String> operateTypeList) {
        this.operateTypeList = operateTypeList;
    }

    public void setIpAddressList(final List<String> ipAddressList) {
        this.ipAddressList = ipAddressList;
    }

    public void setIpRangeList(final List<String> ipRangeList) {
        this.ipRangeList = ipRangeList;
    }

    public ApplicationUser() {
    }

    /**
     * This constructor does not touch the inherited user and database names, which stay null; set
     * them afterwards with the inherited setters.
     */
    public ApplicationUser(final String password, final List<String> operateTypeList, final List<String> ipAddressList, final List<String> ipRangeList) {
        this.password = password;
        this.operateTypeList = operateTypeList;
        this.ipAddressList = ipAddressList;
        this.ipRangeList = ipRangeList;
    }
}
