/*
 * Runs MySQL queries for the module and turns their ResultSets into SDK models: row maps for query
 * results, collation labels for the data-source form, and a DataSourcePermission for the
 * connection user. The permission path chains userPermissions, which reads mysql.user, to
 * getDataBasePermission, which reads mysql.db. getConnectionResultSet parses both into one shared
 * permission object. Values placed in quoted literals pass through escapeLiteral. Each ResultSet
 * obtained from ExecuteStatementUtil.executeNodeRenderSQL is handed back to
 * ExecuteStatementUtil.recycleResultSet in a finally block.
 */
package cn.valrotor.cloudquery.mysql.common;

import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.ConnectionFormLabel;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.permission.DataSourcePermission;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ColumnInfo;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;
import cn.valrotor.cloudquery.mysql.common.constant.MysqlCommonConstant;
import cn.valrotor.cloudquery.mysql.common.util.MySqlUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * mysql版本执行
 *
 */
public class MysqlCommonExecute {

    /**
     * 生成执行结果返回
     *
     * @param resultColumns {@link ColumnInfo}
     * @param resultSet  {@link ResultSet}
     * @param columnCount 字段数量
     * @return 执行结果
     */
    public static ExecuteResultData executeResult(List<ColumnInfo> resultColumns, ResultSet resultSet,
        int columnCount)
        throws SQLException {

        // resultColumns must hold at least columnCount entries in column order, since entry i-1
        // describes JDBC column i. With no rows, values are empty and the columns keep their
        // incoming sortable flags.
        List<Map<String, Object>> result = new ArrayList<>();
        while (resultSet.next()) {
            // LinkedHashMap keeps the columns in result-set order. Two columns with the same name
            // share one key, so the later value replaces the earlier one.
            Map<String, Object> rowData = new LinkedHashMap<>();
            for (int i = 1; i <= columnCount; i++) {
                int index = i - 1;
                ColumnInfo columnInfo = resultColumns.get(index);
                Object value = null;
                // SQL NULL stays a null map value; any other value is read a second time and
                // stored as getObject returns it.
                if (resultSet.getObject(i) != null) {
                    value = resultSet.getObject(i);
                }
                // Sortable flags are set while the first row is read, so the column list returned
                // with the values carries them.
                dealWithColumn(resultColumns, resultSet, index, columnInfo);
                rowData.put(columnInfo.getColumnName(), value);
            }
            result.add(rowData);
        }
        return new ExecuteResultData().setValues(result).setColumnInfos(resultColumns);
    }

    public static void dealWithColumn(List<ColumnInfo> resultColumns, ResultSet resultSet, int index,
        ColumnInfo columnInfo)
        throws SQLException {
        // getRow() is 1 only on the first row, so each column's flag is computed once. A column is
        // sortable when its cell editor appears in SORT_COLUMN_TYPE, and the list entry is
        // replaced with the value setSortable returns.
        if (resultSet.getRow() == 1) {
            resultColumns.set(index,
                columnInfo.setSortable(Arrays.asList(MysqlCommonConstant.SORT_COLUMN_TYPE)
                    .contains(columnInfo.getCellEditor())));
        }
    }

    /**
     * 转义 sql 字符串字面量中的引号与反斜杠
     *
     * @param value 原始值
     * @return 转义后的值
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 获取数据源表单中下拉信息
     *
     * @param condition 条件
     * @return 下拉集合
     */
    public static List<ConnectionFormLabel> getConnectionFormLabel(String condition,
        ConnectionBase connectionBase) {
        List<ConnectionFormLabel> connectionFormLabels = new ArrayList<>();
        // The condition is a prefix: for utf8 the query is SHOW COLLATION LIKE 'utf8%', which
        // matches every collation whose name starts with utf8. Quotes and backslashes are escaped,
        // but % and _ in the condition still act as LIKE wildcards.
        String sql = String.format("SHOW COLLATION LIKE '%s'; ", escapeLiteral(condition) + "%");
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connectionBase, sql);
        try {
            while (resultSet.next()) {
                // Column 1 of SHOW COLLATION is the collation name, used as both the label's text
                // and its value.
                String sortRule = resultSet.getString(1);
                connectionFormLabels.add(new ConnectionFormLabel(sortRule, sortRule));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DataBaseException("获取字符集信息异常" + e);
        } finally {
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }
        return connectionFormLabels;
    }

    /**
     * 获取连接用户权限
     *
     * @param userName 用户名
     * @param connectionBase 连接
     * @return DataSourcePermission 权限
     */
    public static DataSourcePermission userPermissions(String userName, ConnectionBase connectionBase) {
        DataSourcePermission sourcePermission = new DataSourcePermission();
        String hostIp = MySqlUtil.getHostIp();
        // %% renders as a literal %, so the query matches the user's row for the any-host entry or
        // for this machine's IP from MySqlUtil.getHostIp(). Only userName is escaped.
        String statement =
            String.format("select * from mysql.user where User = '%s' and (host='%%' or host='%s');",
                escapeLiteral(userName), hostIp);
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connectionBase, statement);
        try {
            sourcePermission = getConnectionResultSet(resultSet, sourcePermission);
            // mysql.user holds global privileges. If none of its columns is Y, the lookup falls
            // back to database-level rows in mysql.db and fills the same object.
            if (sourcePermission.getPermissions().isEmpty()) {
                sourcePermission = getDataBasePermission(userName, connectionBase, hostIp, sourcePermission);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DataBaseException("获取连接权限异常", e);
        } finally {
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }
        return sourcePermission;
    }

    private static DataSourcePermission getDataBasePermission(String userName, ConnectionBase connectionBase,
        String hostIp, DataSourcePermission permission) {
        // Uses the same user and host filter as userPermissions, but against mysql.db, where each
        // row also names a database in its Db column.
        String statement =
            String.format("SELECT * from mysql.db where User = '%s' and (host='%%' or host = '%s');",
                escapeLiteral(userName), hostIp);
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connectionBase, statement);
        try {
            permission = getConnectionResultSet(resultSet, permission);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DataBaseException("获取连接权限异常", e);
        } finally {
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }
        return permission;
    }

    private static DataSourcePermission getConnectionResultSet(ResultSet resultSet,
        DataSourcePermission permission)
        throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        // The node name starts as *, meaning no particular database. It changes only when a Db
        // column is present, which mysql.db has and mysql.user does not.
        permission.setNodeName("*");
        int columnCount = metaData.getColumnCount();
        List<ColumnInfo> resultColumns = getColumnInfo(metaData, columnCount);

        while (resultSet.next()) {
            for (int i = 1; i <= columnCount; i++) {
                int index = i - 1;
                ColumnInfo columnInfo = resultColumns.get(index);
                Object object = resultSet.getObject(i);
                // When several rows match, Host and Db take the last row's values while privileges
                // accumulate.
                if ("Host".equalsIgnoreCase(columnInfo.getColumnName())) {
                    permission.setHostName(object.toString());
                }
                if ("Db".equalsIgnoreCase(columnInfo.getColumnName())) {
                    permission.setNodeName(object.toString());
                }
                // Each column holding Y counts as granted, named by its column name without the
                // _priv suffix, so Select_priv becomes Select and Create_tmp_table_priv becomes
                // Create_tmp_table.
                if ("Y".equals(object)) {
                    permission.getPermissions().add(columnInfo.getColumnName().replace("_priv", ""));
                }
            }
        }
        return permission;
    }

    private static List<ColumnInfo> getColumnInfo(ResultSetMetaData metaData, int columnCount) {
        // Column descriptions come from ExecuteStatementUtil.getResultColumns, one ColumnInfo per
        // column, so index i-1 lines up with JDBC column i.
        return ExecuteStatementUtil.getResultColumns(metaData, columnCount);
    }
}
