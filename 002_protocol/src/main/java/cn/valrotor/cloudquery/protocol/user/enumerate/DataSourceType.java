/*
 * Fixed set of supported data source kinds, with no attached data.
 */
package cn.valrotor.cloudquery.protocol.user.enumerate;

public enum DataSourceType {
    MySQL,
    Oracle,
    Redis,
    MongoDB,
    MariaDB,
    SQLServer,
    PostgreSQL
}
