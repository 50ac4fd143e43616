/*
 * Declares the audit persistence contract. Callers pass one audit record, a list of them, or one
 * application statement log, and each call returns a boolean outcome.
 */
package cn.valrotor.cloudquery.protocol.audit;

import cn.valrotor.cloudquery.protocol.audit.dto.AppStatementDTO;
import cn.valrotor.cloudquery.protocol.audit.dto.AuditRecordDTO;

import java.util.List;

public interface AuditProcessApi {


    /**
     * 保存多条审计日志
     */
    boolean saveMultiAuditRecord(List<AuditRecordDTO> auditRecords);

    /**
     * 保存审计日志
     */
    boolean saveAuditRecord(AuditRecordDTO auditRecord);

    /**
     * 保存应用语句执行日志
     */
    boolean saveAppStatement(AppStatementDTO appStatement);
}
