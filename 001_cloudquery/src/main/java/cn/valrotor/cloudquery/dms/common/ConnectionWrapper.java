/*
 * Bundles one database connection with its configuration, the creating user, a key and timestamps
 * for creation and last use. The constructor sets both timestamps from a single clock reading.
 * updateLastUsedTime moves only the last-use time forward and returns the same object so calls can
 * chain.
 */
package cn.valrotor.cloudquery.dms.common;

import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;

import java.io.Serializable;

/**
 * 连接信息封装
 */
public class ConnectionWrapper implements Serializable {
    /**
     * key
     */
    private String cwkey;

    /**
     * 数据库连接对象
     */
    private ConnectionBase connectionBase;

    /**
     * 连接信息
     */
    private ConnectionConfiguration connectionConfiguration;

    /**
     * 创建连接时的用户ID
     */
    private String userId;

    /**
     * 创建连接时间
     */
    private long createdTime;

    /**
     * 上次使用时间
     */
    private long lastUsedTime;

    public ConnectionWrapper(ConnectionBase connectionBase, String userId, ConnectionConfiguration connectionConf, String cwkey) {
        this.connectionBase = connectionBase;
        this.userId = userId;
        // Epoch milliseconds from one clock read, copied into lastUsedTime so that a new wrapper
        // starts with identical times.
        this.createdTime = System.currentTimeMillis();
        this.lastUsedTime = this.createdTime;
        this.connectionConfiguration = connectionConf;
        this.cwkey = cwkey;
    }

    /**
     * Mutates this wrapper in place, so every holder of the reference sees the new time.
     */
    public ConnectionWrapper updateLastUsedTime() {
        this.lastUsedTime = System.currentTimeMillis();
        return this;
    }

    /**
     * Delegates to the wrapped connection, so a null connectionBase makes this throw
     * NullPointerException.
     */
    public Long getConnectionId() {
        return this.connectionBase.getConnectionId();
    }

    public ConnectionConfiguration getConnectionConfiguration() {
        return this.connectionConfiguration;
    }

    public String getCwkey() {
        return cwkey;
    }

    public ConnectionBase getConnectionBase() {
        return connectionBase;
    }

    public String getUserId() {
        return userId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }
}
