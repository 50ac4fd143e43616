/*
 * Normalises the SQL type of each parsed audit record before it is counted by type. Null records
 * and types already in the summary set pass through unchanged. Types beginning with the CREATE
 * summary are cut down to exactly that summary, and every other type becomes the OTHER summary.
 */
package cn.valrotor.cloudquery.audit.service.dashboard;

import cn.valrotor.cloudquery.audit.config.enums.SummaryCategory;
import cn.valrotor.cloudquery.audit.pojo.AuditRecordDTO;
import cn.valrotor.cloudquery.audit.service.func.JsonMapFunction;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuditRecordMapFunction extends JsonMapFunction<AuditRecordDTO> {

    private static final Logger log = LoggerFactory.getLogger(AuditRecordMapFunction.class);

    private static final Set<String> summarySet = SummaryCategory.summarySet();

    public AuditRecordMapFunction(Class<AuditRecordDTO> clazz) {
        super(clazz);
    }

    @Override
    protected AuditRecordDTO dealData(AuditRecordDTO data) {
        // Matching uses the upper-cased type, so lower-case input still matches an upper-case
        // summary entry.
        if (data == null || summarySet.contains(data.getSqlType().toUpperCase())) {
            return data;
        }
        if (log.isDebugEnabled()) {
            log.debug("consume message, {}", data);
        }
        //create去掉方案name
        if (data.getSqlType().toUpperCase().startsWith(SummaryCategory.CREATE.getSummary())) {
            data.setSqlType(SummaryCategory.CREATE.getSummary());
            return data;
        }
        data.setSqlType(SummaryCategory.OTHER.getSummary());
        return data;
    }
}
