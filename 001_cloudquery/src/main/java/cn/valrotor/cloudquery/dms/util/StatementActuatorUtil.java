/*
 * Static helpers for running a parsed SQL statement. checkPerm fills a DataSourcePermissionVerify
 * from the request and the parse result. getPermissionCatalog then sets its catalog and datasource
 * name according to the datasource type, and the finished structure goes to PermissionService for
 * the user. checkResultEditable marks a result editable and records its table name and database,
 * which are used later to look up comments. The remaining helpers attach completion and timeout
 * callbacks to a DeferredResult and check menu-action permissions.
 */
package cn.valrotor.cloudquery.dms.util;

import cn.valrotor.cloudquery.common.enumeration.PermissionTypeEnum;
import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.common.parse.Table;
import cn.valrotor.cloudquery.common.verify.PermissionVerifyBase;
import cn.valrotor.cloudquery.common.verify.datasource.DataSourcePermissionVerify;
import cn.valrotor.cloudquery.dms.bundle.xsd.DataSourceType;
import cn.valrotor.cloudquery.dms.common.vo.statement.EndStatementResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontStatementRequest;
import cn.valrotor.cloudquery.dms.resource.permission.PermissionService;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.server.MenuActionService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.web.context.request.async.DeferredResult;

public class StatementActuatorUtil {
    private   static  final Logger log = LoggerFactory.getLogger(StatementActuatorUtil.class);
    /**
     * 检查sql 作用的权限--这里细粒度的权限仅到表级别 不做到列级别的权限了
     * @param statementRequest 请求信息
     * @param statementParseResult sql 解析结果
     * @param connectionConfig 连接信息
     */
    public  static void checkPerm(FrontStatementRequest statementRequest, StatementParseResult statementParseResult, ConnectionConfiguration connectionConfig){
       //查询第一页数据检查权限即可--偏移量为0表示第一页数据
        if(statementRequest.getOffset() == 0){
            PermissionService permissionService = SpringUtils.getBean(PermissionService.class);
            DataSourcePermissionVerify dataSourcePermissionVerify = new DataSourcePermissionVerify(PermissionTypeEnum.DATASOURCE,statementRequest.getDataSourceType(), statementRequest.getConnectionId(),statementRequest.getOperatingDatabase());
            // The tables must be set before getPermissionCatalog, because the SQL Server branch
            // copies them back out of this same structure in createTables.
            dataSourcePermissionVerify.setTables(statementParseResult.getTable());
            dataSourcePermissionVerify.setOutLayerOperateType(statementParseResult.getOperateType());
            // Every branch mutates the structure it is given and returns that same instance, so
            // this reassignment keeps the same object.
            dataSourcePermissionVerify = getPermissionCatalog(statementParseResult,dataSourcePermissionVerify,connectionConfig);
            // Any exception from checkPerm is not caught here and reaches this method's caller.
            permissionService.checkPerm(statementRequest.getUserId(),dataSourcePermissionVerify);
        }

    }
    /**
     * 获取权限的校验结构
     * @param statementParseResult sql 解析结果
     * @param dataSourcePermissionVerify 之前的权限校验结构
     * @param connectionConfig 连接信息
     */
    private static DataSourcePermissionVerify  getPermissionCatalog(StatementParseResult statementParseResult,DataSourcePermissionVerify dataSourcePermissionVerify,ConnectionConfiguration connectionConfig){
        DataSourceType type = DataSourceType.fromValue(dataSourcePermissionVerify.getDatasourceType());
        // SQL Server and PostgreSQL have their own catalog rules; every other datasource type uses
        // getOtherDataBase.
        switch (type){
            case SQL_SERVER:
                return getSQLSERVERCatalog(statementParseResult,dataSourcePermissionVerify);
            case POSTGRE_SQL:
                return  getPostGreSqlCatalog(statementParseResult,dataSourcePermissionVerify,connectionConfig);
            default:
                return getOtherDataBase(statementParseResult,dataSourcePermissionVerify);
        }
    }
    /**
     * 校验非sqlserver 和 postgres
     * @param statementParseResult sql 解析结果
     * @param dataSourcePermissionVerify 之前的权限校验结构
     */
    private static DataSourcePermissionVerify  getOtherDataBase(StatementParseResult statementParseResult, DataSourcePermissionVerify dataSourcePermissionVerify){
       //表明是跨库操作语句 把真实的库查询出来--以免出现使用库A 去重命名库 B在使用库B的语句中
        if(!statementParseResult.getTable().isEmpty()){
            // Only the first parsed table's owner is used; the owners of other tables in a join do
            // not affect the result.
            String ownerName = statementParseResult.getTable().get(0).getOwnerName();
            if(StringUtils.isNotEmpty(ownerName)){
                // Both branches give a string equal to ownerName, so the datasource name becomes
                // the owner; for example, current "a" with owner "b" gives "b".
                String dataBaseName = dataSourcePermissionVerify.getDatasourceName().equals(ownerName) ? dataSourcePermissionVerify.getDatasourceName() : ownerName;
                dataSourcePermissionVerify.setDatasourceName(dataBaseName);
            }
        }
        // With no tables or an empty owner, the structure comes back unchanged.
        return dataSourcePermissionVerify;
    }
    /**
     * 校验postgres
     * @param statementParseResult sql 解析结果
     * @param dataSourcePermissionVerify 之前的权限校验结构
     * @param connectionConfig 连接信息
     */
    private static DataSourcePermissionVerify  getPostGreSqlCatalog(StatementParseResult statementParseResult, DataSourcePermissionVerify dataSourcePermissionVerify, ConnectionConfiguration connectionConfig){
        //表明是跨库操作语句 把真实的库查询出来--以免出现使用库A 去重命名库 B在使用库B的语句中
        if(!statementParseResult.getTable().isEmpty()){
            String ownerName = statementParseResult.getTable().get(0).getOwnerName();
            if(StringUtils.isNotEmpty(ownerName)){
                // For PostgreSQL the owner prefix is stored as the catalog, not the datasource
                // name; for example, "sales.orders" gives catalog "sales".
                String catalog = dataSourcePermissionVerify.getDatasourceName().equals(ownerName) ? dataSourcePermissionVerify.getDatasourceName() : ownerName;
                dataSourcePermissionVerify.setCatalog(catalog);
            }else{
                // With no owner prefix, the catalog falls back to the current datasource name.
                dataSourcePermissionVerify.setCatalog(dataSourcePermissionVerify.getDatasourceName());
            }

        }else{
            dataSourcePermissionVerify.setCatalog(dataSourcePermissionVerify.getDatasourceName());
        }
        // This runs after the catalog is set because it overwrites the datasource name that the
        // catalog branches read; the database comes from the connection's user inputs, and
        // "postgres" is used when it is empty.
        String pgDataBase = ConnectionProfileUtil.getPgDataBase(connectionConfig.getUserInputs());
        dataSourcePermissionVerify.setDatasourceName( StringUtils.isEmpty(pgDataBase) ? "postgres" : pgDataBase);
        return dataSourcePermissionVerify;
    }
    /**
     * 校验sqlserver
     * @param statementParseResult sql 解析结果
     * @param dataSourcePermissionVerify 之前的权限校验结构
     */
    private static DataSourcePermissionVerify  getSQLSERVERCatalog(StatementParseResult statementParseResult,DataSourcePermissionVerify dataSourcePermissionVerify){
        List<Table> tables = statementParseResult.getTable();
        if(!CollectionUtils.isEmpty(tables)){
            String schema = tables.get(0).getOwnerName();
            // For SQL Server the owner is a schema; for example, "hr.emp" gives catalog "hr", and
            // a bare "emp" gives "dbo".
            String catalog = StringUtils.isEmpty(schema) ? "dbo" : schema;
            dataSourcePermissionVerify.setCatalog(catalog);
            // The table list is swapped for property copies of the list set in checkPerm, which is
            // non-empty in this branch.
            dataSourcePermissionVerify.setTables(createTables(dataSourcePermissionVerify));
        }else{
            //没有表的语句统一使用dbo
            dataSourcePermissionVerify.setCatalog("dbo");
        }
        return dataSourcePermissionVerify;
    }
    /**
     * 复制出新的表结构 避免修改原有的表对象
     * @param dataSourcePermissionVerify 之前的权限校验结构
     */
    private static List<Table> createTables(DataSourcePermissionVerify dataSourcePermissionVerify){
        List<Table> tables = new ArrayList<>();
        List<Table> tableList = dataSourcePermissionVerify.getTables();
        for (Table table : tableList) {
            Table tableCopy = new Table();
            // copyProperties copies matching bean properties one level deep, so nested objects are
            // still shared with the original.
            BeanUtils.copyProperties(table,tableCopy);
            tables.add(tableCopy);
        }
        return tables;
    }
    /**
     * 回收sql执行器
     * @param statementResult 当前任务
     * @param deferredResults 任务队列
     */
    public static void statementActuatorRecycle(DeferredResult<List<EndStatementResponse>> statementResult
            , ConcurrentLinkedDeque<DeferredResult<List<EndStatementResponse>>> deferredResults){
        // Spring runs the completion callback however the request ends, including on timeout or
        // error, so the finished request always leaves the deque.
        statementResult.onCompletion(new Runnable() {
            @Override
            public void run() {
                // ConcurrentLinkedDeque.remove drops the first element equal to this result and
                // may run on a different thread from the one adding to the queue.
                deferredResults.remove(statementResult);
            }
        });
    }
    /**
     * sql执行器超时
     * @param statementResult 执行结果
     */
    public static void statementActuatorTimeOut(DeferredResult<List<EndStatementResponse>> statementResult){
        statementResult.onTimeout(new Runnable() {
            @Override
            public void run() {
                // Setting a result inside the timeout callback ends the request with an empty list
                // instead of Spring's default timeout handling.
                statementResult.setResult(new ArrayList<>());
            }
        });
    }

    /**
     * 检测结果集是否可编辑
     * @param statementParseResult sql 语句解析成功的结果
     * @param executeResult 单条sql语句执行结果
     */
    public static EndStatementResponse checkResultEditable(StatementParseResult statementParseResult, EndStatementResponse executeResult){
        // The result is editable only with exactly one table and exactly one column named "*":
        // "select * from t" gives true, and "select id from t" gives false. When the condition
        // fails, for example with two tables, editable is not touched.
        if(statementParseResult.getTable() != null &&
                statementParseResult.getTable().size() ==1 &&
                statementParseResult.getColumn().size() == 1){
            boolean result = "*".equals(statementParseResult.getColumn().get(0).getColumnName());
            executeResult.setEditable(result);
        }

        // This runs for any non-empty table list, including joins, and always uses the first
        // table.
        if(!CollectionUtils.isEmpty(statementParseResult.getTable())){
            Table table = statementParseResult.getTable().get(0);
            //表名等信息处理--主要是sqlserver 后面要根据这些信息获取注释
            executeResult.setStatementObject(getStatementObject(executeResult,table));
            // An empty owner keeps the current operating database; otherwise getOperationDatabase
            // picks it by datasource type.
            executeResult.setOperatingDatabase(StringUtils.isEmpty(table.getOwnerName())
                    ?  executeResult.getOperatingDatabase() : getOperationDatabase(executeResult,table));
        }
        return executeResult;
    }
    /**
     * 获取当前操作的数据库--为了后面获取注释字段/列
     * @param table  表结构
     * @param executeResult  执行结果
     */
    public static String getOperationDatabase(final EndStatementResponse executeResult, final Table table){
        //sqlserver 的表前缀是模式 不是库名 沿用当前操作的库
        if(DataSourceType.SQL_SERVER.value().equals(executeResult.getDataSourceType())){
            // For example, SQL Server "hr.emp" keeps the current database, while a MySQL "db2.t"
            // gives "db2" at the return below.
            return executeResult.getOperatingDatabase();
        }
        return table.getOwnerName();

    }
    /**
     * 获取表格名称 主要是为了后面获取注释字段/列
     * @param table  表结构
     * @param executeResult  执行结果
     */
    public static String getStatementObject(final EndStatementResponse executeResult, final Table table){
        String name = table.getTableName();
        //sqlserver  返回前端的表名带上模式名
        if(DataSourceType.SQL_SERVER.value().equals(executeResult.getDataSourceType())){
            String ownerName = table.getOwnerName();
            if(!StringUtils.isEmpty(ownerName)){
                // For example, SQL Server owner "hr" and table "emp" give "hr.emp"; other types,
                // or an empty owner, give the bare table name.
                name = String.format("%s.%s",ownerName,name);
            }
        }
        return name;
    }
    /**
     * 校验当前菜单是否有权限
     * @param internalMenu 菜单信息
     * @param opName  action信息
     */
    public static boolean  checkMenuPerm(InternalMenuInfo internalMenu, String opName){
        MenuActionService menuActionService = SpringUtils.getBean(MenuActionService.class);
        PermissionVerifyBase verifyBase = menuActionService.parseMenuPath(internalMenu, opName);
        PermissionService permissionService = SpringUtils.getBean(PermissionService.class);
        // When the menu path gives no verify structure, the action is allowed without a check.
        if(verifyBase != null){
            try{
                // Reaching the next line means checkPerm did not throw; any exception is logged
                // and taken as denial.
                permissionService.checkPerm(internalMenu.getUserId(),verifyBase);
                return true;
            }catch (Exception e){
                e.printStackTrace();
                log.error("获取菜单权限异常",e);
                return false;
            }
        }
        return true;
    }

}
