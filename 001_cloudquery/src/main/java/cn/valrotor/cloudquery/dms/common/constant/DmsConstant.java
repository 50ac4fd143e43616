package cn.valrotor.cloudquery.dms.common.constant;

/**
 * DMS通用的常量聚合定义
 */
public class DmsConstant {

    /**
     * 数据库连接共享
     */
    public static final String CONNECTION_KEY = "%s_%s";

    /**
     * 回收站
     */
    public static final String RECYCLE = "Recycle";

    /**
     * SQL声明式文件
     */
    public static final String DMS_STATEMENT_GENERATOR_FILE = "cn.valrotor.cloudquery.dms.sdk.util.StatementGenerator";

    /**
     * 初始化连接不检索数据库
     */
    public static final String OPEN_CONNECTION_NODATABASE = "NODATABASE";

    /**
     * SQLSERVER 默认shcema
     */
    public static final String SQLSERVER_DEFAULT_SCHEMA = "dbo";

}
