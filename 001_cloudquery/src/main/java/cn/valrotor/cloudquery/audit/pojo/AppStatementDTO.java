package cn.valrotor.cloudquery.audit.pojo;

/**
 * An application's statement record as the job reads it: the shared DTO plus the SQL as it was
 * sent, kept before ParserManager normalises executeSql.
 */
public class AppStatementDTO extends cn.valrotor.cloudquery.protocol.audit.dto.AppStatementDTO {
    private String originSql;

    public String getOriginSql() {
        return originSql;
    }

    public void setOriginSql(String originSql) {
        this.originSql = originSql;
    }
}
