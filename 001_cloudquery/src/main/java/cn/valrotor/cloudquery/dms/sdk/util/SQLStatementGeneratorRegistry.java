/*
 * Keeps one generator instance per class. Registration loads the class by name through the given
 * loader and builds it with its String constructor, passing the template file path. Lookups return
 * the instance by its Class object.
 */
package cn.valrotor.cloudquery.dms.sdk.util;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

public class SQLStatementGeneratorRegistry {

    /**
     * Keys are Class objects, so a class with the same name loaded by another loader is a
     * different key.
     */
    private static final ConcurrentHashMap<Class<?>, Object> generatorFactory = new ConcurrentHashMap<>();

    public static void registerStmtGenerator(String sqlStatementGeneratorClass, String stmtGeneratorFilePath, ClassLoader classLoader) {
        Object o = null;
        try {
            Class<?> aClass = classLoader.loadClass(sqlStatementGeneratorClass);
            Constructor<?> constructor = aClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            o = constructor.newInstance(stmtGeneratorFilePath);
            generatorFactory.put(aClass, o);
        } catch (Exception e) {
            // On any failure the stack trace is printed and nothing is stored, so a later lookup
            // returns null.
            e.printStackTrace();
        }
    }

    public static <T> T getGeneratorInstance(Class<T> tClass) {
        return (T) generatorFactory.get(tClass);
    }

}
