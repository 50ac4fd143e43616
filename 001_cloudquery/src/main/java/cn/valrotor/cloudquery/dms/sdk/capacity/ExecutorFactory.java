package cn.valrotor.cloudquery.dms.sdk.capacity;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.sdk.model.statement.StatementDatabase;

/**
 * 语句执行
 */
public interface ExecutorFactory {
    /**
     * 计算结果总数
     */
    int CalculateTotalNumber(ConnectionBase conn,String sql,StatementParseResult statementParseResult);

    /**
     * execute DQL statement
     *
     * @return ExecuteResultData
     */
    ExecuteResultData executeDQLStatement(ConnectionBase conn, StatementDatabase statementDatabase,StatementParseResult statementParseResult);

    /**
     * statement execution
     *
     * @param statementCommandResult   statement commend result
     * @return ExecuteResultData
     */
    ExecuteResultData executeOtherStatement(StatementParseResult statementCommandResult,StatementDatabase statementDatabase,ConnectionBase conn);

    /**
     * execute No SQL statement
     *
     * @param statementCommandResult statement commend result
     * @return ExecuteResultData
     */
    ExecuteResultData executeNoSQLStatement(StatementParseResult statementCommandResult,StatementDatabase statementDatabase,ConnectionBase conn);

    /**
     * Statement analysis
     */
    ExecuteResultData explainStatement(StatementDatabase statementDatabase,ConnectionBase conn);
}
