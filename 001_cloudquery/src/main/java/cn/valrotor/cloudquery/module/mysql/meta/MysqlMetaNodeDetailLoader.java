/*
 * Builds the detail shown for MySQL tree nodes: databases, tables, views, columns, indexes,
 * foreign keys, triggers, functions, procedures and their group nodes. Group loaders pass the
 * superclass's calculateTotalCount a strategy that returns metaLoader's SQL for one child kind,
 * then record that count and the child type. Leaf loaders give loadDetailOptionInfo a strategy
 * that builds an information_schema or SHOW query. The query uses the database, table and node
 * names taken from the node path, escaped by escapeLiteral or escapeIdentifier. Database charset
 * and collation, and index details, run their own queries and fill a DetailsOptionInfo directly.
 */
package cn.valrotor.cloudquery.module.mysql.meta;

import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.SqlMetaNodeDetailLoader;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.DetailsOptionInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.NodeDetailInfo;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;
import cn.valrotor.cloudquery.mysql.common.util.MySqlUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * MYSQL 详情加载器
 *
 */
public class MysqlMetaNodeDetailLoader extends SqlMetaNodeDetailLoader {
	
	private static final Logger log = LoggerFactory.getLogger(MysqlMetaNodeDetailLoader.class);
	/**
	 * One static instance shared by every loader of this class; it supplies the child-listing SQL
	 * that the group loaders hand to calculateTotalCount.
	 */
	private static MysqlMetaLoader metaLoader = new MysqlMetaLoader();

	@Override
	public NodeDetailInfo loadDatabaseDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
		// The database node's children are counted with the SQL from metaLoader's
		// getNodeRenderTableSQL, and the result is recorded as a count of TABLE children.
		int totalCount = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				return metaLoader.getNodeRenderTableSQL(internalNode, connectionBase);
			}
		});
		nodeDetailInfo.setChildCount(totalCount);
		nodeDetailInfo.setChildType(CommonNodeType.TABLE.getType());
		
		// The defaults of this database, not of the connection's current one.
		DetailsOptionInfo charsetInfo = getDatabaseVariableInfo(internalNode, connectionBase,
				"SELECT 'character_set_database', DEFAULT_CHARACTER_SET_NAME FROM information_schema.SCHEMATA WHERE SCHEMA_NAME = ?");
		nodeDetailInfo.mergeDetailsOption(charsetInfo);
		
		// The query selects a constant first column, so the option key comes out fixed; a schema
		// whose default collation is utf8mb4_general_ci yields
		// collation_database=utf8mb4_general_ci.
		DetailsOptionInfo collationInfo = getDatabaseVariableInfo(internalNode, connectionBase,
				"SELECT 'collation_database', DEFAULT_COLLATION_NAME FROM information_schema.SCHEMATA WHERE SCHEMA_NAME = ?");
		nodeDetailInfo.mergeDetailsOption(charsetInfo);
		
		nodeDetailInfo.mergeDetailsOption(collationInfo);
		
		return nodeDetailInfo;
	}
	
	/**
	 * Runs a two-column query with the database name from the node path bound to its single
	 * placeholder, so the name needs no escaping here. The connection held by connectionBase must
	 * be a java.sql.Connection, or the cast throws. On an SQLException the error is logged and
	 * whatever options were read so far are returned, so callers never see the failure.
	 */
	private DetailsOptionInfo getDatabaseVariableInfo(InternalNodeInfo internalNode, ConnectionBase connectionBase, String databaseVariableInfoSql) {
		DetailsOptionInfo optionInfo = new DetailsOptionInfo();
		// Closing the statement in try-with-resources also closes the ResultSet it produced, under
		// JDBC rules.
		try (PreparedStatement statement = ((Connection) connectionBase.getDsConn()).prepareStatement(databaseVariableInfoSql)) {
			statement.setString(1, MySqlUtil.getDataBaseNameFromNodePath(internalNode.getNodePath()));
			ResultSet resultSet = statement.executeQuery();
			// Each row, a variable name and its value, becomes one option keyed by the variable
			// name. With no rows, the returned option set is empty.
			while (resultSet.next()) {
				String variable = resultSet.getString(1);
				String value = resultSet.getString(2);
				optionInfo.put(variable, value); 
			}
		} catch (SQLException e) {
			log.error("{} process result, there occurs error :{}", internalNode.getConnectionType(), e.getMessage());
			e.printStackTrace();
		}
		return optionInfo;
	}
	
	
	@Override
	public NodeDetailInfo loadTableGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
		// The table-group node is counted with the same table SQL as a database node, so both
		// report the same number of TABLE children.
		int totalCount = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				return metaLoader.getNodeRenderTableSQL(internalNode, connectionBase);
			}
		});
		nodeDetailInfo.setChildCount(totalCount);
		nodeDetailInfo.setChildType(CommonNodeType.TABLE.getType());
		return nodeDetailInfo;
	}

	@Override
	public NodeDetailInfo loadTableDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo detailInfo = new NodeDetailInfo();
		// 获取数据行数信息
		int totalCount = calculateTotalCount(internalNode, connectionBase, getCounterRowsStrategy());
		detailInfo.setOption("rowCount", totalCount);
		
		// 获取table表的详情信息
		DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				String databaseName = MySqlUtil.getDataBaseNameFromNodePath(internalNode.getNodePath());
				String nodeName = internalNode.getNodeName();
				// TABLE_TYPE != 'VIEW' keeps a view of the same name out of the result, so only
				// base-table metadata is merged into the detail.
				return String.format(
					"SELECT * FROM information_schema.TABLES WHERE TABLE_SCHEMA = '%s' AND TABLE_TYPE != 'VIEW'  AND TABLE_NAME = '%s' ORDER BY TABLE_SCHEMA", 
					escapeLiteral(databaseName), escapeLiteral(nodeName)
				);
			}
		});
		detailInfo.mergeDetailsOption(optionInfo);
		return detailInfo;
	}
	
	/**
	 * Shared by loadTableDetail and loadViewDetail. The query names the object as `db`.`name`,
	 * with embedded backticks doubled, so it works for both tables and views.
	 */
	private CounterSqlStrategy getCounterRowsStrategy() {
		// 获取数据行数信息
		return new CounterSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				String databaseName = MySqlUtil.getDataBaseNameFromNodePath(internalNode.getNodePath());
				String tableName = internalNode.getNodeName();
				return String.format("SELECT * FROM `%s`.`%s`", escapeIdentifier(databaseName), escapeIdentifier(tableName));
			}
		};
	}

	/**
	 * Makes a value safe to place between single quotes in MySQL SQL: backslashes are doubled
	 * first, then quotes, so O'Brien becomes O''Brien and a\b becomes a\\b. A null input returns
	 * null, which String.format then writes as the text null.
	 */
	private static String escapeLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Doubles backticks so the name stays inside a backtick-quoted identifier; my`db becomes
	 * my``db. A null input returns null, as in escapeLiteral.
	 */
	private static String escapeIdentifier(String name) {
		if (name == null) {
			return null;
		}
		return name.replace("`", "``");
	}
	@Override
	public NodeDetailInfo loadColumnGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo detailInfo = new NodeDetailInfo();
		// Counts the column-group node's children with metaLoader's column SQL and marks them as
		// COLUMN children.
		int totalCount = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				return metaLoader.getNodeRenderColumnSQL(internalNode, connectionBase);
			}
		});
		detailInfo.setChildCount(totalCount);
		detailInfo.setChildType(CommonNodeType.COLUMN.getType());
		return detailInfo;	
	}
	@Override
	public NodeDetailInfo loadColumnDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo detailInfo = new NodeDetailInfo();
		DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				String nodePath = internalNode.getNodePath();
				String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);
				String tableName = MySqlUtil.getTableNameFromNodePath(nodePath);
				String columnName = internalNode.getNodeName();
				// SHOW FULL FIELDS returns one row per column, including collation, privileges and
				// comment. The WHERE on field narrows it to the named column, and the options
				// replace the node's option info rather than being merged.
				return String.format("show full fields from `%s` from `%s` where field = '%s'", escapeIdentifier(tableName), escapeIdentifier(databaseName), escapeLiteral(columnName));
			}
		});
		detailInfo.setNodeOptionInfo(optionInfo);
		return detailInfo;
	}
	
	@Override
	public NodeDetailInfo loadIndexGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo detailInfo = new NodeDetailInfo();
		// Counts the index-group node's children with metaLoader's index SQL and marks them as
		// INDEX children.
		int totalCount = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				return metaLoader.getNodeRenderIndexSQL(internalNode, connectionBase);
			}
		});
		detailInfo.setChildCount(totalCount);
		detailInfo.setChildType(CommonNodeType.INDEX.getType());
		return detailInfo;
	}
	@Override
	public NodeDetailInfo loadIndexDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo detailInfo = new NodeDetailInfo();
		DetailsOptionInfo detailsOptionInfo = loadIndexOptionInfo(internalNode, connectionBase);
		detailInfo.setNodeOptionInfo(detailsOptionInfo);
		return detailInfo;
	}

	/**
	 * SHOW INDEX yields one row per column in the index. All other fields come from the first row,
	 * while column_name collects every row. A two-column index on (a, b) gives column_name=a,b;
	 * with no rows the options hold only column_name with an empty string. Any SQLException is
	 * logged and the partly filled options are returned. The result set is always handed back to
	 * ExecuteStatementUtil in finally.
	 */
	private DetailsOptionInfo loadIndexOptionInfo(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		String detailSql = getLoadIndexNodeDetailSql(internalNode, connectionBase);
		ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connectionBase, detailSql);
		DetailsOptionInfo optionInfo = new DetailsOptionInfo();
		List<String> columnNames = new LinkedList<String>();
		try {
 			ResultSetMetaData metaData = resultSet.getMetaData();
 			int columnCount = metaData.getColumnCount();
			while (resultSet.next()) {
				// Only the first row fills the detail map, empty values skipped; later rows just add
				// their column name.
				if (columnNames.isEmpty()) {
					for (int i = 1; i <= columnCount; i++) {
						String columnName = metaData.getColumnName(i);
						String value = getColumnValue4IndexDetail(resultSet, columnName, i);
						if (StringUtils.isEmpty(value)) {
							continue;
						}
						// Long values such as index comments are cut to 1000 characters plus
						// "...", so a 1500-character value is stored as 1003 characters.
						int length = value.length();
						int valueLengthLimit = 1000;
						if (length > valueLengthLimit) {
							value = value.substring(0, valueLengthLimit) + "...";
						}
						// Keys are lower-cased, so Key_name is stored as key_name; the column_name
						// written here from the first row is overwritten after the loop.
						optionInfo.put(columnName.toLowerCase(), value);
					}
				}
				columnNames.add(resultSet.getString("Column_name"));
			}
			// Replaces the first row's column_name with the comma-joined names of all rows, in the
			// order the rows arrived.
			optionInfo.put("Column_name".toLowerCase(), columnNames.stream().collect(Collectors.joining(",")));
		} catch (SQLException ex) {
			ex.printStackTrace();
			log.error("{} 加载{}节点详情信息异常：{}", internalNode.getConnectionType(), internalNode.getNodeType(), ex.getMessage() );
		} finally {
			ExecuteStatementUtil.recycleResultSet(resultSet);
		}
		return optionInfo;
	}

	/**
	 * Reads by column label and, if that throws, retries by position. A second failure propagates
	 * and ends the caller's loop through its catch.
	 */
	private String getColumnValue4IndexDetail(ResultSet resultSet, String columnName, int columnIndex) throws SQLException {
		String columnValue = null;
		try {
			columnValue = resultSet.getString(columnName);
		} catch (SQLException throwables) {
			throwables.printStackTrace();
			// 按列名取值失败时改用列序号取值
			columnValue = resultSet.getString(columnIndex);
		}
		return columnValue;
	}

	private String getLoadIndexNodeDetailSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		String nodePath = internalNode.getNodePath();
		String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);
		String tableName = MySqlUtil.getTableNameFromNodePath(nodePath);
		String indexName = internalNode.getNodeName();
		// The table and database are backtick identifiers, while the index name is a quoted
		// literal compared with Key_name.
		return String.format("show index from `%s` from `%s` where Key_name ='%s'", escapeIdentifier(tableName), escapeIdentifier(databaseName), escapeLiteral(indexName));
	}

	@Override
	public NodeDetailInfo loadForeignGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo detailInfo = new NodeDetailInfo();
		// Counts the foreign-key group's children with metaLoader's foreign-key SQL and marks them
		// as FOREIGNKEY children.
		int totalCount = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				return metaLoader.getNodeRenderForeignKeySQL(internalNode, connectionBase);
			}
		});
		detailInfo.setChildCount(totalCount);
		detailInfo.setChildType(CommonNodeType.FOREIGNKEY.getType());
		return detailInfo;
	}
	
	@Override
	public NodeDetailInfo loadForeignKeyDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo detailInfo = new NodeDetailInfo();
		DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				String nodePath = internalNode.getNodePath();
				String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);
				String tableName = MySqlUtil.getTableNameFromNodePath(nodePath);
				String foreignKeyName = internalNode.getNodeName();
				// REFERENCED_TABLE_NAME != '' keeps only rows that reference another table. Under
				// SQL three-valued logic, rows where it is NULL, such as primary and unique key
				// columns, are excluded too. A multi-column foreign key yields several rows.
				return String.format("select TABLE_NAME,COLUMN_NAME,CONSTRAINT_NAME,REFERENCED_TABLE_NAME,REFERENCED_COLUMN_NAME ,constraint_schema\n"
									+"from INFORMATION_SCHEMA.KEY_COLUMN_USAGE \n"
									+"WHERE REFERENCED_TABLE_NAME != '' and \n"
									+" constraint_schema='%s' and TABLE_NAME='%s' and CONSTRAINT_NAME = '%s' ", 
						escapeLiteral(databaseName), escapeLiteral(tableName), escapeLiteral(foreignKeyName));
			}
		});
		detailInfo.setNodeOptionInfo(optionInfo);
		return detailInfo;
	}
	@Override
	public NodeDetailInfo loadTriggerGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo detailInfo = new NodeDetailInfo();
		// Counts the trigger-group node's children with metaLoader's trigger SQL and marks them as
		// TRIGGER children.
		int totalCount = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				return metaLoader.getNodeRenderTriggerSQL(internalNode, connectionBase);
			}
		});
		detailInfo.setChildCount(totalCount);
		detailInfo.setChildType(CommonNodeType.TRIGGER.getType());
		return detailInfo;
	}
	
	@Override
	public NodeDetailInfo loadTriggerDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo detailInfo = new NodeDetailInfo();
		DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				String nodePath = internalNode.getNodePath();
				String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);
				String tableName = MySqlUtil.getTableNameFromNodePath(nodePath);
				String triggerName = internalNode.getNodeName();
				// A trigger is matched by schema, the table it fires on, and its name, all three
				// taken from the node path and node name.
				return String.format(" select TRIGGER_SCHEMA, EVENT_OBJECT_SCHEMA, "
						+ "EVENT_OBJECT_TABLE, ACTION_ORDER ,ACTION_STATEMENT,ACTION_CONDITION,ACTION_TIMING "
						+ "from information_schema.TRIGGERS  where TRIGGER_SCHEMA='%s' and EVENT_OBJECT_TABLE='%s' AND TRIGGER_NAME='%s'",
						escapeLiteral(databaseName), escapeLiteral(tableName), escapeLiteral(triggerName));
			}
		});
		detailInfo.setNodeOptionInfo(optionInfo);
		return detailInfo;
	}
	@Override
	public  NodeDetailInfo loadViewGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo detailInfo = new NodeDetailInfo();
		// Counts the view-group node's children with metaLoader's view SQL and marks them as VIEW
		// children.
		int totalCount = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				return metaLoader.getNodeRenderViewSQL(internalNode, connectionBase);
			}
		});
		detailInfo.setChildCount(totalCount);
		detailInfo.setChildType(CommonNodeType.VIEW.getType());
		return detailInfo;
	}
	@Override
	public NodeDetailInfo loadViewDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
		// 获取数据行数信息
		int totalCount = calculateTotalCount(internalNode, connectionBase, getCounterRowsStrategy());
		nodeDetailInfo.setOption("rowCount", totalCount);
		
		DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				String nodePath = internalNode.getNodePath();
				String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);
				String viewName = internalNode.getNodeName();
				// table_name is aliased to view_name, so the option key reads as view_name; the
				// definition and is_updatable come straight from INFORMATION_SCHEMA.VIEWS.
				return String.format("SELECT TABLE_SCHEMA, table_name as view_name, DEFINER,  VIEW_DEFINITION , is_updatable  FROM INFORMATION_SCHEMA.VIEWS\n"
									+"WHERE TABLE_SCHEMA = '%s' AND table_name = '%s'",
						escapeLiteral(databaseName), escapeLiteral(viewName));
			}
		});
		nodeDetailInfo.mergeDetailsOption(optionInfo);
		return nodeDetailInfo;
	}
	
	@Override
	public NodeDetailInfo loadFunctionGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
		// Counts the function-group node's children with metaLoader's function SQL and marks them
		// as FUNCTION children.
		int totalCount = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				return metaLoader.getNodeRenderFunctionSQL(internalNode, connectionBase);
			}
		});
		nodeDetailInfo.setChildCount(totalCount);
		nodeDetailInfo.setChildType(CommonNodeType.FUNCTION.getType());
		return nodeDetailInfo;
	}
	@Override
	public NodeDetailInfo loadFunctionDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
		
		DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				String nodePath = internalNode.getNodePath();
				String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);
				String functionName = internalNode.getNodeName();
				// ROUTINES holds both functions and procedures, so ROUTINE_TYPE='FUNCTION' keeps a
				// procedure with the same name out of the result.
				return String.format("SELECT * FROM information_schema.ROUTINES "
									+ "WHERE  ROUTINE_TYPE='FUNCTION' and ROUTINE_SCHEMA = '%s' and Routine_name = '%s'", 
									escapeLiteral(databaseName), escapeLiteral(functionName));
				}
		});
		
		nodeDetailInfo.setNodeOptionInfo(optionInfo);
		return nodeDetailInfo;
	}

	@Override
	public NodeDetailInfo loadStoredProcedureGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
		// Counts the procedure-group node's children with metaLoader's procedure SQL and marks
		// them as PROCEDURE children.
		int totalCount = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				return metaLoader.getNodeRenderProcedureSQL(internalNode, connectionBase);
			}
		});
		nodeDetailInfo.setChildCount(totalCount);
		nodeDetailInfo.setChildType(CommonNodeType.PROCEDURE.getType());
		return nodeDetailInfo;
	}
	@Override
	public NodeDetailInfo loadProcedureDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
		NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
		DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {
			@Override
			public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
				String nodePath = internalNode.getNodePath();
				String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);
				String procedureName = internalNode.getNodeName();
				// As for functions, ROUTINE_TYPE='PROCEDURE' separates a procedure from a function
				// with the same name in the same schema.
				return String.format("SELECT * FROM information_schema.ROUTINES "
									 +"WHERE  ROUTINE_TYPE='PROCEDURE' AND ROUTINE_SCHEMA = '%s' AND routine_name= '%s'", 
									escapeLiteral(databaseName), escapeLiteral(procedureName));
			}
		});
		nodeDetailInfo.setNodeOptionInfo(optionInfo);
		return nodeDetailInfo;
	}	
}
