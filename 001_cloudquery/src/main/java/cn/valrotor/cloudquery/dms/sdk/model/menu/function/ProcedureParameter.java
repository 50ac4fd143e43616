/*
 * Extends FunctionParameter with an in/out direction taken from ProcedureParameterEnum.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.function;

import cn.valrotor.cloudquery.dms.sdk.enumcode.ProcedureParameterEnum;

/**
 * @decription: 存储过程参数
 */
public class ProcedureParameter extends FunctionParameter{
    /** 参数输入输出类型 */
    private ProcedureParameterEnum parameterInOrOutType;

    public ProcedureParameterEnum getParameterInOrOutType() {
        return parameterInOrOutType;
    }

    /**
     * Returns ProcedureParameter so it can chain. The direction stays null until this is called.
     */
    public ProcedureParameter setParameterInOrOutType(ProcedureParameterEnum parameterInOrOutType) {
        this.parameterInOrOutType = parameterInOrOutType;
        return this;
    }

}
