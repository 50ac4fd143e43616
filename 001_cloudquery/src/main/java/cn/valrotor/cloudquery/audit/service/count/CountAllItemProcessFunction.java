/*
 * Adds up all count events collected under one Long key into a single overall total. Each incoming
 * event is buffered in keyed list state, and an event-time timer is set one millisecond past its
 * window end. When the watermark passes that timer, the buffered counts are summed and emitted as
 * one JSON event under the ALL dimension, and the buffer is cleared. open must run before
 * processElement so that the state handle exists.
 */
package cn.valrotor.cloudquery.audit.service.count;

import cn.valrotor.cloudquery.audit.enums.ResultDim;
import cn.valrotor.cloudquery.audit.service.func.CommonCountEvent;
import cn.valrotor.cloudquery.audit.util.JsonUtil;

import org.apache.flink.api.common.state.ListState;
import org.apache.flink.api.common.state.ListStateDescriptor;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.streaming.api.functions.KeyedProcessFunction;
import org.apache.flink.util.Collector;

/**
 * 汇总所有Key的统计计数
 */
public class CountAllItemProcessFunction extends KeyedProcessFunction<Long, CommonCountEvent, String> {
    /**
     * Events buffered since the last timer fired; the state is keyed, so each key has its own
     * list.
     */
    private ListState<CommonCountEvent> itemState;

    @Override
    public void open(Configuration parameters) throws Exception {
        super.open(parameters);
        ListStateDescriptor<CommonCountEvent> itemViewStateDesc =
                new ListStateDescriptor<>("itemState-state", CommonCountEvent.class);
        // The state is fetched from the runtime context, which Flink only makes available once
        // open is called.
        itemState = getRuntimeContext().getListState(itemViewStateDesc);
    }

    @Override
    public void processElement(
            CommonCountEvent input,
            KeyedProcessFunction<Long, CommonCountEvent, String>.Context ctx,
            Collector<String> out
    ) throws Exception {
        itemState.add(input);
        // 注册一个windowEnd+1的定时器(Flink的时间定时器底层使用的是优先队列)
        ctx.timerService().registerEventTimeTimer(input.getWindowEnd() + 1);
    }

    @Override
    public void onTimer(
            long timestamp,
            KeyedProcessFunction<Long, CommonCountEvent, String>.OnTimerContext ctx,
            Collector<String> out
    ) throws Exception {
        super.onTimer(timestamp, ctx, out);
        // The firing timestamp, which is window end plus one, becomes the result's window end.
        CommonCountEvent countEvent = new CommonCountEvent(ResultDim.ALL.getCode(), timestamp, 0L);
        // Example: buffered counts 3 and 5 with window end 1000 fire a timer at 1001 and emit
        // executeCount 8 with window end 1001 under ALL.
        int amount = 0;
        for (CommonCountEvent item: itemState.get()) {
            amount += item.getExecuteCount();
        }
        countEvent.setExecuteCount(amount);
        countEvent.setKey(ResultDim.ALL.getMessage());
        // Emptying the buffer stops these events being counted again when a later timer fires.
        itemState.clear();
        out.collect(JsonUtil.toJsonString(countEvent));
    }
}
