/*
 * Turns metadata query results into child tree nodes and prunes node lists by permission.
 * loadSQLMetaNodes runs a render SQL and builds one node per row under a parent node.
 * getValidDataBaseNode and getValidSchemaNode reduce permission responses to a set of allowed
 * names, where "ALL" means unrestricted. nodeFilter then uses that set, together with the
 * "databaseOrSchema" responses, to filter a node list.
 */
package cn.valrotor.cloudquery.dms.sdk.util;

import cn.valrotor.cloudquery.common.verify.render.ValidNodeResponse;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class MetaLoaderUtil {

    private static final Logger log = LoggerFactory.getLogger(MetaLoaderUtil.class);

    /**
     * Each row's first column becomes a child name. Type and hasChild are copied from
     * nodeInfoGuide, and path and connection id/type come from internalNode. For example, parent
     * path "c/db" and row "users" give a node "users" with path "c/db/users". A SQLException while
     * reading is logged and rethrown as DataBaseException, and the result set is recycled either
     * way.
     */
    public static List<InternalNodeInfo> loadSQLMetaNodes(InternalNodeInfo internalNode,
                                                          ConnectionBase connectionBase,
                                                          String nodeRenderSQL,
                                                          InternalNodeInfo nodeInfoGuide) {
        List<InternalNodeInfo> nodeInfos = new ArrayList<>();
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connectionBase, nodeRenderSQL);
        try {
            while (resultSet.next()) {
                String metaNodeName = resultSet.getString(1);

                // 组装节点Path
                String nodePath = NodeRenderUtil.getNodePath(internalNode.getNodePath(), metaNodeName);
                InternalNodeInfo nodeInfo = NodeRenderUtil.packageNodeInfo(metaNodeName,
                        nodeInfoGuide.getNodeType(),
                        nodeInfoGuide.isHasChild(),
                        nodePath);
                nodeInfo.setConnectionId(internalNode.getConnectionId());
                nodeInfo.setConnectionType(internalNode.getConnectionType());
                nodeInfos.add(nodeInfo);
            }
        } catch (SQLException ex) {
            log.error("load {} node error:{}", nodeInfoGuide.getNodeType(), ex);
            throw new DataBaseException(String.format("加载 %s 节点异常", nodeInfoGuide.getNodeType()));
        } finally {
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }
        return nodeInfos;
    }

    /**
     * Sets hasChild to false on the same node objects, so the caller's elements change too, and
     * returns them in a new list in the same order.
     */
    public static List<InternalNodeInfo> NeutralizeNodeChild(List<InternalNodeInfo> nodeInfos) {
        return nodeInfos.stream().map(node -> {
            node.setHasChild(false);
            return node;
        }).collect(Collectors.toList());
    }


    /**
     * A path of exactly "ALL" adds "ALL". "databaseOrSchema" entries are skipped here and are only
     * used by filterSystemLibrary. For the others, the second '/'-separated path segment is split
     * on '#', and any "*" turns that entry's contribution into "ALL". For example, "c/db1#db2/s"
     * adds db1 and db2, while "c/db1#*" adds only ALL. The path needs at least two segments, or
     * the index throws.
     */
    public static Set<String> getValidDataBaseNode(Set<ValidNodeResponse> nodeResponses) {
        Set<String> result = new HashSet<>();
        for (ValidNodeResponse nodeResponse : nodeResponses) {
            if ("ALL".equals(nodeResponse.getPermissionNodePath())) {
                result.add("ALL");
                continue;
            }
            if (!"databaseOrSchema".equals(nodeResponse.getPermissionNodeType())) {
                String database = nodeResponse.getPermissionNodePath().split("/")[1];
                Set<String> databases = new HashSet<>(Arrays.asList(database.split("#")));
                databases = databases.contains("*") ? new HashSet<>(Arrays.asList("ALL")) : databases;
                result.addAll(databases);
            }

        }
        return result;
    }

    /**
     * Follows the same rules as getValidDataBaseNode but reads the third path segment, so
     * "c/db/s1#s2" adds s1 and s2. A null or empty input gives an empty set.
     */
    public static Set<String> getValidSchemaNode(Set<ValidNodeResponse> nodeResponses) {
        Set<String> result = new HashSet<>();
        if (CollectionUtils.isEmpty(nodeResponses)) {
            return result;
        }
        for (ValidNodeResponse nodeResponse : nodeResponses) {
            if ("ALL".equals(nodeResponse.getPermissionNodePath())) {
                result.add("ALL");
                continue;
            }
            if (!"databaseOrSchema".equals(nodeResponse.getPermissionNodeType())) {
                String schema = nodeResponse.getPermissionNodePath().split("/")[2];
                Set<String> schemas = new HashSet<>(Arrays.asList(schema.split("#")));
                schemas = schemas.contains("*") ? new HashSet<>(Arrays.asList("ALL")) : schemas;
                result.addAll(schemas);
            }

        }
        return result;
    }

    /**
     * 过滤器
     *
     * @param validNode      有效node
     * @param nodeInfos      节点信息
     * @param accessibleNode 可访问的节点
     * @return 过滤后的集合
     */
    public static List<InternalNodeInfo> nodeFilter(Set<String> validNode, List<InternalNodeInfo> nodeInfos, Set<ValidNodeResponse> accessibleNode) {
        // Any "ALL" in the valid set returns the input list itself, unfiltered.
        if (validNode.contains("ALL")) {
            return nodeInfos;
        } else {
            return filterSystemLibrary(accessibleNode, nodeInfos, validNode);
        }
    }

    /**
     * 系统库节点过滤
     *
     * @param accessibleNode 可访问的节点
     * @param collect        原本全部集合（全部节点）
     * @param validNode      有效节点
     * @return 过滤后的集合
     */
    private static List<InternalNodeInfo> filterSystemLibrary(Set<ValidNodeResponse> accessibleNode, List<InternalNodeInfo> collect, Set<String> validNode) {
        // Collects the paths of "databaseOrSchema" responses, dropping nulls and empty strings.
        // These paths are compared with node names, not node paths.
        Set<String> system = accessibleNode.stream().map(node -> {
            if ("databaseOrSchema".equals(node.getPermissionNodeType())) {
                return node.getPermissionNodePath();
            }
            return null;
        }).filter(nodes -> !StringUtils.isEmpty(nodes)).collect(Collectors.toSet());
        if (system.size() > 0) {
            // With such entries, a node is dropped only if its name is one of them and is not in
            // validNode. For example, entries {"mysql"}, validNode {"app"} and nodes app, mysql,
            // other keep app and other.
            return collect.stream().filter(nodeInfo -> {
                return !system.contains(nodeInfo.getNodeName()) || validNode.contains(nodeInfo.getNodeName());
            }).collect(Collectors.toList());
        } else {
            // Without such entries, only names in validNode survive, so the same example keeps
            // only app.
            return collect.stream().filter(nodeInfo -> {
                return validNode.contains(nodeInfo.getNodeName());
            }).collect(Collectors.toList());
        }
    }
}
