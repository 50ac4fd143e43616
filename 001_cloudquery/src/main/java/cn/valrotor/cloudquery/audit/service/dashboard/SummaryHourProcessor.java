/*
 * Rolls minute-level category counts up into hourly totals. JSON from the minute aggregate topic
 * is parsed into SummaryEvent, watermarked to allow Times.MAX_EVENT_DELAY seconds of disorder,
 * keyed by category and summed in one-hour tumbling windows. Each total goes both to the hour
 * aggregate topic, which SummaryDayProcessor reads, and to the hour table. initInternal must run
 * before startInternal, which uses the consumer and producer it builds.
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

public class SummaryHourProcessor extends ProcessorBase {
    private static final Logger log = LoggerFactory.getLogger(SummaryHourProcessor.class);
    private FlinkKafkaConsumer<String> auditConsumer = null;
    private FlinkKafkaProducer<String> auditProducer = null;

    @Override
    public void initInternal() {
        Properties properties = SysProperties.brokerProperties();
        // Its own consumer group keeps its offsets separate from the minute and day jobs.
        properties.setProperty("group.id", "cq-summary-hour");
        //消费topic
        auditConsumer = new FlinkKafkaConsumer<>("cq_statement_type_aggregate_minute", new SimpleStringSchema(), properties);
        // On a fresh start only newly arriving messages are read, and earlier backlog is skipped.
        auditConsumer.setStartFromLatest();
        // The producer writes plain strings, so the day job receives the same JSON that the hour
        // table stores.
        auditProducer = new FlinkKafkaProducer<>("cq_statement_type_aggregate_hour", new SimpleStringSchema(), properties);
    }

    @Override
    public void startInternal() {
        DataStream<String> dataStream = server.getContext().getEnv().addSource(auditConsumer);
        //小时分类
        KeyedStream<SummaryEvent, String> keyedStream = dataStream
                .map(s -> JsonUtil.toObject(s, SummaryEvent.class))
                .assignTimestampsAndWatermarks(WatermarkStrategy.<SummaryEvent>forBoundedOutOfOrderness(Duration.ofSeconds(Times.MAX_EVENT_DELAY)))
                .keyBy(SummaryEvent::getKey);
        //小时分类窗口
        DataStream<String> windowedData = keyedStream
                .timeWindow(Time.hours(1))
                .aggregate(new SummaryCountAggregate(), new WindowFunction<SummaryEvent, String, String, TimeWindow>() {
                    // Windows are aligned to the epoch, so an event stamped 10:20 UTC falls in the
                    // 10:00–11:00 window and leaves stamped with its end.
                    @Override
                    public void apply(String s, TimeWindow window, Iterable<SummaryEvent> input, Collector<String> out) throws Exception {
                        // Pre-aggregation means input carries a single element per key and window,
                        // stamped with this window's end.
                        for (SummaryEvent event : input) {
                            event.setWindowEnd(window.getEnd());
                            out.collect(JsonUtil.toJsonString(event));
                        }
                    }
                });
        //写入kafka小时分类统计topic
        windowedData.addSink(auditProducer);
        //写入小时分类表
        windowedData.addSink(new SummaryHourPgSink(server.getContext().druidProperties()));
    }

}
