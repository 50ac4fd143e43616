package cn.valrotor.cloudquery.dms.server;

import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionRequest;
import cn.valrotor.cloudquery.dms.common.vo.statement.StatementBase;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;

/**
 * Connection lifecycle service. Connections are identified by a Long id, and open and close also
 * take a menuId. Two openConnection overloads exist: the three-argument one names a database, and
 * "NODATABASE" stands for no specific database. detectConnection returns a boxed Boolean, so
 * callers that unbox it must handle null.
 */
public interface ConnectionService {
    /**
     * 根据数据源的类型加载表单
     *
     * @param dataSourceName
     * @return
     */
    Form loadFormByDataSource(String dataSourceName);

    /**
     * 心跳检测
     *
     * @param connectionRequest
     * @return
     */
    Boolean detectConnection(ConnectionRequest connectionRequest);

    /**
     * 根据表单信息创建新的连接,连接数据库，保存对应数据并获取基本信息
     *
     * @param connectionRequest
     * @return
     */
    boolean addConnection(ConnectionRequest connectionRequest);

    /**
     * 根据连接id更新连接信息
     *
     * @param connectionRequest
     * @return
     */
    boolean updateConnection(ConnectionRequest connectionRequest);

    /**
     * 根据连接ID删除连接
     *
     * @param connectionId
     * @return
     */
    boolean deleteConnection(Long connectionId);

    /**
     * 关闭连接
     *
     * @param connectionId
     * @param menuId
     */
    void closeConnection(Long connectionId, String menuId);

    /**
     * 链接资源回收
     *
     * @param connectionWrapper
     */
    void recycleConnection(ConnectionWrapper connectionWrapper);

    /**
     * 打开某个连接
     *
     * @param connectionId
     * @param menuId
     */
    void openConnection(Long connectionId, String menuId);

    /**
     * 切换数据库
     *
     * @param statement
     * @param databaseName
     */
    void changeDataBase(StatementBase statement, String databaseName);

    /**
     * 获取对应更新界面
     *
     * @param connectionId
     * @return Form
     */
    Form loadFormByConnectionId(Long connectionId);

    /**
     * 打开某个连接下的某个数据库，NODATABASE没有具体数据库名称
     *
     * @param connectionId
     * @param menuId
     * @param databaseName
     */
    void openConnection(Long connectionId, String menuId, String databaseName);

}
