package cn.valrotor.cloudquery.dms.sdk.capacity;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultDate;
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
     * @return ExecuteResultDate
     */
    ExecuteResultDate executeDQLStatement(ConnectionBase conn, StatementDatabase statementDatabase,StatementParseResult statementParseResult);

    /**
     * statement execution
     *
     * @param statementCommandResult   statement commend result
     * @return ExecuteResultDate
     */
    ExecuteResultDate executeOtherStatement(StatementParseResult statementCommandResult,StatementDatabase statementDatabase,ConnectionBase conn);

    /**
     * execute No SQL statement
     *
     * @param statementCommandResult statement commend result
     * @return ExecuteResultDate
     */
    ExecuteResultDate executeNoSQLStatement(StatementParseResult statementCommandResult,StatementDatabase statementDatabase,ConnectionBase conn);

    /**
     * Statement analysis
     */
    ExecuteResultDate explainStatement(StatementDatabase statementDatabase,ConnectionBase conn);
}
