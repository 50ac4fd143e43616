/*
 * Holds shared input for creating a stored routine: owner, name, a lower-case flag and the
 * parameter list. Setters return the base type for chaining. Subclasses fix the routine kind.
 */
package cn.valrotor.cloudquery.dm.oracle.menu;

import cn.valrotor.cloudquery.dm.oracle.constant.enumcode.RoutineEnum;

import java.util.List;

public abstract class CreateRoutineForm {

    /**
     * The initializer calls the overridable getRoutineType during construction.
     * CreateProcedureForm and CreateFunctionForm return constants, so this field becomes PROCEDURE
     * or FUNCTION for them.
     */
    protected final RoutineEnum.RoutineType routineType = getRoutineType();

    private String owner;

    private String routineName;
    private boolean lowerCase;
    private List<RoutineParamInfo> parameters;


    public CreateRoutineForm setOwner(String owner) {
        this.owner = owner;
        return this;
    }
    public CreateRoutineForm setRoutineName(String routineName) {
        this.routineName = routineName;
        return this;
    }
    public CreateRoutineForm setLowerCase(boolean lowerCase) {
        this.lowerCase = lowerCase;
        return this;
    }

    public CreateRoutineForm setParameters(List<RoutineParamInfo> parameters) {
        this.parameters = parameters;
        return this;
    }

    /**
     * Subclasses override this; the base version returns the field captured at construction.
     */
    public RoutineEnum.RoutineType getRoutineType() {
        return routineType;
    }

    public String getOwner() {
        return owner;
    }

    public String getRoutineName() {
        return routineName;
    }

    public boolean isLowerCase() {
        return lowerCase;
    }

    public List<RoutineParamInfo> getParameters() {
        return parameters;
    }
}
