/*
 * Sums execute counts per key and window: add folds the accumulator's count into the incoming
 * event and returns that event, and merge does the same for two partial sums.
 */
package cn.valrotor.cloudquery.audit.service.dashboard;

import org.apache.flink.api.common.functions.AggregateFunction;

public class SummaryCountAggregate implements AggregateFunction<SummaryEvent, SummaryEvent, SummaryEvent> {
    @Override
    public SummaryEvent createAccumulator() {
        return new SummaryEvent();
    }

    @Override
    public SummaryEvent add(SummaryEvent value, SummaryEvent accumulator) {
        // Example: an accumulator of 3 and an incoming event of 2 give 5.
        value.setExecuteCount(value.getExecuteCount() + accumulator.getExecuteCount());
        return value;
    }

    @Override
    public SummaryEvent getResult(SummaryEvent accumulator) {
        return accumulator;
    }

    @Override
    public SummaryEvent merge(SummaryEvent a, SummaryEvent b) {
        a.setExecuteCount(a.getExecuteCount() + b.getExecuteCount());
        return a;
    }
}
