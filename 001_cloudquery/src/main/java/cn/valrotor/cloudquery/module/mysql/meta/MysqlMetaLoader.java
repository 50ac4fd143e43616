/*
 * Builds the MySQL catalog queries and fixed child groups that make up the metadata tree, as
 * overrides of MysqlMetaLoaderBase methods. Each query reads the database and, where needed, the
 * table name from the node path, then splices them into SQL either as backtick-quoted identifiers
 * or as single-quoted literals, escaping each kind. Database nodes get table, view, function and
 * procedure groups; table nodes get column, index, foreign key and trigger groups.
 * loadPermissionNodes picks an inherited loader by node type and, for the four object groups,
 * passes the result through MetaLoaderUtil.NeutralizeNodeChild.
 */
package cn.valrotor.cloudquery.module.mysql.meta;

import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.MetaNodeDetailLoaderBase;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.util.MetaLoaderUtil;
import cn.valrotor.cloudquery.mysql.common.util.MySqlUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MysqlMetaLoader extends MysqlMetaLoaderBase {
    private static final Logger log = LoggerFactory.getLogger(MysqlMetaLoader.class);

    /**
     * One detail loader instance is shared by every MysqlMetaLoader, since the field is static and
     * getMetaNodeDetailLoader returns it unchanged.
     */
    private static MysqlMetaNodeDetailLoader metaNodeDetailLoader = new MysqlMetaNodeDetailLoader();

    @Override
    protected MetaNodeDetailLoaderBase getMetaNodeDetailLoader() {
        return metaNodeDetailLoader;
    }

    @Override
    protected String getNodeRenderDataBaseSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Ignores both arguments; MySQL lists only the databases the connected account can see.
        return "SHOW DATABASES";
    }

    @Override
    protected List<String[]> generateDataBaseChildGroupItems(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Each entry is a three-element array of display message, type key and icon, and a new
        // list is built per call in the order added: table, view, function, procedure.
        List<String[]> childGroupItems = new ArrayList<>();
        //表
        childGroupItems.add(new String[]{CommonNodeType.TABLEGROUP.getMessage(), CommonNodeType.TABLEGROUP.getType(), CommonNodeType.TABLEGROUP.getIcon()});
        //视图
        childGroupItems.add(new String[]{CommonNodeType.VIEWGROUP.getMessage(), CommonNodeType.VIEWGROUP.getType(), CommonNodeType.VIEWGROUP.getIcon()});
        //函数
        childGroupItems.add(new String[]{CommonNodeType.FUNCTIONGROUP.getMessage(), CommonNodeType.FUNCTIONGROUP.getType(), CommonNodeType.FUNCTIONGROUP.getIcon()});
        //存储过程
        childGroupItems.add(new String[]{CommonNodeType.PROCEDUREGROUP.getMessage(), CommonNodeType.PROCEDUREGROUP.getType(), CommonNodeType.PROCEDUREGROUP.getIcon()});
        return childGroupItems;
    }

    @Override
    protected String getNodeRenderTableSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        String databaseName = MySqlUtil.getDataBaseNameFromNodePath(internalNode.getNodePath());
        // Views are excluded with TABLE_TYPE != 'VIEW' because they are listed under their own
        // group; the schema name is escaped as a quoted literal, e.g. o'db becomes o''db.
        return String.format("SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = '%s' AND TABLE_TYPE != 'VIEW'  ORDER BY TABLE_SCHEMA", escapeLiteral(databaseName));
    }

    @Override
    protected List<String[]> generateTableChildGroupItems(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Same three-element layout as the database groups, here for the columns, indexes, foreign
        // keys and triggers under a table.
        List<String[]> childGroupItems = new ArrayList<>();
        //字段组
        childGroupItems.add(new String[]{CommonNodeType.COLUMNGROUP.getMessage(), CommonNodeType.COLUMNGROUP.getType(), CommonNodeType.COLUMNGROUP.getIcon()});
        //索引组
        childGroupItems.add(new String[]{CommonNodeType.INDEXGROUP.getMessage(), CommonNodeType.INDEXGROUP.getType(), CommonNodeType.INDEXGROUP.getIcon()});
        //外键组
        childGroupItems.add(new String[]{CommonNodeType.FOREIGNKEYGROUP.getMessage(), CommonNodeType.FOREIGNKEYGROUP.getType(), CommonNodeType.FOREIGNKEYGROUP.getIcon()});
        //触发器组
        childGroupItems.add(new String[]{CommonNodeType.TRIGGERGROUP.getMessage(), CommonNodeType.TRIGGERGROUP.getType(), CommonNodeType.TRIGGERGROUP.getIcon()});
        return childGroupItems;
    }


    @Override
    protected String getNodeRenderColumnSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // SHOW FULL FIELDS adds collation, privileges and comment to each column row; the table
        // fills the first placeholder and the database the second, matching the FROM table FROM db
        // syntax.
        String sql = "show full fields from `%s` from `%s`";
        String nodePath = internalNode.getNodePath();
        String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);
        String tableName = MySqlUtil.getTableNameFromNodePath(nodePath);
        return String.format(sql, escapeIdentifier(tableName), escapeIdentifier(databaseName));
    }

    @Override
    protected String getNodeRenderForeignKeySQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Rows for primary and unique keys have a NULL referenced table, and NULL != '' is not
        // true, so only foreign key columns pass the filter.
        String sql = "select TABLE_NAME,COLUMN_NAME,CONSTRAINT_NAME,REFERENCED_TABLE_NAME,REFERENCED_COLUMN_NAME \n" +
                "from INFORMATION_SCHEMA.KEY_COLUMN_USAGE\n" +
                "WHERE constraint_schema='%s' and TABLE_NAME='%s' and  REFERENCED_TABLE_NAME != ''";
        String nodePath = internalNode.getNodePath();
        String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);
        String tableName = MySqlUtil.getTableNameFromNodePath(nodePath);
        return String.format(sql, escapeLiteral(databaseName), escapeLiteral(tableName));
    }

    @Override
    protected String getNodeRenderIndexSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Same placeholder order as the column query: table first, then database.
        String sql = "show index from `%s` from `%s`";
        String nodePath = internalNode.getNodePath();
        String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);
        String tableName = MySqlUtil.getTableNameFromNodePath(nodePath);
        return String.format(sql, escapeIdentifier(tableName), escapeIdentifier(databaseName));
    }

    @Override
    protected String getNodeRenderTriggerSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // EVENT_MANIPULATION gives the INSERT, UPDATE or DELETE event each trigger fires on.
        String sql = "select TRIGGER_NAME,EVENT_MANIPULATION from information_schema.TRIGGERS where TRIGGER_SCHEMA='%s' and EVENT_OBJECT_TABLE='%s'";
        String nodePath = internalNode.getNodePath();
        String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);
        String tableName = MySqlUtil.getTableNameFromNodePath(nodePath);
        return String.format(sql, escapeLiteral(databaseName), escapeLiteral(tableName));
    }

    @Override
    protected String getNodeRenderViewSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Views are read from INFORMATION_SCHEMA.VIEWS and ordered by name, with the schema
        // escaped as a literal.
        String sql = "SELECT TABLE_NAME DEFINER FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = '%s' ORDER BY TABLE_NAME ";
        String databaseName = MySqlUtil.getDataBaseNameFromNodePath(internalNode.getNodePath());
        return String.format(sql, escapeLiteral(databaseName));
    }

    @Override
    protected String getNodeRenderFunctionSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // ROUTINE_TYPE splits the shared ROUTINES view so functions and procedures land in
        // separate groups.
        String sql = "SELECT SPECIFIC_NAME  FROM information_schema.ROUTINES WHERE ROUTINE_SCHEMA = '%s' and ROUTINE_TYPE='FUNCTION'";
        String databaseName = MySqlUtil.getDataBaseNameFromNodePath(internalNode.getNodePath());
        return String.format(sql, escapeLiteral(databaseName));
    }

    @Override
    protected String getNodeRenderProcedureSQL(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        // Unlike the function query, this selects every ROUTINES column.
        String sql = "SELECT * FROM information_schema.ROUTINES WHERE ROUTINE_SCHEMA = '%s' and ROUTINE_TYPE='PROCEDURE'";
        String databaseName = MySqlUtil.getDataBaseNameFromNodePath(internalNode.getNodePath());
        return String.format(sql, escapeLiteral(databaseName));
    }

    /**
     * Doubles backticks for names placed inside backtick quotes, e.g. t`1 becomes t``1; null stays
     * null.
     */
    private static String escapeIdentifier(String name) {
        return name == null ? null : name.replace("`", "``");
    }

    /**
     * Doubles backslashes, then single quotes, for values inside single-quoted literals: a\'b
     * becomes a\\''b, so each character stays part of the value; null stays null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    public List<InternalNodeInfo> loadPermissionNodes(InternalNodeInfo internalNodeBase, ConnectionBase connectionBase) {
        // The node type is looked up by its type key. An unknown key throws
        // IllegalArgumentException.
        CommonNodeType nodeType = CommonNodeType.fromType(internalNodeBase.getNodeType());
        switch (nodeType) {
            case CONNECTION -> { //连接节点
                return this.loadDataBase(internalNodeBase, connectionBase); //加载数据库
            }
            case DATABASE -> {//数据库节点
                return this.loadDataBaseChildGroup(internalNodeBase, connectionBase);
            }
            case TABLEGROUP -> { //表格节点
                // Group results go through NeutralizeNodeChild before return; the connection and
                // database cases above skip that step.
                List<InternalNodeInfo> nodeInfos = this.loadTable(internalNodeBase, connectionBase); //加载表
                return MetaLoaderUtil.NeutralizeNodeChild(nodeInfos);
            }
            case VIEWGROUP -> {//视图节点
                List<InternalNodeInfo> viewNode = this.loadView(internalNodeBase, connectionBase);
                return MetaLoaderUtil.NeutralizeNodeChild(viewNode);
            }
            case FUNCTIONGROUP -> {//函数
                List<InternalNodeInfo> functionNode = this.loadFunction(internalNodeBase, connectionBase);
                return MetaLoaderUtil.NeutralizeNodeChild(functionNode);
            }
            case PROCEDUREGROUP -> {//存储过程
                List<InternalNodeInfo> procedureNode = this.loadProcedure(internalNodeBase, connectionBase);
                return MetaLoaderUtil.NeutralizeNodeChild(procedureNode);
            }
            // Every other known type, such as the table-level groups, ends here: it is logged and
            // answered with an empty mutable list instead of an exception.
            default -> {
                log.error("指定节点未定义权限模板");
                return new ArrayList<>();
            }
        }
    }
}
