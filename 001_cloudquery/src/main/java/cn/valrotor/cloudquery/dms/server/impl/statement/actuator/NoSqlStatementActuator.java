/*
 * Runs the NoSQL statements of one front-end request one at a time and returns one
 * EndStatementResponse per statement. For each statement it calls StatementCommonExecute to parse
 * and check permission, builds a response from the request's fields, executes the statement
 * through noSQLExecuteStatement and records the elapsed time. Execution failures become an error
 * on that statement's response, so later statements still run. Parse or permission failures end
 * the whole call.
 */
package cn.valrotor.cloudquery.dms.server.impl.statement.actuator;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dms.annotation.ExecuteLog;
import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.common.vo.statement.EndStatementResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontStatementRequest;
import cn.valrotor.cloudquery.dms.common.vo.statement.StatementExecuteError;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.sdk.model.statement.StatementDatabase;
import cn.valrotor.cloudquery.dms.server.impl.statement.StatementActuator;
import cn.valrotor.cloudquery.dms.server.impl.statement.StatementCommonExecute;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NoSqlStatementActuator implements StatementActuator {


    private static final Logger log = LoggerFactory.getLogger(NoSqlStatementActuator.class);

    @Autowired
    StatementCommonExecute statementExecute;

    /**
     * NO SQL 数据 语句执行器
     *  @param statementRequest 语句执行属性对象
     * @param dataBundle 内置数据集合
     * @param connectionWrapper 数据库连接对象
     * @return 语句执行结果集合
     */
    @ExecuteLog(tabKey = "#{statementRequest.tabKey}", sessionId = "#{statementRequest.sessionId}")
    @Override
    public List<EndStatementResponse> statementExecute(FrontStatementRequest statementRequest, DataBundle dataBundle, ConnectionWrapper connectionWrapper) {
        // Each StatementDatabase carries one statement's original SQL; an empty list gives an
        // empty result.
        List<StatementDatabase> internalDataList = statementRequest.createInternalData();
        List<EndStatementResponse> executeResults = new ArrayList<>();
        for (StatementDatabase statementData : internalDataList) {
            // Parse and permission check sit outside the try, so an exception from either
            // propagates and drops the responses built so far.
            StatementParseResult statementParseResult = statementExecute.statementParse(dataBundle, statementData);
            statementExecute.statementCheckPerm(statementRequest, statementParseResult, statementData, connectionWrapper.getConnectionConfiguration());
            EndStatementResponse executeResult = new EndStatementResponse();
            // BeanUtils copies each property with a matching name and type from the request onto
            // the new response before the statement-specific fields are set.
            BeanUtils.copyProperties(statementRequest, executeResult);
            executeResult.setStatement(statementData.getOriginalSql());
            long startTime = System.currentTimeMillis();
            try {
                ExecuteResultData result = statementExecute.noSQLExecuteStatement(dataBundle, statementParseResult, statementData, connectionWrapper.getConnectionBase());
                // lastRow is the number of returned values, so three returned rows give 3.
                executeResult = executeResult.setResultData(result.getValues()).setColumnInfos(result.getColumnInfos()).setLastRow(result.getValues().size());
            } catch (Exception e) {
                e.printStackTrace();
                log.error("语句执行异常，处理异常信息" + e);
                // Only the exception message reaches the caller; executeResult keeps whatever was
                // set before the failure.
                executeResult.setExecuteError(new StatementExecuteError().setMessage(e.getMessage()));
            }
            // Timing is taken after the try, so executeTime also covers failed executions.
            long endTime = System.currentTimeMillis();
            executeResult.setExecuteTime(endTime - startTime);
            executeResults.add(executeResult);
        }
        return executeResults;
    }
}
