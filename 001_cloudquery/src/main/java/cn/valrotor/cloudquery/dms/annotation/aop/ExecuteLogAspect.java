/*
 * Sends execution-log messages to a remote Dubbo message service around each method annotated with
 * ExecuteLog. The start message is sent before the method runs. The end message is sent after it
 * finishes, whether it returns or throws. When it throws, the exception text is also sent. Each
 * send resolves the annotation's statement, tabKey and sessionId through AnnotationResolver
 * against the intercepted call, then ships a JSON message together with the session id and tab
 * key.
 */
package cn.valrotor.cloudquery.dms.annotation.aop;

import cn.valrotor.cloudquery.dms.annotation.AnnotationResolver;
import cn.valrotor.cloudquery.dms.annotation.ExecuteLog;
import cn.valrotor.cloudquery.protocol.message.MessageApiService;
import cn.valrotor.cloudquery.protocol.message.model.ExecutionLogDTO;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Aspect
@Component
public class ExecuteLogAspect {

    private static final Logger log = LoggerFactory.getLogger(ExecuteLogAspect.class);

    /**
     * Dubbo proxy for the message service at version 1.0.0, with the group read from the
     * dubbo.consumer.group property.
     */
    @Reference(version = "1.0.0", group = "${dubbo.consumer.group}")
    MessageApiService messageService;

    /**
     * Puts the resolved statement in brackets before the message: statement "select 1" with
     * message "start" gives "[select 1] start".
     */
    private static String LOG_FORMAT = "[%s] %s";

    @Pointcut("@annotation(cn.valrotor.cloudquery.dms.annotation.ExecuteLog)")
    public void executeLogAspect(){}


    @Before(value = "executeLogAspect() && @annotation(executeLog)")
    public void recordExecuteLog(JoinPoint joinPoint, ExecuteLog executeLog){
        String logInfo = executeLog.logInformation();
        sendExecuteLog(joinPoint, executeLog, logInfo);
    }

    private void sendExecuteLog(JoinPoint joinPoint, ExecuteLog executeLog, String message) {
        // Each attribute is resolved against the intercepted call on its own, through a fresh
        // resolver instance.
        String statement = AnnotationResolver.newInstance().resolver(joinPoint, executeLog.statement()).toString();
        String tabKey = AnnotationResolver.newInstance().resolver(joinPoint, executeLog.tabKey()).toString();
        String sessionId = AnnotationResolver.newInstance().resolver(joinPoint, executeLog.sessionId()).toString();
        String logFormat = null;
        // When the resolved statement is empty, the message is sent without a prefix.
        if(!StringUtils.isEmpty(statement)){
            logFormat = String.format(LOG_FORMAT, statement, message);
        }else{
            logFormat = message;
        }
        ExecuteLogInfo executeLogInfo = new ExecuteLogInfo(logFormat, tabKey);
        // The JSON body holds the message and tabKey, and the DTO also carries sessionId and
        // tabKey as separate fields.
        messageService.sendExecutionLog(new ExecutionLogDTO(JSONObject.toJSONString(executeLogInfo), sessionId, tabKey));
    }

    @AfterThrowing(pointcut = "executeLogAspect() && @annotation(executeLog)", throwing = "ex")
    public void doAfterThrowing(JoinPoint joinPoint, ExecuteLog executeLog, Throwable ex) {
        // getMessage() can be null. With a statement "s", the text then becomes "[s] null".
        sendExecuteLog(joinPoint, executeLog, ex.getMessage());
    }

    @After(value = "executeLogAspect() && @annotation(executeLog)")
    public void endExecuteLog(JoinPoint joinPoint, ExecuteLog executeLog){
        String endInformation = executeLog.endInformation();
        sendExecuteLog(joinPoint, executeLog, endInformation);

    }

    /**
     * Inner, non-static class. fastjson serializes it through its getters into message and tabKey
     * properties.
     */
    class ExecuteLogInfo implements Serializable{

        String message;

        String tabKey;

        public ExecuteLogInfo(final String message, final String tabKey) {
            this.message = message;
            this.tabKey = tabKey;
        }

        public String getMessage() {
            return message;
        }

        public String getTabKey() {
            return tabKey;
        }

        public void setMessage(final String message) {
            this.message = message;
        }

        public void setTabKey(final String tabKey) {
            this.tabKey = tabKey;
        }

    }

}
