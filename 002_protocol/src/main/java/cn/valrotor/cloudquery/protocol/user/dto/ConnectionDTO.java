/*
 * Serializable description of one data source connection, with Lombok getters, setters and
 * toString. DmsApiService takes it to save or update a connection and returns it from its lookups.
 */
package cn.valrotor.cloudquery.protocol.user.dto;

import cn.valrotor.cloudquery.protocol.user.enumerate.ConnectionStatus;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
public class ConnectionDTO implements Serializable {

    private Long connectionId;
    private String dataSourceName;
    private String connectionName;
    private String userInputs;
    private String driverVersion;
    private String creator;
    private ConnectionStatus connectionStatus;
    /**
     * The no-arg constructor leaves this at 0L. The all-args constructor overwrites it with
     * whatever is passed, null included, so callers relying on the 0L default must use the no-arg
     * form.
     */
    private Long groupId = 0L;
    private String driverName;

    public ConnectionDTO() {
    }

    public ConnectionDTO(Long connectionId, String dataSourceName, String connectionName, String userInputs, String driverVersion, String creator, ConnectionStatus connectionStatus, Long groupId, String driverName) {
        this.connectionId = connectionId;
        this.dataSourceName = dataSourceName;
        this.connectionName = connectionName;
        this.userInputs = userInputs;
        this.driverVersion = driverVersion;
        this.creator = creator;
        this.connectionStatus = connectionStatus;
        this.groupId = groupId;
        this.driverName = driverName;
    }
}
