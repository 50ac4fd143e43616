/*
 * Day-level variant of AbstractTopSqlPgSink: it names the two day tables that receive the COST_AVG
 * and EXECUTE_COUNT rankings and logs after each write. The protected constructor limits creation
 * to this package and subclasses.
 */
package cn.valrotor.cloudquery.audit.service.sql;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.flink.streaming.api.functions.sink.SinkFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopSqlCostAvgDayPgSink extends AbstractTopSqlPgSink {
    private static final Logger log = LoggerFactory.getLogger(TopSqlCostAvgDayPgSink.class);

    protected TopSqlCostAvgDayPgSink(Properties dbProperties) {
        super(dbProperties);
    }

    @Override
    public String prepareCostAvgSql() {
        // Both inserts list 13 columns in the order AbstractTopSqlPgSink binds them; moving a
        // column here without changing the binder shifts values into the wrong column.
        return "insert into audit_top_sql_avg_day(id, wind_end,app_id, sql_pattern, execute_count,cost_amount," +
                "cost_avg,last_executed_at,db_type,create_day,create_time,server_ip,origin_sql)" +
                "values (?,?, ?,?,?,?, ?,?,?,?,?,?,?)";
    }

    @Override
    protected String prepareExecuteCount() {
        return "insert into audit_top_sql_execute_count_day(id, wind_end,app_id, sql_pattern, execute_count,cost_amount," +
                "cost_avg,last_executed_at,db_type,create_day,create_time,server_ip,origin_sql)" +
                "values (?,?, ?,?,?,?, ?,?,?,?,?,?,?)";
    }


    @Override
    public void invoke(Map<TopEnum, List<SqlExecuteEvent>> topNItems, SinkFunction.Context context) throws Exception {
        // The logged size counts ranking categories in the map, at most three, not rows.
        super.invoke(topNItems, context);
        if (log.isDebugEnabled()) {
            log.debug("天TopSql平均和总执行时间窗口写入数据库{}", topNItems.size());
        }
    }
}
