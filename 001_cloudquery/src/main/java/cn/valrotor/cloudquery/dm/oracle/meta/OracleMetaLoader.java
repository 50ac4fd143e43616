/*
 * Oracle metadata loader that adds a permission tree and the remaining SQL hooks to
 * OracleMetaLoaderBase. loadPermissionNodes dispatches on the parent node's type string. A
 * connection expands into user nodes and a user into four fixed group nodes. Each group expands
 * into its tables, views, functions or procedures, loaded through the base class and passed
 * through MetaLoaderUtil.NeutralizeNodeChild. The eight SQL overrides fill the base class's
 * abstract hooks so that its load methods can run, and each one hands the parent node and
 * connection to OracleNodeRenderUtil.
 */
package cn.valrotor.cloudquery.dm.oracle.meta;

import cn.valrotor.cloudquery.dm.oracle.constant.OracleNodeType;
import cn.valrotor.cloudquery.dm.oracle.util.OracleNodeRenderUtil;
import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.MetaNodeDetailLoaderBase;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.util.MetaLoaderUtil;
import cn.valrotor.cloudquery.dms.sdk.util.NodeRenderUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * desc: oracle
 */
public class OracleMetaLoader extends OracleMetaLoaderBase {

    private static final Logger log = LoggerFactory.getLogger(OracleMetaLoader.class);

    /**
     * Static, so every OracleMetaLoader instance returns this same detail loader from
     * getMetaNodeDetailLoader, and any state it holds is shared across all of them.
     */
    private static OracleMetaNodeDetailLoader nodeDetailLoader = new OracleMetaNodeDetailLoader();

    @Override
    protected MetaNodeDetailLoaderBase getMetaNodeDetailLoader() {
        return nodeDetailLoader;
    }

    /*
        加载 oracle 用户节点
     */
    public List<InternalNodeInfo> loadOracleUser(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Users are listed with the schema query from the base class's getNodeRenderSchemaSQL, so
        // the user level shows whatever rows that query returns.
        String nodeRenderSchemaSQL = getNodeRenderSchemaSQL(internalNode, connectionBase);
        // Each row is tagged with the ORCALE_USER type, and the guide passes true where every
        // object loader in the base class passes false.
        InternalNodeInfo infoGuide = NodeRenderUtil.generateNodeInfoGuide(OracleNodeType.ORCALE_USER.getType(), true);
        List<InternalNodeInfo> nodeInfos = MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, nodeRenderSchemaSQL, infoGuide);
        MetaLoaderUtil.getValidDataBaseNode(internalNode.getAccessibleNode());
        return nodeInfos;
    }

    /**
     * Each override below only forwards the parent node and connection to the matching
     * OracleNodeRenderUtil builder and returns its SQL unchanged. The base class's loadConstraint,
     * loadTrigger, loadMatView and sibling methods then run that SQL.
     */
    @Override
    protected String getNodeRenderConstraintSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderConstraintSQL(internalNode, connectionBase);
    }

    @Override
    protected String getNodeRenderTriggerSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderTriggerSQL(internalNode, connectionBase);
    }

    @Override
    protected String getNodeRenderMatViewSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderMatViewSQL(internalNode, connectionBase);
    }

    @Override
    protected String getNodeRenderSynonymSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderSynonymSQL(internalNode, connectionBase);
    }

    @Override
    protected String getNodeRenderSequenceSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderSequenceSQL(internalNode, connectionBase);
    }

    @Override
    protected String getNodeRenderDbLinkSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderDbLinkSQL(internalNode, connectionBase);
    }

    @Override
    protected String getNodeRenderPackageSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderPackageSQL(internalNode, connectionBase);
    }

    @Override
    protected String getNodeRenderPackageBodySQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderPackageBodySQL(internalNode, connectionBase);
    }

    @Override
    public List<InternalNodeInfo> loadPermissionNodes(InternalNodeInfo internalNodeBase, ConnectionBase connectionBase) {
        // Each call descends one level only, so a returned child expands further only if its own
        // type string equals one of these case labels. A null node type makes the String switch
        // throw NullPointerException before any case is tried.
        String nodeType = internalNodeBase.getNodeType();
        switch (nodeType) {
            case "connection": // 加载用户
                return loadOracleUser(internalNodeBase, connectionBase);
            case "oracleUser":  // 加载用户下的权限分组节点
                return loadPermissionChildGroup(internalNodeBase, connectionBase);
            // The table, view, function and procedure groups reuse the base class loaders and pass
            // their result through NeutralizeNodeChild before returning it.
            case "tableGroup": { // 加载权限表节点
                List<InternalNodeInfo> nodeInfos = loadTable(internalNodeBase, connectionBase);
                return MetaLoaderUtil.NeutralizeNodeChild(nodeInfos);
            }
            case "viewGroup": {// 加载权限视图节点
                List<InternalNodeInfo> viewNode = loadView(internalNodeBase, connectionBase);
                return MetaLoaderUtil.NeutralizeNodeChild(viewNode);
            }
            case "functionGroup": {// 加载权限函数节点
                List<InternalNodeInfo> functionNode = loadFunction(internalNodeBase, connectionBase);
                return MetaLoaderUtil.NeutralizeNodeChild(functionNode);
            }
            case "storedProcedureGroup": {// 加载权限存储过程节点
                List<InternalNodeInfo> procedureNode = loadProcedure(internalNodeBase, connectionBase);
                return MetaLoaderUtil.NeutralizeNodeChild(procedureNode);
            }
            // Any other node type has no permission template. The error is logged and an empty
            // list is returned, so the caller sees no children rather than an exception.
            default: {
                log.error("指定节点未定义权限模板");
                return new ArrayList<InternalNodeInfo>();
            }
        }
    }

    /**
     * Builds the four permission group entries fresh on each call and lets the base class's
     * loadChildGroup turn them into child nodes of the user.
     */
    private List<InternalNodeInfo> loadPermissionChildGroup(InternalNodeInfo internalNodeBase, ConnectionBase connectionBase) {
        List<String[]> permissionNode = createPermissionNode();
        return loadChildGroup(internalNodeBase, connectionBase, permissionNode);
    }

    /**
     * Each entry is a {message, type, icon} array in the same layout as the schema groups in the
     * base class, limited to tables, views, functions and procedures in that order.
     */
    private List<String[]> createPermissionNode() {
        List<String[]> childGroupItems = new ArrayList<>();
        childGroupItems.add(new String[]{
                CommonNodeType.TABLEGROUP.getMessage(),
                CommonNodeType.TABLEGROUP.getType(),
                CommonNodeType.TABLEGROUP.getIcon()});
        childGroupItems.add(new String[]{
                CommonNodeType.VIEWGROUP.getMessage(),
                CommonNodeType.VIEWGROUP.getType(),
                CommonNodeType.VIEWGROUP.getIcon()});
        childGroupItems.add(new String[]{
                CommonNodeType.FUNCTIONGROUP.getMessage(),
                CommonNodeType.FUNCTIONGROUP.getType(),
                CommonNodeType.FUNCTIONGROUP.getIcon()});
        childGroupItems.add(new String[]{
                CommonNodeType.PROCEDUREGROUP.getMessage(),
                CommonNodeType.PROCEDUREGROUP.getType(),
                CommonNodeType.PROCEDUREGROUP.getIcon()});
        return childGroupItems;
    }


}
