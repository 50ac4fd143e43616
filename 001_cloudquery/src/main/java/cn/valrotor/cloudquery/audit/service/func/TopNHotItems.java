package cn.valrotor.cloudquery.audit.service.func;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.flink.api.common.state.ListState;
import org.apache.flink.api.common.state.ListStateDescriptor;
import org.apache.flink.configuration.Configuration;
import org.apache.flink.streaming.api.functions.KeyedProcessFunction;
import org.apache.flink.util.Collector;

/**
 * 基于某类数据，执行的前TopN数据
 *
 */
public class TopNHotItems <KEY>
        extends KeyedProcessFunction<Long, GenericCountItemEvent<KEY>, List<GenericCountItemEvent<KEY>>>{

    private final int topSize;

    /**
     * 状态，保存结果的listState
     */
    private ListState<GenericCountItemEvent> itemState;

    public TopNHotItems(int topSize){
        this.topSize = topSize;
    }

    /**
     * The descriptor name identifies this state in checkpoints and savepoints. Renaming it means
     * restored state is not found.
     */
    @Override
    public void open(Configuration parameters) throws Exception {
        super.open(parameters);
        // 状态的注册， itemState-state

        ListStateDescriptor<GenericCountItemEvent> itemViewStateDesc = new ListStateDescriptor<>("itemState-state", GenericCountItemEvent.class);
        // ListState is scoped to the current Long key, so each key buffers its own items until its
        // timer fires.
        itemState = getRuntimeContext().getListState(itemViewStateDesc);
    }

    /**
     * 处理窗口内的业务逻辑，增量计算，存储数据，注册定时器
     * @param input The input value.
     * @param context The context to do the timer registration.
     * @param collector The collector for returning result values.
     * @throws Exception
     */
    @Override
    public void processElement(GenericCountItemEvent<KEY> input, Context context,
                               Collector<List<GenericCountItemEvent<KEY>>> collector) throws Exception {

        //每条数据存 状态list中
        itemState.add(input);

        //注册 windowEnd + 1的Timer，等到窗口内所有数据到齐，触发定时
        context.timerService().registerEventTimeTimer(input.getWindowEnd() + 1);
    }

    /**
     * 定时调用，到达windowEnd时间，意味着数据已经到齐，可以进行排序. 触发定时逻辑，根据数据排序
     * @param timestamp The timestamp of the firing timer.
     * @param ctx The context of the firing timer.
     * @param out The collector for returning result values.
     * @throws Exception
     */
    @Override
    public void onTimer(long timestamp, OnTimerContext ctx, Collector<List<GenericCountItemEvent<KEY>>> out)
            throws Exception {

        // ListState only offers an Iterable, so it is copied into a list before clear(). Otherwise
        // nothing would be left to sort. With no items, an empty list is emitted.
        List<GenericCountItemEvent<KEY>> allItems = new ArrayList<>();
        for(GenericCountItemEvent<KEY> item : itemState.get()){
            allItems.add(item);
        }
        //清除状态，不能影响下一个触发逻辑
        itemState.clear();
        //按照执行次数：倒叙排序, 均只处理同一个时间窗范围的数据，
        allItems = allItems.stream()
                .sorted((o1, o2) -> Long.compare(o2.getExecuteCount(), o1.getExecuteCount()))
                .limit(topSize)
                .collect(Collectors.toList());

        // 将元素，返回算子
        out.collect(allItems);
    }
}
