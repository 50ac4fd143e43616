/*
 * Runtime-retained annotation on fields that describes one form item: label, bound field, input
 * type, required flag, default value, suffix, option class and visibility.
 */
package cn.valrotor.cloudquery.dms.sdk.annotation;

import cn.valrotor.cloudquery.dms.sdk.enumcode.FormType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Documented
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FormItemInfo {
    String label() default "";
    String field() default "";
    FormType type() default FormType.INPUT;
    boolean required() default false;
    String value() default "";
    String suffix() default "";
    // Falls back to String.class when no options class is given.
    Class options() default String.class;
    // No default, so every annotated field must set formOrder.
    int formOrder();
    boolean hide() default false;
}
