/*
 * Generic Flink map that turns a JSON string into targetClass through JsonUtil and passes the
 * result to dealData. dealData returns the object unchanged unless a subclass overrides it.
 */
package cn.valrotor.cloudquery.audit.service.func;

import cn.valrotor.cloudquery.audit.util.JsonUtil;

import org.apache.flink.api.common.functions.MapFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将str转换成指定类型的对象
 *
 */
public class JsonMapFunction<T> implements MapFunction<String, T> {

    private static final Logger log = LoggerFactory.getLogger(JsonMapFunction.class);
    private final Class<T> targetClass;

    public JsonMapFunction(Class<T> clazz){
        this.targetClass = clazz;
    }

    @Override
    public T map(String s) throws Exception {
        T result = null;
        try {
            // Exceptions from parsing and from dealData are both caught here and logged, and null
            // is emitted for that input.
            result = parseToObject(s);
        } catch (Exception ex){
            log.error("parse string to object error", ex);
        }

        return result;
    }

    /**
     * parseToObject, 解析str 为具体的对象, 同时，dealData处理对象，默认原值
     * @param s
     * @return
     */
    private T parseToObject(String s) {
        return dealData(JsonUtil.toObject(s, this.targetClass));
    }

    /**
     * dealData, 子类可重写以处理解析后的对象, 默认返回原值
     * @param s
     * @return
     */
    protected T dealData(T s){ return s; }
}
