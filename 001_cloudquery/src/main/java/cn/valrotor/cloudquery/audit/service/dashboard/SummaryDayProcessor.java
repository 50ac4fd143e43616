/*
 * Re-aggregates hour-level category counts into day totals. JSON from the hour aggregate topic is
 * parsed into SummaryEvent, watermarked to allow Times.MAX_EVENT_DELAY seconds of disorder, keyed
 * by category, summed in 24-hour tumbling windows and written to the day table. initInternal must
 * run first, because startInternal reads from the consumer it builds. Event time comes from the
 * timestamps the records already carry, since the watermark strategy sets no timestamp assigner.
 */
package cn.valrotor.cloudquery.audit.service.dashboard;

import cn.valrotor.cloudquery.audit.config.SysProperties;
import cn.valrotor.cloudquery.audit.constants.Times;
import cn.valrotor.cloudquery.audit.service.ProcessorBase;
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
 * 按天分类
 */
public class SummaryDayProcessor extends ProcessorBase {
    private static final Logger log = LoggerFactory.getLogger(SummaryDayProcessor.class);
    private FlinkKafkaConsumer<String> auditConsumer = null;
    private FlinkKafkaProducer<String> auditProducer = null;

    @Override
    public void initInternal() {
        Properties properties = SysProperties.brokerProperties();
        // A consumer group of its own keeps this job's committed offsets apart from the other
        // summary jobs.
        properties.setProperty("group.id", "cq-summary-day");
        //消费topic
        auditConsumer = new FlinkKafkaConsumer<>("cq_statement_type_aggregate_hour", new SimpleStringSchema(), properties);
        // Reading begins at the newest messages, so backlog already in the topic is not counted on
        // a fresh start.
        auditConsumer.setStartFromLatest();
    }

    @Override
    public void startInternal() {
        DataStream<String> dataStream = server.getContext().getEnv().addSource(auditConsumer);
        //天分类
        KeyedStream<SummaryEvent, String> keyedStream = dataStream
                .map(s -> JsonUtil.toObject(s, SummaryEvent.class))
                .assignTimestampsAndWatermarks(WatermarkStrategy.<SummaryEvent>forBoundedOutOfOrderness(Duration.ofSeconds(Times.MAX_EVENT_DELAY)))
                .keyBy(SummaryEvent::getKey);
        //天分类窗口
        DataStream<String> windowedData = keyedStream
                .timeWindow(Time.hours(24))
                .aggregate(new SummaryCountAggregate(), new WindowFunction<SummaryEvent, String, String, TimeWindow>() {
                    // Runs once per category when a day window fires; because tumbling windows are
                    // aligned to the epoch, each one spans one UTC midnight to the next.
                    @Override
                    public void apply(String s, TimeWindow window, Iterable<SummaryEvent> input, Collector<String> out) throws Exception {
                        // With a pre-aggregating function, input holds exactly one element: the
                        // aggregate for this key and window, stamped with this window's end.
                        for (SummaryEvent event : input) {
                            event.setWindowEnd(window.getEnd());
                            // Events leave as JSON strings because the sink parses each string
                            // back into SummaryEvent before inserting it.
                            out.collect(JsonUtil.toJsonString(event));
                        }
                    }
                });
        //写入数据库
        windowedData.addSink(new SummaryDayPgSink(server.getContext().druidProperties()));
    }

}
