/*
 * Pairs a host address with a port and prints them as address, colon, port.
 */
package cn.valrotor.cloudquery.dms.sdk.model.form;

public class ConnectionIntegrated {

    private String connectionUrl;

    private int connectionPort;

    @Override
    public String toString() {
        // With address "h" and port 5432 this gives "h:5432"; an unset address prints as "null"
        // and an unset port as 0.
        return connectionUrl + ":" + connectionPort;
    }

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

    public ConnectionIntegrated(final String connectionUrl, final int connectionPort) {
        this.connectionUrl = connectionUrl;
        this.connectionPort = connectionPort;
    }

    public ConnectionIntegrated() {
    }
}
