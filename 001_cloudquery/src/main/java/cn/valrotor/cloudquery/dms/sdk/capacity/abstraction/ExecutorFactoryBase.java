/*
 * Runs SQL over the JDBC connection held in a ConnectionBase and turns the results into
 * ExecuteResultData. Queries go through executeDQLStatement, which asks the protected
 * executionStatement hook for the SQL to run. commonResultSet then reads the column metadata and
 * hands the rows to the resultProcessing hook, and both hooks only log and return null here.
 * executeOtherStatement runs the original SQL as written and either reuses the same result set
 * path or reports an update count. CalculateTotalNumber wraps a query in a COUNT subquery.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity.abstraction;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dms.sdk.capacity.ExecutorFactory;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ColumnInfo;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.sdk.model.statement.StatementDatabase;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 抽取高度一致的实现类.
 */
public abstract class ExecutorFactoryBase implements ExecutorFactory {

    private static final Logger log = LoggerFactory.getLogger(ExecutorFactoryBase.class);

    @Override
    public int CalculateTotalNumber(ConnectionBase connectionBase,String originalSql, StatementParseResult statementParseResult) {
        //判断statement中是否带有 COUNT 关键字
        if ( statementParseResult.isHasCount() ) return 1;
        // Example: "SELECT id FROM t" becomes "SELECT COUNT(*) from (SELECT id FROM t) as
        // totalNum"; the alias names the derived table.
        String totalStatement = String.format("SELECT COUNT(*) from (%s) as totalNum",originalSql);
        //执行统计总数的语句
        return ExecuteStatementUtil.CalculateTotalNumber(connectionBase, totalStatement);
    }

    @Override
    public ExecuteResultData executeDQLStatement(ConnectionBase connectionBase,StatementDatabase statementData,
                                                 StatementParseResult statementParseResult) {
        //校验 limit，
        String executeSQL = executionStatement(statementData,statementParseResult);
        Connection connection = (Connection) connectionBase.getDsConn();
        // The statement and the result set are both try-with-resources, so they close even when
        // commonResultSet throws; the connection itself stays open for the caller.
        try (PreparedStatement preparedStatement = connection.prepareStatement(executeSQL)){
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                return commonResultSet(resultSet);
            }
        } catch (SQLException ex) {
            log.error("执行DQL语句异常:" + ex);
            ex.printStackTrace();
            // SQL failures are rethrown as an unchecked DataBaseException with the driver message
            // appended.
            throw new DataBaseException("执行 DQL 语句异常: " + ex.getMessage());
        }
    }

    /**
     * 对执行语句进行校验,DQL在从第几行的基础上获取limit数量.
     * @param statementData : 语句数据组
     * @param statementParseResult : 语句解析后的信息
     * @return : 返回需要执行的语句
     */
    protected  String  executionStatement(StatementDatabase statementData,StatementParseResult statementParseResult){
        log.info("有具体的数据源进行维护");
        return null;
    }

    /**
     * resultSet结果集的处理,不同的数据库对应不同的处理逻辑 .
     * @param resultSet : 结果集
     * @return :返回结果信息
     * @throws SQLException :
     */
    protected ExecuteResultData commonResultSet(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        // The column count is computed once and passed on, so resultProcessing gets it without
        // asking the metadata again.
        int columnCount = metaData.getColumnCount();
        //处理columns
        List<ColumnInfo> resultColumns = ExecuteStatementUtil.getResultColumns(metaData,columnCount);
        return resultProcessing(resultColumns, resultSet, columnCount);
    }

    /**
     * DQL语句如果有结果数据那么处理结果集
     */
    protected ExecuteResultData resultProcessing(List<ColumnInfo> resultColumns,ResultSet resultSet,int columnCount) throws SQLException{
        log.info("有具体的数据源进行维护");
        return null;
    }

    @Override
    public ExecuteResultData executeOtherStatement(StatementParseResult statementParseResult,StatementDatabase statementData,ConnectionBase connectionBase){
        String originalSql = statementData.getOriginalSql();
        Connection connection = (Connection) connectionBase.getDsConn();
        try (PreparedStatement statement = connection.prepareStatement(originalSql)){
            // execute() returns true only when the first result is a ResultSet; otherwise the
            // statement produced an update count or nothing.
            boolean execute = statement.execute();
            if ( execute ) {
                // This result set is not closed explicitly; JDBC closes it when the owning
                // statement is closed at the end of the try block.
                ResultSet resultSet = statement.getResultSet();
                final ExecuteResultData resultData = commonResultSet(resultSet);
                // lastRow is set to the number of rows read, so 3 rows give lastRow 3.
                resultData.setLastRow(resultData.getValues().size());
                return resultData;
            }
            // getUpdateCount gives the number of affected rows, or -1 when there is no update
            // count.
            int updateCount = statement.getUpdateCount();
            return ExecuteStatementUtil.isNotDQLResult(updateCount);
        } catch (SQLException e) {
            log.error("执行非DQL语句异常："+ e);
            e.printStackTrace();
            throw new DataBaseException("执行语句异常" + e.getMessage());
        }
    }

    @Override
    public ExecuteResultData executeNoSQLStatement(StatementParseResult statementParseResult,StatementDatabase statementData,ConnectionBase connectionBase){
        log.info("nosql 语句执行处理... ...");
        return null;
    }

    @Override
    public ExecuteResultData explainStatement(StatementDatabase statementDatabase,ConnectionBase connectionBase){
        return null;
    }
}
