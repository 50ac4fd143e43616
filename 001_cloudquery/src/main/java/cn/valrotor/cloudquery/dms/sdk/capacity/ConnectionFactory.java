package cn.valrotor.cloudquery.dms.sdk.capacity;

import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;

/**
 * 创建连接
 */
public interface ConnectionFactory {
    /**
     * 关闭连接
     */
    void closeConnection(ConnectionBase connectionBase);

    /**
     * 创建连接
     */
    ConnectionBase createConnection(ConnectionConfiguration connectionConfiguration);

    /**
     * 切换数据库
     * @param databaseName 数据库名称
     * @param conn 连接
     */
    void changeDataBase(String databaseName, ConnectionBase conn);

    /**
     *停止切换
     * @param conn 连接
     * @param database 数据库
     */
    void stopConnectionChange(ConnectionBase conn, String database);

    /**
     * 检测连接
     * @param connectionConfiguration 连接
     */
    void detectConnection(ConnectionConfiguration connectionConfiguration);
}
