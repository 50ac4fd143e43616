/*
 * Holds SELECT * templates that fetch the full dictionary row for one object, for showing its
 * details. The placeholders are the owner, then the table (for table-scoped objects), then the
 * object name, e.g. ORACLE_COLUMN_DETAIL takes owner, table and column. ORACLE_USER_DETAIL takes
 * only the user name.
 */
package cn.valrotor.cloudquery.dm.oracle.constant;

public interface OracleNodeDetailConstant {

    String ORACLE_USER_DETAIL =
            "SELECT * FROM SYS.ALL_USERS WHERE USERNAME = '%s'";

    String ORACLE_TABLE_DETAIL =
            "SELECT * FROM ALL_TABLES WHERE OWNER = '%s' AND TABLE_NAME = '%s' ";

    String ORACLE_COLUMN_DETAIL =
            "SELECT * FROM ALL_TAB_COLUMNS T WHERE OWNER='%s' AND Table_Name='%s' and t.column_name='%s'";

    String ORACLE_INDEX_DETAIL =
            "select * from all_indexes where  OWNER='%s' AND table_name='%s' and index_name='%s'";

    /**
     * The type filters match the list queries: 'C' selects check constraints and 'R' selects
     * foreign keys, so a name of the other kind returns no row.
     */
    String ORACLE_CONSTRAINT_DETAIL =
            "select * from all_constraints a where a.CONSTRAINT_TYPE='C' AND a.OWNER='%s' and a.table_name='%s' and a.CONSTRAINT_NAME='%s' ";

    String ORACLE_FOREIGN_DETAIL =
            "select * from all_constraints a where a.constraint_type = 'R' and a.OWNER='%s'  and a.table_name = '%s' and CONSTRAINT_NAME='%s'";

    String ORACLE_VIEW_DETAIL =
            "select * from all_views where owner='%s' and view_name='%s'";

    String ORACLE_MATVIEW_DETAIL =
            "select * from ALL_MVIEWS WHERE owner = '%s' and MVIEW_NAME='%s'";

    String ORACLE_SYNONYM_DETAIL =
            "select * from ALL_SYNONYMS WHERE OWNER='%s' and SYNONYM_NAME='%s'";

    String ORACLE_PROCEDURE_DETAIL =
            "select * from SYS.ALL_PROCEDURES WHERE OWNER = '%s' AND OBJECT_TYPE='PROCEDURE' and Object_Name = '%s'";

}
