package cn.valrotor.cloudquery.dms.server.impl.statement;

import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.common.vo.statement.EndStatementResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontStatementRequest;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.util.List;

/**
 * 语句执行器
 */
public interface StatementActuator {

    /**
     * 语句执行器
     * @param statementRequest 语句执行属性对象
     * @param dataBundle 内置数据集合
     * @param connectionBase 数据库连接对象
     * @return 结果集
     */
    List<EndStatementResponse> statementExecute(FrontStatementRequest statementRequest, DataBundle dataBundle, ConnectionWrapper connectionBase);

}
