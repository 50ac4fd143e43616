package cn.valrotor.cloudquery.common.enumeration;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 操作类型枚举
 */
@Getter
@AllArgsConstructor
public enum OperateType {
    /** 查询操作 */
    SELECT("查询"),
    /** 插入操作 */
    INSERT("新增"),
    /** 更新操作 */
    UPDATE("编辑"),
    /** 删除操作 */
    DELETE("删除"),
    /** 创建操作 */
    CREATE("创建（数据库结构）"),
    /** 删除操作 */
    DROP("删除（数据库结构）"),
    /** 编辑操作 */
    ALTER("编辑（数据库结构）"),
    /** 授权 */
    GRANT("授权"),
    /** 移除授权 */
    REVOKE("移除授权"),
    /** 打开终端 */
    OPEN_TERMINAL("打开终端"),
    /** 连接管理 */
    CONN_MANAGE("连接管理"),
    /** 创建表 */
    CREATE_TABLE("创建表"),
    /** 创建数据库 */
    CREATE_DATABASE("创建数据库"),
    /** 创建模式 */
    CREATE_SCHEMA("创建模式"),
    /** 创建视图 */
    CREATE_VIEW("创建视图"),
    /** 创建函数 */
    CREATE_FUNCTION("创建函数"),
    /** 创建用户 */
    CREATE_USER("创建用户"),
    /** 创建存储过程 */
    CREATE_PROCEDURE("创建存储过程"),
    /** show view */
    SHOW_VIEW("查看视图"),
    /** show db */
    SHOW_DB("查看数据库"),
    /** execute */
    EXECUTE("执行"),
    /** truncate */
    TRUNCATE("截断表"),
    /** nosql:create collection */
    CREATE_COLLECTION("创建集合"),
    /** nosql:create idx */
    CREATE_INDEX("创建索引"),
    /** nosql:nosql find */
    FIND("查找"),
    /** 其他操作 */
    OTHER("其他");

    private String desc;

    OperateType() {}
}
