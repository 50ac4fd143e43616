/*
 * Flink sink base that writes each record to PostgreSQL through a new JDBC connection per record,
 * opened from the constructor's properties, passed to the subclass's internalInvoke and then
 * closed; nextId supplies strictly increasing row ids from one counter shared by all subclasses.
 */
package cn.valrotor.cloudquery.audit.sink;

import cn.valrotor.cloudquery.audit.util.DateUtil;
import cn.valrotor.cloudquery.audit.util.DruidUtil;

import java.sql.Connection;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.flink.streaming.api.functions.sink.RichSinkFunction;
import org.apache.flink.streaming.api.functions.sink.SinkFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 写入PostgreSQL的Sink基类，每条记录获取一个连接并在处理后关闭 */
@SuppressWarnings("ALL")
public abstract class PgSinkBase<IN> extends RichSinkFunction<IN> {
  protected PgSinkBase(Properties properties) {
    this.properties = properties;
  }

  private static final Logger log = LoggerFactory.getLogger(PgSinkBase.class);

  private static final AtomicLong LAST_ID = new AtomicLong();

  private Properties properties;

  @Override
  public void invoke(IN reco, SinkFunction.Context context) throws Exception {
    try (Connection conn = DruidUtil.connection(properties)) {
      internalInvoke(reco, context, conn);
    } catch (Exception ex) {
      // Errors are logged and swallowed, so a failed record is dropped without failing the job.
      log.error("PgSinkBase.invoke error", ex);
    }
  }

  /**
   * A row id: the current time in milliseconds, or one past the last id handed out when rows are
   * written within the same millisecond.
   */
  protected static long nextId() {
    // Example: last 1000 at clock 1000 yields 1001; then clock 1005 yields 1005.
    return LAST_ID.updateAndGet(last -> Math.max(last + 1, DateUtil.getTime()));
  }

  protected abstract void internalInvoke(
      IN reco, SinkFunction.Context context, Connection conn) throws Exception;
}
