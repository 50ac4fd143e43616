/*
 * Runs SQL for the data management service: it executes and test-executes statements, turns
 * result-set edits into statements, and fetches execution plans. Each operation resolves a
 * DataBundle from ModuleRegistry by the request's data source type, and a ConnectionWrapper from
 * ConnectionManagement for the connection, user and operating database. Execution then goes to
 * StatementContext with the bundle's actuator type, while edits and plans call the bundle's
 * factories directly. A DataBaseException from those factories is logged and rethrown as a
 * StdBusinessException carrying an operation-specific error code.
 */
package cn.valrotor.cloudquery.dms.server.impl;

import cn.valrotor.cloudquery.common.exception.business.StdBusinessException;
import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.common.vo.statement.EndStatementResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontExplainStatementRequest;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontStatementRequest;
import cn.valrotor.cloudquery.dms.common.vo.statement.ResultRequest;
import cn.valrotor.cloudquery.dms.configuration.execute.StatementContext;
import cn.valrotor.cloudquery.dms.resource.managerment.ConnectionManagement;
import cn.valrotor.cloudquery.dms.resource.permission.PermissionService;
import cn.valrotor.cloudquery.dms.sdk.capacity.ExecutorFactory;
import cn.valrotor.cloudquery.dms.sdk.enumcode.DmsErrorEnum;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ResultOperationBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.StatementDatabase;
import cn.valrotor.cloudquery.dms.server.StatementService;
import cn.valrotor.cloudquery.dms.starter.DataBundle;
import cn.valrotor.cloudquery.dms.starter.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @desc 语句执行与结果集操作实现
 */
@Service
public class StatementServerImpl implements StatementService {

    private final static Logger log = LoggerFactory.getLogger(StatementServerImpl.class);

    @Autowired
    ModuleRegistry registry;

    @Autowired
    ConnectionManagement connectionManagement;

    @Autowired
    PermissionService permissionService;

    @Autowired
    StatementContext statementContext;

    @Override
    public List<EndStatementResponse> getActuator(FrontStatementRequest statementRequest) {
        DataBundle dataBundle = registry.queryBundle(statementRequest.getDataSourceType());
        // The bundle's actuator type is read as its string value and passed with the request,
        // bundle and wrapper. This method adds no handling of its own, so any exception from
        // statementExecute reaches the caller unchanged.
        String actuatorType = dataBundle.getDm().getActuatorType().value();

        ConnectionWrapper connectionWrapper = connectionManagement.getConnectionWrapper(statementRequest.getConnectionId(),statementRequest.getUserId(),statementRequest.getOperatingDatabase());

        // 执行，返回
        return statementContext.statementExecute(actuatorType,statementRequest,dataBundle,connectionWrapper);
    }

    @Override
    public List<String> resultOperation(ResultRequest resultRequest, String userId) {
        // The request is converted to its internal form before the connection is fetched. The
        // bundle's result operation factory then generates the statement texts, using the bundle's
        // statement generator file path.
        ResultOperationBase internalResult = resultRequest.createInternalResult();
        ConnectionWrapper connectionWrapper = connectionManagement.getConnectionWrapper(resultRequest.getConnectionId(), userId,resultRequest.getOperatingDatabase());
        DataBundle dataBundle = registry.queryBundle(resultRequest.getDataSourceType());
        try {
            return dataBundle.getResultOperationFactory().generateStatement(internalResult, connectionWrapper.getConnectionBase(),dataBundle.getStatementGeneratorFilePath());
        } catch (DataBaseException e){
            // Only DataBaseException is translated to RESULT_STATEMENT_GENERATOR_EXCEPTION; other
            // runtime exceptions propagate as thrown.
            log.error("结果集再编辑，语句生成异常"+e);
            throw new StdBusinessException(DmsErrorEnum.RESULT_STATEMENT_GENERATOR_EXCEPTION);
        }
    }

    @Override
    public List<EndStatementResponse> explainStatement(FrontExplainStatementRequest explainStatementRequest) {
        // One response per internal statement, in input order; an empty statement list returns an
        // empty list without calling the executor.
        List<EndStatementResponse> endStatementResponses = new ArrayList<>();
        List<StatementDatabase>  internalData = explainStatementRequest.createInternalData();
        ConnectionWrapper connectionWrapper = connectionManagement.getConnectionWrapper(explainStatementRequest.getConnectionId(),explainStatementRequest.getUserId(),explainStatementRequest.getOperatingDatabase());
        DataBundle dataBundle = registry.queryBundle(explainStatementRequest.getDataSourceType());
        dataBundle.getDm().getActuatorType().value();

        try {
            ExecutorFactory executorFactory = dataBundle.getExecutorFactory();

            for(StatementDatabase statementDatabase:internalData){
                // The timer starts before the response is built and stops after the plan is copied
                // in, so executeTime, in milliseconds, covers the explain round trip plus that
                // copying.
                long start = System.currentTimeMillis();
                EndStatementResponse executeResult = new EndStatementResponse();
                // Fills the response with the request's same-named properties, then replaces the
                // statement with this item's original SQL, so each response shows only its own
                // statement.
                BeanUtils.copyProperties(explainStatementRequest,executeResult);
                executeResult.setStatement(statementDatabase.getOriginalSql());
                // 向数据库内发送此语句，获取执行计划
                ExecuteResultData executeResultData = executorFactory.explainStatement(statementDatabase,connectionWrapper.getConnectionBase());

                List<Object> values = executeResultData.getValues();
                // If the plan has no values, lastRow, result data and column infos stay unset, but
                // the response is still added with its time. A plan with three rows gives lastRow
                // 3.
                if(values != null){
                    executeResult.setLastRow(values.size());
                    executeResult.setResultData(values).setColumnInfos(executeResultData.getColumnInfos());
                }
                executeResult.setExecuteTime(System.currentTimeMillis() - start);
                endStatementResponses.add(executeResult);
            }
        }catch (DataBaseException e){
            // A failure on any statement aborts the whole batch: responses already built are
            // dropped and EXPLAIN_STATEMENT_ERROR is thrown.
            log.error("语句执行计划获取"+e);
            throw new StdBusinessException(DmsErrorEnum.EXPLAIN_STATEMENT_ERROR);
        }

        return endStatementResponses;
    }

    @Override
    public List<EndStatementResponse> testExecuteStatement(FrontStatementRequest statementRequest){
        // Resolves the bundle and wrapper the same way as getActuator, but dispatches to
        // statementTestExecute instead of statementExecute.
        DataBundle dataBundle = registry.queryBundle(statementRequest.getDataSourceType());
        String actuatorType = dataBundle.getDm().getActuatorType().value();

        ConnectionWrapper connectionWrapper = connectionManagement.getConnectionWrapper(statementRequest.getConnectionId(),statementRequest.getUserId(),statementRequest.getOperatingDatabase());

        // 执行，返回
        return statementContext.statementTestExecute(actuatorType,statementRequest,dataBundle,connectionWrapper);
    }

}
