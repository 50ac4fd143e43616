package cn.valrotor.cloudquery.dms.sdk.enumcode;

/**
 * @description 节点菜单操作枚举
 */
public enum NodeMenuOperatingEnum {

    /**
     * 打开
     */
    OPEN,

    /**
     * 删除
     */
    DELETE,

    /**
     * 创建
     */
    CREATE

}
