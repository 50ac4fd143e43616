/*
 * Sums execute counts and costs per SQL pattern within a window and derives the average only when
 * the window fires.
 */
package cn.valrotor.cloudquery.audit.service.sql;

import org.apache.flink.api.common.functions.AggregateFunction;

public class SqlEventAggregate implements AggregateFunction<SqlExecuteEvent,SqlExecuteEvent,SqlExecuteEvent> {

    @Override
    public SqlExecuteEvent createAccumulator() {
        return new SqlExecuteEvent();
    }

    @Override
    public SqlExecuteEvent add(SqlExecuteEvent value, SqlExecuteEvent accumulator) {
        value.setExecuteCount(value.getExecuteCount() + accumulator.getExecuteCount());
        value.setCostAmount(value.getCostAmount() + accumulator.getCostAmount());
        value.setLastExecutedAt(Math.max(value.getLastExecutedAt(), accumulator.getLastExecutedAt()));
        return value;
    }

    @Override
    public SqlExecuteEvent getResult(SqlExecuteEvent accumulator) {
        // Cost is scaled by 1000 before integer division: 14 over 4 runs gives 3500; executeCount
        // must be nonzero, or this throws ArithmeticException.
        accumulator.setCostAvg(accumulator.getCostAmount() * 1000 / accumulator.getExecuteCount());
        return accumulator;
    }

    @Override
    public SqlExecuteEvent merge(SqlExecuteEvent first, SqlExecuteEvent second) {
        first.setExecuteCount(first.getExecuteCount() + second.getExecuteCount());
        first.setCostAmount(first.getCostAmount() + second.getCostAmount());
        first.setLastExecutedAt(Math.max(first.getLastExecutedAt(),second.getLastExecutedAt()));
        return first;
    }
}
