/*
 * Logs an error and returns it as a ServiceException. Any other throwable is wrapped in one whose
 * message holds the details and, when given, the source key.
 */
package cn.valrotor.cloudquery.audit.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionUtil {

    private static final Logger log = LoggerFactory.getLogger(ExceptionUtil.class);

    public static ServiceException handleException(Throwable t, String key, String details) {
        String msg;
        if(key == null) {
            msg = String.format("exception details:%s", details);
        } else {
            msg = String.format("exception from: %s, details:%s", key, details);
        }
        // An existing ServiceException is logged and returned unchanged, so it is never wrapped
        // twice.
        if(!(t instanceof ServiceException)) {
            t = new ServiceException(msg, t);
        }
        log.error(msg, t);
        return (ServiceException)t;
    }

    public static ServiceException handleException(Throwable t, String details) {
        return handleException(t, null, details);
    }
}
