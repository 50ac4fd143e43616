/*
 * Publishes a Spring bean that maps statement kind keys to the four injected actuator beans, so
 * StatementContext picks an executor by a string lookup rather than by branching.
 */
package cn.valrotor.cloudquery.dms.configuration.execute;

import cn.valrotor.cloudquery.dms.server.impl.statement.StatementActuator;
import cn.valrotor.cloudquery.dms.server.impl.statement.actuator.NewSqlStatementActuator;
import cn.valrotor.cloudquery.dms.server.impl.statement.actuator.NoSqlStatementActuator;
import cn.valrotor.cloudquery.dms.server.impl.statement.actuator.PlSqlStatementActuator;
import cn.valrotor.cloudquery.dms.server.impl.statement.actuator.SqlStatementActuator;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * <p>
 * 语句执行的配置类
 * </p>
 *
 **/

@Configuration
public class StatementActuatorConfig {

    @Resource
    private SqlStatementActuator sqlStatementActuator;
    @Resource
    private NoSqlStatementActuator noSqlStatementActuator;
    @Resource
    private PlSqlStatementActuator plSqlStatementActuator;
    @Resource
    private NewSqlStatementActuator newSqlStatementActuator;

    /**
     * Keys are case-sensitive: "SQL", "NOSQL", "PLSQL" and "NEWSQL". A caller passing "sql" gets
     * null from get, and StatementContext then throws. Adding an actuator takes both an injected
     * field above and a put here under its key.
     */
    @Bean
    public Map<String, StatementActuator> statementActuatorServiceMap() {
        Map<String, StatementActuator> actuatorMap = new HashMap<>();
        actuatorMap.put("SQL", sqlStatementActuator);
        actuatorMap.put("NOSQL", noSqlStatementActuator);
        actuatorMap.put("PLSQL", plSqlStatementActuator);
        actuatorMap.put("NEWSQL", newSqlStatementActuator);
        return actuatorMap;
    }

}
