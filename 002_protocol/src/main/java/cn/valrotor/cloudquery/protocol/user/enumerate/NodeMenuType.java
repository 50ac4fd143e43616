/*
 * Node menu operations, each pairing a display label with the common OperateType it maps to, so
 * permission checks can work by operation type.
 */
package cn.valrotor.cloudquery.protocol.user.enumerate;

import cn.valrotor.cloudquery.common.enumeration.OperateType;

public enum NodeMenuType {

    /**
     * 此enum为节点操作菜单enum
     */
    CONN_DELETE("删除连接", OperateType.DELETE),

    CONN_MANAGE("连接管理", OperateType.CONN_MANAGE),

    CONN_OPEN_TERMINAL("打开终端", OperateType.OPEN_TERMINAL),

    /**
     * Maps to the same OperateType.DELETE as CONN_DELETE.
     */
    DATABASE_DELETE("删除数据库", OperateType.DELETE);

    private String desc;

    private OperateType operate;

    public String getDesc() {
        return desc;
    }

    public OperateType getOperate() {
        return operate;
    }

    NodeMenuType(final String desc, final OperateType operate) {
        this.desc = desc;
        this.operate = operate;
    }

}
