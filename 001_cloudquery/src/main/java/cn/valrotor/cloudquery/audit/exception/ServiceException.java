package cn.valrotor.cloudquery.audit.exception;

/**
 * Unchecked failure of the audit job's life cycle or of one of its services.
 */
public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
