/*
 * Time granularities from minute to month, with integer codes rising from 0.
 */
package cn.valrotor.cloudquery.audit.enums;

public enum TimeDim {

    MINUTE(0),
    HOUR(1),
    DAY(2),
    MONTH(3),
    ;

    private int code;

    TimeDim(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
