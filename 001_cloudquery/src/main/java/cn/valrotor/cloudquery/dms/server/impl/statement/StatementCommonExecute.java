/*
 * Holds the per-statement steps that SqlStatementActuator and NoSqlStatementActuator call, in
 * order, for each StatementDatabase: parse the original SQL, check permission against the parse
 * result, then run the statement through the executor factory taken from the DataBundle. The parse
 * result drives the later steps, since its statement type picks the execution method in the SQL
 * actuator and it is passed to every executor call. The class keeps no state of its own. Each step
 * carries an ExecuteLog annotation whose expressions read originalSql, tabKey and sessionId from
 * statementData.
 */
package cn.valrotor.cloudquery.dms.server.impl.statement;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dms.annotation.ExecuteLog;
import cn.valrotor.cloudquery.dms.common.vo.statement.EndStatementResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontStatementRequest;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.sdk.model.statement.StatementDatabase;
import cn.valrotor.cloudquery.dms.starter.DataBundle;
import cn.valrotor.cloudquery.dms.util.StatementActuatorUtil;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so the actuators receive it by injection and call these steps
 * on the bean.
 */
@Component
public class StatementCommonExecute {


    /**
     * 语句解析
     * @param dataBundle 工厂内置数据集合
     * @param statementData 语句执行属性对象
     * @return 解析对象
     */
    @ExecuteLog(logInformation = "start Sentence analysis ... ", statement = "#{statementData.originalSql}", tabKey = "#{statementData.tabKey}", sessionId = "#{statementData.sessionId}", endInformation = "end Sentence analysis ...")
    public StatementParseResult statementParse(DataBundle dataBundle, StatementDatabase statementData){
        // Only the original SQL text is parsed; the result carries the statement type and feeds
        // the permission check and every execution method below.
        return dataBundle.getStatementParse().statementParsing(statementData.getOriginalSql());
    }

    /**
     * 语句检测权限
     * @param statementRequest 语句执行属性对象
     * @param statementParseResult 语句解析对象
     * @param statementData 内部数据对象
     * @param connectionConfig 连接配置对象
     */
    @ExecuteLog(logInformation = "start Sentence check Permission ...", statement = "#{statementData.originalSql}", tabKey = "#{statementData.tabKey}" ,sessionId = "#{statementData.sessionId}", endInformation = "end Sentence check Permission ...")
    public void statementCheckPerm(FrontStatementRequest statementRequest, StatementParseResult statementParseResult,
                                   StatementDatabase statementData, ConnectionConfiguration connectionConfig){
        // The connection's creator skips the check entirely, and any other user goes through
        // checkPerm. getCreator() must be non-null here because equals is called on it. The
        // actuators call this before their try block, so an exception raised here leaves
        // statementExecute instead of becoming a StatementExecuteError.
        if (!connectionConfig.getCreator().equals(statementRequest.getUserId()))
            StatementActuatorUtil.checkPerm(statementRequest, statementParseResult, connectionConfig);
    }

    /**
     * 执行SQL类型的DQL语句
     * @param dataBundle 工厂内置数据集合
     * @param statementParseResult 语句解析
     * @param statementData 语句属性对象
     * @param connectionBase 数据库连接
     * @param executeResult 响应对象
     * @throws Exception 异常信息
     */
    @ExecuteLog(logInformation = "Statement begins execution ...", statement = "#{statementData.originalSql}", tabKey = "#{statementData.tabKey}", sessionId = "#{statementData.sessionId}", endInformation = "End Of Statement execution ...")
    public EndStatementResponse executeDQLStatement(DataBundle dataBundle, StatementParseResult statementParseResult
            , StatementDatabase statementData, ConnectionBase connectionBase, EndStatementResponse executeResult) throws Exception {
        // The total count is fetched in its own call before the query runs, so lastRow holds the
        // CalculateTotalNumber value, not the size of the returned values as in the NoSQL path.
        int totalNumber = dataBundle.getExecutorFactory().CalculateTotalNumber(connectionBase, statementData.getOriginalSql(), statementParseResult);
        ExecuteResultData result = dataBundle.getExecutorFactory().executeDQLStatement(connectionBase, statementData, statementParseResult);
        executeResult = executeResult.setLastRow(totalNumber).setResultData(result.getValues()).setColumnInfos(result.getColumnInfos());
        // The caller must keep the returned response, because checkResultEditable's return value
        // is what goes back, not executeResult itself.
        return StatementActuatorUtil.checkResultEditable(statementParseResult, executeResult);
    }


    /**
     * 执行SQL类型NO DQL语句
     * @param dataBundle 工厂内置数据集合
     * @param statementParseResult 语句解析
     * @param statementData 语句属性对象
     * @param connectionBase 数据库连接
     * @param executeResult 响应对象
     * @throws Exception 异常信息
     */
    @ExecuteLog(logInformation = "Statement begins execution ...", statement = "#{statementData.originalSql}", tabKey = "#{statementData.tabKey}", sessionId = "#{statementData.sessionId}", endInformation = "End Of Statement execution ...")
    public EndStatementResponse executeOtherStatement(DataBundle dataBundle, StatementParseResult statementParseResult,
                             StatementDatabase statementData, ConnectionBase connectionBase, EndStatementResponse executeResult) throws Exception {
        ExecuteResultData result = dataBundle.getExecutorFactory().executeOtherStatement(statementParseResult, statementData, connectionBase);
        // Here lastRow comes from the executor's own result, and the statement text is set again
        // to the original SQL.
        return executeResult.setResultData(result.getValues()).setColumnInfos(result.getColumnInfos()).setStatement(statementData.getOriginalSql()).setLastRow(result.getLastRow());
    }

    /**
     * 执行 无SQL 语句
     * @param dataBundle 工厂内置数据集合
     * @param statementParseResult 语句解析
     * @param statementData 语句属性对象
     * @param connectionBase 数据库连接
     * @return 数据结果集
     */
    @ExecuteLog(logInformation = "NOSQL Statement begins execution ...", statement = "#{statementData.originalSql}", tabKey = "#{statementData.tabKey}", sessionId = "#{statementData.sessionId}", endInformation = "End Of NOSQL Statement execution ...")
    public ExecuteResultData noSQLExecuteStatement(DataBundle dataBundle, StatementParseResult statementParseResult
            , StatementDatabase statementData, ConnectionBase connectionBase){
        // Unlike the SQL methods, this returns the raw ExecuteResultData, and the NoSQL actuator
        // builds the response from it.
        return dataBundle.getExecutorFactory().executeNoSQLStatement(statementParseResult, statementData, connectionBase);
    }

}
