package cn.valrotor.cloudquery.dms.common.vo.statement;

import java.io.Serializable;

/**
 * The error a statement ended with, reported in place of its result.
 */
public class StatementExecuteError implements Serializable {
    private String message;

    public String getMessage() {
        return message;
    }

    public StatementExecuteError setMessage(final String message) {
        this.message = message;
        return this;
    }
}
