/*
 * Extends the function parameter model with a parameter mode, a NOCOPY flag and a default value.
 */
package cn.valrotor.cloudquery.dm.oracle.menu;

import cn.valrotor.cloudquery.dms.sdk.model.menu.function.FunctionParameter;

public class RoutineParamInfo extends FunctionParameter{
    /**
     * 参数模式
     * */
    private String pattern;
    private boolean noCopy;
    private String  defaultValue;


    /**
     * Unlike the form classes in this package, these setters return void, so they cannot be
     * chained.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setNoCopy(boolean noCopy) {
        this.noCopy = noCopy;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getPattern() {
        return pattern;
    }

    public boolean isNoCopy() {
        return noCopy;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
