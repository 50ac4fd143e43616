/*
 * Produces the SQL statements for a result-set operation by handing the operation and connection
 * to the shared OracleStatementGenerator instance from SQLStatementGeneratorRegistry.
 */
package cn.valrotor.cloudquery.dm.oracle.result;

import cn.valrotor.cloudquery.dm.oracle.util.OracleStatementGenerator;
import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.ResultOperationFactoryBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ResultOperationBase;
import cn.valrotor.cloudquery.dms.sdk.util.SQLStatementGeneratorRegistry;

import java.util.List;

public class OracleOperationFactory extends ResultOperationFactoryBase {
    @Override
    public List<String> generateStatement(ResultOperationBase internalResult, ConnectionBase connectionBase, String statementGeneratorFilePath) {
        // The generator is looked up by class on every call, and the file path argument is not
        // passed on.
        return SQLStatementGeneratorRegistry.getGeneratorInstance(OracleStatementGenerator.class).resultStatementGenerator(internalResult,connectionBase);
    }
}
