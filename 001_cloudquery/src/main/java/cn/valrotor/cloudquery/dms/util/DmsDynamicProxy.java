package cn.valrotor.cloudquery.dms.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * Wraps a service so that a call which swaps the thread's context class loader (a module's driver
 * loader, set by DataBundle.updateDriverVersion) hands the thread back with the loader it had.
 */
@Component
public class DmsDynamicProxy {

    public Object createProxyObject(Object target) {
        return Proxy.newProxyInstance(target.getClass().getClassLoader(), ClassUtils.getAllInterfaces(target),
                (proxy, method, args) -> {
                    Thread thread = Thread.currentThread();
                    ClassLoader contextClassLoader = thread.getContextClassLoader();
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    } finally {
                        thread.setContextClassLoader(contextClassLoader);
                    }
                });
    }
}
