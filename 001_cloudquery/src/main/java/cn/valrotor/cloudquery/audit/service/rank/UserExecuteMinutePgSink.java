/*
 * Flink sink that inserts one UserExecuteEvent per call into audit_top_user. It binds the seven
 * columns in order, using an id from nextId and two write-time values from DateUtil.
 */
package cn.valrotor.cloudquery.audit.service.rank;

import cn.valrotor.cloudquery.audit.service.SqlProvider;
import cn.valrotor.cloudquery.audit.sink.PgSinkBase;
import cn.valrotor.cloudquery.audit.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Properties;

import org.apache.flink.streaming.api.functions.sink.SinkFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserExecuteMinutePgSink extends PgSinkBase<UserExecuteEvent> implements SqlProvider {

    private static final Logger log = LoggerFactory.getLogger(UserExecuteMinutePgSink.class);

    protected UserExecuteMinutePgSink(Properties dbProperties) {
        super(dbProperties);
    }

    @Override
    public String prepareSql() {
        return "insert into audit_top_user(id, wind_end, user_id, user_name," +
                "active_degree, create_day, create_time)values (?,?, ?,?,?,?,?)";
    }

    @Override
    protected void internalInvoke(UserExecuteEvent value, SinkFunction.Context
            context, Connection connection) throws Exception {

        // The statement is prepared and closed for each event, and execute writes a single row.
        try (PreparedStatement ps = connection.prepareStatement(prepareSql())){
            //ID
            ps.setLong(1, nextId());
            // windowEnd is epoch milliseconds, stored as wind_end.
            ps.setTimestamp(2, new Timestamp(value.getWindowEnd()));
            ps.setLong(3, value.getUserId());
            ps.setString(4, value.getUserName());
            // The execution count is stored in active_degree.
            ps.setLong(5, value.getExecuteCount());
            // create_day is the start of the current day and create_time is the current time, both
            // taken when the row is written rather than from the event.
            ps.setTimestamp(6, new Timestamp(DateUtil.getTimeStartOfDay()));
            ps.setTimestamp(7, new Timestamp(DateUtil.getTime()));
            ps.execute();
        }

        if(log.isDebugEnabled()){
            log.debug("用户排行结果成功写入postgre数量1");
        }
    }
}
