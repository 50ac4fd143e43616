/*
 * Lists data source dialects, each paired with an uppercase key that has no underscores.
 */
package cn.valrotor.cloudquery.audit.parse;

public enum DataSourceType {

    MY_SQL("MYSQL"),
    ORACLE("ORACLE"),
    POSTGRE_SQL("POSTGRESQL"),
    SQL_SERVER("SQLSERVER"),
    DBLE("DBLE"),
    GAUSS_DB("GAUSSDB"),
    MONGO_DB("MONGODB"),
    RDS_MY_SQL("RDSMYSQL"),
    REDIS("REDIS"),
    SHARDING_SPHERE("SHARDINGSPHERE"),
    DAMENG_DB("DAMENGDB"),
    MARIA_DB("MARIADB");

    private final String value;

    DataSourceType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive: "MYSQL" gives MY_SQL, while "mysql" or null throws
     * IllegalArgumentException. The dialect lookup in ParserManager uppercases its input before
     * calling this.
     */
    static DataSourceType fromValue(String v) {
        for (DataSourceType c : DataSourceType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
