/*
 * Parses each JSON string into an AppStatementDTO through the inherited map, then uses the
 * dealData hook to clamp a negative execute cost to zero. It also rewrites the SQL of statements
 * whose log type ParserManager accepts or that are Oracle. The rewritten text replaces executeSql
 * and the previous text moves to originSql. Records with other log types, or whose rewrite throws,
 * pass on unchanged.
 */
package cn.valrotor.cloudquery.audit.service.func;

import cn.valrotor.cloudquery.audit.parse.DataSourceType;
import cn.valrotor.cloudquery.audit.parse.ParserManager;
import cn.valrotor.cloudquery.audit.pojo.AppStatementDTO;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将str转换成AppStatementDTO
 *
 */
public class AppStatementMapFunction extends JsonMapFunction<AppStatementDTO> {

    private static final Logger log = LoggerFactory.getLogger(AppStatementMapFunction.class);

    public AppStatementMapFunction(Class<AppStatementDTO> clazz) {
        super(clazz);
    }

    /**
     * dealData, 对AppStatementDTO对象是否需要改写statement, 重写方法
     * @param s
     * @return
     */
    @Override
    protected AppStatementDTO dealData( AppStatementDTO s) {
        // A negative cost such as -5 becomes 0; a null cost is left as it is.
        if(s.getExecuteCost() != null && s.getExecuteCost() < 0){
            s.setExecuteCost(0L);
        }

        //当前只处理支持数据库的SQL, 去掉不支持的类型，提前获取
        boolean ifCanParser = ParserManager.acceptsDialect(s.getLogType()) ||
                DataSourceType.ORACLE.value().equals(s.getLogType());

        // Unsupported log types skip the parser and keep their statement as it was.
        if(!ifCanParser ) {
            return s;
        }

        if(log.isDebugEnabled() && DataSourceType.ORACLE.value().equals(s.getLogType())) {
            log.debug("开始解析{} SQL语句", s.getLogType());
        }

        // A parser failure is logged and the record passes on with its original SQL, so one bad
        // statement does not fail the map.
        try {
            return renewStatement(s);
        } catch (Exception e) {
            //直接返回原始的对象, 记录具体的应用语句
            log.error("AppStatementMapFunction.dealData 解析SQL语句异常" , e);
            return s;
        }
    }

    /**
     * The parser runs first, so originSql and executeSql change only once a rewritten statement
     * exists.
     */
    private AppStatementDTO renewStatement(AppStatementDTO origin) {
        String res = ParserManager.renewStatement(origin.getLogType(), origin.getExecuteSql());
        //替换执行的sql, 其余部分使用原始的对象即可

        origin.setOriginSql(origin.getExecuteSql());
        origin.setExecuteSql(res);
        return origin;
    }

    private AppStatementDTO renewStatementAsync(AppStatementDTO s){
        FutureTask<String> parserTask = new FutureTask<>(new CallParserTask(s));
        new Thread(parserTask).start();

        if(parserTask.isDone()){
            try {
                //注释原始语句, 执行的则进行替换, 并记录之前的sql
                s.setOriginSql(s.getExecuteSql());
                s.setExecuteSql(parserTask.get());
            } catch (Exception e) {
                log.error("parser sql {} error", s.getExecuteSql(), e);
            }
        }
        return s;
    }

    private static class CallParserTask implements Callable<String> {
        private volatile AppStatementDTO origin;

        CallParserTask(AppStatementDTO origin){
            this.origin = origin;
        }

        @Override
        public String call() throws Exception {
            return ParserManager.renewStatement(origin.getLogType(), origin.getExecuteSql());
        }
    }

}
