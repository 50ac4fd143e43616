/*
 * Builds column suggestions for every table named in the request and concatenates them in the
 * order the request lists the tables. Each table goes through the column cache, keyed by the
 * request's connection and operating database.
 */
package cn.valrotor.cloudquery.dms.server.impl.cache.strategy;

import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionRequest;
import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionResponse;
import cn.valrotor.cloudquery.dms.common.vo.statement.StatementBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.server.impl.cache.CodeCompletionCache;
import cn.valrotor.cloudquery.dms.server.impl.cache.CodePrompt;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description: 获取Column Strategy
 */
@Service
public class ColumnStrategy implements CodePrompt {

    @Autowired
    CodeCompletionCache codeCompletionCache;

    @Override
    public List<CodeCompletionResponse> getCodeCompletions(DataBundle dataBundle, ConnectionBase connectionBase,
                                                           Long connectionId,
                                                           CodeCompletionRequest codeCompletion) {
        // One statement is built once and shared by every table, so all lookups use the same
        // connection and operating database.
        StatementBase statementBase = codeCompletion.createStatementBase();
        List<CodeCompletionResponse> result = new ArrayList<>();
        // A table with no columns adds nothing; with no tables the result is empty.
        for (String table : codeCompletion.getTables()) {
            result.addAll(codeCompletionCache.getColumn(dataBundle, connectionBase, statementBase, table));
        }
        return result;
    }
}
