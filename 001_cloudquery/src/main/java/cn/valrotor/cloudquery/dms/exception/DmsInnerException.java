/*
 * Unchecked exception, so it needs no throws clause; each constructor hands its arguments
 * unchanged to the matching RuntimeException constructor, including the suppression and writable
 * stack trace flags.
 */
package cn.valrotor.cloudquery.dms.exception;

public class DmsInnerException extends RuntimeException {
    public DmsInnerException() {
    }

    public DmsInnerException(String message) {
        super(message);
    }

    public DmsInnerException(String message, Throwable cause) {
        super(message, cause);
    }

    public DmsInnerException(Throwable cause) {
        super(cause);
    }

    public DmsInnerException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
