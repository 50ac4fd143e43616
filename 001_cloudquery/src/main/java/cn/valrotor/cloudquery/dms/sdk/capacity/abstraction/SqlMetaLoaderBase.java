/*
 * Loads the tree of database metadata nodes by running one SQL query per level and turning the
 * rows into child nodes. For each level, a public load method asks a subclass hook for the SQL,
 * builds a guide node of the matching CommonNodeType, and hands both to
 * MetaLoaderUtil.loadSQLMetaNodes. Database rows are also filtered against the parent's accessible
 * nodes. Group levels run no query: their children come from fixed name/type pairs, which
 * loadChildGroup turns into nodes on the same connection. SQL for tables, columns, foreign keys,
 * indexes, views, functions and procedures must come from subclasses, while database and schema
 * SQL and the group item lists default to empty.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity.abstraction;

import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.util.MetaLoaderUtil;
import cn.valrotor.cloudquery.dms.sdk.util.NodeRenderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SQL 元数据加载基类
 */
public abstract class SqlMetaLoaderBase extends MetaLoaderBase {

    private static final Logger log = LoggerFactory.getLogger(SqlMetaLoaderBase.class);

    // 节点类型描述
    private static Map<String, String> typeDescMap = new ConcurrentHashMap<>();

    protected static void addNewTypeDescItem(String nodeType, String desc) {
        // Keeps the first description registered for a type; a later call with the same type
        // leaves it unchanged.
        if (!typeDescMap.containsKey(nodeType)) {
            typeDescMap.put(nodeType, desc);
        }
    }

    protected static String getNodeDesc(String nodeType) {
        // Returns null when no description was registered for the type.
        return typeDescMap.get(nodeType);
    }

    public List<InternalNodeInfo> loadDataBase(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String sql = getNodeRenderDataBaseSQL(internalNode, connectionBase);

        // Database, schema, table and view guides pass true as the second argument, while column,
        // foreign key, index, function and procedure guides pass false.
        InternalNodeInfo nodeInfoGuide = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.DATABASE, true);
        // The valid set is derived from the parent's accessible nodes; it and that same list
        // decide which loaded database nodes survive the filter.
        Set<String> validDataBaseNode = MetaLoaderUtil.getValidDataBaseNode(internalNode.getAccessibleNode());
        List<InternalNodeInfo> nodeInfos = MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, sql, nodeInfoGuide);
        // Returns the filtered list, not the raw query result.
        return MetaLoaderUtil.nodeFilter(validDataBaseNode, nodeInfos, internalNode.getAccessibleNode());
    }

    protected String getNodeRenderDataBaseSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Default SQL is an empty string; data sources that have a database level override this.
        return "";
    }

    public List<InternalNodeInfo> loadDataBaseChildGroup(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Each item is a String array with the child's name at index 0 and its type at index 1.
        List<String[]> childGroup = generateDataBaseChildGroupItems(internalNode, connectionBase);
        return loadChildGroup(internalNode, connectionBase, childGroup);
    }

    protected List<String[]> generateDataBaseChildGroupItems(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return new ArrayList<>();
    }

    public List<InternalNodeInfo> loadSchema(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodeRenderDataBaseSQL = getNodeRenderSchemaSQL(internalNode, connectionBase);

        InternalNodeInfo nodeInfoGuider = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.SCHEMA, true);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, nodeRenderDataBaseSQL, nodeInfoGuider);
    }

    protected String getNodeRenderSchemaSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return "";
    }

    public List<InternalNodeInfo> loadSchemaChildGroup(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        List<String[]> childGroup = generateSchemaChildGroupItems(internalNode, connectionBase);
        return loadChildGroup(internalNode, connectionBase, childGroup);
    }

    protected List<String[]> generateSchemaChildGroupItems(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Empty by default, so loadSchemaChildGroup returns an empty list unless this is
        // overridden.
        return new ArrayList<>();
    }

    public List<InternalNodeInfo> loadTable(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodeRenderDataBaseSQL = getNodeRenderTableSQL(internalNode, connectionBase);

        InternalNodeInfo nodeInfoGuider = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.TABLE, true);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, nodeRenderDataBaseSQL, nodeInfoGuider);
    }

    /**
     * Must return the query that lists tables under the given node; each resulting row becomes a
     * TABLE node.
     */
    protected abstract String getNodeRenderTableSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);


    public List<InternalNodeInfo> loadTableChildGroup(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        List<String[]> tableChildGroup = generateTableChildGroupItems(internalNode, connectionBase);
        return loadChildGroup(internalNode, connectionBase, tableChildGroup);
    }

    /**
     * Must return the {name, type} pairs for the fixed groups shown under a table; no SQL is run
     * for them.
     */
    protected abstract List<String[]> generateTableChildGroupItems(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    public List<InternalNodeInfo> loadColumn(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodeRenderDataBaseSQL = getNodeRenderColumnSQL(internalNode, connectionBase);

        InternalNodeInfo nodeInfoGuider = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.COLUMN, false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, nodeRenderDataBaseSQL, nodeInfoGuider);
    }

    protected abstract String getNodeRenderColumnSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    public List<InternalNodeInfo> loadForeignKey(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String foreignKeySQL = getNodeRenderForeignKeySQL(internalNode, connectionBase);

        InternalNodeInfo nodeInfoGuider = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.FOREIGNKEY, false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, foreignKeySQL, nodeInfoGuider);
    }

    protected abstract String getNodeRenderForeignKeySQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    public List<InternalNodeInfo> loadIndex(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String constraintSQL = getNodeRenderIndexSQL(internalNode, connectionBase);

        InternalNodeInfo nodeInfoGuider = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.INDEX, false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, constraintSQL, nodeInfoGuider);
    }

    protected abstract String getNodeRenderIndexSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    public List<InternalNodeInfo> loadView(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String constraintSQL = getNodeRenderViewSQL(internalNode, connectionBase);

        InternalNodeInfo nodeInfoGuider = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.VIEW, true);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, constraintSQL, nodeInfoGuider);
    }

    protected abstract String getNodeRenderViewSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    public List<InternalNodeInfo> loadFunction(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String constraintSQL = getNodeRenderFunctionSQL(internalNode, connectionBase);

        InternalNodeInfo nodeInfoGuider = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.FUNCTION, false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, constraintSQL, nodeInfoGuider);
    }

    protected abstract String getNodeRenderFunctionSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    public List<InternalNodeInfo> loadProcedure(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String constraintSQL = getNodeRenderProcedureSQL(internalNode, connectionBase);

        InternalNodeInfo nodeInfoGuider = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.PROCEDURE, false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, constraintSQL, nodeInfoGuider);
    }

    protected abstract String getNodeRenderProcedureSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    /**
     * Builds one node per item, in list order; an empty list yields an empty result, and an item
     * with fewer than two elements makes the indexing throw ArrayIndexOutOfBoundsException.
     */
    protected List<InternalNodeInfo> loadChildGroup(InternalNodeInfo internalNode, ConnectionBase connectionBase, List<String[]> childGroups) {
        // Capacity 5 is only the initial size; the list grows past it as needed.
        List<InternalNodeInfo> nodeInfos = new ArrayList<>(5);

        for (String[] item : childGroups) {
            String nodeName = item[0];
            String nodeType = item[1];
            // The child's path is built from the parent's path plus the child name, so group nodes
            // are addressed directly below their parent.
            String nodePath = NodeRenderUtil.getNodePath(internalNode.getNodePath(), nodeName);

            InternalNodeInfo nodeInfo = NodeRenderUtil.packageNodeInfo(nodeName, nodeType, true, nodePath);
            // Connection id and type are copied from the parent so later loads on the child go to
            // the same connection.
            nodeInfo.setConnectionId(internalNode.getConnectionId());
            nodeInfo.setConnectionType(internalNode.getConnectionType());
            nodeInfos.add(nodeInfo);
        }
        return nodeInfos;
    }
}
