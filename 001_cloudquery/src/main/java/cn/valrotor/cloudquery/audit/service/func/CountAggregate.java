/*
 * Flink AggregateFunction that counts the elements of a window in a Long, ignoring each element's
 * value.
 */
package cn.valrotor.cloudquery.audit.service.func;

import org.apache.flink.api.common.functions.AggregateFunction;

/**
 * Counts the elements of a window.
 */
public class CountAggregate<T> implements AggregateFunction<T, Long, Long> {

    @Override
    public Long createAccumulator() {
        return 0L;
    }

    @Override
    public Long add(T value, Long accumulator) {
        return accumulator + 1;
    }

    @Override
    public Long getResult(Long accumulator) {
        return accumulator;
    }

    @Override
    public Long merge(Long a, Long b) {
        // Partial counts of merged windows add, so counts of 3 and 4 give 7.
        return a + b;
    }
}
