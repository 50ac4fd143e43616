/*
 * Enumerates the kinds of database operation a requested account may be granted, each carrying a
 * display description; getByName maps an incoming string back to a constant.
 */
package cn.valrotor.cloudquery.protocol.dms.dto;

/**
 * @Description : 操作类型
 */
public enum AppOperateType {
    DML("DML"),
    DDL("DDL"),
    DCL("DCL"),
    FUNC_PROCEDURE("函数和存储过程"),
    ;

    private String desc;

    public String getDesc() {
        return desc;
    }

    /**
     * Matches on the description, not the constant name, so "DML" gives DML; the literal
     * "FUNC_PROCEDURE" also gives FUNC_PROCEDURE; anything else, null included, gives null.
     */
    public static AppOperateType getByName(String name) {
        for (AppOperateType appOperateType : values()) {
            if (appOperateType.getDesc().equals(name)) {
                return appOperateType;
            } else if ("FUNC_PROCEDURE".equals(name)) {
                return AppOperateType.FUNC_PROCEDURE;
            }
        }
        return null;
    }

    AppOperateType(String desc) {
        this.desc = desc;
    }

    AppOperateType() {
    }
}
