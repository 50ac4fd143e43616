/*
 * Adds a required address and port to the shared connection fields, at orders 3 and 4, between
 * connection name and user name.
 */
package cn.valrotor.cloudquery.dms.sdk.model.form;

import cn.valrotor.cloudquery.dms.sdk.annotation.FormItemInfo;

public class UniversalConnectionForm extends ConnectionFormBase{

    @FormItemInfo(label = "地址",field = "connectionUrl", required = true, formOrder = 3)
    private String connectionUrl;

    /**
     * A primitive int, so an unset port reads as 0 rather than null.
     */
    @FormItemInfo(label = "端口",field = "connectionPort", required = true, formOrder = 4)
    private int connectionPort;

    public String getConnectionUrl() {
        return connectionUrl;
    }

    public int getConnectionPort() {
        return connectionPort;
    }

    public void setConnectionUrl(final String connectionUrl) {
        this.connectionUrl = connectionUrl;
    }

    public void setConnectionPort(final int connectionPort) {
        this.connectionPort = connectionPort;
    }
}
