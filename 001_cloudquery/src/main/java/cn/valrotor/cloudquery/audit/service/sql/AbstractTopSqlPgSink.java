/*
 * Writes ranked SQL statistics to two tables per window: the EXECUTE_COUNT list through the insert
 * from prepareExecuteCount and the COST_AVG list through the one from prepareCostAvgSql.
 * Subclasses supply only those two statements, so their column lists must follow the 13-parameter
 * order bound in the row method. Any COST_AMOUNT entry in the map is not written.
 */
package cn.valrotor.cloudquery.audit.service.sql;

import cn.valrotor.cloudquery.audit.sink.PgSinkBase;
import cn.valrotor.cloudquery.audit.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.flink.streaming.api.functions.sink.SinkFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTopSqlPgSink extends PgSinkBase<Map<TopEnum, List<SqlExecuteEvent>>> {

    private static final Logger log = LoggerFactory.getLogger(AbstractTopSqlPgSink.class);


    protected AbstractTopSqlPgSink(Properties dbProperties) {
        super(dbProperties);
    }

    protected abstract String prepareCostAvgSql();

    protected abstract String prepareExecuteCount();

    @Override
    public void internalInvoke(Map<TopEnum, List<SqlExecuteEvent>> topNItemsMap, SinkFunction.Context context, Connection connection) throws Exception {
        // Each statement is prepared and closed even when its key is absent; a present but empty
        // list adds no rows, so executeBatch runs on an empty batch.
        try (PreparedStatement ps = connection.prepareStatement(prepareExecuteCount())) {
            if (topNItemsMap.containsKey(TopEnum.EXECUTE_COUNT)) {
                if (log.isDebugEnabled()) {
                    log.debug("Top sql开始写入数据库");
                }
                internalInvoke(topNItemsMap.get(TopEnum.EXECUTE_COUNT), ps);
                ps.executeBatch();
            }
        }
        try (PreparedStatement ps = connection.prepareStatement(this.prepareCostAvgSql())) {
            if (topNItemsMap.containsKey(TopEnum.COST_AVG)) {
                if (log.isDebugEnabled()) {
                    log.debug("Slow sql开始写入数据库");
                }
                internalInvoke(topNItemsMap.get(TopEnum.COST_AVG), ps);
                ps.executeBatch();
            }
        }
    }

    /**
     * Binds one batch row per event with an id from nextId; create_day and create_time come from
     * DateUtil at write time, not from the event, while wind_end and last_executed_at are read as
     * epoch milliseconds.
     */
    public void internalInvoke(List<SqlExecuteEvent> topNItems, PreparedStatement ps) throws Exception {

        for (SqlExecuteEvent sqlExecute : topNItems) {
            ps.setLong(1, nextId());
            ps.setTimestamp(2, new Timestamp(sqlExecute.windowEnd));
            ps.setString(3, sqlExecute.getAppId());
            ps.setString(4, sqlExecute.getSql());
            ps.setLong(5, sqlExecute.executeCount);
            ps.setLong(6, sqlExecute.costAmount);
            ps.setLong(7, sqlExecute.costAvg);
            ps.setTimestamp(8, new Timestamp(sqlExecute.getLastExecutedAt()));
            ps.setString(9, sqlExecute.getDbType());
            ps.setTimestamp(10, new Timestamp(DateUtil.getTimeStartOfDay()));
            ps.setTimestamp(11, new Timestamp(DateUtil.getTime()));
            ps.setString(12, sqlExecute.getServerIp());
            ps.setString(13,sqlExecute.getOriginSql());
            ps.addBatch();
        }
    }
}
