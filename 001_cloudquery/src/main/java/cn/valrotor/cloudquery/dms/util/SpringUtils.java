/*
 * Spring calls setApplicationContext while creating this component, and the static field then
 * serves lookups by type from code that is not itself a bean.
 */
package cn.valrotor.cloudquery.dms.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Lets static helpers reach the application's beans.
 */
@Component
public class SpringUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    /**
     * Works only after the container has created this component, since the field is null until
     * then; an absent or ambiguous bean type makes ApplicationContext.getBean throw.
     */
    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }
}
