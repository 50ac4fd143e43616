/*
 * Outcome of a permission check: SUCCESS, or one value for each denied permission, each carrying
 * the message text returned by getErrMsg.
 */
package cn.valrotor.cloudquery.protocol.user.enumerate;

public enum PermCheckResult {
    SUCCESS("成功"),
    CONN_USE("当前用户无该连接使用权限"),
    OPERATE_SELECT("当前用户无该连接查询权限"),
    OPERATE_INSERT("当前用户无该连接新增权限"),
    OPERATE_UPDATE("当前用户无该连接更新权限"),
    OPERATE_DELETE("当前用户无该连接删除权限"),
    OPERATE_CREATE("当前用户无该连接创建权限"),
    OPERATE_DROP("当前用户无该连接删除权限");
    private String errMsg;

    public String getErrMsg() {
        return errMsg;
    }

    PermCheckResult(final String errMsg) {
        this.errMsg = errMsg;
    }
}
