/*
 * Day-level sink: CountPgSink binds and runs the insert, and this class only names the target
 * table and logs each written JSON string at debug level.
 */
package cn.valrotor.cloudquery.audit.service.count;

import java.util.Properties;

import org.apache.flink.streaming.api.functions.sink.SinkFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 天合计窗口PgSink
 */
public class CountDayPgSink extends CountPgSink {
    /**
     * 日志记录
     */
    private static final Logger log = LoggerFactory.getLogger(CountDayPgSink.class);

    /**
     * 构造函数
     *
     * @param dbProperties 数据库连接配置
     */
    protected CountDayPgSink(Properties dbProperties) {
        super(dbProperties);
    }

    @Override
    protected String prepareSql() {
        // The column order must match the six parameters bound in CountPgSink.internalInvoke.
        return "insert into audit_statement_count_day(id, wind_end, count_type, execute_count,create_day,create_time)values (?,?, ?,?,?,?)";
    }

    @Override
    public void invoke(String jsonString, SinkFunction.Context context) throws Exception {
        super.invoke(jsonString, context);
        // The log call comes after the insert returns, so only rows written without an exception
        // are logged.
        if (log.isDebugEnabled()) {
            log.debug("天合计窗口写入数据库{}", jsonString);
        }
    }
}
