/*
 * Default base for result-set script generation. Its generateStatement always throws
 * DataBaseException, so a data source supports re-editing query results only when its subclass
 * overrides the method.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity.abstraction;

import cn.valrotor.cloudquery.dms.sdk.capacity.ResultOperationFactory;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ResultOperationBase;

import java.util.List;

/**
 * 脚本生成
 */
public abstract class ResultOperationFactoryBase implements ResultOperationFactory {

    @Override
    public List<String> generateStatement(ResultOperationBase internalResult, ConnectionBase connectionBase, String statementGeneratorFilePath) {
        throw new DataBaseException("改数据源目前不支持结果集再编辑");
    }

}
