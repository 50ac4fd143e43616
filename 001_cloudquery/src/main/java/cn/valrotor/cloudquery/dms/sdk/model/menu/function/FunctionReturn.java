/*
 * Describes a function's result as a type name string plus a default value of any type. Setters
 * return this for chaining.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.function;

/**
 * @decription: 函数返回值
 */
public class FunctionReturn {
    /** 返回类型 */
    private String returnType;
    /** 默认值 */
    private Object defaultValue;

    public String getReturnType() {
        return returnType;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public FunctionReturn setReturnType(String returnType) {
        this.returnType = returnType;
        return this;
    }

    /**
     * Declared as Object, so any value is accepted, and null is stored as null.
     */
    public FunctionReturn setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }
}
