package cn.valrotor.cloudquery.audit.enums;

/**
 * Result dimension of the statement counts: the code is the record's resultFlag as text.
 */
public enum ResultDim {
    ALL("-1", "ALL"),
    CORRECT("1", "CORRECT"),
    ERROR("0", "ERROR");

    private final String code;
    private final String message;

    ResultDim(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
