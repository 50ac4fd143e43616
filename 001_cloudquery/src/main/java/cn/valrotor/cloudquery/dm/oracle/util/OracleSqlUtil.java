/*
 * Extracts Oracle object names from slash-separated node paths and from dotted qualified names,
 * and fetches statement generators from SQLStatementGeneratorRegistry by class. Splitting the path
 * is left to NodeRenderUtil.getMetaNameInNodePath, while the name helpers keep the text after the
 * last dot.
 */
package cn.valrotor.cloudquery.dm.oracle.util;

import cn.valrotor.cloudquery.dms.sdk.util.NodeRenderUtil;
import cn.valrotor.cloudquery.dms.sdk.util.SQLStatementGeneratorRegistry;
import cn.valrotor.cloudquery.dms.sdk.util.StatementGenerator;

public class OracleSqlUtil {


	/**
	 * 从节点路径中获取所有者和表名称
	 *
	 * @param nodePath
	 * @return
	 */
	public static String[] getOwnerTableName(String nodePath) {
		String ownerTableName = NodeRenderUtil.getMetaNameInNodePath(nodePath, "/", 4);
		// split takes a regular expression, so the dot is escaped; "A.B.C" gives [A, B, C], and
		// the last two entries become owner B and table C.
		String[] ownerTableAndName = ownerTableName.split("\\.");
		String[] ownerTable = new String[2];
		ownerTable[1] = ownerTableAndName[ownerTableAndName.length - 1];
		if (ownerTableAndName.length > 1) {
			ownerTable[0] = ownerTableAndName[ownerTableAndName.length - 2];
		} else {
			// With no dot the segment is a bare table name, so the owner falls back to path
			// segment 2.
			ownerTable[0] = getSchemaName(nodePath);
		}
		return ownerTable;
	}
	
	
	/**
	 * 根据节点路径获取模式名称
	 *
	 * @param nodePath
	 * @return
	 */
	public static String getSchemaName(String nodePath) {
		return NodeRenderUtil.getMetaNameInNodePath(nodePath, "/", 2);
	}

	
	/**
	 * 获取框架SQL生成器
	 *
	 * @return
	 */
	public static StatementGenerator getCommonGenerator() {
		return SQLStatementGeneratorRegistry.getGeneratorInstance(StatementGenerator.class);
	}
	
	/**
	 * 获取自定义sql生成器
	 *
	 * @return
	 */
	public static OracleStatementGenerator getSelfStatementGenerator() {
		// Returns the Oracle-specific generator registered under its own class, as opposed to the
		// shared StatementGenerator above.
		return SQLStatementGeneratorRegistry.getGeneratorInstance(OracleStatementGenerator.class);
	}

	/**
	 * 获取表名称，处理可能存在的模式名称的问题
	 *
	 * @param tableName
	 * @return
	 */
	public static String getTableName(String tableName) {
		return getMetaName(tableName);
	}

	/**
	 * 获取元数据对象名称，处理可能存在的模式名称或数据库名称的问题
	 *
	 * @param qualifiedMetaName
	 * @return
	 */
	public static String getMetaName(String qualifiedMetaName) {
		String[] split = qualifiedMetaName.split("\\.");
		// "HR.EMP" gives "EMP", and a name with no dot comes back whole.
		return split[split.length - 1];
	}

	

}
