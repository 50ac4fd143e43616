/*
 * Declares one export call that takes the audit data as a string, plus session and user ids.
 */
package cn.valrotor.cloudquery.protocol.task;

/**
 * @Description: 审计导出
 */
public interface AuditExportApiService {
    void auditDetailExport(String auditData, String sessionId, String userId);
}
