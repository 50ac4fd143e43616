package cn.valrotor.cloudquery.dms.sdk.capacity;

import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ResultOperationBase;

import java.util.List;

/**
 *  生成DDL   sql语句
 *  增删改查
 */

public interface ResultOperationFactory {
    /**
     * 生成DDL SQL语句
     * @param operationBase 操作数据
     * @param connectionBase connection
     * @param identity identity
     * @return 执行sql
     */
    List<String> generateStatement(ResultOperationBase operationBase, ConnectionBase connectionBase,String identity);
}
