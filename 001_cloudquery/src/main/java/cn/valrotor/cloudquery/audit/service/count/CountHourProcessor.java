/*
 * Builds the hourly count stage. It consumes per-key count events from the minute topic and sums
 * them in one-hour event-time windows. Each result is sent both to the hourly Kafka topic, which
 * CountDayProcessor reads, and to the hour table. initInternal creates the consumer and the
 * producer and must run before startInternal, which also relies on the Server being set.
 */
package cn.valrotor.cloudquery.audit.service.count;

import cn.valrotor.cloudquery.audit.config.SysProperties;
import cn.valrotor.cloudquery.audit.constants.Times;
import cn.valrotor.cloudquery.audit.service.ProcessorBase;
import cn.valrotor.cloudquery.audit.service.func.CommonCountEvent;
import cn.valrotor.cloudquery.audit.util.JsonUtil;

import java.time.Duration;
import java.util.Properties;

import org.apache.flink.api.common.eventtime.WatermarkStrategy;
import org.apache.flink.api.common.serialization.SimpleStringSchema;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.KeyedStream;
import org.apache.flink.streaming.api.functions.windowing.WindowFunction;
import org.apache.flink.streaming.api.windowing.time.Time;
import org.apache.flink.streaming.api.windowing.windows.TimeWindow;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaProducer;
import org.apache.flink.util.Collector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 小时执行统计
 */
public class CountHourProcessor extends ProcessorBase {
    private static final Logger log = LoggerFactory.getLogger(CountHourProcessor.class);
    /**
     * 执行语句数统计Kafka消费者
     */
    private FlinkKafkaConsumer<String> auditConsumer = null;
    /**
     * 执行语句Kafka生产者
     */
    private FlinkKafkaProducer<String> auditProducer = null;

    @Override
    public void initInternal() {
        Properties properties = SysProperties.brokerProperties();
        // A separate group id keeps this stage's offsets independent of the minute and day stages.
        properties.setProperty("group.id", "cq-count-hour");
        auditConsumer = new FlinkKafkaConsumer<>("cq_statement_count_minute", new SimpleStringSchema(), properties);
        // Only records that arrive after startup are read.
        auditConsumer.setStartFromLatest();
        auditProducer = new FlinkKafkaProducer<>("cq_statement_count_hour", new SimpleStringSchema(), properties);
    }

    @Override
    public void startInternal() {
        DataStream<String> dataStream = server.getContext().getEnv().addSource(auditConsumer);
        KeyedStream<CommonCountEvent, String> keyedStream = dataStream
                .map(new CommonEventMapFunction(CommonCountEvent.class))
                .assignTimestampsAndWatermarks(WatermarkStrategy.forBoundedOutOfOrderness(Duration.ofSeconds(Times.MAX_EVENT_DELAY)))
                .keyBy(k -> String.valueOf(k.getKey()));

        // These are tumbling one-hour windows on epoch boundaries. For example, events stamped
        // 10:05 and 10:40 fall into [10:00, 11:00) and are emitted with window end 11:00 once the
        // watermark, held back by Times.MAX_EVENT_DELAY seconds, passes it.
        DataStream<String> windowedData = keyedStream.timeWindow(Time.hours(1))
                .aggregate(
                        new ExecuteCountAggregate(),
                        new WindowFunction<CommonCountEvent, String, String, TimeWindow>() {
                            @Override
                            public void apply(String s, TimeWindow window, Iterable<CommonCountEvent> input, Collector<String> out) throws Exception {
                                for (CommonCountEvent event : input) {
                                    // Replaces the minute window end carried in from the input
                                    // with this hour's end.
                                    event.setWindowEnd(window.getEnd());
                                    out.collect(JsonUtil.toJsonString(event));
                                }
                            }
                        }
                );

        // Both sinks receive the same JSON records; the Kafka copy is the input of the daily
        // stage.
        windowedData.addSink(auditProducer);
        windowedData.addSink(new CountHourPgSink(server.getContext().druidProperties()));
    }
}
