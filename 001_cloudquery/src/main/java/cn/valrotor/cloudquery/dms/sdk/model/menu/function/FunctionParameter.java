/*
 * Describes one function parameter as a name string and a type string; each setter returns this,
 * so a parameter is built in one chain such as new
 * FunctionParameter().setParameterName("a").setParameterType("INT").
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.function;

/**
 * @decription: 函数参数
 */
public class FunctionParameter {
    /** 参数名 */
    private String parameterName;
    /** 参数类型 */
    private String parameterType;

    public String getParameterName() {
        return parameterName;
    }

    public String getParameterType() {
        return parameterType;
    }

    public FunctionParameter setParameterName(String parameterName) {
        this.parameterName = parameterName;
        return this;
    }

    public FunctionParameter setParameterType(String parameterType) {
        this.parameterType = parameterType;
        return this;
    }
}
