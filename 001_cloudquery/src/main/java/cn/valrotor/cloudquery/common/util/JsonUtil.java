/*
 * Static JSON helpers built on one shared Jackson ObjectMapper. Each serialize and parse call
 * rethrows Jackson's checked exceptions unchanged but undeclared, so callers see no throws clause.
 */
package cn.valrotor.cloudquery.common.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;

import lombok.Lombok;
import org.apache.commons.lang3.StringUtils;

public class JsonUtil {

    /**
     * Unknown JSON fields are ignored rather than failing, so input with extra keys still maps
     * onto the target class.
     */
    private static ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toString(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Throwable ex) {
            // sneakyThrow rethrows the original exception without wrapping it, so the return that
            // follows never runs and only satisfies the compiler.
            Lombok.sneakyThrow(ex);
            return null;
        }
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            // A null or empty string yields null instead of a parse error.
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            return mapper.readValue(json, clazz);
        } catch (Throwable ex) {
            Lombok.sneakyThrow(ex);
            return null;
        }
    }

    public static <T> T toObject(String json, TypeReference<T> typeReference) {
        try {
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            return mapper.readValue(json, typeReference);
        } catch (Throwable ex) {
            Lombok.sneakyThrow(ex);
            return null;
        }
    }

    /**
     * Unlike toObject, this has no empty-string check, so the input goes straight to Jackson.
     */
    public static JsonNode toJsonNode(String json) {
        try {
            return mapper.readTree(json);
        } catch (Throwable ex) {
            Lombok.sneakyThrow(ex);
            return null;
        }
    }

    public static JsonNode toJsonNode(File jsonFile) {
        try {
            return mapper.readTree(jsonFile);
        } catch (Throwable ex) {
            Lombok.sneakyThrow(ex);
            return null;
        }
    }

    /**
     * This needs no try block because convertValue reports failures as unchecked
     * IllegalArgumentException.
     */
    public static <T> T convertTo(Object object, Class<T> clazz) {
        return mapper.convertValue(object, clazz);
    }

    public static <T> T convertTo(Object object, TypeReference<T> typeReference) {
        return mapper.convertValue(object, typeReference);
    }
}
