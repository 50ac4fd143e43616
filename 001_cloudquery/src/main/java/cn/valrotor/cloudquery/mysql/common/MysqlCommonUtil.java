/*
 * Helpers for a MySQL data source that open JDBC connections from user form input, parse SQL text
 * with an ANTLR lexer, parser and tree listener, and read catalog metadata (databases, tables,
 * columns, CREATE TABLE text) for node trees and caches. They also dump a table as comment
 * headers, a DROP TABLE line, the CREATE statement and one INSERT per row, and turn menu node info
 * into permission-check objects. Most reads run through ExecuteStatementUtil.executeNodeRenderSQL
 * on a ConnectionBase, take column 1 or 2 of each row and release the result set in finally. The
 * dump and USE paths instead cast getDsConn() to a JDBC Connection and use it directly. Names
 * placed into SQL go through escapeIdentifier for backtick quoting or escapeLiteral for
 * single-quoted strings.
 */
package cn.valrotor.cloudquery.mysql.common;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.common.enumeration.PermissionTypeEnum;
import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.common.parse.Table;
import cn.valrotor.cloudquery.common.verify.datasource.DataSourcePermissionVerify;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.exception.parse.DataSourceParseErrorListener;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;
import cn.valrotor.cloudquery.dms.sdk.model.form.UniversalConnectionForm;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeMenu;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ColumnInfo;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;
import cn.valrotor.cloudquery.dms.sdk.util.MetaLoaderUtil;
import cn.valrotor.cloudquery.dms.sdk.util.NodeRenderUtil;
import cn.valrotor.cloudquery.dms.sdk.util.SQLStatementGeneratorRegistry;
import cn.valrotor.cloudquery.mysql.common.parse.listener.MysqlTreeListener;
import cn.valrotor.cloudquery.mysql.common.util.MySqlUtil;
import cn.valrotor.cloudquery.mysql.common.util.MysqlStatementGenerator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Properties;

import mysql.MySQLStatementLexer;
import mysql.MySQLStatementParser;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static methods; the single static field is the logger, so calls share no other state
 * of this class.
 */
public class MysqlCommonUtil {

    private static final Logger log = LoggerFactory.getLogger(MysqlCommonUtil.class);
    /**
     * 打开一个新的连接
     *
     * @param configuration 配置
     * @param urlPath       数据库连接URL
     * @return 新的连接
     */
    public static Connection newConnection(ConnectionConfiguration configuration, String urlPath) {
        // The raw user inputs are converted into a form that supplies host, port, user name and
        // password for the steps below.
        UniversalConnectionForm connectionForm = configuration.getUserInputs().convertTo(UniversalConnectionForm.class);
        String driverName = configuration.getDriverName();
        String jdbcUrl = String.format(urlPath, connectionForm.getConnectionUrl(), connectionForm.getConnectionPort());
        try {
            // 验证并加载对应的数据库驱动类
            Class.forName(driverName);
            // The login timeout is a static DriverManager setting, so this 90-second limit applies
            // to every later DriverManager login in the JVM, not only to this call.
            DriverManager.setLoginTimeout(90);
            // Credentials travel in the Properties object rather than in the URL, so the jdbcUrl
            // that gets logged below holds no password.
            Properties properties = new Properties();
            properties.put("remarksReporting","true");
            properties.put("user", connectionForm.getUserName());
            properties.put("password", connectionForm.getPassword());
            // 日志中不输出密码
            log.info(String.format("获取连接 - JDBC URL: %s, User: %s",jdbcUrl,connectionForm.getUserName()));
            // The returned connection is new and belongs to the caller, who must close it.
            return DriverManager.getConnection(jdbcUrl, properties);
        } catch (ClassNotFoundException e) {
            // A driver class that cannot be loaded is logged here and reported as a
            // DataBaseException created with no arguments.
            log.error("Class Not Found:{}", e);
            throw new DataBaseException();
        } catch (SQLException e) {
            // Failures while connecting, such as refused credentials or the login timeout, are
            // wrapped with the original SQLException kept as the cause.
            throw new DataBaseException("获取连接失败",e);
        }
    }

    /**
     * 解析SQL语句，并返回解析结果
     *
     * @param originalStatement 要解析的SQL语句
     * @return 解析结果
     */
    public static StatementParseResult parseStatement(String originalStatement) {

        // 创建字符流，从给定的SQL语句字符串中读取字符
        CharStream stream = CharStreams.fromString(originalStatement);

        // 创建SQL语句词法分析器，将字符流转换为词法单元
        MySQLStatementLexer lexer = new MySQLStatementLexer(stream);

        // 创建词法单元流，将词法单元传递给SQL语句解析器
        CommonTokenStream token = new CommonTokenStream(lexer);

        // 创建SQL语句解析器，将词法单元流转换为解析树
        MySQLStatementParser parser = new MySQLStatementParser(token);

        // 移除解析器的默认错误监听器，并添加自定义错误监听器
        parser.removeErrorListeners();
        // With the default listeners removed, syntax errors go only to this listener instead of
        // the console listener that prints to standard error.
        parser.addErrorListener(new DataSourceParseErrorListener());

        // 解析输入字符串为SQL语句，并返回解析树的根节点
        MySQLStatementParser.ExecuteContext execute = parser.execute();

        // 创建解析树遍历器和监听器，用于在遍历过程中处理解析树节点
        ParseTreeWalker walker = new ParseTreeWalker();
        // The listener gathers the result while the walker visits the tree; the code then calls
        // dealWithExtraParse after the walk and reads getParseResult last, in that order.
        MysqlTreeListener listener = new MysqlTreeListener();

        // 使用监听器遍历解析树
        walker.walk(listener, execute);

        // 处理解析结果中的特殊情况
        listener.dealWithExtraParse();

        // 返回解析结果
        return listener.getParseResult();
    }

    /**
     * 获取数据库列表
     *
     * @return 数据库列表
     */
    public static List<InternalNodeInfo> getDatabaseNodeList(InternalNodeInfo internalNode,ConnectionBase connectionBase) {
        // The guide node tells the shared loader what kind of child nodes to build, here database
        // nodes.
        InternalNodeInfo nodeInfoGuide = NodeRenderUtil.generateNodeInfoGuide(CommonNodeType.DATABASE, true);
        // Each row returned by SHOW DATABASES becomes one child node under internalNode on the
        // given connection.
        return MetaLoaderUtil.loadSQLMetaNodes(internalNode, connectionBase, "SHOW DATABASES", nodeInfoGuide);
    }

    /**
     * 获取缓存数据信息
     *
     * @return 缓存数据信息
     */
    public static List<String> getCacheTableInfo(String operatingDatabase, ConnectionBase connectionBase) {
        List<String> tableList = new ArrayList<>();
        // The schema name goes into a single-quoted literal, so escapeLiteral doubles its quotes
        // and backslashes: a schema named o'k is matched as 'o''k'. Rows whose TABLE_TYPE is VIEW
        // are left out.
        String cacheSQL = String.format("SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = '%s' AND TABLE_TYPE != 'VIEW'  ORDER BY TABLE_SCHEMA", escapeLiteral(operatingDatabase));
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connectionBase, cacheSQL);
        try {
            // A schema with no matching tables gives an empty list, not null.
            while (resultSet.next()) {
                String tableName = resultSet.getString(1);
                tableList.add(tableName);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            // The SQLException text is appended to the message; it is not kept as a cause.
            throw new DataBaseException("获取数据库下的表信息异常" + e);
        }finally {
            // Runs on success and on failure, so the result set is always handed back to the
            // utility that created it.
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }

        return tableList;
    }

    /**
     * 获取缓存数据信息
     *
     * @return 缓存数据信息
     */
    public static List<String> getCacheColumnInfo(String operatingDatabase,String table, ConnectionBase connectionBase) {
        List<String> tableList = new ArrayList<>();
        // Both names are backtick-quoted after escapeIdentifier doubles any backtick, so a table
        // named a`b is written as `a``b`.
        String cacheSQL = String.format("show full fields from `%s` from `%s`",escapeIdentifier(table),escapeIdentifier(operatingDatabase));
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connectionBase, cacheSQL);
        try {
            while (resultSet.next()) {
                // The first column of SHOW FULL FIELDS is the field name, so the list holds column
                // names in the order MySQL reports them.
                String columnName = resultSet.getString(1);
                tableList.add(columnName);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DataBaseException("获取数据库下的列信息异常" + e);
        }finally {
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }

        return tableList;
    }

    /**
     * 从内部节点菜单中获取表的结构信息，并返回结果列表
     *
     * @param internalNodeMenu 内部节点菜单对象
     * @return 包含表结构信息的字符串列表
     */
    public static List<String> getTableStructure(InternalNodeMenu internalNodeMenu) {
        // 获取节点路径字符串
        String nodePath = internalNodeMenu.getNodePath();

        // 从节点路径中获取数据库名
        String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);

        // 从节点路径中获取表名
        String tableName = MySqlUtil.getTableNameFromNodePath(nodePath);

        // 初始化结果列表
        List<String> tableList = new ArrayList<>();

        // 调用getTableStructureInfo获取表结构信息并返回结果列表
        return getTableStructureInfo(databaseName, tableName, internalNodeMenu.getConnectionBase(), tableList);
    }

    /**
     * 获取指定表在指定数据库中的结构信息
     *
     * @param databaseName   数据库名称
     * @param tableName      表名称
     * @param connectionBase 数据库连接对象
     * @param result         存储SQL语句的列表
     * @return 包含SQL语句的列表
     */
    public static List<String> getTableStructureInfo(String databaseName, String tableName, ConnectionBase connectionBase, List<String> result) {
        // 添加表结构前缀语句
        createPrefix(result, tableName);
        // 构建查询建表语句的 SQL
        String cacheSQL = String.format("SHOW CREATE TABLE `%s`.`%s`", escapeIdentifier(databaseName), escapeIdentifier(tableName));
        // 执行 SQL 语句并获取结果集
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connectionBase, cacheSQL);
        // The caller's list is appended to and returned as the same instance, so the DDL lands
        // after the four prefix lines that createPrefix added.
        try {
            // 遍历结果集并将结果添加到结果列表中
            while (resultSet.next()) {
                // SHOW CREATE TABLE returns the table name in column 1 and the full CREATE TABLE
                // text in column 2, which is the one kept.
                String tableStructure = resultSet.getString(2);
                result.add(tableStructure);
            }
        } catch (SQLException e) {
            // 如果出现 SQL 异常，则打印异常堆栈信息并抛出自定义异常
            e.printStackTrace();
            // The SQLException text is appended to the message rather than kept as a cause.
            throw new DataBaseException("获取数据库的表结构异常" + e);
        }finally {
            // Releases the result set whether or not reading succeeded.
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }
        // 返回结果列表
        return result;
    }

    /**
     * 创建前缀SQL语句列表
     *
     * @param result    SQL语句列表
     * @param tableName 表名
     */
    private static void createPrefix(List<String> result, String tableName) {
        // 添加注释
        result.add("-- ----------------------------");
        // 添加单表注释
        result.add(String.format("-- Table structure for %s", tableName));
        // 添加注释
        result.add("-- ----------------------------");
        // 添加DROP TABLE语句
        result.add(String.format("DROP TABLE IF EXISTS `%s`;", escapeIdentifier(tableName)));
    }

    /**
     * 转义反引号标识符中的反引号
     *
     * @param name 标识符
     * @return 转义后的标识符
     */
    private static String escapeIdentifier(String name) {
        // A null name passes through unchanged, and String.format then writes the text null inside
        // the backticks.
        return name == null ? null : name.replace("`", "``");
    }

    /**
     * 转义单引号字符串字面量中的特殊字符
     *
     * @param value 字符串值
     * @return 转义后的字符串
     */
    private static String escapeLiteral(String value) {
        // Backslashes are doubled and then single quotes are doubled, so the input it's\ becomes
        // it''s\\ and cannot close the surrounding quotes early. Null passes through.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }


    /**
     * 获取指定数据库下的表名列表
     *
     * @param internalNodeMenu 内部节点菜单
     * @param databaseName     数据库名
     * @return 表名列表
     */
    public static List<String> getAllTables(InternalNodeMenu internalNodeMenu,String databaseName) {
        // 初始化表名列表
        List<String> tableList = new ArrayList<>();

        // 构建查询语句，获取指定数据库的表名
        String cacheSQL = String.format("SELECT TABLE_NAME FROM information_schema.TABLES WHERE TABLE_SCHEMA = '%s' AND TABLE_TYPE != 'VIEW'  ORDER BY TABLE_SCHEMA", escapeLiteral(databaseName));

        // 执行查询语句，获取表名结果集
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(internalNodeMenu.getConnectionBase(), cacheSQL);
        // Same catalog query as getCacheTableInfo, but the connection is taken from the menu node,
        // and the table order is whatever the server returns.
        try{
            // 遍历结果集，获取表名并添加到列表中
            while (resultSet.next()) {
                String tableName = resultSet.getString(1);
                tableList.add(tableName);
            }
        }catch (SQLException e){
            e.printStackTrace();
            throw new DataBaseException("获取数据库的表列表异常"+ e);
        }finally {
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }
        // Empty when the schema has no tables of a type other than VIEW.
        return tableList;
    }


    /**
     * 创建执行 SQL 语句
     *
     * @param internalNodeMenu 内部节点菜单
     * @param format           SQL 语句格式
     * @return 构建的 SQL 语句
     */
    public static String createExecuteSQL(InternalNodeMenu internalNodeMenu, String format) {
        // 获取节点路径字符串
        String nodePath = internalNodeMenu.getNodePath();

        // 从节点路径中获取数据库名
        String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);

        // 从节点路径中获取表名
        String tableName = MySqlUtil.getTableNameFromNodePath(nodePath);

        // 使用给定的格式构建执行 SQL 语句
        return String.format(format, databaseName, tableName);
    }

    /**
     * 获取表记录信息
     * @param internalNodeMenu 内部节点菜单信息
     * @return 表记录信息列表
     */
    public static List<String> getTableRecords(InternalNodeMenu internalNodeMenu) {
        // 获取节点路径字符串
        String nodePath = internalNodeMenu.getNodePath();

        // 从节点路径中获取数据库名
        String databaseName = MySqlUtil.getDataBaseNameFromNodePath(nodePath);

        // 从节点路径中获取表名
        String tableName = MySqlUtil.getTableNameFromNodePath(nodePath);

        // 创建插入语句列表
        List<String> insertList = new ArrayList<>();

        // 添加注释
        insertList.add("-- ----------------------------");
        // 添加表名注释
        insertList.add(String.format("-- Records of %s", tableName));
        // 添加注释
        insertList.add("-- ----------------------------");

        // 调用createInsertStatement方法创建插入语句列表
        return createInsertStatement(databaseName, tableName, internalNodeMenu.getConnectionBase(), insertList);
    }


    /**
     * 创建插入语句列表
     * @param databaseName 数据库名
     * @param tableName 表名
     * @param connectionBase 数据库连接对象
     * @param insertList 插入语句列表
     * @return 插入语句列表
     */
    private static List<String> createInsertStatement(String databaseName, String tableName, ConnectionBase connectionBase, List<String> insertList) {
        // 构造查询SQL语句
        String querySql = String.format("SELECT * FROM `%s`.`%s`", escapeIdentifier(databaseName), escapeIdentifier(tableName));
        // 获取数据库连接
        Connection connection = (Connection) connectionBase.getDsConn();
        // The connection comes from the ConnectionBase and is only borrowed: try-with-resources
        // closes the statement and the result set but leaves the connection open. The outer catch
        // handles SQLExceptions from preparing, executing, reading or closing.
        try {
            // 准备查询语句
            try (PreparedStatement statement = connection.prepareStatement(querySql)) {
                // 执行查询操作
                try (ResultSet resultSet = statement.executeQuery()) {
                    // 获取结果集元数据
                    ResultSetMetaData metaData = resultSet.getMetaData();
                    // 获取列数
                    int columnCount = metaData.getColumnCount();
                    // 获取列信息
                    List<ColumnInfo> resultColumns = ExecuteStatementUtil.getResultColumns(metaData, columnCount);
                    // 遍历结果集
                    while (resultSet.next()) {
                        // 初始化插入值列表
                        List<Object> insertValue = new ArrayList<>();
                        // 遍历列
                        for (int i = 1; i <= columnCount; i++) {
                            // 获取列索引
                            int index = i - 1;
                            // 获取列信息
                            ColumnInfo columnInfo = resultColumns.get(index);
                            // 初始化列值
                            Object value = null;
                            // 判断列值是否为空
                            if (resultSet.getObject(i) != null) {
                                // 获取列值
                                value = resultSet.getObject(i);
                                // 数值类型的列直接使用，二进制值写成十六进制，其余类型加单引号并转义
                                if (value instanceof byte[]) {
                                    // Binary values are tested first, so they are always written
                                    // as a hex literal; for example, the bytes 0x0A and 0xFF
                                    // become X'0aff' because HexFormat.of() uses lowercase digits.
                                    value = "X'" + HexFormat.of().formatHex((byte[]) value) + "'";
                                } else if (!MysqlStatementGenerator.NumericalList.contains(columnInfo.getCellEditor())) {
                                    // Columns whose cell editor is not in the generator's numeric
                                    // list are quoted after escaping, so O'Neil becomes 'O''Neil'.
                                    // Numeric values stay as the raw objects, and SQL NULL stays a
                                    // Java null for the generator.
                                    value = "'" + escapeLiteral(value.toString()) + "'";
                                }
                            }
                            // 将列值添加到插入值列表中
                            insertValue.add(value);
                        }
                        // 获取插入语句生成器实例
                        MysqlStatementGenerator statementGenerator = SQLStatementGeneratorRegistry.getGeneratorInstance(MysqlStatementGenerator.class);
                        // 生成插入语句并添加到插入语句列表中
                        insertList.add(statementGenerator.generatorDumpInsert(databaseName, tableName, insertValue));
                    }
                }
            }
        } catch (SQLException ex) {
            // 打印异常堆栈信息
            ex.printStackTrace();
            // Only the exception message is carried into the DataBaseException; rows already added
            // stay in insertList, but the list is not returned.
            throw new DataBaseException("转储表数据异常 : " + ex.getMessage());
        }
        // 返回插入语句列表
        return insertList;
    }


    /**
     * 获取缓存库信息
     *
     * @param cacheDataBaseSQL 缓存库SQL语句
     * @param connection       数据库连接对象
     * @return 缓存库信息列表
     */
    public static List<String> getCacheDatabaseInfo(String cacheDataBaseSQL, ConnectionBase connection) {
        // cacheDataBaseSQL comes from the caller, and only the first column of each row it returns
        // is read.
        List<String> dbList = new ArrayList<>();
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connection, cacheDataBaseSQL);
        try {
            while (resultSet.next()) {
                String databaseName = resultSet.getString(1);
                // Each name is wrapped in backticks as read, so a database named shop is stored as
                // `shop`.
                dbList.add(String.format("`%s`", databaseName));
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DataBaseException("获取数据库下的列信息异常" + e);
        }finally {
            // Releases the result set on both the normal path and the exception path.
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }
        // Empty when the query returns no rows.
        return dbList;
    }


    /**
     * 解析菜单路径创建权限操作对象
     * @param menuInfo 内部菜单信息
     * @param opName 操作名
     * @return 数据源权限验证对象
     */
    public static DataSourcePermissionVerify parseMenuPath(InternalMenuInfo menuInfo, String opName) {
        // 获取节点类型
        CommonNodeType nodeType = CommonNodeType.fromType(menuInfo.getNodeType());
        // 根据节点类型进行不同的权限验证
        switch (nodeType) {
            // 数据库权限验证
            case DATABASE:
            // 表组权限验证
            case TABLEGROUP:
            // 视图组权限验证
            case VIEWGROUP:
            // 函数组权限验证
            case FUNCTIONGROUP:
            // 存储过程组权限验证
            case PROCEDUREGROUP:
                // The database node and the table, view, function and procedure group nodes get a
                // verify object scoped only to the database named in the node path.
                return createPermissionBase(menuInfo, opName);
            // 表权限验证
            case TABLE:
            // 视图权限验证
            case VIEW:
            // 函数权限验证
            case FUNCTION:
            // 存储过程权限验证
            case PROCEDURE:
                // Table, view, function and procedure nodes get the same database-level object
                // plus a single Table entry naming the object itself.
                return createObjectPermission(menuInfo, opName);
        }
        // 默认返回null
        return null;
    }

    /**
     * 生成表权限验证基类
     *
     * @param menuInfo 内部菜单信息
     * @param opName 操作类型
     * @return 数据源权限验证对象
     */
    private static DataSourcePermissionVerify createObjectPermission(InternalMenuInfo menuInfo, String opName) {
        // 创建权限基类
        DataSourcePermissionVerify permissionBase = createPermissionBase(menuInfo, opName);
        // 设置表信息
        permissionBase.setTables(createTable(menuInfo.getNodeName(), opName));
        // 返回权限基类
        return permissionBase;
    }

    /**
     * 创建表对象列表
     *
     * @param nodeName 节点名称
     * @param opName 操作类型
     * @return 表对象列表
     */
    private static List<Table> createTable(String nodeName,String opName) {
        // The list always holds exactly one table, because a menu node refers to one object.
        List<Table> tables = new ArrayList<>();
        Table table = new Table();
        table.setTableName(nodeName);
        // The operation name is upper-cased before the enum lookup, so "drop" is looked up as
        // DROP; a name with no matching OperateType constant makes valueOf throw
        // IllegalArgumentException.
        table.setObjectOperateType(OperateType.valueOf(opName.toUpperCase()));
        tables.add(table);
        return tables;
    }


    /**
     * 创建权限基类
     * @param opName 操作名称
     * @return 权限基类
     */
    private static DataSourcePermissionVerify createPermissionBase(InternalMenuInfo menuInfo, String opName) {
        // 从菜单信息中获取数据库名称
        String dataBaseName = MySqlUtil.getDataBaseNameFromNodePath(menuInfo.getNodePath());
        // 创建权限基类
        DataSourcePermissionVerify verifyBase = new DataSourcePermissionVerify(PermissionTypeEnum.DATASOURCE,menuInfo.getConnectionType(), dataBaseName);
        // 设置连接id
        verifyBase.setConnectionId(menuInfo.getConnectionId());
        // 设置操作类型
        verifyBase.setOutLayerOperateType(OperateType.valueOf(opName.toUpperCase()));
        // 返回权限基类
        return verifyBase;
    }

    /**
     * 切换数据库
     * @param dbName 要切换到的数据库名称
     */
    public static void changeDatabase(String dbName, ConnectionBase connectionBase) {
        // Uses the live session behind the ConnectionBase, so the change of database below affects
        // every later statement run on that same connection.
        Connection connection = (Connection) connectionBase.getDsConn();
        try {
            try (Statement s = connection.createStatement()) {
                // USE changes the default schema for the session, so later unqualified table names
                // resolve in dbName; a backtick in the name is doubled, so a`b becomes `a``b`.
                s.executeUpdate(String.format("use `%s`",escapeIdentifier(dbName)));
            }
        } catch (SQLException e) {
            // Failures, such as an unknown database or missing privileges, are wrapped with the
            // original SQLException kept as the cause.
            throw new DataBaseException("数据源 切换数据库异常",e);
        }
    }


}
