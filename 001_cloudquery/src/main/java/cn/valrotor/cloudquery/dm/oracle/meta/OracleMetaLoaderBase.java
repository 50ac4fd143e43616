/*
 * Defines the Oracle metadata tree on top of SqlMetaLoaderBase by declaring which group nodes
 * appear under a schema and under a table and supplying the SQL that fills each group. Each load
 * method gets a query string from its SQL hook and builds a guide node carrying the child node
 * type. It then hands query, guide, parent node and connection to MetaLoaderUtil.loadSQLMetaNodes,
 * which returns the child nodes. The concrete hooks here build no SQL themselves but pass the
 * parent node and connection to OracleNodeRenderUtil. Eight hooks are left abstract for a subclass
 * to implement.
 */
package cn.valrotor.cloudquery.dm.oracle.meta;

import cn.valrotor.cloudquery.dm.oracle.constant.OracleNodeType;
import cn.valrotor.cloudquery.dm.oracle.util.OracleNodeRenderUtil;
import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.SqlMetaLoaderBase;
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
public abstract class OracleMetaLoaderBase extends SqlMetaLoaderBase {

    private static final Logger log = LoggerFactory.getLogger(OracleMetaLoaderBase.class);

    /**
     * Returns the ten groups under a schema in this fixed order: tables, views, materialized
     * views, functions, procedures, synonyms, sequences, database links, packages and package
     * bodies. Each entry is an array with index 0 message, 1 type and 2 icon. Four use
     * CommonNodeType constants and the other six use Oracle-specific OracleNodeType constants.
     */
    @Override
    protected List<String[]> generateSchemaChildGroupItems(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        List<String[]> childGroupItems = new ArrayList<>();
        // 按 组名, 类型(保持),  icon地址 顺序加入
        childGroupItems.add(new String[]{
                CommonNodeType.TABLEGROUP.getMessage(),
                CommonNodeType.TABLEGROUP.getType(),
                CommonNodeType.TABLEGROUP.getIcon()});
        childGroupItems.add(new String[]{
                CommonNodeType.VIEWGROUP.getMessage(),
                CommonNodeType.VIEWGROUP.getType(),
                CommonNodeType.VIEWGROUP.getIcon()});
        childGroupItems.add(new String[]{
                OracleNodeType.MATERIALIZED_VIEW_GROUP.getMessage(),
                OracleNodeType.MATERIALIZED_VIEW_GROUP.getType(),
                OracleNodeType.MATERIALIZED_VIEW_GROUP.getIcon()});
        childGroupItems.add(new String[]{
                CommonNodeType.FUNCTIONGROUP.getMessage(),
                CommonNodeType.FUNCTIONGROUP.getType(),
                CommonNodeType.FUNCTIONGROUP.getIcon()});
        childGroupItems.add(new String[]{
                CommonNodeType.PROCEDUREGROUP.getMessage(),
                CommonNodeType.PROCEDUREGROUP.getType(),
                CommonNodeType.PROCEDUREGROUP.getIcon()});
        childGroupItems.add(new String[]{
                OracleNodeType.SYNONYM_GROUP.getMessage(),
                OracleNodeType.SYNONYM_GROUP.getType(),
                OracleNodeType.SYNONYM_GROUP.getIcon()});
        childGroupItems.add(new String[]{
                OracleNodeType.SEQUENCE_GROUP.getMessage(),
                OracleNodeType.SEQUENCE_GROUP.getType(),
                OracleNodeType.SEQUENCE_GROUP.getIcon()});
        childGroupItems.add(new String[]{
                OracleNodeType.DB_LINK_GROUP.getMessage(),
                OracleNodeType.DB_LINK_GROUP.getType(),
                OracleNodeType.DB_LINK_GROUP.getIcon()});
        childGroupItems.add(new String[]{
                OracleNodeType.PACKAGE_GROUP.getMessage(),
                OracleNodeType.PACKAGE_GROUP.getType(),
                OracleNodeType.PACKAGE_GROUP.getIcon()});
        childGroupItems.add(new String[]{
                OracleNodeType.PACKAGE_BODY_GROUP.getMessage(),
                OracleNodeType.PACKAGE_BODY_GROUP.getType(),
                OracleNodeType.PACKAGE_BODY_GROUP.getIcon()});
        return childGroupItems;
    }
    /**
     * The concrete SQL hooks in this class override SqlMetaLoaderBase and only forward to
     * OracleNodeRenderUtil. They cover table, column, foreign key, index, view, function,
     * procedure and schema, so a subclass inherits Oracle SQL for these without overriding them.
     */
    @Override
    protected String getNodeRenderTableSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderTableSQL(internalNode,connectionBase);
    }

    /**
     * Overrides the inherited view loader: it takes the view SQL from getNodeRenderViewSQL and
     * runs it with a VIEW guide whose flag is false. Unlike the Oracle-specific loaders below,
     * this guide is built from the CommonNodeType constant itself rather than from a type string.
     */
    @Override
    public List<InternalNodeInfo> loadView(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String constraintSQL = getNodeRenderViewSQL(internalNode, connectionBase);
        InternalNodeInfo nodeInfoGuider = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.VIEW, false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, constraintSQL, nodeInfoGuider);
    }

    /**
     * Builds the five groups under a table: columns, indexes, foreign keys, constraints and
     * triggers, in that order. The list is presized to the array length of 5, so it never grows
     * while being filled.
     */
    @Override
    protected List<String[]> generateTableChildGroupItems(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        CommonNodeType[] arr = new CommonNodeType[]{
                CommonNodeType.COLUMNGROUP,
                CommonNodeType.INDEXGROUP,
                CommonNodeType.FOREIGNKEYGROUP,
                CommonNodeType.CONSTRAINTGROUP,
                CommonNodeType.TRIGGERGROUP
        };
        List<String[]> childGroup = new ArrayList<>(arr.length);
        for (CommonNodeType commonNodeType : arr) {
            childGroup.add(new String[]{commonNodeType.getMessage(), commonNodeType.getType(), commonNodeType.getIcon()});
        }
        return childGroup;
    }

    @Override
    protected String getNodeRenderColumnSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase){
        return OracleNodeRenderUtil.getNodeRenderColumnSQL(internalNode,connectionBase);
    }
    @Override
    protected String getNodeRenderForeignKeySQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderForeignKeySQL(internalNode,connectionBase);
    }

    @Override
    protected String getNodeRenderIndexSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderIndexSQL(internalNode,connectionBase);
    }

    /**
     * The constraint, trigger, materialized view, synonym, sequence, database link, package and
     * package body loaders all follow one pattern. Each asks its abstract hook for SQL and builds
     * a guide with the child type and a false flag. It then runs both through loadSQLMetaNodes
     * with the parent node and connection.
     */
    public List<InternalNodeInfo> loadConstraint(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodeRenderConstraintSQL = getNodeRenderConstraintSQL(internalNode, connectionBase);
        InternalNodeInfo nodeInfoGuide = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.CONSTRAINT, false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, nodeRenderConstraintSQL, nodeInfoGuide);
    }

    /**
     * This is the first of eight abstract hooks, covering constraint, trigger, materialized view,
     * synonym, sequence, database link, package and package body. A concrete subclass must
     * implement each one. The matching load method passes the returned string on unchecked, so
     * null or malformed SQL reaches loadSQLMetaNodes as is.
     */
    protected abstract String getNodeRenderConstraintSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    public List<InternalNodeInfo> loadTrigger(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodeRenderTriggerSQL = getNodeRenderTriggerSQL(internalNode, connectionBase);
        InternalNodeInfo nodeInfoGuide = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.TRIGGER, false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, nodeRenderTriggerSQL, nodeInfoGuide);
    }

    protected abstract String getNodeRenderTriggerSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    /**
     * This guide and those of the synonym, database link, package and package body loaders take
     * OracleNodeType type strings, from the same enum that names their groups in
     * generateSchemaChildGroupItems.
     */
    public List<InternalNodeInfo> loadMatView(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodeRenderMatViewSQL = getNodeRenderMatViewSQL(internalNode, connectionBase);
        InternalNodeInfo nodeInfoGuide = NodeRenderUtil.generateNodeInfoGuide(OracleNodeType.MATERIALIZED_VIEW.getType(), false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, nodeRenderMatViewSQL, nodeInfoGuide);
    }

    protected abstract String getNodeRenderMatViewSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    @Override
    protected String getNodeRenderViewSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase){
        return OracleNodeRenderUtil.getNodeRenderViewSQL(internalNode,connectionBase);
    }

    @Override
    protected String getNodeRenderFunctionSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderFunctionSQL(internalNode,connectionBase);
    }

    public List<InternalNodeInfo> loadSynonym(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        new ArrayList<>();
        String nodeRenderSynonymSQL = getNodeRenderSynonymSQL(internalNode, connectionBase);
        InternalNodeInfo nodeInfoGuide = NodeRenderUtil.generateNodeInfoGuide(OracleNodeType.SYNONYM.getType(), false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, nodeRenderSynonymSQL, nodeInfoGuide);
    }

    protected abstract String getNodeRenderSynonymSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    @Override
    protected String getNodeRenderProcedureSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderProcedureSQL(internalNode,connectionBase);
    }

    /**
     * Sequences use the shared CommonNodeType.SEQUENCE constant for the guide, even though their
     * group entry comes from OracleNodeType.SEQUENCE_GROUP.
     */
    public List<InternalNodeInfo> loadSequence(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodeRenderSequenceSQL = getNodeRenderSequenceSQL(internalNode, connectionBase);
        InternalNodeInfo nodeInfoGuide = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.SEQUENCE, false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, nodeRenderSequenceSQL, nodeInfoGuide);
    }

    protected abstract String getNodeRenderSequenceSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    /**
     * OracleMetaLoader.loadOracleUser also runs this schema SQL to list users, so changing the
     * query changes both the schema level and the permission tree's user level.
     */
    @Override
    protected String getNodeRenderSchemaSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        return OracleNodeRenderUtil.getNodeRenderSchemaSQL(internalNode,connectionBase);
    }

    public List<InternalNodeInfo> loadDbLink(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodeRenderDbLinkSQL = getNodeRenderDbLinkSQL(internalNode, connectionBase);
        InternalNodeInfo nodeInfoGuide = NodeRenderUtil.generateNodeInfoGuide(OracleNodeType.DB_LINK.getType(), false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, nodeRenderDbLinkSQL, nodeInfoGuide);
    }

    protected abstract String getNodeRenderDbLinkSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    public List<InternalNodeInfo> loadPackage(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodeRenderPackageSQL = getNodeRenderPackageSQL(internalNode, connectionBase);
        InternalNodeInfo nodeInfoGuide = NodeRenderUtil.generateNodeInfoGuide(OracleNodeType.PACKAGE.getType(), false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase,nodeRenderPackageSQL, nodeInfoGuide);
    }

    protected abstract String getNodeRenderPackageSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

    /**
     * Package bodies have their own query and node type, separate from loadPackage, so
     * specifications and bodies are loaded into two distinct groups.
     */
    public List<InternalNodeInfo> loadPackageBody(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String nodeRenderPackageBodySQL = getNodeRenderPackageBodySQL(internalNode, connectionBase);
        InternalNodeInfo nodeInfoGuide = NodeRenderUtil.generateNodeInfoGuide(OracleNodeType.PACKAGE_BODY.getType(), false);
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, nodeRenderPackageBodySQL, nodeInfoGuide);
    }

    protected abstract String getNodeRenderPackageBodySQL(InternalNodeInfo internalNode, ConnectionBase connectionBase);

}
