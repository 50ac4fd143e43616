/*
 * Builds the Oracle data-dictionary query text that lists the child names shown under a
 * navigation-tree node. Each method takes the node's slash-separated path, pulls out either the
 * schema (segment 2) or the owner and table (segment 4) through OracleSqlUtil, and formats it into
 * a SELECT over an ALL_* or USER_* view, most of them sorted by name. No method here reads the
 * ConnectionBase argument, and the schema and database-link queries don't read the node either.
 * The names are placed between single quotes exactly as they appear in the path, and Oracle
 * compares them case-sensitively, so the path must carry the names as the dictionary stores them.
 */
package cn.valrotor.cloudquery.dm.oracle.util;

import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;

public class OracleNodeRenderUtil {
	
    /**
     * 用于需要显示子节点的查询，获取表格节点需要执行的sql语句
     * @param
     * internalNode
     * @param
     * connectionBase
     * @return
     */
	public static String getNodeRenderTableSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		"<ALL USERS>".equals(internalNode.getOracleUser());
		// The schema comes from path segment 2 as NodeRenderUtil counts it; if that segment is
		// SCOTT, the result is "SELECT TABLE_NAME FROM ALL_TABLES WHERE OWNER = 'SCOTT' ORDER BY
		// TABLE_NAME ASC".
		return String.format("SELECT TABLE_NAME FROM ALL_TABLES WHERE OWNER = '%s' ORDER BY TABLE_NAME ASC",
				OracleSqlUtil.getSchemaName(internalNode.getNodePath()));
	}
	
	/**
	 * 生成表所有列的SQL
	 *
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderColumnSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodePath = internalNode.getNodePath();
        // Segment 4 gives the table; a qualified "HR.EMP" yields owner HR and table EMP, while a
        // bare "EMP" takes its owner from the schema segment instead.
        String[] ownerAndTableName = OracleSqlUtil.getOwnerTableName(nodePath);
        return String.format(
                "SELECT T.COLUMN_NAME FROM ALL_TAB_COLUMNS T WHERE OWNER='%s' AND Table_Name='%s' ORDER BY T.COLUMN_NAME ASC",
                ownerAndTableName[0], ownerAndTableName[1]);
    }
	
	/**
	 * 生成表外键节点的SQL
	 *
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderForeignKeySQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodePath = internalNode.getNodePath();
        String[] ownerAndTableName = OracleSqlUtil.getOwnerTableName(nodePath);
        // Constraint type 'R' selects referential constraints, which are Oracle's foreign keys.
        return String.format(
                "select CONSTRAINT_NAME from all_constraints a where a.constraint_type = 'R' and a.OWNER='%s'  and a.table_name = '%s' ORDER BY CONSTRAINT_NAME ASC",
                ownerAndTableName[0], ownerAndTableName[1]);

    }
	/**
	 * 生成表索引节点的SQL
	 *
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderIndexSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodePath = internalNode.getNodePath();
        String[] ownerAndTableName = OracleSqlUtil.getOwnerTableName(nodePath);
        // In ALL_INDEXES, OWNER is the owner of the index, and it is matched against the owner
        // taken from the path.
        return String.format(
                "select INDEX_NAME from all_indexes where  OWNER='%s' AND table_name='%s'  ORDER BY INDEX_NAME ASC",
                ownerAndTableName[0], ownerAndTableName[1]);

    }
	
	/**
	 * 生成表约束节点的SQL
	 *
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderConstraintSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String[] ownerTable = OracleSqlUtil.getOwnerTableName(internalNode.getNodePath());
        // Constraint type 'C' selects check constraints; Oracle also stores NOT NULL constraints
        // under this type, so they are listed too.
        return String.format(
                "select CONSTRAINT_NAME from all_constraints a where a.CONSTRAINT_TYPE='C' AND a.OWNER='%s' and a.table_name='%s'  ORDER BY CONSTRAINT_NAME ASC",
                ownerTable[0], ownerTable[1]);

    }
	
	/**
	 * 生成表BUILD-IN_TRIGGER节点的SQL
	 *
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderTriggerSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String[] ownerTable = OracleSqlUtil.getOwnerTableName(internalNode.getNodePath());
        // Only triggers whose base object is a table are listed, and each is returned as
        // owner.trigger, e.g. HR.EMP_TRG. Every row has the same owner, so ordering by the aliased
        // text orders by trigger name.
        return String.format(
                "select table_owner||'.'||TRIGGER_NAME AS TRIGGER_NAME from all_triggers  where base_object_type='TABLE' and table_owner='%s' and table_name='%s' ORDER BY TRIGGER_NAME ASC",
                ownerTable[0], ownerTable[1]);

    }
	
	
	
	/**
	 * 生成物化视图节点的SQL
	 *
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderMatViewSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Without ASC the sort order still defaults to ascending.
        return String.format("select MVIEW_NAME from ALL_MVIEWS WHERE owner = '%s' ORDER BY MVIEW_NAME",
                OracleSqlUtil.getSchemaName(internalNode.getNodePath()));
    }
	
	/**
	 * 生成视图节点的SQL
	 *
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderViewSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return String.format("select view_name from all_views where owner='%s' ORDER BY view_name ASC",
                OracleSqlUtil.getSchemaName(internalNode.getNodePath()));
    }
	
	
	
	/**
	 * 生成函数节点的SQL
	 *
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderFunctionSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Rows with OBJECT_TYPE 'FUNCTION' in ALL_PROCEDURES are standalone functions; functions
        // declared inside packages are listed under the package type instead.
        return String.format(
                "select OBJECT_NAME FROM SYS.ALL_PROCEDURES where  owner = '%s' AND OBJECT_TYPE='FUNCTION' order by OBJECT_NAME ASC",
                OracleSqlUtil.getSchemaName(internalNode.getNodePath()));
    }
	
	
	/**
	 * 生成同义词节点的SQL
	 *
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderSynonymSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        "<ALL USERS>".equals(internalNode.getOracleUser());
        return String.format(
                "select SYNONYM_NAME from ALL_SYNONYMS WHERE OWNER='%s' order by SYNONYM_NAME ASC",
                OracleSqlUtil.getSchemaName(internalNode.getNodePath()));
    }
	
	/** 
	 * 生成存储过程SQL
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderProcedureSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return String.format(
                "select OBJECT_NAME from SYS.ALL_PROCEDURES WHERE OWNER = '%s' AND OBJECT_TYPE='PROCEDURE' order by OBJECT_NAME ASC",
                OracleSqlUtil.getSchemaName(internalNode.getNodePath()));
    }
	
	/**
	 * 生成序列SQL
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderSequenceSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        "<ALL USERS>".equals(internalNode.getOracleUser());
        // Unlike its neighbours, this query has no ORDER BY, so rows come back in whatever order
        // the database returns them. The owner column in this view is SEQUENCE_OWNER.
        return String.format(
                "select SEQUENCE_NAME from ALL_SEQUENCES WHERE SEQUENCE_OWNER='%s'",
                OracleSqlUtil.getSchemaName(internalNode.getNodePath()));
    }
	
	/**
	 * 生成schema列表SQL
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderSchemaSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Lists every user visible to the session; nothing from the node is used.
        return "SELECT USERNAME FROM SYS.ALL_USERS ORDER BY USERNAME ASC";
    }
	
	/**
	 * 生成dblink列表sql
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderDbLinkSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // USER_OBJECTS covers only the connected user's own objects, so the node's schema plays no
        // part in this query.
        return "select Object_Name from user_objects WHERE OBJECT_TYPE='DATABASE LINK'";
    }
	
/**
 * 生成包SQL
 * @param internalNode
 * @param connectionBase
 * @return
 */
	public static String getNodeRenderPackageSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // ALL_PROCEDURES holds a row for the package itself plus one row per subprogram, all typed
        // PACKAGE, so DISTINCT reduces them to one row per package. The sort happens inside the
        // subquery, so ROWNUM < 200 keeps the first 199 names in alphabetical order.
        return String.format("select Object_Name from (select DISTINCT Object_Name from SYS.ALL_PROCEDURES WHERE OWNER = '%s' AND OBJECT_TYPE='PACKAGE' order by Object_Name ASC) WHERE ROWNUM < 200",
        		OracleSqlUtil.getSchemaName(internalNode.getNodePath()));
    }
	
	/**
	 * 生成包体SQL
	 * @param internalNode
	 * @param connectionBase
	 * @return
	 */
	public static String getNodeRenderPackageBodySQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // ALL_SOURCE holds one row per source line, so DISTINCT collapses a package body to a
        // single name; the same sort-then-cap keeps at most 199 names.
        return String.format("select NAME from (select DISTINCT NAME from ALL_SOURCE WHERE TYPE='PACKAGE BODY'"
		+ " AND OWNER = '%s' ORDER BY NAME ASC) WHERE ROWNUM < 200",
		OracleSqlUtil.getSchemaName(internalNode.getNodePath()));
    }


}
