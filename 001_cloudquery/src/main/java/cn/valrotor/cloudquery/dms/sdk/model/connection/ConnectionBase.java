/*
 * Holds a fixed pairing of a connection id with an untyped connection object, which callers read
 * back as their own type.
 */
package cn.valrotor.cloudquery.dms.sdk.model.connection;

/**
 * 连接基本类
 */
public class ConnectionBase {

    /**
     * 连接id
     */
    protected final Long connectionId;
    /**
     * 连接对象
     */
    protected final Object connectionObject;


    public ConnectionBase(Long connectionId, Object connectionObject) {
        this.connectionId = connectionId;
        this.connectionObject = connectionObject;
    }


    /**
     * 根据类型获连接对象
     */
    public<T> T getDsConn() {
        // The cast is unchecked, so a wrong target type fails only where the caller uses the
        // result, with a ClassCastException.
        return (T) connectionObject;
    }

    public Long getConnectionId() {
        return connectionId;
    }

    public Object getConnectionObject() {
        return connectionObject;
    }
}
