/*
 * Incremental aggregate that counts AuditRecordDTO records into a UserExecuteEvent, copying the
 * executor's id and name as it goes. The accumulator itself is returned as the result.
 */
package cn.valrotor.cloudquery.audit.service.rank;

import cn.valrotor.cloudquery.audit.pojo.AuditRecordDTO;

import org.apache.flink.api.common.functions.AggregateFunction;

/**
 * 聚合函数，累加器为：UserExecuteEvent; 累计明细类型：AuditRecordDTO
 * 注意，此种方式要求 执行用户、用户名 值必须存在
 *
 */
public class UserExecuteAgg implements AggregateFunction<AuditRecordDTO, UserExecuteEvent, UserExecuteEvent> {

    @Override
    public UserExecuteEvent createAccumulator() {
        return new UserExecuteEvent();
    }

    @Override
    public UserExecuteEvent add(AuditRecordDTO value, UserExecuteEvent accumulator) {

        //如果是用户id存在，则使用用户id，否则使用用户名
        if(value.getExecutorId() != null){
            // A null executorId leaves userId as it was, which is 0 on a fresh accumulator.
            accumulator.setUserId(value.getExecutorId());
        }

        // userName is overwritten on every record, so the name from the latest record is kept.
        accumulator.setUserName(value.getExecutor());
        accumulator.setExecuteCount(accumulator.getExecuteCount() + 1);

        return accumulator;
    }

    @Override
    public UserExecuteEvent getResult(UserExecuteEvent accumulator) {
        return accumulator;
    }

    @Override
    public UserExecuteEvent merge(UserExecuteEvent a, UserExecuteEvent b) {
        // Adds b's count into a and keeps a's id and name.
        a.setExecuteCount(a.getExecuteCount() + b.getExecuteCount());
        return a;
    }
}
