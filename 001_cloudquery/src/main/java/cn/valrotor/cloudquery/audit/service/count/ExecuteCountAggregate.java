/*
 * Sums executeCount across the CommonCountEvents of a window and returns an event that still holds
 * a key and a window end.
 */
package cn.valrotor.cloudquery.audit.service.count;

import cn.valrotor.cloudquery.audit.service.func.CommonCountEvent;

import org.apache.flink.api.common.functions.AggregateFunction;

public class ExecuteCountAggregate implements AggregateFunction<CommonCountEvent, CommonCountEvent, CommonCountEvent> {
    @Override
    public CommonCountEvent createAccumulator() {
        return new CommonCountEvent();
    }

    @Override
    public CommonCountEvent add(CommonCountEvent value, CommonCountEvent accumulator) {
        // The incoming event carries the running total forward, so the result keeps the latest
        // event's key; for example, counts 3 then 5 give 8.
        value.setExecuteCount(value.getExecuteCount() + accumulator.getExecuteCount());
        return value;
    }

    @Override
    public CommonCountEvent getResult(CommonCountEvent accumulator) {
        return accumulator;
    }

    @Override
    public CommonCountEvent merge(CommonCountEvent a, CommonCountEvent b) {
        // When windows merge, the first partial event absorbs the second's count.
        a.setExecuteCount(a.getExecuteCount() + b.getExecuteCount());
        return a;
    }
}
