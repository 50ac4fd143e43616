/*
 * Runtime-retained annotation on classes that sets a node menu's name, type, parent menu, order
 * and rename flag.
 */
package cn.valrotor.cloudquery.dms.sdk.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
public @interface NodeMenu {
    String name() default "";
    boolean isParent() default true;
    // type has no default and must be given on every use.
    String type();
    String parentMenu() default "";
    // Also required, since it has no default.
    int menuOrder();
    boolean renamed() default false;
}
