/*
 * Shared insert logic for the three count tables. Each subclass supplies only its INSERT statement
 * through prepareSql. internalInvoke parses one JSON count event and binds it to that statement's
 * six placeholders, using the Connection it is given.
 */
package cn.valrotor.cloudquery.audit.service.count;

import cn.valrotor.cloudquery.audit.service.func.CommonCountEvent;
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

/**
 * 执行次数统计PgSink基类
 */
public abstract class CountPgSink extends PgSinkBase<String> {
    /**
     * 日志记录
     */
    private static final Logger log = LoggerFactory.getLogger(CountPgSink.class);

    /**
     * 构造函数
     *
     * @param dbProperties 数据库连接配置
     */
    protected CountPgSink(Properties dbProperties) {
        super(dbProperties);
    }

    /**
     * 获取sql语句
     * @return sql插入语句
     */
    protected abstract String prepareSql();

    @Override
    public void internalInvoke(
            String jsonString,
            SinkFunction.Context context,
            Connection connection
    ) throws Exception {
        // The statement is prepared and closed for every record by try-with-resources, so nothing
        // is held between calls.
        try(PreparedStatement ps = connection.prepareStatement(this.prepareSql())) {
            // id, wind_end, count_type, execute_count, create_day, create_time
            CommonCountEvent event = JsonUtil.toObject(jsonString, CommonCountEvent.class);
            // The row id comes from nextId and not from the event, so each record inserts a new
            // row.
            ps.setLong(1, nextId());
            // The window end in epoch milliseconds is turned directly into a Timestamp.
            ps.setTimestamp(2, new Timestamp(event.getWindowEnd()));
            ps.setString(3, event.getKey());
            ps.setLong(4, event.getExecuteCount());
            // create_day and create_time come from DateUtil at insert time, not from the event.
            ps.setTimestamp(5, new Timestamp(DateUtil.getTimeStartOfDay()));
            ps.setTimestamp(6, new Timestamp(DateUtil.getTime()));

            ps.execute();
        }
    }
}
