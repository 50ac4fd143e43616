package cn.valrotor.cloudquery.dms.sdk.util;

public class RuntimeCheckedExceptionUtil {

    /**
     * Throws the given unchecked exception with the original failure attached as its cause.
     */
    public static void throwRunTimeException(RuntimeException exception, Throwable cause) {
        exception.initCause(cause);
        throw exception;
    }
}
