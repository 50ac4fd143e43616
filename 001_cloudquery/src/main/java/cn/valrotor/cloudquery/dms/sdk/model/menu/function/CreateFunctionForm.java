/*
 * Gathers a function name, an ordered list of FunctionParameter entries and one FunctionReturn.
 * Unlike most sibling forms, its setters return void, so they cannot be chained.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.function;

import java.util.List;

/**
 * @decription: 创建函数 Form
 */
public class CreateFunctionForm {
    /** 函数名 */
    private String functionName;
    /** 函数参数 */
    private List<FunctionParameter> functionParameters;
    /** 函数返回值 */
    private FunctionReturn functionReturn;

    public String getFunctionName() {
        return functionName;
    }

    public List<FunctionParameter> getFunctionParameters() {
        return functionParameters;
    }

    public FunctionReturn getFunctionReturn() {
        return functionReturn;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    /**
     * The caller's list is stored itself, not a copy, so elements added to it afterwards also
     * appear through getFunctionParameters.
     */
    public void setFunctionParameters(List<FunctionParameter> functionParameters) {
        this.functionParameters = functionParameters;
    }

    public void setFunctionReturn(FunctionReturn functionReturn) {
        this.functionReturn = functionReturn;
    }
}
