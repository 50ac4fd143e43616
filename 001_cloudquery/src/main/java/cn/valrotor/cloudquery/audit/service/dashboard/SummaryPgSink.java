/*
 * Base for the minute, hour and day summary sinks. Each call parses one SummaryEvent JSON string
 * and inserts one row through the connection PgSinkBase passes in, using the table chosen by the
 * subclass's prepareSql. The statement is prepared per call and closed by try-with-resources.
 */
package cn.valrotor.cloudquery.audit.service.dashboard;

import cn.valrotor.cloudquery.audit.sink.PgSinkBase;
import cn.valrotor.cloudquery.audit.util.DateUtil;
import cn.valrotor.cloudquery.audit.util.JsonUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Properties;

import org.apache.flink.streaming.api.functions.sink.SinkFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SummaryPgSink extends PgSinkBase<String> {
    private static final Logger log = LoggerFactory.getLogger(SummaryPgSink.class);

    protected SummaryPgSink(Properties dbProperties) {
        super(dbProperties);
    }


    @Override
    protected void internalInvoke(String jsonString, SinkFunction.Context context, Connection connection) throws Exception {
        try (PreparedStatement ps = connection.prepareStatement(prepareSql())) {
            SummaryEvent event = JsonUtil.toObject(jsonString, SummaryEvent.class);
            ps.setLong(1, nextId());
            ps.setTimestamp(2, new Timestamp(event.getWindowEnd()));
            ps.setString(3, event.getKey());
            ps.setLong(4, event.getExecuteCount());
            // create_day and create_time come from DateUtil at write time, not from the event or
            // its window.
            ps.setTimestamp(5, new Timestamp(DateUtil.getTimeStartOfDay()));
            ps.setTimestamp(6, new Timestamp(DateUtil.getTime()));
            ps.execute();
        }
    }

    /**
     * Must return an insert with six placeholders in the bound order: id, window end, key, count,
     * create day and create time.
     */
    protected abstract String prepareSql();
}
