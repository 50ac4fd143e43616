/*
 * Supplies MySQL JDBC connections to the shared connection-factory base. createNewConnection
 * builds a raw connection through MysqlCommonUtil with the MysqlConstant URL template.
 * createConnection wraps that connection in a ConnectionBase under the configuration's connection
 * id. detectConnection opens a throwaway connection to test reachability, and database switching
 * is delegated to MysqlCommonUtil.
 */
package cn.valrotor.cloudquery.module.mysql.connection;

import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.ConnectionFactoryBase;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.exception.TestConnectionException;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;
import cn.valrotor.cloudquery.module.mysql.constant.MysqlConstant;
import cn.valrotor.cloudquery.mysql.common.MysqlCommonUtil;

import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MysqlConnectionFactory extends ConnectionFactoryBase {
    private static final Logger log = LoggerFactory.getLogger(MysqlConnectionFactory.class);
    /**
     * 检测MysqlConnection是否可用.
     *
     * @param connectionConf 连接配置
     */
    @Override
    public void detectConnection(final ConnectionConfiguration connectionConf) {
        // Try-with-resources closes the test connection on every path, including when the validity
        // check throws.
        try (Connection connection = createNewConnection(connectionConf)) {
            // isValid waits at most 10 seconds for the server to answer.
            if (!connection.isValid(10)) {
                throw new TestConnectionException();
            }
        } catch (SQLException ex) {
            log.error("测试MYSQL连接异常,请检查连接配置信息"+ex);
            // A SQLException from opening, validating or closing the connection is logged and
            // rethrown wrapped in DataBaseException.
            throw new DataBaseException(ex);
        }
    }


    /**
     * 新建Mysql连接.
     *
     * @param  connectionProfile 连接配置
     * @return 包装后的连接
     */
    @Override
    public ConnectionBase createConnection(final ConnectionConfiguration connectionProfile) {
        Connection connection = createNewConnection(connectionProfile);
        // The connection id ties the raw JDBC connection to the configuration it came from.
        return new ConnectionBase(connectionProfile.getConnectionId(), connection);
    }

    /**
     * 切换连接当前使用的数据库
     * @param  dbName 需要切换的数据库名称
     * @param  connectionBase  动态数据源链接
     */
    @Override
    public void changeDataBase(String dbName,ConnectionBase connectionBase) {
        MysqlCommonUtil.changeDatabase(dbName,connectionBase);
    }

    /**
     * 新建连接
     *
     * @param  configuration 连接配置
     */
    @Override
    public Connection createNewConnection(final ConnectionConfiguration configuration) {
        log.info("尝试打开mysql连接配置信息");
        return MysqlCommonUtil.newConnection(configuration,MysqlConstant.MYSQLURLPREFIX);
    }

}
