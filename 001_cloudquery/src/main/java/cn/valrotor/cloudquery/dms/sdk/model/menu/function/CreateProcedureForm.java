/*
 * Gathers a procedure name and an ordered list of ProcedureParameter entries. There is no return
 * part, and the setters return void.
 */
package cn.valrotor.cloudquery.dms.sdk.model.menu.function;

import java.util.List;

/**
 * @decription: 创建存储过程 Form
 */
public class CreateProcedureForm {
    /** 存储过程名 */
    private String procedureName;
    /** 存储过程参数 */
    private List<ProcedureParameter> procedureParameters;

    public String getProcedureName() {
        return procedureName;
    }

    public List<ProcedureParameter> getProcedureParameters() {
        return procedureParameters;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    /**
     * The list reference is stored directly, so later changes to the caller's list are visible
     * here.
     */
    public void setProcedureParameters(List<ProcedureParameter> procedureParameters) {
        this.procedureParameters = procedureParameters;
    }
}
