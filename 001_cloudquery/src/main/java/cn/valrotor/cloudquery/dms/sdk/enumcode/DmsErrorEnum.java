/*
 * Error codes 2001 to 2017, each with a user-facing Chinese message, exposed through the
 * ResultEnum getters so that exceptions such as StdBusinessException can carry both.
 */
package cn.valrotor.cloudquery.dms.sdk.enumcode;

import cn.valrotor.cloudquery.common.enumeration.ResultEnum;

public enum DmsErrorEnum implements ResultEnum {

    UPDATE_CONNECTION_PARAMETER(2001, "更新连接配置参数异常，连接ID不能为空"),

    OPEN_CONNECTION_EXCEPTION(2002, "打开指定数据源连接异常，请检查配置信息"),

    CLOSE_CONNECTION_EXCEPTION(2003, "关闭指定连接异常"),

    CONNECTION_ACQUISITION_EXCEPTION(2004, "连接 ID 获取异常，服务器出错"),

    FIND_STATEMENT_ACTUATOR_EXCEPTION(2005, "无指定的执行器类型"),

    RPC_SERVER_COMMUNICATION_EXCEPTION(2006, "RPC 服务通信异常，请检查其他服务"),

    CHECK_CONNECTION_EXCEPTION(2007, "测试连接异常，请检查连接配置信息"),

    RESULT_STATEMENT_GENERATOR_EXCEPTION(2008, "结果集处理生成语句异常"),

    SYSTEM_INTERNAL_EXCEPTION(2009, "系统内部异常，请联系相关人员"),

    PERMISSION_VERIFICATION_EXCEPTION(2010, "语句执行异常，请查看执行日志"),

    OTHER_SERVER_ERROR(2011, "调用其他服务异常"),

    CHANGE_DATABASE_ERROR(2012,"切换数据库异常"),

    EMPTY_TABLE_ERROR(2013,"清空表异常"),

    TRUNCATE_TABLE_ERROR(2014,"截断表异常"),

    RENAME_CONNECTIONGROUP_ERROR(2015,"重命名组异常"),

    EXPLAIN_STATEMENT_ERROR(2016,"获取执行计划异常"),

    PERMISSION_CHECK_EXCEPTION(2017,"无权操作，具体信息请查看执行日志"),

    /**
     * The lone semicolon closes the constant list, so a new entry can be added above it without
     * editing the previous line.
     */
    ;

    private Integer resCode;

    private String resMsg;

    @Override
    public Integer getResCode() {
        return resCode;
    }

    @Override
    public String getResMsg() {
        return resMsg;
    }

    /**
     * Codes are set by hand and nothing here checks them, so keep each new code unique.
     */
    DmsErrorEnum(final Integer resCode, final String resMsg) {
        this.resCode = resCode;
        this.resMsg = resMsg;
    }

}
