/*
 * Supplies the day summary table's insert statement to SummaryPgSink, which parses and binds each
 * JSON record, and logs each written record at debug level.
 */
package cn.valrotor.cloudquery.audit.service.dashboard;

import java.util.Properties;

import org.apache.flink.streaming.api.functions.sink.SinkFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按日分类sink
 */
public class SummaryDayPgSink extends SummaryPgSink {
    private static final Logger log = LoggerFactory.getLogger(SummaryDayPgSink.class);

    protected SummaryDayPgSink(Properties dbProperties) {
        super(dbProperties);
    }

    @Override
    protected String prepareSql() {
        return "insert into audit_statement_summary_day" +
                "(id, wind_end, sql_type, execute_count,create_day,create_time)" +
                "values (?,?, ?,?,?,?)";
    }

    @Override
    public void invoke(String jsonString, SinkFunction.Context context) throws Exception {
        // The log runs only after the parent insert returns, so a failed insert throws before
        // anything is logged.
        super.invoke(jsonString, context);
        if (log.isDebugEnabled()) {
            log.debug("天分类窗口写入数据库{}", jsonString);
        }
    }
}
