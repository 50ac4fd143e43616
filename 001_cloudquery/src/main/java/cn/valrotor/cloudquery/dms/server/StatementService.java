package cn.valrotor.cloudquery.dms.server;

import cn.valrotor.cloudquery.dms.common.vo.statement.EndStatementResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontExplainStatementRequest;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontStatementRequest;
import cn.valrotor.cloudquery.dms.common.vo.statement.ResultRequest;

import java.util.List;

/**
 * Statement execution. The execute and explain methods return a List of EndStatementResponse
 * rather than a single result. resultOperation selects its action through a free-form operation
 * string, so an unrecognised value is not caught at compile time.
 */
public interface StatementService {
    /**
     * 执行语句
     *
     * @param frontStatementRequest
     * @return List<EndStatementResponse>
     */
    List<EndStatementResponse> getActuator(FrontStatementRequest frontStatementRequest);

    /**
     * 测试执行语句
     *
     * @param frontStatementRequest
     * @return List<EndStatementResponse>
     */
    List<EndStatementResponse> testExecuteStatement(FrontStatementRequest frontStatementRequest);

    /**
     * 执行结果
     *
     * @param resultRequest
     * @param operation
     * @return List<String>
     */
    List<String> resultOperation(ResultRequest resultRequest, String operation);

    /**
     * 执行explain语句
     *
     * @param request
     * @return List<EndStatementResponse>
     */
    List<EndStatementResponse> explainStatement(FrontExplainStatementRequest request);
}
