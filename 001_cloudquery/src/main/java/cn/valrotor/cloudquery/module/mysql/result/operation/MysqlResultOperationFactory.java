/*
 * Turns an internal result-operation description into MySQL statements by delegating to the shared
 * MysqlStatementGenerator obtained from SQLStatementGeneratorRegistry.
 */
package cn.valrotor.cloudquery.module.mysql.result.operation;

import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.ResultOperationFactoryBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ResultOperationBase;
import cn.valrotor.cloudquery.dms.sdk.util.SQLStatementGeneratorRegistry;
import cn.valrotor.cloudquery.mysql.common.util.MysqlStatementGenerator;

import java.util.List;

/**
 * mysql resultOperation 解析器
 */
public class MysqlResultOperationFactory extends ResultOperationFactoryBase {

    /**
     * 解析生成固定结果及语句
     *
     * @param internalResult 内部交互格式
     * @param connectionBase 连接实例
     * @param statementGeneratorFilePath statementGeneratorFilePath 配置地址
     * @return 语句
     */
    @Override
    public List<String> generateStatement(ResultOperationBase internalResult, ConnectionBase connectionBase,
        String statementGeneratorFilePath) {
        // The generator is looked up in the registry by class, not built here.
        // statementGeneratorFilePath is accepted to match the base signature but is not read in
        // this method. Only internalResult and connectionBase shape the returned statements.
        MysqlStatementGenerator mysqlStatementGenerator =
            SQLStatementGeneratorRegistry.getGeneratorInstance(MysqlStatementGenerator.class);
        return mysqlStatementGenerator.resultStatementGenerator(internalResult, connectionBase);
    }
}
