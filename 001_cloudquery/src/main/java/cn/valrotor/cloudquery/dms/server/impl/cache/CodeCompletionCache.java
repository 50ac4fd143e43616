/*
 * Serves code-completion suggestions for the databases, tables and columns of a connection. The
 * names are loaded through the bundle's tool loader and held in three Spring caches. The get
 * methods fetch names through the self proxy, so the @Cacheable methods reach their caches. Each
 * name is then mapped to a CodeCompletionResponse whose insert text is the bare name and whose
 * detail is the node type. cacheNodeByDataBase fills the table and column caches for one operating
 * database ahead of time. Keys are built from the connection id, the operating database and the
 * table, so callers with equal values share entries.
 */
package cn.valrotor.cloudquery.dms.server.impl.cache;

import cn.valrotor.cloudquery.dms.bundle.xsd.DataSourceType;
import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.StatementBase;
import cn.valrotor.cloudquery.dms.sdk.model.CommonNodeType;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.server.impl.MetaServerImpl;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * @description: 缓存
 */
@Component
public class CodeCompletionCache {

    private static final Logger log = LoggerFactory.getLogger(CodeCompletionCache.class);
    /**
     * Label format: the name followed by its container in parentheses, e.g. table "orders" in
     * database "shop" gives "orders(shop)".
     */
    private static String CODE_LABEL = "%s(%s)";

    @Autowired
    MetaServerImpl metaServer;

    /** This bean through its proxy, so that the calls between its methods reach the cache too. */
    @Autowired
    @Lazy
    CodeCompletionCache self;

    /**
     * Keyed only by connection id, so neither the data source type nor the connection object
     * splits entries. With sync, concurrent misses on one id wait for a single load. Results for
     * "Redis" are never stored. Unlike the table and column caches, an empty list is cached here.
     */
    @Cacheable(value = "databaseInfo", sync = true, key = "#connectionId",
            condition = "!#dataSourceType.equals('Redis')")
    public List<String> cacheDataBase(DataBundle dataBundle, ConnectionBase connection, Long connectionId,
                                      String dataSourceType) {
        // Logged only when the body actually runs: on a cache miss, or on every call for "Redis".
        log.info("cache database info ...");
        return dataBundle.getToolLoader().cacheDatabase(connection);
    }

    public void cacheNodeByDataBase(StatementBase statementBase, DataBundle dataBundle,
                                    ConnectionBase connectionBase) {
        if (DataSourceType.ORACLE.value().equals(statementBase.getDataSourceType())) {
            // Oracle: nothing is cached here
        } else {
            // Going through self stores the table list and each column list. An empty table list
            // is not cached and leads to no column loads.
            List<String> tableList = self.cacheTable(statementBase, connectionBase, dataBundle);
            for (String table : tableList) {
                self.cacheColumn(statementBase, connectionBase, dataBundle, table);
            }
        }
    }

    /**
     * Column names are loaded per connection, operating database and table. An empty list is not
     * stored.
     */
    @Cacheable(value = "columnInfoInfo",
            key = "#statementBase.getConnectionId()+'-'+#statementBase.getOperatingDatabase()+'-'+#table",
            unless = "#result.isEmpty()")
    public List<String> cacheColumn(StatementBase statementBase, ConnectionBase connectionBase, DataBundle dataBundle,
                                    String table) {
        return dataBundle.getToolLoader().cacheColumn(statementBase.getOperatingDatabase(), table, connectionBase);
    }

    /**
     * Table names are loaded per connection and operating database, e.g. connection 7 and database
     * "shop" give key "7-shop". An empty list is not stored.
     */
    @Cacheable(value = "tableInfoInfo",
            key = "#statementBase.getConnectionId()+'-'+#statementBase.getOperatingDatabase()", unless = "#result.isEmpty()")
    public List<String> cacheTable(StatementBase statementBase, ConnectionBase connectionBase,
                                   DataBundle dataBundle) {
        return dataBundle.getToolLoader().cacheTable(statementBase.getOperatingDatabase(), connectionBase);
    }


    public List<CodeCompletionResponse> getDatabase(DataBundle dataBundle, ConnectionBase connectionBase,
                                                    Long connectionId, String dataSourceType) {
        List<String> databases = self.cacheDataBase(dataBundle, connectionBase, connectionId, dataSourceType);
        return databases.stream().map(database -> {
            // Databases use their bare name as the label, with no container suffix.
            return new CodeCompletionResponse().setInsertText(database)
                    .setDetail(CommonNodeType.DATABASE.getType()).setLabel(database);
        }).collect(Collectors.toList());
    }

    public List<CodeCompletionResponse> getTable(DataBundle dataBundle, ConnectionBase connectionBase,
                                                 StatementBase statementBase) {
        List<String> tableNames = self.cacheTable(statementBase, connectionBase, dataBundle);
        return tableNames.stream().map(table -> {
            // The insert text is the bare table name, which TableColumnStrategy passes on as the
            // table key of the column cache. Only the label gets the database suffix.
            return new CodeCompletionResponse().setInsertText(table)
                    .setDetail(CommonNodeType.TABLE.getType()).setLabel(String.format(CODE_LABEL, table,
                            statementBase.getOperatingDatabase()));
        }).collect(Collectors.toList());
    }


    public List<CodeCompletionResponse> getColumn(DataBundle dataBundle, ConnectionBase connectionBase,
                                                  StatementBase statementBase, String tableName) {
        List<String> columnNames = self.cacheColumn(statementBase, connectionBase, dataBundle, tableName);
        return columnNames.stream().map(columnName -> {
            // Column "id" of table "orders" gets the label "id(orders)" and inserts just "id".
            return new CodeCompletionResponse().setInsertText(columnName)
                    .setDetail(CommonNodeType.COLUMN.getType()).setLabel(String.format(CODE_LABEL, columnName, tableName));
        }).collect(Collectors.toList());
    }


}
