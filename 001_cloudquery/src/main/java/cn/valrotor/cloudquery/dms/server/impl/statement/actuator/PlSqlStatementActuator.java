package cn.valrotor.cloudquery.dms.server.impl.statement.actuator;

import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.common.vo.statement.EndStatementResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontStatementRequest;
import cn.valrotor.cloudquery.dms.server.impl.statement.StatementActuator;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * A Spring service implementing StatementActuator; its statementExecute uses none of its arguments
 * and hands back null instead of a response list.
 */
@Service
public class PlSqlStatementActuator implements StatementActuator {

    /**
     * PlSQL 数据 语句执行器
     *  @param statementRequest 语句执行属性对象
     * @param dataBundle 内置数据集合
     * @param connectionBase 数据库连接对象
     * @return 语句执行结果集合
     */
    @Override
    public List<EndStatementResponse> statementExecute(FrontStatementRequest statementRequest, DataBundle dataBundle, ConnectionWrapper connectionBase) {
        // Callers of this bean receive null, not an empty list, so they must check for it before
        // iterating.
        return null;
    }
}
