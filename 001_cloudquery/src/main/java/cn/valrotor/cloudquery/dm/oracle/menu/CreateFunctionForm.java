/*
 * Function variant of the routine form: it reports FUNCTION as its kind and adds a return type.
 */
package cn.valrotor.cloudquery.dm.oracle.menu;

import cn.valrotor.cloudquery.dm.oracle.constant.enumcode.RoutineEnum;

public class CreateFunctionForm extends CreateRoutineForm{

    private String returnType;

    @Override
    public RoutineEnum.RoutineType getRoutineType() {
        return RoutineEnum.RoutineType.FUNCTION;
    }

    public String getReturnType() {
        return returnType;
    }

    /**
     * Inherited setters return CreateRoutineForm, so in a chain setReturnType must come first to
     * keep the function type.
     */
    public CreateFunctionForm setReturnType(final String returnType) {
        this.returnType = returnType;
        return this;
    }
}
