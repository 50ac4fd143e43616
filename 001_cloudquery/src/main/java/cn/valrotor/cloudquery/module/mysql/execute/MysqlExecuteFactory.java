/*
 * Adapts the generic executor base to MySQL: statement text comes from a shared SDK utility,
 * result rows are converted by the common MySQL result helper, and execution plans are fetched by
 * prefixing the original SQL with EXPLAIN and running it on the node's own JDBC connection.
 */
package cn.valrotor.cloudquery.module.mysql.execute;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.ExecutorFactoryBase;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ColumnInfo;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.sdk.model.statement.StatementDatabase;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;
import cn.valrotor.cloudquery.mysql.common.MysqlCommonExecute;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class MysqlExecuteFactory extends ExecutorFactoryBase {

    @Override
    public String executionStatement(StatementDatabase statementData, StatementParseResult statementParseResult) {
        return ExecuteStatementUtil.executionStatement(statementData, statementParseResult);
    }

    @Override
    public ExecuteResultData resultProcessing(List<ColumnInfo> resultColumns, ResultSet resultSet, int columnCount) throws SQLException {
        return MysqlCommonExecute.executeResult(resultColumns,resultSet,columnCount);
    }

    @Override
    public ExecuteResultData explainStatement(StatementDatabase statementDatabase, ConnectionBase connectionBase) {
        // The connection is borrowed from connectionBase and is not closed here; this method owns
        // only the statement and the result set.
        Connection connection = (Connection) connectionBase.getDsConn();
        ExecuteResultData executeResultData = null;
        //拼接执行执行计划的SQL
        String explainExecuteSQL = String.format("EXPLAIN %s", statementDatabase.getOriginalSql());
        // Nested try-with-resources closes the result set before the statement; any SQLException
        // from preparing, running or reading is rethrown as the unchecked DataBaseException with
        // the driver message appended.
        try (
            PreparedStatement statement = connection.prepareStatement(explainExecuteSQL)) {
            try (
                ResultSet resultSet = statement.executeQuery()) {
                // Plan rows go through the inherited commonResultSet, not through the
                // MySQL-specific resultProcessing above.
                executeResultData = commonResultSet(resultSet);
            }
        } catch (SQLException ex) {
            throw new DataBaseException("获取执行计划失败" + ex);
        }
        return executeResultData;
    }


}
