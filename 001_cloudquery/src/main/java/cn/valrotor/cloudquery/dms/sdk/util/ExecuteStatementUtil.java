/*
 * Runs SQL over the JDBC connection held by a ConnectionBase and prepares both the statements and
 * their results. executionStatement rewrites a query for paging: checkOrderBy splices the
 * requested sort columns into originalSql, then checkLimit replaces or adds a limit clause,
 * shifting parse positions by the sort's length. A query result leaves executeNodeRenderSQL with
 * its statement open, and recycleResultSet closes that statement afterwards. getResultColumns
 * turns result metadata into headers with unique names, and isNotDQLResult wraps an affected-row
 * count as a one-row result.
 */
package cn.valrotor.cloudquery.dms.sdk.util;

import cn.valrotor.cloudquery.common.parse.LimitSegment;
import cn.valrotor.cloudquery.common.parse.LockSegment;
import cn.valrotor.cloudquery.common.parse.OrderBySegment;
import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ColumnInfo;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.sdk.model.statement.SortModel;
import cn.valrotor.cloudquery.dms.sdk.model.statement.StatementDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class ExecuteStatementUtil {
    private static final Logger log = LoggerFactory.getLogger(ExecuteStatementUtil.class);
    /**
     * Characters removed by filterSpecialChar; for example " `t`.name " becomes "tname" after
     * removal and trimming.
     */
    private static final Pattern pattern = Pattern.compile("[`~.!@#$%^&()+=|{}:;\"']");

    /**
     * var ConnectionBase connectionBase 当前SQL连接对象
     * var String statement 执行的SQL语句
     */
    public static ResultSet executeNodeRenderSQL(ConnectionBase connectionBase, String statement) {
        // The connection is not closed here; only the statement is tied to the returned result
        // set.
        Connection connection = (Connection) connectionBase.getDsConn();
        try {
            PreparedStatement preparedStatement = connection.prepareStatement(statement);
            try {
                // On success the statement stays open with the result set, so the caller must pass
                // the result set to recycleResultSet to release it.
                return preparedStatement.executeQuery();
            } catch (SQLException ex) {
                // the statement is released here, since no result set comes back to release it
                preparedStatement.close();
                throw ex;
            }
        } catch (SQLException ex) {
            log.error("execute statement:{} error:{}", statement, ex);
            // The SQLException is only logged; callers receive a DataBaseException without its
            // cause or message.
            throw new DataBaseException();
        }
    }

    /**
     * 计算数据总数
     */
    public static int CalculateTotalNumber(ConnectionBase connectionBase, String statement) {
        Connection connection = (Connection) connectionBase.getDsConn();
        int totalNumber = 0;
        try (PreparedStatement preparedStatement = connection.prepareStatement(statement);
             ResultSet resultSet = preparedStatement.executeQuery();) {
            while (resultSet.next()) {
                // Reads column 1 of every row and keeps the last value, so a count query returns
                // its single value and an empty result gives 0.
                totalNumber = resultSet.getInt(1);
            }
            return totalNumber;
        } catch (SQLException ex) {
            log.error("calculate total number error,this statement is {},error information is {}", statement, ex);
            ex.printStackTrace();
            throw new DataBaseException("SQL 执行异常: " + ex.getMessage());
        }
    }

    /**
     * 执行SQL语句
     */
    public static void executeStatement(ConnectionBase connectionBase, String statement) throws Exception {
        Connection connection = (Connection) connectionBase.getDsConn();
        // Any exception, including one from closing the statement, is printed and rethrown
        // unchanged.
        try (PreparedStatement preparedStatement = connection.prepareStatement(statement);) {
            preparedStatement.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * 回收数据集资源 （resultSet）
     */
    public static void recycleResultSet(ResultSet resultSet) {
        try {
            Statement statement = resultSet.getStatement();
            // Spring's isEmpty(Object) acts as a null check here, so a result set without a
            // statement is skipped; under JDBC, closing the statement also closes its result set.
            if (!StringUtils.isEmpty(statement)) {
                recycleResultSet(statement);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void recycleResultSet(Statement statement) throws SQLException {
        // Unlike the overload above, a close failure here propagates to the caller.
        statement.close();
    }


    /**
     * 方法描述：获取结果集列信息
     */
    public static List<ColumnInfo> getResultColumns(ResultSetMetaData metaData, int columnCount) {
        // columnNames collects the headers in column order, while names records each label,
        // skipped ones included, so duplicates are judged against what the result set reported.
        List<ColumnInfo> columnNames = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try {
            for (int i = 1; i <= columnCount; i++) {
                String columnName = metaData.getColumnLabel(i);
                String columnType = metaData.getColumnTypeName(i);
                // A repeated label gets "(n)" appended, the first n not taken yet. For example,
                // labels id, id give "id", "id(1)".
                if (names.contains(columnName)) {
                    columnNames.add(checkColumnName(columnNames, new ColumnInfo().setColumnName(columnName).setCellEditor(columnType)));
                } else if (!"CLOUDQUERYRN".equals(columnName)) {
                    //跳过辅助列 CLOUDQUERYRN
                    if ("".equals(columnName)) {
                        // A column with an empty label is named after its 1-based position; e.g.
                        // the third column becomes filed3.
                        columnName = "filed" + i;
                    }
                    columnNames.add(new ColumnInfo().setColumnName(columnName).setCellEditor(columnType));
                }
                names.add(columnName);
            }
            return columnNames;
        } catch (SQLException ex) {
            log.error("获取结果集列信息异常" + ex);
            ex.printStackTrace();
        }
        // Reached only when reading the metadata throws, so callers must handle a null list.
        return null;
    }

    /**
     * 方法描述：检测是否存在同名列
     */
    private static ColumnInfo checkColumnName(List<ColumnInfo> columnNames, ColumnInfo columnInfo) {
        // Counts the existing headers by name, then takes the first suffix no header has yet: labels
        // id, id, id give "id", "id(1)", "id(2)".
        Map<String, Long> map = columnNames.stream().collect(Collectors.groupingBy(ColumnInfo::getColumnName,
                Collectors.counting()));
        // Starting from the count of headers with exactly this name means a second id tries id(1)
        // first.
        long number = map.getOrDefault(columnInfo.getColumnName(), 0L);
        // Raising the suffix past taken names avoids a clash with a real column already labelled
        // like id(1); then a duplicate id becomes id(2).
        while (map.containsKey(columnInfo.getColumnName() + "(" + number + ")")) {
            number++;
        }
        String num = "(" + number + ")";
        return columnInfo.setColumnName(columnInfo.getColumnName() + num);
    }


    /**
     * Builds the result for a statement that returns no rows: one column AffectedRows of type INT
     * and one row mapping it to rowCount, while lastRow keeps its default of 1.
     */
    public static ExecuteResultData isNotDQLResult(int rowCount) {
        ExecuteResultData executeResultData = new ExecuteResultData();
        ColumnInfo columnInfo = new ColumnInfo().setColumnName("AffectedRows").setCellEditor("INT");
        List<Object> resultData = new ArrayList<>();
        HashMap<String, Object> rowData = new HashMap<>();
        rowData.put("AffectedRows", rowCount);
        resultData.add(rowData);
        return executeResultData.setValues(resultData).setColumnInfos(Arrays.asList(columnInfo));
    }


    /**
     * 方法描述：过滤特殊字符
     */
    public static String filterSpecialChar(String parseResult) {
        // Null input fails in the matcher; otherwise the listed characters are removed anywhere in
        // the string, not only at the ends.
        return pattern.matcher(parseResult).replaceAll("").trim();
    }


    /**
     * The sort is merged into originalSql before the limit is applied. checkLimit then reads the
     * updated originalSql, where the sort, always inserted before the limit and the lock, has moved
     * them by its length.
     */
    public static String executionStatement(StatementDatabase statementData, StatementParseResult statementParseResult) {
        // sortLength ends as the new length minus the old one; e.g. if the sort adds 18
        // characters, a limit that started at index 15 is edited at 33.
        int sortLength = -statementData.getOriginalSql().length();
        statementData = checkOrderBy(statementData, statementParseResult);
        sortLength += statementData.getOriginalSql().length();
        return checkLimit(statementData, statementParseResult, sortLength);
    }

    private static StatementDatabase checkOrderBy(StatementDatabase statementData, StatementParseResult statementParseResult) {
        //没有排序选项
        if (StringUtils.isEmpty(statementData.getSortModels())) {
            // Spring's isEmpty(Object) is true only for null here, so only a null sort list leaves
            // the SQL unchanged.
            return statementData;
        }
        //有order by 将排序选项追加到order by尾部
        StringBuilder executeSql = new StringBuilder(statementData.getOriginalSql());
        // Each sort model becomes one quoted term, and the terms are joined by commas in list
        // order, so the first model sorts first.
        String sort = statementData.getSortModels().stream()
                .map(ExecuteStatementUtil::sortCondition)
                .collect(Collectors.joining(","));
        //判断原SQL是否有order by排序选项，
        OrderBySegment orderBySegment = statementParseResult.getOrderBySegment();
        if (StringUtils.isEmpty(orderBySegment)) {
            addSortCondition(sort, executeSql, statementParseResult);
        } else {
            // The new terms are inserted with a leading comma at the stop index of the existing
            // ORDER BY segment, extending that list, so the requested columns rank after the
            // query's own keys.
            executeSql.insert(orderBySegment.getStopIndex(), "," + sort).toString();
        }
        return statementData.setOriginalSql(executeSql.toString());
    }

    /**
     * 方法描述：生成单个排序条件，列名以标识符形式引用
     */
    private static String sortCondition(SortModel sortModel) {
        // Backquotes inside the name are doubled before it is wrapped in backquotes, so a name
        // like a`b becomes `a``b` and stays one identifier.
        String columnName = String.valueOf(sortModel.getColumnName()).replace("`", "``");
        return "`" + columnName + "` " + sortModel.getSortType();
    }

    /**
     * 方法描述：追加order by 条件
     */
    private static StringBuilder addSortCondition(String sort, StringBuilder executeSql, StatementParseResult statementParseResult) {
        // The clause is padded with spaces on both sides so it can be spliced between clauses
        // without joining tokens.
        String orderByCondition = String.format(" ORDER BY %s ", sort);
        //1. 没有Limit 和 锁定子句 添加Order by语句到尾部
        if (StringUtils.isEmpty(statementParseResult.getLimitCondition()) && StringUtils.isEmpty(statementParseResult.getLockSegment())) {
            // The builder is changed in place; checkOrderBy uses the builder afterwards and
            // ignores the returned value.
            return executeSql.append(orderByCondition);
        }
        //2. 如果有limit 添加order by 语句到limit 语句前
        if (!StringUtils.isEmpty(statementParseResult.getLimitCondition())) {
            // With both a limit and a lock present, this branch wins and the sort is placed before
            // the limit.
            int limitStartIndex = statementParseResult.getLimitCondition().getStartIndex();
            return executeSql.insert(limitStartIndex, orderByCondition);
        }
        //3. 如果只有锁定子句 添加order by 语句到锁定子句前
        if (!StringUtils.isEmpty(statementParseResult.getLockSegment())) {
            int lockStartIndex = statementParseResult.getLockSegment().getStartIndex();
            return executeSql.insert(lockStartIndex, orderByCondition);
        }
        return executeSql;
    }

    private static String checkLimit(StatementDatabase statementData, StatementParseResult statementParseResult, int shift) {
        LimitSegment limitCondition = statementParseResult.getLimitCondition();
        if (StringUtils.isEmpty(limitCondition)) {
            //判断SQL语句里是否存在锁定子句
            return checkStatementHasLock(statementParseResult, statementData, shift);
        }
        StringBuilder statement = new StringBuilder(statementData.getOriginalSql());
        // The parsed limit span, moved by shift, is replaced with the page window; e.g. offset 20
        // and rowCount 10 give " limit 20,10 ", whatever the query's own limit said.
        return statement.replace(limitCondition.getStartIndex() + shift,
                limitCondition.getStopIndex() + shift,
                String.format(" limit %s,%s ", statementData.getOffset(), statementData.getRowCount())).toString();
    }

    private static String checkStatementHasLock(StatementParseResult statementParseResult, StatementDatabase statementData, int shift) {
        LockSegment lockSegment = statementParseResult.getLockSegment();
        if (StringUtils.isEmpty(lockSegment)) {
            // With neither a limit nor a lock, the window is appended at the end, e.g. "SELECT *
            // FROM t limit 0,50".
            return String.format("%s limit %s,%s", statementData.getOriginalSql(), statementData.getOffset(), statementData.getRowCount());
        }
        StringBuilder statement = new StringBuilder(statementData.getOriginalSql());
        // The limit is inserted at the shifted start of the lock clause, so it ends up ahead of
        // the lock.
        return statement.insert(lockSegment.getStartIndex() + shift, String.format(" limit %s,%s ", statementData.getOffset(), statementData.getRowCount())).toString();
    }

}
