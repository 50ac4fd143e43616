/*
 * Wraps JDBC connections for the connection factory contract. createConnection gets a raw object
 * from the abstract createNewConnection, casts it to java.sql.Connection and pairs it with the
 * profile's connection id in a ConnectionBase, and closeConnection unwraps that same object and
 * closes it. Detection and database switching are empty hooks.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity.abstraction;

import cn.valrotor.cloudquery.dms.sdk.capacity.ConnectionFactory;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;

import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连接相关接口实现类.
 */
public abstract class ConnectionFactoryBase implements ConnectionFactory {

    private static final Logger log = LoggerFactory.getLogger(ConnectionFactoryBase.class);

    @Override
    public void detectConnection(ConnectionConfiguration buildConnectionConfiguration) {
    }

    @Override
    public void closeConnection(ConnectionBase connectionBase) {
        try {
            // The stored handle must be a java.sql.Connection; any other type fails here with a
            // ClassCastException, which this method does not catch.
            Connection connection = (Connection) connectionBase.getDsConn();
            connection.close();
        } catch (SQLException e) {
            // Callers get an unchecked DataBaseException with a fixed message instead of the
            // checked SQLException.
            throw new DataBaseException("关闭连接异常");
        }
    }

    @Override
    public ConnectionBase createConnection(ConnectionConfiguration connectionProfile) {
        //创建对应的对象
        Connection newConnection = (Connection) this.createNewConnection(connectionProfile);
        return new ConnectionBase(connectionProfile.getConnectionId(),newConnection);
    }

    /**
     * Implementations must return a java.sql.Connection, because createConnection casts the
     * result.
     */
    public abstract Object createNewConnection(ConnectionConfiguration connectionProfile);

    @Override
    public void changeDataBase(String dbName,ConnectionBase connection) {

    }

    @Override
    public void stopConnectionChange(ConnectionBase connection,String dbName) {

    }
}
