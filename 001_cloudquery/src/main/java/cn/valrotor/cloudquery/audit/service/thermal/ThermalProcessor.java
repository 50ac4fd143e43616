/*
 * Counts how often each application touches each database object and stores the top entries of
 * every 30-minute window in PostgreSQL. initInternal creates a Kafka consumer for
 * app-statement-source, and startInternal needs that consumer. startInternal maps each string to
 * an AppStatementDTO and drops records without an app id or SQL. SqlParser then extracts table
 * names, using the lower-cased log type as the dialect. Each name is prefixed with the app id,
 * counted per pair in tumbling windows, ranked per window end with the size argument 50, and
 * written by ThermalPgSink.
 */
package cn.valrotor.cloudquery.audit.service.thermal;

import cn.valrotor.cloudquery.audit.config.SysProperties;
import cn.valrotor.cloudquery.audit.exception.ServiceException;
import cn.valrotor.cloudquery.audit.pojo.AppStatementDTO;
import cn.valrotor.cloudquery.audit.service.ProcessorBase;
import cn.valrotor.cloudquery.audit.service.func.AppStatementMapNoParser;
import cn.valrotor.cloudquery.audit.service.func.CountAggregate;
import cn.valrotor.cloudquery.audit.service.func.GenericCountItemEvent;
import cn.valrotor.cloudquery.audit.service.func.TopNHotItems;
import cn.valrotor.cloudquery.audit.service.func.WindowResultFunction;

import java.time.Duration;
import java.util.List;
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
 * 热力分析，统计 30 分钟内 top 50
 * 对审计日志主题中的数据进行热力分析
 */
public class ThermalProcessor extends ProcessorBase {

  private static final Logger log = LoggerFactory.getLogger(ThermalProcessor.class);

  protected FlinkKafkaConsumer<String> userConsumer = null;

  public static final long MAX_EVENT_DELAY = 10; // 最大事件迟到时长

  @Override
  protected void initInternal() {
    // consumer
    Properties properties = SysProperties.brokerProperties();
    properties.setProperty("group.id", "cq-thermal");
    this.userConsumer = new FlinkKafkaConsumer<String>(
        "app-statement-source",
        new SimpleStringSchema(),
        properties);
    // On a fresh start this begins at the latest offsets, so records already in the topic before
    // the job runs are not counted.
    userConsumer.setStartFromLatest();
  }

  @Override
  protected void startInternal() throws ServiceException {
    StreamExecutionEnvironment env = this.server.getContext().getEnv();

    DataStream<String> dataStream = env.addSource(this.userConsumer);

    // Keying by app id partitions the parsing step only, because the flatMap output is keyed again
    // below by the combined string.
    KeyedStream<String, String> keyedStream = dataStream
        .map(new AppStatementMapNoParser(AppStatementDTO.class))
        .filter(k -> k.getAppId() != null && k.getExecuteSql() != null)
        // key app_id
        .keyBy(AppStatementDTO::getAppId)
        .flatMap(new RichFlatMapFunction<AppStatementDTO, String>() {
          @Override
          public void flatMap(AppStatementDTO key, Collector<String> collector) throws Exception {
            // Any exception is logged and the record emits nothing, including one raised by
            // toLowerCase on a null log type, so one bad statement does not fail the job. A
            // statement by app a1 joining t1 and t2 emits "a1,t1" and "a1,t2", the comma format
            // that ThermalPgSink splits.
            try {
              // 推送数据，只解析sql中的涉及到的数据库对象，collector 模式
              SqlParser.parse(key.getLogType().toLowerCase(), key.getExecuteSql())
                  .forEach(t -> collector.collect(key.getAppId() + "," + t));
            } catch (Exception ex) {
              log.error("ThermalProcessor.flatMap数据转换异常, error message{}", ex.getMessage());
            }

          }
        })
        // 水位线
        .assignTimestampsAndWatermarks(WatermarkStrategy
            .forBoundedOutOfOrderness(Duration.ofSeconds(MAX_EVENT_DELAY)))
        // 通过二元组(app_id & database_object)进行分组，每组分别统计
        .keyBy(k -> k);

    // These are tumbling 30-minute windows, so each app and object pair is counted once per
    // window, with no overlap between windows.
    DataStream<GenericCountItemEvent<String>> windowedData = keyedStream
        .timeWindow(Time.minutes(30))
        .aggregate(new CountAggregate(), new WindowResultFunction());

    DataStream<List<GenericCountItemEvent<String>>> topItems = windowedData
        .keyBy(GenericCountItemEvent::getWindowEnd)
        .process(new TopNHotItems(50));

    // The sink takes its JDBC settings from druidProperties on the server context.
    topItems.addSink(new ThermalPgSink(server.getContext().druidProperties()));
  }
}
