/*
 * Marks methods for execution logging and is kept at runtime so an aspect can read its start and
 * end messages, statement, connection key and session id.
 */
package cn.valrotor.cloudquery.dms.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE_USE})
@Documented
public @interface ExecuteLog {

    String logInformation() default "start";
    //execute labeled sql
    String statement() default "";
    //connection key
    String tabKey() default "ALL";

    // Left empty by default, like statement.
    String sessionId() default "";

    String endInformation() default "end";
}
