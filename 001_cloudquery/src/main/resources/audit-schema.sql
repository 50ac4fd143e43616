-- The tables that the audit job (audit/) writes, in PostgreSQL:
--   psql -h 127.0.0.1 -U postgres -d postgres -f 001_cloudquery/src/main/resources/audit-schema.sql
-- The sinks number their rows with the current time in milliseconds, one apart within a millisecond
-- (PgSinkBase.nextId); id is no key.

CREATE TABLE IF NOT EXISTS audit_statement_summary_minute (id bigint, wind_end timestamp, sql_type varchar(64), execute_count bigint, create_day timestamp, create_time timestamp);
CREATE TABLE IF NOT EXISTS audit_statement_summary_hour (LIKE audit_statement_summary_minute);
CREATE TABLE IF NOT EXISTS audit_statement_summary_day (LIKE audit_statement_summary_minute);

CREATE TABLE IF NOT EXISTS audit_statement_count_minute (id bigint, wind_end timestamp, count_type varchar(64), execute_count bigint, create_day timestamp, create_time timestamp);
CREATE TABLE IF NOT EXISTS audit_statement_count_hour (LIKE audit_statement_count_minute);
CREATE TABLE IF NOT EXISTS audit_statement_count_day (LIKE audit_statement_count_minute);

CREATE TABLE IF NOT EXISTS audit_top_sql_execute_count_minute (id bigint, wind_end timestamp, app_id varchar(64), sql_pattern text, execute_count bigint,
    cost_amount bigint, cost_avg bigint, last_executed_at timestamp, db_type varchar(32), create_day timestamp, create_time timestamp,
    server_ip varchar(64), origin_sql text);
CREATE TABLE IF NOT EXISTS audit_top_sql_execute_count_hour (LIKE audit_top_sql_execute_count_minute);
CREATE TABLE IF NOT EXISTS audit_top_sql_execute_count_day (LIKE audit_top_sql_execute_count_minute);
CREATE TABLE IF NOT EXISTS audit_top_sql_avg_minute (LIKE audit_top_sql_execute_count_minute);
CREATE TABLE IF NOT EXISTS audit_top_sql_avg_hour (LIKE audit_top_sql_execute_count_minute);
CREATE TABLE IF NOT EXISTS audit_top_sql_avg_day (LIKE audit_top_sql_execute_count_minute);

CREATE TABLE IF NOT EXISTS audit_thermal (id bigint, wind_end timestamp, app_id varchar(64), database_object varchar(255), execute_count bigint,
    create_day timestamp, create_time timestamp);

CREATE TABLE IF NOT EXISTS audit_top_user (id bigint, wind_end timestamp, user_id bigint, user_name varchar(128), active_degree bigint,
    create_day timestamp, create_time timestamp);

CREATE TABLE IF NOT EXISTS extrat_audit_record (id bigserial PRIMARY KEY, log_type varchar(32), sql_type varchar(32), client_ip varchar(64),
    server_ip varchar(64), execute_sql text, error_msg text, executor varchar(128), execute_begin timestamp, execute_end timestamp,
    log_create_time timestamp, db_edition varchar(32), seconds bigint, result_flag int, execute_cost bigint);
