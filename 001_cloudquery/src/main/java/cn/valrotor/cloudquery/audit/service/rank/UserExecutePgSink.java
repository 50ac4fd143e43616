/*
 * Flink sink that writes a whole ranked list of UserExecuteEvent, such as one TopNUser output,
 * into audit_top_user. The rows go in a single JDBC batch on one prepared statement. Each element
 * gets its own row and id, and the column layout matches UserExecuteMinutePgSink.
 */
package cn.valrotor.cloudquery.audit.service.rank;

import cn.valrotor.cloudquery.audit.service.SqlProvider;
import cn.valrotor.cloudquery.audit.sink.PgSinkBase;
import cn.valrotor.cloudquery.audit.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Properties;

import org.apache.flink.streaming.api.functions.sink.SinkFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserExecutePgSink extends PgSinkBase<List<UserExecuteEvent>> implements SqlProvider {

    private static final Logger log = LoggerFactory.getLogger(UserExecutePgSink.class);

    protected UserExecutePgSink(Properties dbProperties) {
        super(dbProperties);
    }

    @Override
    public String prepareSql() {
        return "insert into audit_top_user(id, wind_end, user_id, user_name," +
                "active_degree, create_day, create_time)values (?,?, ?,?,?,?,?)";
    }

    @Override
    protected void internalInvoke(List<UserExecuteEvent> values,
                                  SinkFunction.Context context, Connection connection) throws Exception {

        try (PreparedStatement ps = connection.prepareStatement(prepareSql())){
            // Parameters are rebound for each element and addBatch records them, so one statement
            // serves the whole list; an empty list adds no rows.
            for(UserExecuteEvent value : values){
                ps.setLong(1, nextId());
                ps.setTimestamp(2, new Timestamp(value.getWindowEnd()));
                ps.setLong(3, value.getUserId());
                ps.setString(4, value.getUserName());
                ps.setLong(5, value.getExecuteCount());
                // DateUtil is read again for each row, so rows from one list can carry slightly
                // different create_time values.
                ps.setTimestamp(6, new Timestamp(DateUtil.getTimeStartOfDay()));
                ps.setTimestamp(7, new Timestamp(DateUtil.getTime()));
                ps.addBatch();
            }
            ps.executeBatch();
        }

        if(log.isDebugEnabled()){
            log.debug("-------------invoke------------");
            // The logged count is the list size, not the update counts returned by executeBatch.
            log.debug("用户排行结果成功写入数据库数量{}",values.size());
        }
    }
}
