/*
 * Supplies Oracle-specific detail loaders for the nodes of a database metadata tree: users,
 * tables, columns, indexes, constraints, foreign keys, views, materialized views, synonyms and
 * stored procedures. Each load method builds a NodeDetailInfo by handing an anonymous strategy to
 * the inherited calculateTotalCount or loadDetailOptionInfo. Those helpers call back into getSql
 * with the same node and connection, so every SQL string is built lazily from the node's path and
 * name. Group nodes get a child count from the listing SQL in OracleNodeRenderUtil plus a child
 * type. Leaf nodes get the matching row from an Oracle ALL_* dictionary view, and tables, views
 * and materialized views also get a row count. getLoadMethod resolves a node type to a method
 * name, using the static map when the base class returns nothing.
 */
package cn.valrotor.cloudquery.dm.oracle.meta;

import cn.valrotor.cloudquery.dm.oracle.constant.OracleNodeType;
import cn.valrotor.cloudquery.dm.oracle.util.OracleNodeRenderUtil;
import cn.valrotor.cloudquery.dm.oracle.util.OracleSqlUtil;
import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.SqlMetaNodeDetailLoader;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.DetailsOptionInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.NodeDetailInfo;
import cn.valrotor.cloudquery.dms.sdk.util.MethodGeneratorUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.StringUtils;

public class OracleMetaNodeDetailLoader extends SqlMetaNodeDetailLoader {

    /**
     * Maps each OracleNodeType type string to the method name MethodGeneratorUtil generates for
     * it. The static block fills it once at class load and later code only reads it. If two enum
     * constants share a type string, the later constant's name overwrites the earlier one.
     */
    private static Map<String, String> typeMethodMap = new ConcurrentHashMap<String, String>();

    static {
        for (OracleNodeType value : OracleNodeType.values()) {
            String nodeType = value.getType();
            String methodName = MethodGeneratorUtil.generateNodeDetailLoadMethodName(nodeType);
            typeMethodMap.put(nodeType, methodName);
        }
    }

    // Doubles single quotes so a name can be placed inside a SQL string literal
    private static String quoteLiteral(String value) {
        // Example: O'Brien becomes O''Brien, so the value stays one literal inside the '%s'
        // placeholders below. Null passes through as null, and String.format then prints it as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    // Wraps a name in double quotes so it is read as a single SQL identifier
    private static String quoteIdentifier(String value) {
        // Example: my"tab becomes "my""tab". Because the name is double-quoted, Oracle matches it
        // case-sensitively, so the schema and object names must be passed in their stored case.
        return value == null ? null : "\"" + value.replace("\"", "\"\"") + "\"";
    }

    @Override
    protected String getLoadMethod(String nodeType) {
        // The base class is asked first. The static map is used only when it returns null or "",
        // which is what Spring's StringUtils.isEmpty checks. A type that is in neither place
        // yields null.
        String loadMethod = super.getLoadMethod(nodeType);
        if (StringUtils.isEmpty(loadMethod)) {
            loadMethod = typeMethodMap.get(nodeType);
        }
        return loadMethod;
    }

    @Override
    protected String doWrapping2CounterSql(String sql) {
        // Turns any SQL into a count query by using it as an inline view. Example: SELECT * FROM
        // "HR"."EMP" becomes select count(*) from (SELECT * FROM "HR"."EMP"). Oracle accepts the
        // subquery without an alias, and no trailing semicolon is added.
        return String.format("select count(*) from (%s)",sql);
    }

    //用户
    public NodeDetailInfo loadOracleUserDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Loads the user node's row from ALL_USERS, taking the user name from the schema part of
        // the node path.
        NodeDetailInfo detailInfo = new NodeDetailInfo();
        DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                String schemaName = OracleSqlUtil.getSchemaName(internalNode.getNodePath());
                // USERNAME is compared exactly. The schema name from the path must therefore match
                // the stored case, or no row is found.
                return String.format("SELECT * FROM SYS.ALL_USERS WHERE USERNAME = '%s'", quoteLiteral(schemaName));
            }
        });

        detailInfo.setNodeOptionInfo(optionInfo);
        return detailInfo;
    }

    //表
    @Override
    public NodeDetailInfo loadTableGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        // The child count is the number of rows the table-listing SQL returns for this node. The
        // same SQL shapes the tree's children, so the count and the listed children come from one
        // query.
        final int total = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                return OracleNodeRenderUtil.getNodeRenderTableSQL(internalNode, connectionBase);
            }
        });

        nodeDetailInfo.setChildCount(total);
        nodeDetailInfo.setChildType(CommonNodeType.TABLE.getType());
        return nodeDetailInfo;
    }

    @Override
    public NodeDetailInfo loadTableDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        try {
            // Counts every row of the table with a full select wrapped in count(*), which can be
            // slow on large tables. The query uses the node name passed through getMetaName, while
            // the ALL_TABLES filter below uses the node name unchanged.
            final int total = calculateTotalCount(internalNode, connectionBase, getCounterRowsStrategy());
            nodeDetailInfo.setOption("rowCount", total);
        } catch (Exception ex) {
            // If counting fails, the stack trace is printed and the rowCount option is left unset.
            // The dictionary details are still loaded and returned.
            ex.printStackTrace();
        }

        DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                String schemaName = OracleSqlUtil.getSchemaName(internalNode.getNodePath());
                String tableName = internalNode.getNodeName();
                return String.format("SELECT * FROM ALL_TABLES WHERE OWNER = '%s' AND TABLE_NAME = '%s' ", quoteLiteral(schemaName), quoteLiteral(tableName));

            }
        });
        // Merged into the object that may already hold rowCount, so the table's ALL_TABLES columns
        // sit beside the row count.
        nodeDetailInfo.mergeDetailsOption(optionInfo);
        return nodeDetailInfo;
    }

    //列
    @Override
    public NodeDetailInfo loadColumnGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        // Counts the columns listed by the column-rendering SQL for this node and marks the
        // children as COLUMN nodes.
        final int total = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                return OracleNodeRenderUtil.getNodeRenderColumnSQL(internalNode, connectionBase);
            }
        });

        nodeDetailInfo.setChildCount(total);
        nodeDetailInfo.setChildType(CommonNodeType.COLUMN.getType());
        return nodeDetailInfo;
    }

    @Override
    public NodeDetailInfo loadColumnDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {

        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {

            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                // getOwnerTableName gives the owner at index 0 and the table at index 1. These are
                // used as OWNER and TABLE_NAME, and the node's own name is the column name.
                String[] ownerTableName = OracleSqlUtil.getOwnerTableName(internalNode.getNodePath());
                String columnName = internalNode.getNodeName();
                return String.format("SELECT * FROM ALL_TAB_COLUMNS T WHERE OWNER='%s' AND Table_Name='%s' and t.column_name='%s'", quoteLiteral(ownerTableName[0]),
                        quoteLiteral(ownerTableName[1]), quoteLiteral(columnName));
            }
        });
        nodeDetailInfo.setNodeOptionInfo(optionInfo);
        return nodeDetailInfo;
    }

    //索引
    @Override
    public NodeDetailInfo loadIndexGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        // Counts the indexes listed by the index-rendering SQL and marks the children as INDEX
        // nodes.
        final int total = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                return OracleNodeRenderUtil.getNodeRenderIndexSQL(internalNode, connectionBase);
            }
        });

        nodeDetailInfo.setChildCount(total);
        nodeDetailInfo.setChildType(CommonNodeType.INDEX.getType());
        return nodeDetailInfo;
    }

    @Override
    public NodeDetailInfo loadIndexDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                // Index nodes sit under a table, so the owner and table come from the path and the
                // index name comes from the node itself.
                String[] ownerTableName = OracleSqlUtil.getOwnerTableName(internalNode.getNodePath());
                String indexName = internalNode.getNodeName();
                return String.format("select * from all_indexes where  OWNER='%s' AND table_name='%s' and index_name='%s'", quoteLiteral(ownerTableName[0]),
                        quoteLiteral(ownerTableName[1]), quoteLiteral(indexName));
            }
        });
        nodeDetailInfo.setNodeOptionInfo(optionInfo);
        return nodeDetailInfo;
    }

    //约束
    @Override
    public NodeDetailInfo loadConstraintGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        // Counts the constraints listed by the constraint-rendering SQL and marks the children as
        // CONSTRAINT nodes.
        final int totalCount = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                return OracleNodeRenderUtil.getNodeRenderConstraintSQL(internalNode, connectionBase);
            }
        });
        nodeDetailInfo.setChildCount(totalCount);
        nodeDetailInfo.setChildType(CommonNodeType.CONSTRAINT.getType());
        return nodeDetailInfo;
    }

    @Override
    public NodeDetailInfo loadConstraintDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {


            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                String[] ownerTableName = OracleSqlUtil.getOwnerTableName(internalNode.getNodePath());
                String constraintName = internalNode.getNodeName();
                // CONSTRAINT_TYPE 'C' limits the match to check constraints, which in Oracle
                // include NOT NULL checks. A node named after a primary or unique key therefore
                // yields no detail row here.
                return String.format("select * from all_constraints a where a.CONSTRAINT_TYPE='C' AND a.OWNER='%s' and a.table_name='%s' and a.CONSTRAINT_NAME='%s' ", quoteLiteral(ownerTableName[0]),
                        quoteLiteral(ownerTableName[1]), quoteLiteral(constraintName));
            }
        });
        nodeDetailInfo.setNodeOptionInfo(optionInfo);
        return nodeDetailInfo;
    }

    //外键
    @Override
    public NodeDetailInfo loadForeignGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        // Counts the foreign keys listed by the foreign-key-rendering SQL and marks the children
        // as FOREIGNKEY nodes.
        final int totalCount = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                return OracleNodeRenderUtil.getNodeRenderForeignKeySQL(internalNode, connectionBase);
            }
        });

        nodeDetailInfo.setChildCount(totalCount);
        nodeDetailInfo.setChildType(CommonNodeType.FOREIGNKEY.getType());
        return nodeDetailInfo;
    }

    @Override
    public NodeDetailInfo loadForeignKeyDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                String[] ownerTableName = OracleSqlUtil.getOwnerTableName(internalNode.getNodePath());
                String foreignKeyName = internalNode.getNodeName();
                // CONSTRAINT_TYPE 'R' selects referential constraints, which are Oracle's foreign
                // keys. The owner and table come from the path, and the constraint name comes from
                // the node.
                return String.format("select * from all_constraints a where a.constraint_type = 'R' and a.OWNER='%s'  and a.table_name = '%s' and CONSTRAINT_NAME='%s'",
                        quoteLiteral(ownerTableName[0]), quoteLiteral(ownerTableName[1]), quoteLiteral(foreignKeyName));
            }
        });
        nodeDetailInfo.setNodeOptionInfo(optionInfo);
        return nodeDetailInfo;
    }


    /**
     * Shared by the table, view and materialized-view loaders. It produces a select over the whole
     * object, which doWrapping2CounterSql turns into a row count. Both names go through
     * quoteIdentifier, so they are matched case-sensitively and an embedded double quote cannot
     * end the identifier.
     */
    private CounterSqlStrategy getCounterRowsStrategy() {
        return new CounterSqlStrategy() {

            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                String schemaName = OracleSqlUtil.getSchemaName(internalNode.getNodePath());
                String metaName = OracleSqlUtil.getMetaName(internalNode.getNodeName());
                return String.format("SELECT * FROM %s.%s", quoteIdentifier(schemaName), quoteIdentifier(metaName));
            }
        };
    }

    //视图
    @Override
    public NodeDetailInfo loadViewGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        // Counts the views listed by the view-rendering SQL and marks the children as VIEW nodes.
        final int total = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                return OracleNodeRenderUtil.getNodeRenderViewSQL(internalNode, connectionBase);
            }
        });
        nodeDetailInfo.setChildCount(total);
        nodeDetailInfo.setChildType(CommonNodeType.VIEW.getType());
        return nodeDetailInfo;
    }

    @Override
    public NodeDetailInfo loadViewDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        // This count is not wrapped in a try block. Unlike loadTableDetail, a failure while
        // counting the view's rows leaves this method before any dictionary details are loaded.
        final int total = calculateTotalCount(internalNode, connectionBase, getCounterRowsStrategy());
        nodeDetailInfo.setOption("rowCount", total);
        DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                String schemaName = OracleSqlUtil.getSchemaName(internalNode.getNodePath());
                String viewName = OracleSqlUtil.getMetaName(internalNode.getNodeName());
                // The view name comes from getMetaName, the same value used by the row-count query
                // above, so both queries refer to the same object.
                return String.format("select * from all_views where owner='%s' and view_name='%s'", quoteLiteral(schemaName), quoteLiteral(viewName));
            }
        });
        nodeDetailInfo.mergeDetailsOption(optionInfo);
        return nodeDetailInfo;
    }

    //物化视图
    public NodeDetailInfo loadMaterializedViewGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        // Counts materialized views with their own rendering SQL. The child type comes from
        // OracleNodeType because materialized views are an Oracle-specific node kind.
        final int total = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                return OracleNodeRenderUtil.getNodeRenderMatViewSQL(internalNode, connectionBase);
            }
        });
        nodeDetailInfo.setChildCount(total);
        nodeDetailInfo.setChildType(OracleNodeType.MATERIALIZED_VIEW.getType());
        return nodeDetailInfo;
    }

    public NodeDetailInfo loadMaterializedViewDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        // The row count here is stored with setChildCount, not as the rowCount option used for
        // tables and views.
        final int totalCount = calculateTotalCount(internalNode, connectionBase, getCounterRowsStrategy());

        nodeDetailInfo.setChildCount(totalCount);
        DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {

            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                String schemaName = OracleSqlUtil.getSchemaName(internalNode.getNodePath());
                String matViewName = OracleSqlUtil.getMetaName(internalNode.getNodeName());
                return String.format("select * from ALL_MVIEWS WHERE owner = '%s' and MVIEW_NAME='%s'", quoteLiteral(schemaName), quoteLiteral(matViewName));
            }
        });
        // Set with setNodeOptionInfo rather than merged. The only other value on this object is
        // the child count set above.
        nodeDetailInfo.setNodeOptionInfo(optionInfo);
        return nodeDetailInfo;
    }

    //同义词
    public NodeDetailInfo loadSynonymsGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        // Counts synonyms with the synonym-rendering SQL. The child type is the Oracle-specific
        // SYNONYM type.
        final int totalCount = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                return OracleNodeRenderUtil.getNodeRenderSynonymSQL(internalNode, connectionBase);
            }
        });

        nodeDetailInfo.setChildCount(totalCount);
        nodeDetailInfo.setChildType(OracleNodeType.SYNONYM.getType());
        return nodeDetailInfo;
    }

    public NodeDetailInfo loadSynonymDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        DetailsOptionInfo optionInfo = loadDetailOptionInfo(internalNode, connectionBase, new DetailInfoSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                String schemaName = OracleSqlUtil.getSchemaName(internalNode.getNodePath());
                String synonymName = OracleSqlUtil.getMetaName(internalNode.getNodeName());
                // Looks the synonym up in ALL_SYNONYMS by owning schema and name. The result holds
                // the synonym's own row, not the object it points to.
                return String.format("select * from ALL_SYNONYMS WHERE OWNER='%s' and SYNONYM_NAME='%s'", quoteLiteral(schemaName), quoteLiteral(synonymName));
            }
        });
        nodeDetailInfo.setNodeOptionInfo(optionInfo);
        return nodeDetailInfo;
    }

    //存储过程
    @Override
    public NodeDetailInfo loadStoredProcedureGroupDetail(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        NodeDetailInfo nodeDetailInfo = new NodeDetailInfo();
        // Counts procedures with the procedure-rendering SQL and marks the children with the
        // common PROCEDURE type.
        final int totalCount = calculateTotalCount(internalNode, connectionBase, new CounterSqlStrategy() {
            @Override
            public String getSql(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
                return OracleNodeRenderUtil.getNodeRenderProcedureSQL(internalNode, connectionBase);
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
                String schemaName = OracleSqlUtil.getSchemaName(internalNode.getNodePath());
                String procedureName = internalNode.getNodeName();
                // OBJECT_TYPE 'PROCEDURE' excludes functions, packages and other entries in
                // ALL_PROCEDURES. The procedure name is the node name as given, without
                // getMetaName.
                return String.format("select * from SYS.ALL_PROCEDURES WHERE OWNER = '%s' AND OBJECT_TYPE='PROCEDURE' and Object_Name = '%s'", quoteLiteral(schemaName), quoteLiteral(procedureName));
            }
        });
        nodeDetailInfo.setNodeOptionInfo(optionInfo);
        return nodeDetailInfo;
    }

}
