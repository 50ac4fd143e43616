/*
 * Builds the whole count chain from raw audit records in one job graph. Records are parsed, keyed
 * by result flag and counted in five-minute event-time windows. Each count becomes a
 * CommonCountEvent labelled CORRECT or ERROR and is written to the minute table. dealDataStream
 * then re-windows that stream into 60-minute totals and re-windows those into 24-hour totals,
 * written to the hour and day tables. initInternal must run before startInternal.
 */
package cn.valrotor.cloudquery.audit.service.count;

import cn.valrotor.cloudquery.audit.config.SysProperties;
import cn.valrotor.cloudquery.audit.constants.Times;
import cn.valrotor.cloudquery.audit.enums.ResultDim;
import cn.valrotor.cloudquery.audit.pojo.AuditRecordDTO;
import cn.valrotor.cloudquery.audit.service.ProcessorBase;
import cn.valrotor.cloudquery.audit.service.func.CommonCountEvent;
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
import org.apache.flink.util.Collector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分钟执行统计
 */
public class CountMinuteProcessor extends ProcessorBase {
    /**
     * 日志记录
     */
    private static final Logger log = LoggerFactory.getLogger(CountMinuteProcessor.class);
    /**
     * 执行语句数统计Kafka消费者
     */
    private FlinkKafkaConsumer<String> auditConsumer = null;

    @Override
    public void initInternal() {
        Properties properties = SysProperties.brokerProperties();
        properties.setProperty("group.id", "cq-count-minute");
        // Each record on this topic is one raw audit record as a JSON string.
        auditConsumer = new FlinkKafkaConsumer<>("cq-statement-source", new SimpleStringSchema(), properties);
        auditConsumer.setStartFromLatest();
    }

    @Override
    public void startInternal() {
        DataStream<String> dataStream = server.getContext().getEnv().addSource(auditConsumer);
        KeyedStream<AuditRecordDTO, String> keyedStream = dataStream
                .map(new CountAuditRecordMapFunction(AuditRecordDTO.class))
                .assignTimestampsAndWatermarks(WatermarkStrategy.forBoundedOutOfOrderness(Duration.ofSeconds(Times.MAX_EVENT_DELAY)))
                .keyBy(k -> String.valueOf(k.getResultFlag()));

        // Tumbling five-minute windows; CountAggregate reduces each key's records to one Long,
        // which the window function receives as a single value.
        DataStream<String> windowedDataMinute = keyedStream.timeWindow(Time.minutes(5))
                .aggregate(
                        new CountAggregate(),
                        new WindowFunction<Long, String, String, TimeWindow>() {
                            @Override
                            public void apply(String s,
                                              TimeWindow window,
                                              Iterable<Long> input,
                                              Collector<String> out) throws Exception {

                                for (Long in: input) {
                                    // Any key other than the CORRECT code is labelled ERROR, so
                                    // unexpected flag values are counted as errors.
                                    String msg = ResultDim.CORRECT.getCode().equals(s)
                                            ? ResultDim.CORRECT.getMessage() : ResultDim.ERROR.getMessage();
                                    // The window end is stored in epoch milliseconds; for example,
                                    // window [10:00, 10:05) yields 10:05.
                                    String jsonString = JsonUtil.toJsonString(
                                            new CommonCountEvent(msg,
                                                    window.getEnd(),
                                                    in)
                                    );
                                    out.collect(jsonString);
                                }
                            }
                        }
                );

        windowedDataMinute.addSink(new CountMinutePgSink(server.getContext().druidProperties()));

        // A window result carries the timestamp end minus one millisecond, so the result for
        // [10:55, 11:00) lands in the hour window [10:00, 11:00), not in the next one.
        DataStream<String> windowedDataHour = dealDataStream(windowedDataMinute, Time.minutes(60));
        windowedDataHour.addSink(new CountHourPgSink(server.getContext().druidProperties()));

        // The hourly totals are the input here, so each day total is the sum of that label's hour
        // totals.
        DataStream<String> windowedDataDay = dealDataStream(windowedDataHour, Time.hours(24));
        windowedDataDay.addSink(new CountDayPgSink(server.getContext().druidProperties()));
    }

    /**
     * Re-windows a stream of CommonCountEvent JSON. It parses each record, keeps the timestamps of
     * the upstream window results, keys by label, sums counts over the given window size and
     * restamps each total with the new window end.
     */
    private DataStream<String> dealDataStream(DataStream<String> inputStream, Time time) {
        KeyedStream<CommonCountEvent, String> hourKeyedStream = inputStream
                .map(s ->JsonUtil.toObject(s, CommonCountEvent.class))
                .assignTimestampsAndWatermarks(WatermarkStrategy.forBoundedOutOfOrderness(Duration.ofSeconds(Times.MAX_EVENT_DELAY)))
                .keyBy(CommonCountEvent::getKey);

        return hourKeyedStream.timeWindow(time)
                .aggregate(
                        new ExecuteCountAggregate(),
                        new WindowFunction<CommonCountEvent, String, String, TimeWindow>() {
                            @Override
                            public void apply(String s, TimeWindow window, Iterable<CommonCountEvent> input, Collector<String> out) throws Exception {
                                for (CommonCountEvent commonCountEvent: input) {
                                    commonCountEvent.setWindowEnd(window.getEnd());
                                    out.collect(JsonUtil.toJsonString(commonCountEvent));
                                }
                            }
                        }
                );
    }

}
