/*
 * Counts how often each database object appears in SQL read from the Kafka topic
 * cq_statement_type_aggregate_minute, and ranks the counts per window. initInternal builds the
 * Kafka consumer, and startInternal adds it as the source, so initInternal must run first. Each
 * string is mapped to an AuditRecordDTO, and records without a log type or SQL are dropped.
 * SqlParser then turns the SQL into one string per table, using the log type as the Druid dialect.
 * Those strings are keyed by themselves, counted in sliding windows, then grouped again by window
 * end for ranking.
 */
package cn.valrotor.cloudquery.audit.service.statement;

import cn.valrotor.cloudquery.audit.config.SysProperties;
import cn.valrotor.cloudquery.audit.exception.ServiceException;
import cn.valrotor.cloudquery.audit.pojo.AuditRecordDTO;
import cn.valrotor.cloudquery.audit.service.ProcessorBase;
import cn.valrotor.cloudquery.audit.service.func.CountAggregate;
import cn.valrotor.cloudquery.audit.service.func.DataMapFunction;
import cn.valrotor.cloudquery.audit.service.func.GenericCountItemEvent;
import cn.valrotor.cloudquery.audit.service.func.TopNHotItems;
import cn.valrotor.cloudquery.audit.service.func.WindowResultFunction;
import cn.valrotor.cloudquery.audit.service.thermal.SqlParser;

import java.time.Duration;
import java.util.Properties;

import org.apache.flink.api.common.eventtime.WatermarkStrategy;
import org.apache.flink.api.common.functions.RichFlatMapFunction;
import org.apache.flink.api.common.serialization.SimpleStringSchema;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.KeyedStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.streaming.api.windowing.time.Time;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer;
import org.apache.flink.util.Collector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对审计日志主题中的数据进行热力分析
 */
public class AppStatementProcessor extends ProcessorBase {

  private static final Logger log = LoggerFactory.getLogger(AppStatementProcessor.class);

  protected FlinkKafkaConsumer<String> consumer = null;

  public static final long MAX_EVENT_DELAY = 10; // 最大事件迟到时长

  @Override
  protected void initInternal() {
    // consumer
    Properties properties = SysProperties.brokerProperties();
    // A dedicated consumer group keeps this job's committed Kafka offsets apart from the other
    // processors, which set their own group ids.
    properties.setProperty("group.id", "app-statement");
    this.consumer = new FlinkKafkaConsumer<String>(
        "cq_statement_type_aggregate_minute",
        new SimpleStringSchema(),
        properties);
    // On a fresh start this reads the topic from its earliest retained records rather than the
    // group's committed offsets, so older data is counted again.
    consumer.setStartFromEarliest();
  }

  @Override
  protected void startInternal() throws ServiceException {
    StreamExecutionEnvironment env = this.server.getContext().getEnv();

    DataStream<String> dataStream = env.addSource(this.consumer);

    // The watermark strategy has no timestamp assigner, so event time is the timestamp the records
    // already carry. Watermarks trail the largest seen timestamp by MAX_EVENT_DELAY seconds, so a
    // record up to 10 s late still reaches its window. Keying by the string itself gives one
    // counter per table name.
    KeyedStream<String, String> keyedStream = dataStream
        .map(new DataMapFunction()).filter(k -> k.getLogType() != null && k.getExecuteSql() != null)
        .flatMap(new RichFlatMapFunction<AuditRecordDTO, String>() {
          @Override
          public void flatMap(AuditRecordDTO key, Collector<String> collector) throws Exception {
            // 推送数据，只解析sql中的涉及到的数据库对象，collector 模式
            SqlParser.parse(key.getLogType(), key.getExecuteSql()).forEach(collector::collect);
          }
        })
        // 水位线
        .assignTimestampsAndWatermarks(WatermarkStrategy
            .forBoundedOutOfOrderness(Duration.ofSeconds(MAX_EVENT_DELAY)))
        // 按数据库对象进行分组，每组分别统计
        .keyBy(k -> k);

    // These are sliding windows of 60 minutes that advance every 5 minutes, so each table name is
    // counted in 60 / 5 = 12 overlapping windows. One window covers minutes 0 to 60 and the next
    // covers 5 to 65.
    DataStream<GenericCountItemEvent<String>> windowedData = keyedStream
        .timeWindow(Time.minutes(60), Time.minutes(5))
        .aggregate(new CountAggregate(), new WindowResultFunction());

    // Keying by window end gathers every count from the same window so that TopNHotItems can rank
    // them together, here with the size argument 10.
    windowedData.keyBy(GenericCountItemEvent::getWindowEnd)
        .process(new TopNHotItems(10));
  }
}
