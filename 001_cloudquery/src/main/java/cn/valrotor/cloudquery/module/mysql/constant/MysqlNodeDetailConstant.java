/*
 * Format templates for MySQL metadata queries that fetch detail for one named schema object, such
 * as a table, column, index, foreign key, trigger, view, function or procedure. There are also
 * queries for the database character set and collation, and a whole-table select. Each placeholder
 * is replaced directly in the SQL text, so the arguments must be given in the order each template
 * expects.
 */
package cn.valrotor.cloudquery.module.mysql.constant;

/**
 * Interface fields are implicitly public static final. The column and index templates use MySQL's
 * "from `table` from `db`" form, so their arguments run table, database, name; the table template
 * takes schema before table.
 */
public interface MysqlNodeDetailConstant {
    /**
     * Key of the SHOW INDEX output column that holds each indexed column's name.
     */
    String MYSQL_INDEX_DETAIL_COLUMN_KEY = "Column_name";
    /**
     * table 详情--不含视图
     * */

    String  MYSQL_TABLE_DETAIL = "SELECT * FROM information_schema.TABLES WHERE TABLE_SCHEMA = '%s' AND TABLE_TYPE != 'VIEW'  AND TABLE_NAME = '%s' ORDER BY TABLE_SCHEMA";
    /**
     * column 详情*/
    String  MYSQL_COLUMN_DETAIL = "show full fields from `%s` from `%s` where field = '%s'";
    /**
     * index 详情*/
    String  MYSQL_INDEX_DETAIL = "show index from `%s` from `%s` where Key_name ='%s'";
    /**
     * foreikey 详情 参数: 库名 表名 约束名
     * 注意: 使用 information_schema.KEY_COLUMN_USAGE 表
     * */
    String  MYSQL_FOREIGN_KEY_DETAIL = "select TABLE_NAME,COLUMN_NAME,CONSTRAINT_NAME,REFERENCED_TABLE_NAME,REFERENCED_COLUMN_NAME ,constraint_schema\n" +
            "from INFORMATION_SCHEMA.KEY_COLUMN_USAGE \n" +
            "WHERE REFERENCED_TABLE_NAME != '' and \n" +
            " constraint_schema='%s' and TABLE_NAME='%s' and CONSTRAINT_NAME = '%s' ";
    /**
     * trigger 详情 参数: 库名 表名 触发器名
     * 注意: 使用 information_schema.TRIGGERS 表
     * */
    String MYSQL_TRIGGER_DETAIL = " select TRIGGER_SCHEMA, EVENT_OBJECT_SCHEMA, EVENT_OBJECT_TABLE, ACTION_ORDER ,ACTION_STATEMENT,ACTION_CONDITION,ACTION_TIMING from information_schema.TRIGGERS  where TRIGGER_SCHEMA='%s' and EVENT_OBJECT_TABLE='%s' AND TRIGGER_NAME='%s'";
    /**
     * view 详情 参数: 库名 视图名
     * */

    String  MYSQL_VIEW_DETAIL = "SELECT TABLE_SCHEMA, table_name as view_name, DEFINER,  VIEW_DEFINITION , is_updatable  FROM INFORMATION_SCHEMA.VIEWS\n" +
            "WHERE TABLE_SCHEMA = '%s' AND table_name = '%s'";

    /**
     * function 详情
     * */

    String  MYSQL_FUNCTION_DETAIL = "SELECT * FROM information_schema.ROUTINES WHERE  ROUTINE_TYPE='FUNCTION' and ROUTINE_SCHEMA = '%s' and Routine_name = '%s'";

    /**
     * procedure 详情
     * */
    String   MYSQL_PROCEDURE_DETAIL = "SELECT * FROM information_schema.ROUTINES WHERE  ROUTINE_TYPE='PROCEDURE' AND ROUTINE_SCHEMA = '%s' AND routine_name= '%s'";

    /**
     * These take no placeholders and report the current database's defaults, so they reflect
     * whichever database the connection last switched to.
     */
    String  MYSQL_DATABASE_CHARSET = "SHOW VARIABLES LIKE 'character_set_database' ";
    String  MYSQL_DATABASE_COLLATION = "SHOW VARIABLES LIKE 'collation_database' ";
    //查询表数据 参数: 库名 表名
    String MYSQL_SELECT_FROM_TABLE = "SELECT * FROM `%s`.`%s`";
}
