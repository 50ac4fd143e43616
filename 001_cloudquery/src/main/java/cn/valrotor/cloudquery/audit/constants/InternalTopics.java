/*
 * Holds six internal topic names: statement-type aggregates and statement counts, each split into
 * minute, hour and day forms. Every constant is a plain lowercase string, so any matching code
 * must use the exact spelling.
 */
package cn.valrotor.cloudquery.audit.constants;

/**
 * @description: internal topics
 */
public class InternalTopics {

    public static final String CQ_STATEMENT_TYPE_AGGREGATE_MINUTE = "cq_statement_type_aggregate_minute";
    public static final String CQ_STATEMENT_TYPE_AGGREGATE_HOUR = "cq_statement_type_aggregate_hour";
    public static final String CQ_STATEMENT_TYPE_AGGREGATE_DAY = "cq_statement_type_aggregate_day";
    public static final String CQ_STATEMENT_COUNT_MINUTE = "cq_statement_count_minute";
    public static final String CQ_STATEMENT_COUNT_HOUR = "cq_statement_count_hour";
    public static final String CQ_STATEMENT_COUNT_DAY = "cq_statement_count_day";
}
