/*
 * An unchecked exception for a failed connection test; each constructor hands its arguments
 * straight to RuntimeException.
 */
package cn.valrotor.cloudquery.dms.sdk.exception;

public class TestConnectionException extends RuntimeException {

    public TestConnectionException() { }

    public TestConnectionException(final String message) {
        super(message);
    }

    public TestConnectionException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public TestConnectionException(final Throwable cause) {
        super(cause);
    }

    /**
     * Protected, so only subclasses can turn off suppression or make the stack trace unwritable.
     */
    protected TestConnectionException(final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
