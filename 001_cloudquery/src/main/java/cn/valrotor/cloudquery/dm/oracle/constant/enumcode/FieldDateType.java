/*
 * Each constant holds an Oracle conversion template with a %s slot for the literal value; DATE
 * keeps whole seconds, TIMESTAM adds fractional seconds.
 */
package cn.valrotor.cloudquery.dm.oracle.constant.enumcode;

/**
 * DATE类型数据插入时的时间字段
 * */
public enum FieldDateType {
    DATE("TO_DATE('%s','YYYY-MM-DD HH24:MI:SS')"),
    TIMESTAM("TO_TIMESTAMP('%s','YYYY-MM-DD HH24:MI:SS.FF')");
    private String dateFormat;

    FieldDateType(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDateFormat() {
        return this.dateFormat;
    }
}
