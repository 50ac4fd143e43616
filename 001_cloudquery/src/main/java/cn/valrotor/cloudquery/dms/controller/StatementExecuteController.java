/*
 * Exposes REST endpoints under /statement for running SQL: asynchronous execution, result set
 * editing, explain plans and a synchronous test run. Execution returns a DeferredResult at once.
 * The work runs on the executor from ServerAsynchronous, which later sets either the statement
 * results or a business error while the servlet thread is released. Each DeferredResult is added
 * to a shared deque when it is created and passed with that deque to StatementActuatorUtil for
 * recycling and timeout handling, with the timeout configured in minutes. The test run instead
 * splits each submitted text on semicolons and calls the service on the request thread.
 */
package cn.valrotor.cloudquery.dms.controller;

import cn.valrotor.cloudquery.common.exception.business.StdBusinessException;
import cn.valrotor.cloudquery.dms.asynchronous.ServerAsynchronous;
import cn.valrotor.cloudquery.dms.common.vo.statement.EndStatementResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontExplainStatementRequest;
import cn.valrotor.cloudquery.dms.common.vo.statement.FrontStatementRequest;
import cn.valrotor.cloudquery.dms.common.vo.statement.ResultRequest;
import cn.valrotor.cloudquery.dms.sdk.enumcode.DmsErrorEnum;
import cn.valrotor.cloudquery.dms.server.StatementService;
import cn.valrotor.cloudquery.dms.util.StatementActuatorUtil;
import cn.valrotor.cloudquery.protocol.user.base.CloudQuerySessionUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.async.DeferredResult;

/**
 * @Title: dms.
 * @Description:  语句执行层
 *
 */
@Api(tags = " 语句执行层")
@RequestMapping("/statement")
@RestController
public class StatementExecuteController {

    private static final  Logger log = LoggerFactory.getLogger(StatementExecuteController.class);

    /**
     * DeferredResult 集合
     */
    private ConcurrentLinkedDeque<DeferredResult<List<EndStatementResponse>>> deferredResults
            = new ConcurrentLinkedDeque<>();

    /**
     *语句执行超时时间，单位：分钟
     */
    @Value("${statement.execute.timeout}")
    private Long timeout;

    /**
     * Runs statements for the asynchronous execute path, result editing, explain and the test
     * path.
     */
    @Autowired
    StatementService statementService;

    /**
     * Provides the executor service that the execute handler submits to.
     */
    @Autowired
    ServerAsynchronous serverAsynchronous;

    @Autowired
    CloudQuerySessionUtils sessionUtils;

    /**
     * 语句执行
     */
    @ApiOperation(value = "语句执行")
    @PostMapping("/execute")
    public DeferredResult<List<EndStatementResponse>> executeStatement(@RequestBody FrontStatementRequest statementRequest){
        DeferredResult<List<EndStatementResponse>> statementResult = createDeferredResult();
        // User and session ids are set on the request before submitting, so the task reads them
        // from the request object instead of calling the session helper on the executor thread.
        statementRequest.setUserId(sessionUtils.getUserId());
        statementRequest.setSessionId(sessionUtils.getSessionId());
        // Submission does not wait: the handler goes on to register recycling and timeout and
        // returns, and Spring completes the response when setResult or setErrorResult is called.
        serverAsynchronous.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    List<EndStatementResponse> actuator = statementService.getActuator(statementRequest);
                    statementResult.setResult(actuator);
                } catch (Exception e) {
                    // Errors are classified by message text: a message containing "check
                    // Permission ERROR " (trailing space included) maps to
                    // PERMISSION_CHECK_EXCEPTION; any other exception, including one with a null
                    // message, has its stack trace printed and maps to
                    // PERMISSION_VERIFICATION_EXCEPTION.
                    if (e.getMessage() != null && e.getMessage().contains("check Permission ERROR ")){
                        statementResult.setErrorResult(new StdBusinessException(DmsErrorEnum.PERMISSION_CHECK_EXCEPTION));
                    }else {
                        e.printStackTrace();
                        statementResult.setErrorResult(new StdBusinessException(DmsErrorEnum.PERMISSION_VERIFICATION_EXCEPTION));
                    }
                }
            }
        });
        // 回收已经完成的DeferredResult
        StatementActuatorUtil.statementActuatorRecycle(statementResult, deferredResults);
        // 给DeferredResult设置超时时的处理事件
        StatementActuatorUtil.statementActuatorTimeOut(statementResult);

        // Returned before the task finishes; the response is written once a result, an error or
        // the timeout arrives.
        return statementResult;
    }

    /**
     * 创建 DeferredResult
     */
    private DeferredResult<List<EndStatementResponse>> createDeferredResult() {
        // timeout is in minutes, so a configured 5 gives 5*60*1000 = 300000 ms; the result is also
        // added to the shared deque, which is later passed with it to StatementActuatorUtil.
        DeferredResult<List<EndStatementResponse>> statementResult = new DeferredResult<>(timeout*60*1000L);
        deferredResults.add(statementResult);
        return statementResult;
    }

    /**
     * 结果集再编辑
     */
    @ApiOperation(value = "结果集再编辑")
    @PostMapping("/result")
    public List<String> resultEdit(@RequestBody ResultRequest resultRequest){
       // Runs synchronously, with the session user id passed alongside the request rather than set
       // on it.
       return statementService.resultOperation(resultRequest,sessionUtils.getUserId());
    }

    /**
     * 语句执行计划
     */
    @ApiOperation(value = "语句执行计划")
    @PostMapping("/explain")
    public List<EndStatementResponse> explainStatement(@RequestBody FrontExplainStatementRequest explainRequest){
        // Only the user id is set here; unlike the execute paths, no session id is added.
        explainRequest.setUserId(sessionUtils.getUserId());
        return statementService.explainStatement(explainRequest);
    }

    /**
     * 测试语句执行
     */
    @ApiOperation(value = "测试语句执行")
    @PostMapping("/testExecute")
    public List<EndStatementResponse> testExecuteStatement(@RequestBody FrontStatementRequest statementRequest){
        statementRequest.setUserId(sessionUtils.getUserId());
        statementRequest.setSessionId(sessionUtils.getSessionId());
        // Splitting happens after the ids are set and before the service call, so the service
        // receives the split pieces as separate list entries.
        splitStatements(statementRequest);
        return statementService.testExecuteStatement(statementRequest);
    }

    private void splitStatements(FrontStatementRequest statementRequest){
        List<String> statements = statementRequest.getStatements();
        // The capacity is the number of input texts, only a starting size, since splitting can
        // produce more entries.
        List<String> statementList = new ArrayList<>(statements.isEmpty() ? 0 : statements.size());
        for (String statement : statements) {
            // Splits on every semicolon; for example, "select 1;;select 2;" gives "select 1", ""
            // and "select 2" (String.split drops trailing empty strings), and the check below
            // skips the empty piece, while whitespace-only pieces are kept.
            String[] split = statement.split(";");
            for (String e: split){
                if(!StringUtils.isEmpty(e)){
                    statementList.add(e);
                }
            }
        }
        // The original list is replaced, so the request now carries the split statements into the
        // service call.
        statementRequest.setStatements(statementList);
    }
}
