/*
 * Loads MySQL index and trigger child nodes for a metadata tree under a given parent node.
 * loadIndex runs the index SQL and groups result rows by Key_name, keeping each index's columns in
 * row order. It then emits one leaf node per index, with the comma-joined columns as its
 * description. loadTrigger gets its SQL from the abstract getNodeRenderTriggerSQL and hands the
 * row-to-node mapping to MetaLoaderUtil.
 */
package cn.valrotor.cloudquery.module.mysql.meta;

import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.SqlMetaLoaderBase;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;
import cn.valrotor.cloudquery.dms.sdk.util.MetaLoaderUtil;
import cn.valrotor.cloudquery.dms.sdk.util.NodeRenderUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract: concrete subclasses must supply the trigger query through getNodeRenderTriggerSQL.
 */
public abstract class MysqlMetaLoaderBase extends SqlMetaLoaderBase {

    private static final Logger log = LoggerFactory.getLogger(MysqlMetaLoaderBase.class);

    @Override
    public List<InternalNodeInfo> loadIndex(InternalNodeInfo internalNode, ConnectionBase connectionBase) {

        String indexSQL = getNodeRenderIndexSQL(internalNode, connectionBase);
        // Passing false marks index nodes as having no children, unlike trigger nodes below.
        InternalNodeInfo nodeInfoGuide = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.INDEX, false);
        List<InternalNodeInfo> nodeInfos = new ArrayList<>();
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connectionBase, indexSQL);
        // <KV {indexName,column}>
        HashMap<String, List<String>> keyColMap = new HashMap<>();

        try {
            while (resultSet.next()) {
                String indexName = resultSet.getString("Key_name");
                // One row arrives per index column, so rows sharing a Key_name build one list. For
                // example, rows (PRIMARY,id), (idx_ab,a), (idx_ab,b) give PRIMARY to [id] and
                // idx_ab to [a,b].
                List<String> columnNames = keyColMap.get(indexName);
                if (columnNames == null) {
                    columnNames = new LinkedList<>();
                    keyColMap.put(indexName, columnNames);
                }
                String columnName = resultSet.getString("Column_name");
                columnNames.add(columnName);
            }

            // HashMap iteration order is unspecified, so the returned nodes need not follow the
            // query's row order.
            for (Map.Entry<String, List<String>> keyColEntry : keyColMap.entrySet()) {
                String indexName = keyColEntry.getKey();
                List<String> columnNames = keyColEntry.getValue();
                // The description for idx_ab above would be "a,b".
                String description = columnNames.stream().collect(Collectors.joining(","));
                String nodePath = NodeRenderUtil.getNodePath(internalNode.getNodePath(), indexName);
                InternalNodeInfo nodeInfo = NodeRenderUtil.packageNodeInfo(indexName,
                        nodeInfoGuide.getNodeType(),
                        nodeInfoGuide.isHasChild(),
                        nodePath);
                // Child nodes inherit the parent's connection id.
                nodeInfo.setConnectionId(internalNode.getConnectionId());
                nodeInfo.setNodeDescription(description);
                nodeInfos.add(nodeInfo);
            }


        } catch (SQLException ex) {
            log.error("load {} node error:{}", nodeInfoGuide.getNodeType(), ex);
            // The SQLException is logged, then rethrown as a DataBaseException whose message names
            // the node type.
            throw new DataBaseException(String.format("加载 %s 节点异常", getNodeDesc(nodeInfoGuide.getNodeType())));
        } finally {
            // The finally block releases the result set on both the normal and the error path.
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }

        return nodeInfos;
    }

    public List<InternalNodeInfo> loadTrigger(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodeRenderDataBaseSQL = getNodeRenderTriggerSQL(internalNode, connectionBase);
        InternalNodeInfo nodeInfoGuide = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.TRIGGER, true);
        // Trigger nodes are built by the shared utility rather than grouped by hand as indexes
        // are.
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, nodeRenderDataBaseSQL, nodeInfoGuide);
    }

    protected abstract String getNodeRenderTriggerSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);
}
