/*
 * Builds the whole summary chain in one job from raw audit records. Each record's SQL type is
 * normalised by AuditRecordMapFunction, records without SQL text are dropped, and the rest are
 * keyed by type and counted in five-minute windows. Those counts go as SummaryEvent JSON to the
 * minute table and are re-summed by dealDataStream into 60-minute and 24-hour windows for the hour
 * and day tables. initInternal must run before startInternal.
 */
package cn.valrotor.cloudquery.audit.service.dashboard;

import cn.valrotor.cloudquery.audit.config.SysProperties;
import cn.valrotor.cloudquery.audit.constants.Times;
import cn.valrotor.cloudquery.audit.pojo.AuditRecordDTO;
import cn.valrotor.cloudquery.audit.service.ProcessorBase;
import cn.valrotor.cloudquery.audit.service.func.CountAggregate;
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

public class SummaryMinuteProcessor extends ProcessorBase {

    private static final Logger log = LoggerFactory.getLogger(SummaryMinuteProcessor.class);

    private FlinkKafkaConsumer<String> auditConsumer = null;
    private FlinkKafkaProducer<String> auditProducer = null;

    @Override
    public void initInternal() {

        Properties properties = SysProperties.brokerProperties();
        properties.setProperty("group.id", "cq-summary-minute");
        //消费topic
        auditConsumer = new FlinkKafkaConsumer<>("cq-statement-source", new SimpleStringSchema(), properties);
        // A fresh start reads only new audit messages, so earlier backlog is not counted.
        auditConsumer.setStartFromLatest();

    }

    @Override
    public void startInternal() {
        DataStream<String> dataStream = server.getContext().getEnv().addSource(auditConsumer);

        //分钟分类
        KeyedStream<AuditRecordDTO, String> keyedStream = dataStream.map(new AuditRecordMapFunction(AuditRecordDTO.class))
                .filter(f -> f.getExecuteSql() != null)
                .assignTimestampsAndWatermarks(WatermarkStrategy.<AuditRecordDTO>forBoundedOutOfOrderness(Duration.ofSeconds(Times.MAX_EVENT_DELAY)))
                .keyBy(AuditRecordDTO::getSqlType);

        //分钟分类窗口
        DataStream<String> windowDataMinute = keyedStream.timeWindow(Time.minutes(5))
                .aggregate(new CountAggregate(), new WindowFunction<Long, String, String, TimeWindow>() {
                    @Override
                    public void apply(String s, TimeWindow window, Iterable<Long> input, Collector<String> out) throws Exception {
                        for (Long in : input) {
                            // The count from CountAggregate becomes executeCount, and the window
                            // end is stamped here because raw records carry no window of their
                            // own.
                            SummaryEvent event = new SummaryEvent(s, window.getEnd(), in);
                            String eventString = JsonUtil.toJsonString(event);
                            out.collect(eventString);
                        }

                    }
                });

        //写入分钟分类表
        windowDataMinute.addSink(new SummaryMinutePgSink(server.getContext().druidProperties()));

        // Window results carry their window's end minus one millisecond as timestamp, so a
        // five-minute window ending on the hour is counted in the hour that just closed, not in
        // the next one.
        DataStream<String> windowedDataHour = dealDataStream(windowDataMinute, Time.minutes(60));
        windowedDataHour.addSink(new SummaryHourPgSink(server.getContext().druidProperties()));

        // The day stage re-reads the hour stage's output the same way, so each day total is the
        // sum of the hourly totals falling within that day.
        DataStream<String> windowedDataDay = dealDataStream(windowedDataHour, Time.hours(24));
        windowedDataDay.addSink(new SummaryDayPgSink(server.getContext().druidProperties()));

    }

    /**
     * Parses SummaryEvent JSON, rebuilds watermarks from the records' existing timestamps, keys by
     * category and sums counts in tumbling windows of the given length, emitting each total as
     * JSON. Input windows fit whole only when the length is a multiple of the input's window
     * length; for example, 60 minutes holds twelve five-minute windows.
     */
    private DataStream<String> dealDataStream(DataStream<String> inputStream, Time time) {
        //按key分组
        KeyedStream<SummaryEvent, String> hourKeyedStream = inputStream
                .map(s -> JsonUtil.toObject(s, SummaryEvent.class))
                .assignTimestampsAndWatermarks(WatermarkStrategy.<SummaryEvent>forBoundedOutOfOrderness(Duration.ofSeconds(Times.MAX_EVENT_DELAY)))
                .keyBy(SummaryEvent::getKey);
        //按给定时间窗口汇总
        return hourKeyedStream.timeWindow(time)
                .aggregate(new SummaryCountAggregate(), new WindowFunction<SummaryEvent, String, String, TimeWindow>() {
                    @Override
                    public void apply(String s, TimeWindow window, Iterable<SummaryEvent> input, Collector<String> out) throws Exception {
                        for (SummaryEvent summaryEvent : input) {
                            // Overwrites the previous stage's windowEnd, so the emitted event
                            // names the longer window.
                            summaryEvent.setWindowEnd(window.getEnd());
                            String eventString = JsonUtil.toJsonString(summaryEvent);
                            out.collect(eventString);
                        }
                    }
                });
    }
}
