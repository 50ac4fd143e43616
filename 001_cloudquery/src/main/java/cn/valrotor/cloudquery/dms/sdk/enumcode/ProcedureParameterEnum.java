package cn.valrotor.cloudquery.dms.sdk.enumcode;

/**
 * @description 存储过程入参类型
 */
public enum ProcedureParameterEnum {

    /**
     * 输入
     */
    IN,

    /**
     * 输出
     */
    OUT,

    /**
     * 输入输出
     */
    INOUT

}
