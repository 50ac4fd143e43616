/*
 * Groups the two routine kinds and the parameter mode keywords as string constants.
 */
package cn.valrotor.cloudquery.dm.oracle.constant.enumcode;

public interface RoutineEnum {

    enum RoutineType{
        PROCEDURE,
        FUNCTION
    }

    interface RoutineParamPatter{
        String IN ="IN";
        String OUT ="OUT";
        String IN_OUT ="IN OUT";
    }

}
