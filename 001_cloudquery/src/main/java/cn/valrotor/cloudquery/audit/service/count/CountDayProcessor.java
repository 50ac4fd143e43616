/*
 * Builds the daily count stage of the Flink job. initInternal prepares a Kafka consumer on the
 * hourly count topic. startInternal, which needs the Server to be set first, wires that consumer
 * into a pipeline: parse each hourly JSON event, assign watermarks, key by the event key, sum
 * counts over 24-hour event-time windows, stamp each result with its window end and insert it into
 * the day table. initInternal has to run before startInternal, or the source is null.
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
import org.apache.flink.util.Collector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 天执行统计
 */
public class CountDayProcessor extends ProcessorBase {
    private static final Logger log = LoggerFactory.getLogger(CountDayProcessor.class);
    /**
     * 执行语句数统计Kafka消费者
     */
    private FlinkKafkaConsumer<String> auditConsumer = null;
    @Override
    public void initInternal() {
        Properties properties = SysProperties.brokerProperties();
        // A separate consumer group keeps this stage's offsets apart from those of the other count
        // stages.
        properties.setProperty("group.id", "cq-count-day");
        auditConsumer = new FlinkKafkaConsumer<>("cq_statement_count_hour", new SimpleStringSchema(), properties);
        // Only records that arrive after startup are read; older topic content is ignored.
        auditConsumer.setStartFromLatest();
    }

    @Override
    public void startInternal() {
        DataStream<String> dataStream = server.getContext().getEnv().addSource(auditConsumer);
        KeyedStream<CommonCountEvent, String> keyedStream = dataStream
                .map(new CommonEventMapFunction(CommonCountEvent.class))
                .assignTimestampsAndWatermarks(WatermarkStrategy.forBoundedOutOfOrderness(Duration.ofSeconds(Times.MAX_EVENT_DELAY)))
                .keyBy(k -> String.valueOf(k.getKey()));

        // These are tumbling 24-hour windows aligned to the epoch, so they follow UTC day
        // boundaries. ExecuteCountAggregate sums counts incrementally, and the window function
        // receives the single summed event.
        DataStream<String> windowedData = keyedStream.timeWindow(Time.hours(24))
                .aggregate(
                        new ExecuteCountAggregate(),
                        new WindowFunction<CommonCountEvent, String, String, TimeWindow>() {
                            @Override
                            public void apply(String s, TimeWindow window, Iterable<CommonCountEvent> input, Collector<String> out) throws Exception {
                                for (CommonCountEvent event : input) {
                                    // Overwrites the hourly window end carried in from the input,
                                    // so the stored row refers to this day window.
                                    event.setWindowEnd(window.getEnd());
                                    out.collect(JsonUtil.toJsonString(event));
                                }
                            }
                        }
                );

        windowedData.addSink(new CountDayPgSink(server.getContext().druidProperties()));
    }
}
