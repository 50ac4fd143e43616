package cn.valrotor.cloudquery.dms.exception;

/** Unchecked exception that stops start-up when a module cannot be unpacked or deployed. */
public class StarterException extends RuntimeException {
    public StarterException(String message) {
        super(message);
    }

    public StarterException(String message, Throwable cause) {
        super(message, cause);
    }
}
