package cn.valrotor.cloudquery.dms.sdk.exception;

/**
 * Unchecked exception for a failure while talking to a user's database or generating its
 * statements.
 */
public class DataBaseException extends RuntimeException {

    public DataBaseException() { }

    public DataBaseException(final String message) {
        super(message);
    }

    public DataBaseException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public DataBaseException(final Throwable cause) {
        super(cause);
    }
}
