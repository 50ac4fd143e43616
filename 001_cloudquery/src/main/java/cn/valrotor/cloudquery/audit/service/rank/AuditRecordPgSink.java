/*
 * Flink sink that writes each AuditRecordDTO as one row of extrat_audit_record over the connection
 * passed in by PgSinkBase. prepareSql supplies the 14-column insert, and internalInvoke binds the
 * record's fields to it in column order. It also adds the time of writing, taken from DateUtil.
 */
package cn.valrotor.cloudquery.audit.service.rank;

import cn.valrotor.cloudquery.audit.pojo.AuditRecordDTO;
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

public class AuditRecordPgSink extends PgSinkBase<AuditRecordDTO> implements SqlProvider {

    private static final Logger log = LoggerFactory.getLogger(AuditRecordPgSink.class);

    protected AuditRecordPgSink(Properties dbProperties) {
        super(dbProperties);
    }

    @Override
    public String prepareSql() {
        return "insert into extrat_audit_record( log_type, sql_type,client_ip,server_ip, execute_sql, error_msg," +
                "executor,execute_begin ,execute_end ,log_create_time, db_edition,seconds,result_flag,execute_cost)" +
                "values (?,?, ?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    protected void internalInvoke(AuditRecordDTO record, SinkFunction.Context context, Connection connection)
            throws Exception {
        // A new statement is prepared and closed for every record; the connection itself is not
        // closed here.
        try (PreparedStatement
                     ps = connection.prepareStatement(prepareSql())){
            ps.setString(1, record.getLogType());
            ps.setString(2, record.getSqlType());
            ps.setString(3, record.getClientIp());
            ps.setString(4, record.getServerIp());
            ps.setString(5, record.getExecuteSql());
            ps.setString(6, record.getErrorMsg());

            ps.setString(7, record.getExecutor());
            // Begin and end are epoch milliseconds, converted to SQL timestamps.
            ps.setTimestamp(8, new Timestamp(record.getExecuteBeginMs()));
            ps.setTimestamp(9, new Timestamp(record.getExecuteEndMs()));
            // log_create_time is the time the row is written, not a field of the record.
            ps.setTimestamp(10, new Timestamp(DateUtil.getTime()));
            ps.setString(11, record.getDbEdition());
            // seconds is the write time truncated to whole seconds, e.g. 12345 ms gives 12.
            // getTime is called again here, so this value can differ slightly from column 10.
            ps.setLong(12, (DateUtil.getTime() / 1000));
            ps.setInt(13, record.getResultFlag());
            ps.setLong(14, record.getExecuteCost());
            ps.execute();
        }

        if(log.isDebugEnabled()){
            log.debug("审计原始明细数据成功写入postgre数量{}",1);
        }
    }
}
