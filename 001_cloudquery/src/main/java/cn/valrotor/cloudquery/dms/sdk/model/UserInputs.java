/*
 * A string-keyed map of raw inputs that JsonUtil turns into typed objects or JSON text, and back
 * from JSON.
 */
package cn.valrotor.cloudquery.dms.sdk.model;

import cn.valrotor.cloudquery.common.util.JsonUtil;

import java.util.HashMap;

public class UserInputs extends HashMap<String, Object> {

    public <T> T convertTo(Class<T> clazz) {
        return JsonUtil.convertTo(this, clazz);
    }

    /**
     * Converts only the value stored under key; a missing key passes null to JsonUtil.
     */
    public <T> T convertTo(String key, Class<T> clazz) {
        return JsonUtil.convertTo(get(key), clazz);
    }

    public String toJson() {
        return JsonUtil.toString(this);
    }

    public static UserInputs fromJson(String json) {
        return JsonUtil.toObject(json, UserInputs.class);
    }

}
