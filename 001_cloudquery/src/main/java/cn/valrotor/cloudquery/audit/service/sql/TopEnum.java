/*
 * Names the ranking categories used as map keys by the top-N sinks; each code equals a
 * SqlExecuteEvent field name.
 */
package cn.valrotor.cloudquery.audit.service.sql;

public enum  TopEnum {
    /**
     * 平均执行时间
     */
    COST_AVG("costAvg"),
    /**
     * 执行次数
     */
    EXECUTE_COUNT("executeCount"),
    /**
     * 总执行时间
     */
    COST_AMOUNT("costAmount");

    private final String code;

    TopEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
