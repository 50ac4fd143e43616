/*
 * Sends statement execution to the actuator registered under a type key in the injected map and
 * fails with a business exception when the key is unknown. statementExecute runs the request on
 * the given connection as it is. statementTestExecute first switches that connection to the
 * request's operating database and only then executes, so a test run lands in the chosen database.
 * Both pass the request, bundle and connection straight to the chosen actuator and return its
 * responses unchanged.
 */
package cn.valrotor.cloudquery.dms.configuration.execute;

import cn.valrotor.cloudquery.common.exception.business.CustomizedBusinessException;
import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.common.vo.statement.EndStatementResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontStatementRequest;
import cn.valrotor.cloudquery.dms.sdk.capacity.ConnectionFactory;
import cn.valrotor.cloudquery.dms.sdk.enumcode.DmsErrorEnum;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.util.RuntimeCheckedExceptionUtil;
import cn.valrotor.cloudquery.dms.server.impl.statement.StatementActuator;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 语句执行的策略选择类
 * </p>
 *
 **/
@Component
public class StatementContext {

    /**
     * Injected by name from the statementActuatorServiceMap bean, which is keyed SQL, NOSQL, PLSQL
     * and NEWSQL.
     */
    @Resource
    private Map<String, StatementActuator> statementActuatorServiceMap;

    /**
     * 语句执行
     *
     * @param actuatorType
     * @param statementRequest
     * @param connectionWrapper
     * @return
     */
    public List<EndStatementResponse> statementExecute(String actuatorType, FrontStatementRequest statementRequest, DataBundle dataBundle, ConnectionWrapper connectionWrapper) {
        StatementActuator statementActuator = statementActuatorServiceMap.get(actuatorType);
        // A null actuatorType or any key outside the map gets null from the lookup, so the error
        // message repeats the rejected value back to the caller.
        if (statementActuator == null) {
            throw new CustomizedBusinessException(DmsErrorEnum.FIND_STATEMENT_ACTUATOR_EXCEPTION.getResCode(),
                    String.format("无指定的执行器类型[%s],请检查类型", actuatorType));
        }
        return statementActuator.statementExecute(statementRequest, dataBundle, connectionWrapper);
    }


    /**
     * 执行简单的sql语句测试
     *
     * @param actuatorType
     * @param statementRequest
     * @param connectionWrapper
     * @return
     */
    public List<EndStatementResponse> statementTestExecute(String actuatorType, FrontStatementRequest statementRequest, DataBundle dataBundle, ConnectionWrapper connectionWrapper) {
        StatementActuator statementActuator = statementActuatorServiceMap.get(actuatorType);
        if (statementActuator == null) {
            throw new CustomizedBusinessException(DmsErrorEnum.FIND_STATEMENT_ACTUATOR_EXCEPTION.getResCode(),
                    String.format("无指定的执行器类型[%s],请检查类型", actuatorType));
        }
        // 切库
        ConnectionFactory connectionFactory = dataBundle.getConnectionFactory();
        // The database switch runs before the actuator is called, so the test statements run
        // against the requested operating database rather than whatever the connection last used.
        changeDatabase4TestExecute(connectionFactory, connectionWrapper, statementRequest.getOperatingDatabase());
        return statementActuator.statementExecute(statementRequest, dataBundle, connectionWrapper);
    }

    /**
     * 调用数据源方法切换库
     *
     * @param connectionFactory
     * @param connectionWrapper
     * @param database
     * @return
     */
    private boolean changeDatabase4TestExecute(ConnectionFactory connectionFactory, ConnectionWrapper
            connectionWrapper, String database) {
        // flag turns true only after changeDataBase returns without throwing. Any exception is
        // paired with a DataBaseException carrying the test-failure message and handed to
        // RuntimeCheckedExceptionUtil.
        boolean flag = false;
        try {
            connectionFactory.changeDataBase(database, connectionWrapper.getConnectionBase());
            flag = true;
        } catch (Exception ex) {
            DataBaseException exception = new DataBaseException("切库失败，无法进行sql测试");
            RuntimeCheckedExceptionUtil.throwRunTimeException(exception, ex);
        }
        return flag;
    }


}
