/*
 * Reads object fields by name through reflection. It tries public fields first, then declared
 * fields found by walking up the superclass chain, and it follows dotted paths one step at a time.
 */
package cn.valrotor.cloudquery.dms.sdk.util;

import java.lang.reflect.Field;

public final class CQReflectUtil {

    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Object o, String name, boolean throwIe) {
        Field f = null;
        try {
            if (o == null) {
                return null;
            }
            try {
                f = o.getClass().getField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (Exception e) {
                // If no class in the chain declares the name, f is null and the next line throws;
                // the outer handler then either passes the error on or returns null.
                f = getDeclaredField(o.getClass(), name);
                f.setAccessible(true);
                return (T) f.get(o);
            }
        } catch (Exception e) {
            if (throwIe) {
                RuntimeCheckedExceptionUtil.throwRunTimeException(new RuntimeException(), e);
            } else {
                return null;
            }
        }
        return null;
    }

    public static Field getDeclaredField(Class beanClass, String fieldName) {
        if (beanClass == null) {
            return null;
        }
        Field field = null;
        try {
            field = beanClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            // Recurses into the superclass until it runs past Object, where the null class ends
            // the search with null.
            field = getDeclaredField(beanClass.getSuperclass(), fieldName);
        }
        return field;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getRecursiveFieldValue(Object o, String fieldNames, boolean throwIe) {
        // For "owner.name" this reads owner, then name on that value; once a step yields null, the
        // remaining steps are skipped and null is returned.
        String[] fieldNameArray = fieldNames.split("\\.");
        Object value = o;
        for (String fieldName : fieldNameArray) {
            if (value != null) {
                value = getFieldValue(value, fieldName, throwIe);
            }
        }
        if (value != null) {
            return (T) value;
        } else {
            return null;
        }
    }
}
