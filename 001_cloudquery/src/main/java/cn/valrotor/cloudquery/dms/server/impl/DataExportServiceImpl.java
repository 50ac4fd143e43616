/*
 * Exposes export operations over Dubbo that run on a user's existing live connection. dataExport
 * parses the statement, switches the connection to the operating database, then runs the statement
 * as a DQL query limited by offset and row count, and returns the values. menuDumpSQL picks a node
 * menu strategy by node type and produces structure dump SQL, or structure and data dump SQL, for
 * the node. Both look up the connection wrapper by connection id and user id, and resolve the
 * DataBundle from the registry.
 */
package cn.valrotor.cloudquery.dms.server.impl;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.resource.managerment.ConnectionManagement;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeMenu;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;
import cn.valrotor.cloudquery.dms.sdk.model.statement.StatementDatabase;
import cn.valrotor.cloudquery.dms.server.impl.menu.NodeMenuStrategy;
import cn.valrotor.cloudquery.dms.starter.DataBundle;
import cn.valrotor.cloudquery.dms.starter.ModuleRegistry;
import cn.valrotor.cloudquery.dms.util.NodeMenuStrategyUtil;
import cn.valrotor.cloudquery.protocol.task.DataExportApiService;
import cn.valrotor.cloudquery.protocol.task.model.DataExportDTO;
import cn.valrotor.cloudquery.protocol.task.model.MenuDumpSQLDTO;

import com.alibaba.dubbo.config.annotation.Service;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Service(version = "1.0.0",group = "${dubbo.consumer.group}")
public class DataExportServiceImpl implements DataExportApiService {

    private static final Logger log = LoggerFactory.getLogger(DataExportServiceImpl.class);

    /**
     * Supplies the live connection wrappers these exports run on.
     */
    @Autowired
    ConnectionManagement connectionManagement;

    /**
     * Resolves the DataBundle from the type string in each request.
     */
    @Autowired
    ModuleRegistry registry;

    @Override
    public List<Object> dataExport(DataExportDTO exportDTO) {
        //获取连接包装对象
        ConnectionWrapper connectionWrapper = connectionManagement.getConnectionWrapper(exportDTO.getConnectionId(),
                exportDTO.getUserId(),
                exportDTO.getOperatingDatabase());
        //根据dataSourceType获取数据源模块
        DataBundle dataBundle = registry.queryBundle(exportDTO.getDataSourceType());
        // The statement is parsed before execution, and the parse result is passed to the executor
        // with the statement.
        StatementParseResult parseResult = dataBundle.getStatementParse().statementParsing(exportDTO.getStatement());
        // The switch is made on the live connection itself and is not undone after the export.
        dataBundle.getConnectionFactory().changeDataBase(exportDTO.getOperatingDatabase(),connectionWrapper.getConnectionBase());
        // The offset and row count from the request decide which slice of the result is read.
        ExecuteResultData resultData = dataBundle.getExecutorFactory().executeDQLStatement(connectionWrapper.getConnectionBase(),createStatement(exportDTO), parseResult);
            return resultData.getValues();
    }

    /**
     * Looks up the wrapper with "NODATABASE", so no operating database is given. The bundle comes
     * from the request's connection type.
     */
    @Override
    public List<String> menuDumpSQL(MenuDumpSQLDTO dumpSQLDTO) {
        //根据节点类型获取节点菜单策略
        NodeMenuStrategy nodeStrategy = NodeMenuStrategyUtil.getInstance().getNodeStrategy(dumpSQLDTO.getNodeType());
        //获取连接包装对象
        ConnectionWrapper connectionWrapper = connectionManagement.getConnectionWrapper(dumpSQLDTO.getConnectionId(),
                dumpSQLDTO.getUserId(),
                "NODATABASE");
        DataBundle dataBundle = registry.queryBundle(dumpSQLDTO.getConnectionType());
        // Any dump type other than the two handled yields an empty list.
        switch (dumpSQLDTO.getDumpType()) {
            case DUMPSTRUCTURE:
                return nodeStrategy.dumpStructure(dataBundle,createInternalNodeMenu(dumpSQLDTO,connectionWrapper.getConnectionBase()));
            case DUMPDATAANDSTRUCTURE:
                return nodeStrategy.dumpDataAndStructure(dataBundle,createInternalNodeMenu(dumpSQLDTO,connectionWrapper.getConnectionBase()));
            default:
                return new ArrayList<>();

        }

    }

    /**
     * Describes the target node by name and path together with the live connection the strategy
     * dumps through.
     */
    private InternalNodeMenu createInternalNodeMenu(MenuDumpSQLDTO dumpSQLDTO,ConnectionBase connectionBase){
        return new InternalNodeMenu()
                .setNodeName(dumpSQLDTO.getNodeName())
                .setNodePath(dumpSQLDTO.getNodePath())
                .setConnectionBase(connectionBase);
    }

    /**
     * Carries the raw SQL, the paging values and the data source type that the DQL executor reads.
     */
    private StatementDatabase createStatement(DataExportDTO exportDTO){
        return new StatementDatabase()
                .setOriginalSql(exportDTO.getStatement())
                .setOffset(exportDTO.getOffset())
                .setRowCount(exportDTO.getRowNum())
                .setDataSourceType(exportDTO.getDataSourceType());
    }
}
