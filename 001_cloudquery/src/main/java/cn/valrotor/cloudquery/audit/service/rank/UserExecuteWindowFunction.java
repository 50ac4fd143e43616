/*
 * Stamps each aggregated per-executor result with the end of its window before passing it on; with
 * an aggregate function upstream, the iterable holds one pre-aggregated element per key and
 * window.
 */
package cn.valrotor.cloudquery.audit.service.rank;

import org.apache.flink.streaming.api.functions.windowing.WindowFunction;
import org.apache.flink.streaming.api.windowing.windows.TimeWindow;
import org.apache.flink.util.Collector;

public class UserExecuteWindowFunction implements WindowFunction<UserExecuteEvent, UserExecuteEvent, String, TimeWindow> {



    @Override
    public void apply(String s, TimeWindow window, Iterable<UserExecuteEvent> input, Collector<UserExecuteEvent> out) throws Exception {
        for (UserExecuteEvent u:input) {
            u.setWindowEnd(window.getEnd());
            out.collect(u);
        }
    }
}
