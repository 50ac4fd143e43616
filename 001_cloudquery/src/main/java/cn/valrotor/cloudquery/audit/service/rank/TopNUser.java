/*
 * Keyed Flink function that buffers UserExecuteEvent values per key in list state. Once the
 * event-time watermark passes a window's end, it emits the size events with the highest
 * executeCount as one list. processElement only buffers and registers a timer; onTimer reads,
 * clears and ranks the buffer.
 */
package cn.valrotor.cloudquery.audit.service.rank;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.flink.api.common.state.ListState;
import org.apache.flink.api.common.state.ListStateDescriptor;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.streaming.api.functions.KeyedProcessFunction;
import org.apache.flink.util.Collector;

/**
 * TopNUser，输入的是 UserExecuteEvent, 输出按执行次数排序的前size个用户
 *
 */
public class TopNUser extends KeyedProcessFunction<Long, UserExecuteEvent, List<UserExecuteEvent>> {

    /**
     * Buffer of events for the current key until its timer fires; it is registered in open, so it
     * is null before open runs.
     */
    private ListState<UserExecuteEvent> userRankListState;
    private final int size ;

    public TopNUser(int size){
        this.size = size;
    }

    @Override
    public void open(Configuration parameters) throws Exception {
        super.open(parameters);
        //状态的注册
        ListStateDescriptor<UserExecuteEvent> userStateDesc = new ListStateDescriptor<>(
                "user-active-list", TypeInformation.of(UserExecuteEvent.class));
        userRankListState = getRuntimeContext().getListState(userStateDesc);
    }

    /**
     * A timer at windowEnd + 1 fires once the watermark has passed the window's end, e.g. 60001
     * for windowEnd 60000. Events sharing a windowEnd register the same timestamp, and Flink keeps
     * one timer per key and timestamp, so each window is emitted once.
     */
    @Override
    public void processElement(UserExecuteEvent value, Context ctx, Collector<List<UserExecuteEvent>> out)
            throws Exception {
        //每条数据保存到状态中
        userRankListState.add(value);
        // 注册 windowEnd + 1 的EventTime Timer, 当触发时，说明收齐了属于windowEnd窗口的所有数据
        ctx.timerService().registerEventTimeTimer(value.getWindowEnd() + 1);
    }

    @Override
    public void onTimer(long timestamp, OnTimerContext ctx, Collector<List<UserExecuteEvent>> out)
            throws Exception {
        super.onTimer(timestamp, ctx, out);
        // Example with size 2 and counts 5, 9 and 2: the descending sort gives 9, 5, 2 and the
        // limit emits 9 and 5. The stream sort is stable, so ties keep the order read from state.
        List<UserExecuteEvent> userRanks = new ArrayList<>();
        for(UserExecuteEvent ua: userRankListState.get()){
            userRanks.add(ua);
        }
        //清除状态数据，不影响下一个时间的触发
        userRankListState.clear();
        // 前size个用户，按照执行总数量：
        out.collect(userRanks.stream()
                .sorted((a,b) -> Long.compare(b.getExecuteCount(), a.getExecuteCount()))
                .limit(size).collect(Collectors.toList()));
    }
}
