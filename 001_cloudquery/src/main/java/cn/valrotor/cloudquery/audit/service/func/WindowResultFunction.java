/*
 * Emits one GenericCountItemEvent per key and window, pairing the key and the window's end with
 * its count.
 */
package cn.valrotor.cloudquery.audit.service.func;

import org.apache.flink.streaming.api.functions.windowing.WindowFunction;
import org.apache.flink.streaming.api.windowing.windows.TimeWindow;
import org.apache.flink.util.Collector;

/**
 * 基于特定的key，统计值, 同样的用户、SQL类型、表名、数据库名称等，增量的计算出单个key的统计值
 *
 */
public class WindowResultFunction<KEY> implements WindowFunction<Long, GenericCountItemEvent<KEY>,
        KEY, TimeWindow> {

    @Override
    public void apply(KEY key, TimeWindow window, Iterable<Long> input,
                           Collector<GenericCountItemEvent<KEY>> out) throws Exception {
        // Only the first value is read, which fits a window already reduced to one pre-aggregated
        // count; an empty input would throw NoSuchElementException.
        Long statementCount = input.iterator().next();
        out.collect(new GenericCountItemEvent<KEY>( key, window.getEnd(), statementCount));
    }
}
