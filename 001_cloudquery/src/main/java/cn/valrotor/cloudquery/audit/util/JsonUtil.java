package cn.valrotor.cloudquery.audit.util;

/**
 * The audit job's name for the shared JSON helper: unknown fields are ignored on reading.
 */
public class JsonUtil {

    public static <T> T toObject(String json, Class<T> clazz) {
        return cn.valrotor.cloudquery.common.util.JsonUtil.toObject(json, clazz);
    }

    public static String toJsonString(Object object) {
        return cn.valrotor.cloudquery.common.util.JsonUtil.toString(object);
    }
}
