/*
 * Writes each ranked window list from ThermalProcessor into the audit_thermal table. PgSinkBase
 * supplies the connection and calls internalInvoke once per list. Every event becomes one row of a
 * single JDBC batch. The item id is split back into app id and database object, so it must contain
 * a comma.
 */
package cn.valrotor.cloudquery.audit.service.thermal;

import cn.valrotor.cloudquery.audit.service.SqlProvider;
import cn.valrotor.cloudquery.audit.service.func.GenericCountItemEvent;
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

public class ThermalPgSink extends PgSinkBase<List<GenericCountItemEvent<String>>> implements SqlProvider {

  private static final Logger log = LoggerFactory.getLogger(ThermalPgSink.class);

  protected ThermalPgSink(Properties dbProperties) {
    super(dbProperties);
  }

  @Override
  public String prepareSql() {
    return "insert into audit_thermal(id, wind_end,"
        + "app_id, database_object, execute_count,"
        + "create_day, create_time)"
        + "values (?,?, ?,?,?,?,?)";
  }

  @Override
  protected void internalInvoke(List<GenericCountItemEvent<String>> values, SinkFunction.Context context,
      Connection connection) throws Exception {

    // The statement is closed after each list, while the connection is left to the caller.
    // Placeholder positions 1 to 7 follow the column order in prepareSql, so both must change
    // together.
    try (PreparedStatement ps = connection.prepareStatement(prepareSql())) {
      for (GenericCountItemEvent<String> value : values) {
        // itemId 格式: app_id,database_object
        int commaIndex = value.getItemId().indexOf(",");
        ps.setLong(1, nextId());
        ps.setTimestamp(2, new Timestamp(value.getWindowEnd()));
        ps.setString(3, value.getItemId().substring(0, commaIndex));
        ps.setString(4, value.getItemId().substring(commaIndex + 1));
        ps.setLong(5, value.getExecuteCount());
        // create_day and create_time come from DateUtil when the row is written, not from the
        // window end stored in column 2.
        ps.setTimestamp(6, new Timestamp(DateUtil.getTimeStartOfDay()));
        ps.setTimestamp(7, new Timestamp(DateUtil.getTime()));
        ps.addBatch();
      }
      ps.executeBatch();
    }
    if (log.isDebugEnabled()) {
      log.debug("热力分析结果成功写入数据库数量{}", values.size());
    }
  }
}
