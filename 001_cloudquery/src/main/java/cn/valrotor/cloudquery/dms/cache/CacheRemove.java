/*
 * Method marker read by CacheRemoveAspect, where values lists Redis key prefixes to delete after
 * the annotated method returns normally.
 */
package cn.valrotor.cloudquery.dms.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 只支持方法前的注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CacheRemove {

    String[] values() default {};

}
