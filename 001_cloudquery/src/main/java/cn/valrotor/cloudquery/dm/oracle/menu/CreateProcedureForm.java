/*
 * Marks a routine form as a procedure by returning PROCEDURE, which the base class captures when
 * constructed.
 */
package cn.valrotor.cloudquery.dm.oracle.menu;

import cn.valrotor.cloudquery.dm.oracle.constant.enumcode.RoutineEnum;

public class CreateProcedureForm extends CreateRoutineForm{

    @Override
    public RoutineEnum.RoutineType getRoutineType() {
        return RoutineEnum.RoutineType.PROCEDURE;
    }

}
