/*
 * Adds SQL-backed helpers to the reflective detail loader, so per-type overrides can count child
 * nodes and read one detail row. Both helpers take a strategy object whose getSql builds the query
 * for the node and connection. Counting wraps that query in a COUNT subquery, and detail loading
 * reads the first row into options keyed by lowercase column name.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity.abstraction;

import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.DetailsOptionInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 节点详情加载器
 */
public class SqlMetaNodeDetailLoader extends MetaNodeDetailLoaderBase {

    private static final Logger log = LoggerFactory.getLogger(SqlMetaNodeDetailLoader.class);

    /**
     * 计算子节点数量
     *
     * @param strategy 执行策略
     * @return int
     */
    protected int calculateTotalCount(InternalNodeInfo internalNode, ConnectionBase connectionBase, CounterSqlStrategy strategy) {
        String sql = strategy.getSql(internalNode, connectionBase);
        String counterSql = doWrapping2CounterSql(sql);
        return ExecuteStatementUtil.CalculateTotalNumber(connectionBase, counterSql);
    }

    protected String doWrapping2CounterSql(String sql) {
        // For example, "SELECT name FROM t" becomes "SELECT COUNT(*) from (SELECT name FROM t) as
        // totalNum"; the alias names the derived table, which common SQL dialects require.
        return String.format("SELECT COUNT(*) from (%s) as totalNum", sql);
    }

    /**
     * 加载详情信息
     *
     * @param strategy 执行策略
     * @return DetailsOptionInfo
     */
    protected DetailsOptionInfo loadDetailOptionInfo(InternalNodeInfo internalNode, ConnectionBase connectionBase, DetailInfoSqlStrategy strategy) {
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connectionBase, strategy.getSql(internalNode, connectionBase));

        DetailsOptionInfo optionInfo = new DetailsOptionInfo();
        try {
            ResultSetMetaData metaData = resultSet.getMetaData();
            int columnCount= metaData.getColumnCount();

            // Only the first row is read; a query returning no rows gives an empty option set.
            if (resultSet.next()) {
                for (int i = 1; i <= columnCount; i++) {
                    String columnName = metaData.getColumnName(i);
                    String value = resultSet.getString(columnName);
                    // Null or empty values are skipped, so those columns get no key at all.
                    if (!StringUtils.isEmpty(value)) {
                        int length = value.length();
                        final int valueLengthLimit = 1000;
                        if (length > valueLengthLimit) {
                            // A value longer than 1000 characters is cut to its first 1000 plus
                            // "...", 1003 characters in total; a value of exactly 1000 characters
                            // is kept whole.
                            value = value.substring(0, valueLengthLimit) + "...";
                        }

                        // Keys are lowercased, so two columns differing only in case share one key
                        // and the later column's value wins.
                        optionInfo.put(columnName.toLowerCase(), value);
                    }
                }
            }

        } catch (SQLException e) {
            // On SQLException the options read so far are returned, and the call does not fail.
            e.printStackTrace();
            log.error("{} 加载{}节点详情信息异常：{}",
                    internalNode.getConnectionType(),
                    internalNode.getNodeType(),
                    e.getMessage());
        } finally {
            // Runs on both the normal and the error path, so the result set is always passed to
            // recycleResultSet.
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }

        return optionInfo;
    }

    public interface SqlStrategy {
        String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase);
    }

    public static class CounterSqlStrategy implements SqlStrategy {
        @Override
        public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
            // The default strategies return an empty string; a usable strategy overrides getSql.
            return "";
        }
    }

    public static class DetailInfoSqlStrategy implements SqlStrategy {
        @Override
        public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
            return "";
        }
    }
}
