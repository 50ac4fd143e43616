/*
 * Holds SQL templates and lookup tables for MySQL metadata queries, table maintenance and user
 * management. The templates are filled with String.format, so each %s takes an argument in order
 * and %% becomes a literal %. In USER_PERMISSION_STATEMENT that yields host='%', matching the
 * any-host account as well as the given host. Identifiers go inside backticks and values inside
 * single quotes, but the templates add no escaping themselves, which is why ApplicationUtil
 * escapes its values before formatting. CHANGE_PASSWORD and DROP_USER take a ready account spec
 * such as 'app'@'%' without adding quotes of their own.
 */
package cn.valrotor.cloudquery.mysql.common.constant;

import cn.valrotor.cloudquery.dms.sdk.model.ConnectionFormLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DMS mysql常用SQL语句
 */
public class MysqlCommonConstant {

    /**
     * 可排序字段字段类型
     */
    public static final String[] SORT_COLUMN_TYPE = {"INT", "INTEGER", "TINYINT", "SMALLINT", "MEDIUMINT", "BIGINT", "FLOAT", "DOUBLE", "DECIMAL", "DATE", "TIME", "YEAR", "DATETIME", "TIMESTAMP"};

    /**
     * 数值类型
     */
    public static final String[] NUMERICAL = {"INT", "INTEGER", "TINYINT", "SMALLINT", "MEDIUMINT", "BIGINT", "FLOAT", "DOUBLE", "DECIMAL"};

    /**
     * 查询数据库
     */
    public static final String MYSQLDATABASE = "SHOW DATABASES";
    /**
     * 查询表
     */
    public static final String SELECTTABLE = "SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = '%s' AND TABLE_TYPE != 'VIEW'  ORDER BY TABLE_SCHEMA";
    /**
     * 查询字段
     */
    public static final String SELECTCOLUMN = "show full fields from `%s` from `%s`";
    /**
     * 查询索引
     */
    public static final String SELECTINDEX = "show index from `%s` from `%s`";
    /**
     * 查询外键
     */
    public static final String SELECTFOREGINKEY = "select TABLE_NAME,COLUMN_NAME,CONSTRAINT_NAME,REFERENCED_TABLE_NAME,REFERENCED_COLUMN_NAME \n" +
            "from INFORMATION_SCHEMA.KEY_COLUMN_USAGE\n" +
            "WHERE constraint_schema='%s' and TABLE_NAME='%s' and  REFERENCED_TABLE_NAME != ''";
    /**
     * 查询视图
     */
    public static final String SELECTVIEW = "SELECT TABLE_NAME DEFINER FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = '%s' ORDER BY TABLE_NAME ";
    /**
     * 查询函数
     */
    public static final String SELECTFUNCTION = "SELECT SPECIFIC_NAME  FROM information_schema.ROUTINES WHERE ROUTINE_SCHEMA = '%s' and ROUTINE_TYPE='FUNCTION'";
    /**
     * 查询存储过程
     */
    public static final String SELECTPROCEDURE = "SELECT * FROM information_schema.ROUTINES WHERE ROUTINE_SCHEMA = '%s' and ROUTINE_TYPE='PROCEDURE'";
    /**
     * 查询触发器
     */
    public static final String SELECTTRIGGER = "select TRIGGER_NAME,EVENT_MANIPULATION from information_schema.TRIGGERS where TRIGGER_SCHEMA='%s' and EVENT_OBJECT_TABLE='%s'";


    /**
     * Each label uses the charset name for both arguments, listed alphabetically; Arrays.asList
     * gives a fixed-size list, so add or remove throws UnsupportedOperationException while set
     * still works.
     */
    public static final List DATABASE_CHARSET = Arrays.asList(
            new ConnectionFormLabel("armscii8", "armscii8"),
            new ConnectionFormLabel("ascii", "ascii"),
            new ConnectionFormLabel("big5", "big5"),
            new ConnectionFormLabel("binary", "binary"),
            new ConnectionFormLabel("cp1250", "cp1250"),
            new ConnectionFormLabel("cp1251", "cp1251"),
            new ConnectionFormLabel("cp1256", "cp1256"),
            new ConnectionFormLabel("cp1257", "cp1257"),
            new ConnectionFormLabel("cp850", "cp850"),
            new ConnectionFormLabel("cp852", "cp852"),
            new ConnectionFormLabel("cp866", "cp866"),
            new ConnectionFormLabel("cp932", "cp932"),
            new ConnectionFormLabel("dec8", "dec8"),
            new ConnectionFormLabel("eucjpms", "eucjpms"),
            new ConnectionFormLabel("euckr", "euckr"),
            new ConnectionFormLabel("gb18030", "gb18030"),
            new ConnectionFormLabel("gb2312", "gb2312"),
            new ConnectionFormLabel("gbk", "gbk"),
            new ConnectionFormLabel("geostd8", "geostd8"),
            new ConnectionFormLabel("greek", "greek"),
            new ConnectionFormLabel("hebrew", "hebrew"),
            new ConnectionFormLabel("hp8", "hp8"),
            new ConnectionFormLabel("keybcs2", "keybcs2"),
            new ConnectionFormLabel("koi8r", "koi8r"),
            new ConnectionFormLabel("koi8u", "koi8u"),
            new ConnectionFormLabel("latin1", "latin1"),
            new ConnectionFormLabel("latin2", "latin2"),
            new ConnectionFormLabel("latin5", "latin5"),
            new ConnectionFormLabel("latin7", "latin7"),
            new ConnectionFormLabel("macce", "macce"),
            new ConnectionFormLabel("macroman", "macroman"),
            new ConnectionFormLabel("sjis", "sjis"),
            new ConnectionFormLabel("swe7", "swe7"),
            new ConnectionFormLabel("tis620", "tis620"),
            new ConnectionFormLabel("ucs2", "ucs2"),
            new ConnectionFormLabel("ujis", "ujis"),
            new ConnectionFormLabel("utf16", "utf16"),
            new ConnectionFormLabel("utf16le", "utf16le"),
            new ConnectionFormLabel("utf32", "utf32"),
            new ConnectionFormLabel("utf8", "utf8"),
            new ConnectionFormLabel("utf8mb4", "utf8mb4"));


    /**
     * LIKE treats % and _ in the argument as wildcards, so formatting with utf8mb4% lists every
     * collation whose name starts with utf8mb4.
     */
    public static final String SORTING_RULES = "SHOW COLLATION LIKE '%s'; ";

    /**
     * 获取表结构
     */
    public static final String TABLE_STRUCTURE = "SHOW CREATE TABLE `%s`.`%s`";
    /**
     * 删除表
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS `%s`;";
    /**
     * 清空表数据
     */
    public static final String EMPTY_TABLE = "DELETE FROM `%s`.`%s`";
    /**
     * 截断表
     */
    public static final String TRUNCATE_TABLE = "TRUNCATE  `%s`.`%s`";
    /**
     * 重命名表
     */
    public static final String RENAME_TABLE = "RENAME TABLE `%s`.`%s` TO `%s`.`%s`";

    /**
     * 查询表数据
     */
    public static final String SELECT_TABLE_RECORDS = "SELECT * FROM %s.%s";

    /**
     * 创建用户
     */
    public static final String CREATE_USER = "CREATE USER '%s'@'%s' IDENTIFIED BY '%s'";
    /**
     * 用户授权
     */
    public static final String GRANT_USER_PRIVILEGES = "GRANT %s ON %s . * TO '%s'@'%s'";
    /**
     * 刷新权限
     */
    public static final String FLUSH = "FLUSH PRIVILEGES";

    /**
     * 权限类型
     */
    public static final Map<String, List<String>> grantsMap = new HashMap<>();

    static {
        // Names are lowercase MySQL GRANT keywords, and multi-word ones keep their spaces; all of
        // them fit the letters-and-spaces pattern checked before a GRANT is built.
        List<String> DDList = new ArrayList<>();
        DDList.add("alter");
        DDList.add("create");

        DDList.add("alter routine");
        DDList.add("create routine");
        DDList.add("create temporary tables");
        DDList.add("create view");
        DDList.add("drop");
        DDList.add("index");
        DDList.add("trigger");

        // These are the four row-level data privileges, from reading rows to changing and removing
        // them.
        List<String> DMList = new ArrayList<>();
        DMList.add("delete");
        DMList.add("insert");
        DMList.add("update");
        DMList.add("select");

        // execute is the privilege for calling stored functions and procedures.
        List<String> funList = new ArrayList<>();
        funList.add("execute");

        // The map is filled in this static initializer, which the JVM runs once before the class
        // is first used, so readers see all four keys; it remains a public mutable HashMap, so
        // changes made elsewhere affect every reader.
        grantsMap.put("DDL", DDList);
        grantsMap.put("DML", DMList);
        grantsMap.put("FUNC_PROCEDURE", funList);
        // DCL maps to an empty list, so it adds no privileges; a key that is not one of the four
        // returns null from get.
        grantsMap.put("DCL", new ArrayList<>());

    }

    /**
     * 查询用户权限
     */
    public static final String USER_PERMISSION_STATEMENT = "select * from mysql.user where User = '%s' and (host='%%' or host='%s');";
    /**
     * 查询数据库用户权限
     */
    public static final String USER_PERMISSION_STATEMENT_DB = "SELECT * from mysql.db where User = '%s' and (host='%%' or host = '%s');";

    /**
     * 修改密码
     */
    public static final String CHANGE_PASSWORD = "ALTER USER %s IDENTIFIED BY '%s'";
    /**
     * 删除用户
     */
    public static final String DROP_USER = "DROP USER %s";

    /**
     * 转换成  `%s`
     */
    public static final String NODE_FORMAT = "`%s`";
    /**
     * 切换数据库
     */
    public static final String USE_DATABASE = "use `%s`";

}
