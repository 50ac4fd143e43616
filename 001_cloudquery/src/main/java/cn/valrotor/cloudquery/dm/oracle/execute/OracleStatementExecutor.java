/*
 * Adapts the shared executor base to Oracle. It builds the count and paging SQL around the user's
 * statement, turns each result row into an ordered map of string values, and produces execution
 * plans. Paging relies on ROWNUM, with the statement nested twice so that ROWNUM is assigned
 * before the lower bound is filtered. resultProcessing also sets each column's sortable flag while
 * reading the first row. explainStatement must clear PLAN_TABLE through callDBMS before EXPLAIN
 * PLAN; otherwise rows left by earlier plans, which also start at ID 0, would be mixed into the
 * hierarchy read back.
 */
package cn.valrotor.cloudquery.dm.oracle.execute;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dm.oracle.constant.OracleConstant;
import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.ExecutorFactoryBase;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ColumnInfo;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.sdk.model.statement.StatementDatabase;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OracleStatementExecutor extends ExecutorFactoryBase {

    @Override
    public int CalculateTotalNumber(ConnectionBase connectionBase, String originalSql, StatementParseResult statementParseResult) {
        // The original statement becomes a derived table, so the whole query, joins and ordering
        // included, is counted as one unit; the base utility runs this text.
        String totalStatement =  String.format("select count(*) from (%s)", originalSql);
        return ExecuteStatementUtil.CalculateTotalNumber(connectionBase, totalStatement);
    }

    @Override
    protected String executionStatement(StatementDatabase statementData, StatementParseResult statementParseResult) {
        // Example: offset 20 and rowCount 10 give ROWNUM <= 30 inside and cloudqueryRN > 20
        // outside, returning rows 21 to 30. The upper bound sits in the inner level and the lower
        // bound in the outer, because a ROWNUM > n test at the same level matches no rows.
        return String.format("select * from(select a.*,ROWNUM cloudqueryRN from(%s) a where ROWNUM <= %d) where cloudqueryRN>%d",
                statementData.getOriginalSql(),statementData.getRowCount() + statementData.getOffset(), statementData.getOffset());
    }


    @Override
    protected ExecuteResultData resultProcessing(List<ColumnInfo> resultColumns,ResultSet resultSet,int columnCount) throws SQLException {
        List<Map<String, Object>> result = new ArrayList<>();
        while (resultSet.next()){
            Map<String,Object> rowData = new LinkedHashMap<>();
            // JDBC column indexes start at 1, so i reads the result set while i-1 addresses
            // resultColumns.
            for(int i=1;i< resultColumns.size()+1;i++){
                int index = i-1;
                ColumnInfo columnInfo =  resultColumns.get(index);
                Object value = resultSet.getObject(i);
                String dataStr = null;
                // A non-null value is kept only as its toString text; a null value stays null in
                // the row map.
                if(value!=null){
                    dataStr = value.toString();
                }
                // 移除后面的0
                if(value instanceof Date){
                    // Applies to any java.util.Date, including java.sql.Timestamp: the text is cut
                    // at the first dot, so a timestamp ending in ".0" loses its fraction. A dot at
                    // index 0 leaves the text unchanged.
                    int dotIndex = dataStr.indexOf('.');
                    if(dotIndex>0){
                        dataStr = dataStr.substring(0,dotIndex);
                    }
                }
                value =dataStr;
                dealWithColumn(resultColumns, resultSet, index, columnInfo);
                // Keys follow column order through LinkedHashMap; when two columns share a name,
                // only the later value remains.
                rowData.put(columnInfo.getColumnName(),value);
            }
            result.add(rowData);
        }
        return new ExecuteResultData().setValues(result).setColumnInfos(resultColumns);
    }

    private static void dealWithColumn(List<ColumnInfo> resultColumns, ResultSet resultSet, int index, ColumnInfo columnInfo) throws SQLException {
        // getRow() is 1 only while the cursor is on the first row, so each column's sortable flag
        // is set once per result. The flag depends on whether its cell editor appears in
        // ORACLE_SORT_COLUMN_TYPE.
        if(resultSet.getRow()==1){
            resultColumns.set(index,columnInfo.setSortable(Arrays.asList(OracleConstant.ORACLE_SORT_COLUMN_TYPE).contains(columnInfo.getCellEditor())));
        }
    }

    @Override
    public ExecuteResultData explainStatement(StatementDatabase statementDatabase, ConnectionBase connectionBase) {
        Connection connection = (Connection)connectionBase.getDsConn();
        //先清空PLAN_TABLE
        callDBMS(connection);
        //生成执行计划并从PLAN_TABLE中查询
        ExecuteResultData executeResultData = null;
        String explainExecuteSQL = String.format("EXPLAIN PLAN FOR %s", statementDatabase.getOriginalSql());
        try(PreparedStatement statement =  connection.prepareStatement(explainExecuteSQL)){
            statement.execute();
            // LPAD indents each step by LEVEL-1 spaces, so the root at ID 0 has none and each
            // child has one more than its parent; CONNECT BY PRIOR ID = PARENT_ID walks the tree
            // from that root.
            String sql = "SELECT LPAD(' ', LEVEL-1) || OPERATION || ' (' || OPTIONS || ')' \"Operation\", OBJECT_NAME \"Object\", OPTIMIZER \"Optimizer\", COST \"Cost\", CARDINALITY \"Cardinality\", BYTES \"Bytes\", PARTITION_START \"Partition Start\", PARTITION_ID \"Partition ID\", ACCESS_PREDICATES \"Access Predicates\",FILTER_PREDICATES \"Filter Predicates\" FROM PLAN_TABLE START WITH ID = 0 CONNECT BY PRIOR ID=PARENT_ID";
            try(PreparedStatement selectStatement =  connection.prepareStatement(sql)){
                try(ResultSet resultSet = selectStatement.executeQuery()){
                    executeResultData = commonResultSet(resultSet);
                }
            }
        } catch (SQLException e) {
            // Errors from EXPLAIN PLAN or from the plan query surface as DataBaseException, with
            // the SQL error text appended.
            throw new DataBaseException("获取执行计划失败"+e);
        }
        return executeResultData;
    }

    /**
     * Empties PLAN_TABLE; if this fails, the DataBaseException stops explainStatement before
     * EXPLAIN PLAN runs.
     */
    private void callDBMS(Connection connection) {
        try (PreparedStatement selectStatement =  connection.prepareStatement("DELETE PLAN_TABLE")) {
            selectStatement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DataBaseException("获取执行计划失败"+e);
        }
    }
}
