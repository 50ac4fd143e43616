/*
 * Collects SQL templates and option lists for an Oracle data source, with %s and %d format
 * placeholders that are usually filled with the schema owner first and then the table or object
 * name. Catalog queries read Oracle's ALL_* dictionary views, and each ALL_-prefixed variant drops
 * the owner filter so that it spans every schema. Other templates build the JDBC thin URL, count
 * and page result sets, manage users and grants, and produce explain plans.
 */
package cn.valrotor.cloudquery.dm.oracle.constant;

import cn.valrotor.cloudquery.dms.sdk.model.ConnectionFormLabel;

import java.util.Arrays;
import java.util.List;

public interface OracleConstant {
    /**
     * Wraps any query as a subquery, so its rows are counted without rewriting its select list.
     */
    String SELECTCOUNT = "select count(*) from (%s)";

    String ORACLE_URL_PREFIX = "jdbc:oracle:thin:@%s:%s/%s";

    /**
     * The first %d is the last row wanted and the second %d is the number of rows to skip. For
     * example, 20 and 10 return rows 11 to 20. ROWNUM is numbered while rows are fetched, so the
     * lower bound has to be tested one level out on the aliased cloudqueryRN, because a ROWNUM >
     * 10 test at the inner level would match nothing.
     */
    String QUERY_WRAP_SQL = "select * from(select a.*,ROWNUM cloudqueryRN from(%s) a where ROWNUM <= %d) where cloudqueryRN>%d";

    String[] ORACLE_SORT_COLUMN_TYPE = {"NUMBER", "INTEGER", "BINARY_FLOAT", "BINARY_DOUBLE", "FLOAT", "DATE", "TIMESTAM", "TIMESTAMP WITH TIME ZONE", "TIMESTAMP WITH LOCAL TIME ZONE", "INTERVAL YEAR TO MOTH", "INTERVAL DAY TO SECOND", "INT"};

    List<String> NO_LENGTH_TYPE = Arrays.asList("DATE", "INT", "LONG", "SMALLINT", "INTEGER");

    /**
     * Sets the default schema for unqualified names in this session only; the login user stays the
     * same.
     */
    String ORACLE_CHANGE_SCHEMA = "alter session set current_schema=%s";

    String TABLE_LIST = "SELECT TABLE_NAME FROM ALL_TABLES WHERE OWNER = '%s' ORDER BY TABLE_NAME ASC";

    /**
     * Unlike the view, function and other all-schema lists, this returns owner-qualified names
     * such as HR.EMPLOYEES, since table names alone can repeat across schemas.
     */
    String ALL_TABLE_LIST = "SELECT OWNER ||'.'||TABLE_NAME FROM ALL_TABLES   ORDER BY TABLE_NAME ASC";

    String VIEW_LIST = "select view_name from all_views where owner='%s' ORDER BY view_name ASC";

    String ALL_VIEW_LIST = "select view_name from all_views ORDER BY view_name ASC";

    String COLUMN_LIST = "SELECT T.COLUMN_NAME FROM ALL_TAB_COLUMNS T WHERE OWNER='%s' AND Table_Name='%s' ORDER BY T.COLUMN_NAME ASC";

    String FOREIGNKEY_LIST = "select CONSTRAINT_NAME from all_constraints a where a.constraint_type = 'R' and a.OWNER='%s'  and a.table_name = '%s' ORDER BY CONSTRAINT_NAME ASC";

    String CONSTRAINT_LIST = "select CONSTRAINT_NAME from all_constraints a where a.CONSTRAINT_TYPE='C' AND a.OWNER='%s' and a.table_name='%s'  ORDER BY CONSTRAINT_NAME ASC";

    String INDEX_LIST = "select INDEX_NAME from all_indexes where  OWNER='%s' AND table_name='%s'  ORDER BY INDEX_NAME ASC";

    /**
     * Returns owner-qualified trigger names, e.g. HR.TRG_AUDIT, and only for triggers defined on
     * tables.
     */
    String TRIGGER_LIST = "select table_owner||'.'||TRIGGER_NAME AS TRIGGER_NAME from all_triggers  where base_object_type='TABLE' and table_owner='%s' and table_name='%s' ORDER BY TRIGGER_NAME ASC";

    String FUNCTION_LIST = "select OBJECT_NAME FROM SYS.ALL_PROCEDURES where  owner = '%s' AND OBJECT_TYPE='FUNCTION' order by OBJECT_NAME ASC";

    String ALL_FUNCTION_LIST = "select OBJECT_NAME FROM SYS.ALL_PROCEDURES where OBJECT_TYPE='FUNCTION' order by OBJECT_NAME ASC";

    String PROCEDURE_LIST = "select OBJECT_NAME from SYS.ALL_PROCEDURES WHERE OWNER = '%s' AND OBJECT_TYPE='PROCEDURE' order by OBJECT_NAME ASC";

    String ALL_PROCEDURE_LIST = "select OBJECT_NAME FROM SYS.ALL_PROCEDURES where OBJECT_TYPE='PROCEDURE' order by OBJECT_NAME ASC";

    String MATERIALIZED_VIEW_LIST = "select MVIEW_NAME from ALL_MVIEWS WHERE owner = '%s' ORDER BY MVIEW_NAME";

    String ALL_MATERIALIZED_VIEW_LIST = "select MVIEW_NAME from ALL_MVIEWS ORDER BY MVIEW_NAME";

    String SYNONYM_LIST = "select SYNONYM_NAME from ALL_SYNONYMS WHERE OWNER='%s' order by SYNONYM_NAME ASC";

    String ALL_SYNONYM_LIST = "select SYNONYM_NAME from ALL_SYNONYMS order by SYNONYM_NAME ASC";

    /**
     * The sequence queries have no ORDER BY, so the order of their rows is not fixed.
     */
    String SEQUENCE_LIST = "select SEQUENCE_NAME from ALL_SEQUENCES WHERE SEQUENCE_OWNER='%s'";
    String ALL_SEQUENCE_LIST = "select SEQUENCE_NAME from ALL_SEQUENCES";
    /**
     * Marker text for the node that stands for every user rather than one schema.
     */
    String NODE_ALL_USER = "<ALL USERS>";

    List<ConnectionFormLabel> CONNECTION_TYPE = Arrays.asList(
            new ConnectionFormLabel("serverName", "服务名"),
            new ConnectionFormLabel("SID", "SID")
    );
    List<ConnectionFormLabel> CONNECTION_ROLE = Arrays.asList(
            new ConnectionFormLabel("Normal", "默认"),
            new ConnectionFormLabel("SYSDBA", "SYSDBA"),
            new ConnectionFormLabel("SYSOPER", "SYSOPER")
    );
    /**
     * oracle库 所有用户列表
     */
    String ORACLE_ALL_SCHEMA =
            "SELECT USERNAME FROM SYS.ALL_USERS ORDER BY USERNAME ASC";
    /**
     * Arguments are owner, current name and new name. The double quotes make the names
     * case-sensitive, so they must match the stored case, usually upper case.
     */
    String ORACLE_RENAME_TABLE =
            "ALTER TABLE \"%s\".\"%s\" RENAME TO \"%s\"";
    /**
     * Reads user_objects, so it lists only the database links owned by the connected user and
     * takes no placeholder.
     */
    String DB_LINK_LIST = "select Object_Name from user_objects WHERE OBJECT_TYPE='DATABASE LINK'";
    /**
     * The inner query sorts and deduplicates first, so the outer ROWNUM < 200 keeps the first 199
     * names alphabetically. PACKAGE_BODY_LIST below applies the same cap.
     */
    String PACKAGE_LIST = "select Object_Name from (select DISTINCT Object_Name from SYS.ALL_PROCEDURES WHERE OWNER = '%s' AND OBJECT_TYPE='PACKAGE' order by Object_Name ASC) WHERE ROWNUM < 200";
    String PACKAGE_BODY_LIST = "select NAME from (select DISTINCT NAME from ALL_SOURCE WHERE TYPE='PACKAGE BODY' AND OWNER = '%s' ORDER BY NAME ASC) WHERE ROWNUM < 200";

    /**
     * The password is double-quoted, so Oracle keeps its case and allows special characters.
     */
    String CREATE_USER="CREATE USER %s IDENTIFIED BY \"%s\"";
    String GRANT_USER_PRIVILEGES="GRANT CONNECT, RESOURCE TO %s";
    String GRANT_CONNECT_PRIVILEGES="GRANT CONNECT TO %s";
    String ORACLE_DROP_USER="DROP USER %s cascade";
    String CHANGE_PASSWORD="alter user %s identified by %s";

    /**
     * Anonymous PL/SQL block with three placeholders: source owner, the same owner as a prefix,
     * and the grantee. The loop also fetches code objects but grants DML only on tables and views.
     */
    String GRANT_DML_SQL="BEGIN     FOR t IN (SELECT object_name, object_type FROM all_objects WHERE owner='%s' AND object_type IN ('TABLE','VIEW','PROCEDURE','FUNCTION','PACKAGE')) LOOP     IF t.object_type IN ('TABLE','VIEW') THEN       EXECUTE IMMEDIATE 'GRANT SELECT, UPDATE, INSERT, DELETE ON %s.'||t.object_name||' TO %s';     END IF;   END LOOP; END;";
    /**
     * Five placeholders in order: owner, owner, grantee, owner, grantee. Tables and views get DML
     * rights, and procedures, functions and packages get EXECUTE.
     */
    String GRANT_DML_AND_FUNC_SQL="BEGIN     FOR t IN (SELECT object_name, object_type FROM all_objects WHERE owner='%s' AND object_type IN ('TABLE','VIEW','PROCEDURE','FUNCTION','PACKAGE')) LOOP     IF t.object_type IN ('TABLE','VIEW') THEN       EXECUTE IMMEDIATE 'GRANT SELECT, UPDATE, INSERT, DELETE ON %s.'||t.object_name||' TO %s';     ELSIF t.object_type IN ('PROCEDURE','FUNCTION','PACKAGE') THEN       EXECUTE IMMEDIATE 'GRANT EXECUTE ON %s.'||t.object_name||' TO %s';     END IF;   END LOOP; END;";
    /**
     * Takes the same three placeholders as GRANT_DML_SQL but grants only EXECUTE on procedures,
     * functions and packages.
     */
    String GRANT__FUNC_SQL="BEGIN     FOR t IN (SELECT object_name, object_type FROM all_objects WHERE owner='%s' AND object_type IN ('TABLE','VIEW','PROCEDURE','FUNCTION','PACKAGE')) LOOP     IF t.object_type IN ('PROCEDURE','FUNCTION','PACKAGE') THEN       EXECUTE IMMEDIATE 'GRANT EXECUTE ON %s.'||t.object_name||' TO %s';     END IF;   END LOOP; END;";

    /**
     * Writes the plan rows into PLAN_TABLE instead of running the statement. EXPLAIN_SQL_INFO then
     * reads them back.
     */
    String EXPLAIN_SQL="EXPLAIN PLAN FOR %s";
    /**
     * Walks the plan tree from the root row ID 0 through PARENT_ID, indenting each operation by
     * LEVEL-1 spaces to show its depth.
     */
    String EXPLAIN_SQL_INFO="SELECT LPAD(' ', LEVEL-1) || OPERATION || ' (' || OPTIONS || ')' \"Operation\", OBJECT_NAME \"Object\", OPTIMIZER \"Optimizer\", COST \"Cost\", CARDINALITY \"Cardinality\", BYTES \"Bytes\", PARTITION_START \"Partition Start\", PARTITION_ID \"Partition ID\", ACCESS_PREDICATES \"Access Predicates\",FILTER_PREDICATES \"Filter Predicates\" FROM PLAN_TABLE START WITH ID = 0 CONNECT BY PRIOR ID=PARENT_ID";
    /**
     * Empties PLAN_TABLE. Old plans also have root rows with ID 0, which the START WITH in
     * EXPLAIN_SQL_INFO would otherwise match as well.
     */
    String CALL_DBMS_OUTPUT="DELETE PLAN_TABLE";

}
