/*
 * Turns each raw audit-record string from the source topic into an AuditRecordDTO, the class
 * handed to the JsonMapFunction base, before counting.
 */
package cn.valrotor.cloudquery.audit.service.count;

import cn.valrotor.cloudquery.audit.pojo.AuditRecordDTO;
import cn.valrotor.cloudquery.audit.service.func.JsonMapFunction;

/**
 * 执行数统计输入MapFunction
 *
 */
public class CountAuditRecordMapFunction extends JsonMapFunction<AuditRecordDTO> {
    public CountAuditRecordMapFunction(Class<AuditRecordDTO> clazz) {
        super(clazz);
    }
}
