/*
 * Supplies the minute summary table's insert statement to SummaryPgSink, which parses and binds
 * each JSON record; unlike the hour and day sinks, its debug log leaves out the record.
 */
package cn.valrotor.cloudquery.audit.service.dashboard;

import java.util.Properties;

import org.apache.flink.streaming.api.functions.sink.SinkFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SummaryMinutePgSink extends SummaryPgSink {
    private static final Logger log = LoggerFactory.getLogger(SummaryMinutePgSink.class);
    protected SummaryMinutePgSink(Properties dbProperties) {
        super(dbProperties);
    }

    @Override
    protected String prepareSql() {
        return "insert into audit_statement_summary_minute" +
                "(id, wind_end, sql_type, execute_count,create_day,create_time)" +
                "values (?,?, ?,?,?,?)";
    }

    @Override
    public void invoke(String jsonString, SinkFunction.Context context) throws Exception {
        // The debug line runs only after the insert returns without an exception.
        super.invoke(jsonString, context);
        if(log.isDebugEnabled()){
            log.debug("分钟分类窗口写入数据库");
        }

    }
}
