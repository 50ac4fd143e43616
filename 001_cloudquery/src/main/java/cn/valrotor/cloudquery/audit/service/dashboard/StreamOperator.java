package cn.valrotor.cloudquery.audit.service.dashboard;

import java.time.Duration;

import org.apache.flink.api.common.eventtime.WatermarkStrategy;
import org.apache.flink.api.common.functions.MapFunction;
import org.apache.flink.api.java.functions.KeySelector;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.KeyedStream;
import org.apache.flink.streaming.api.windowing.assigners.SlidingEventTimeWindows;
import org.apache.flink.streaming.api.windowing.time.Time;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps K records to T, stamps event time allowing 20 s of disorder, keys by the selector and sums
 * the field at the given position in windows of 60 s that slide by 30 s.
 */
public class StreamOperator<K, T> {
    private final Logger log;
    private final DataStream<K> dataStream;

    public StreamOperator(DataStream<K> dataStream) {
        this.log = LoggerFactory.getLogger(StreamOperator.class);
        this.dataStream = dataStream;
    }

    private WatermarkStrategy<T> assignerWatermark() {
        // Watermarks trail the highest timestamp seen by 20 seconds. Events older than that are
        // late for event-time operators.
        return WatermarkStrategy.<T>forBoundedOutOfOrderness(Duration.ofSeconds(20));
    }

    /**
     * @param selector 分组键选择器
     * @return 结果
     */
    public DataStream<T> operate(MapFunction<K, T> mapFunction, KeySelector<T, K> selector, int position) {
        //生成watermark
        WatermarkStrategy<T> wm = assignerWatermark();
        //分组
        KeyedStream<T, K> keyedStream = dataStream
                .map(mapFunction)
                .assignTimestampsAndWatermarks(wm)
                .keyBy(selector);

        //窗口
        //汇总
        DataStream<T> sumStream = keyedStream.window(SlidingEventTimeWindows.of(Time.seconds(60), Time.seconds(30))).sum(position);
        // Adds a stdout print sink to the job graph only if debug logging was enabled when the job
        // was built. Changing the log level later does not add or remove it.
        if (log.isDebugEnabled()) {
            sumStream.print();
        }
        return sumStream;
    }
}
