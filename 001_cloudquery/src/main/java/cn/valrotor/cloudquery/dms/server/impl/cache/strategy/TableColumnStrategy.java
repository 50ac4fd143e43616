/*
 * Returns column suggestions for every table of the request's operating database, followed by the
 * table suggestions themselves. For example, tables "orders" and "users" give the columns of
 * "orders", then the columns of "users", then "orders(shop)" and "users(shop)". Each lookup goes
 * through the table or column cache.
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
 * @description: 获取 Table & Column Strategy
 */
@Service
public class TableColumnStrategy implements CodePrompt {

    @Autowired
    CodeCompletionCache codeCompletionCache;

    @Override
    public List<CodeCompletionResponse> getCodeCompletions(DataBundle dataBundle, ConnectionBase connectionBase,
                                                           Long connectionId,
                                                           CodeCompletionRequest codeCompletion) {
        StatementBase statementBase = codeCompletion.createStatementBase();
        List<CodeCompletionResponse> result = new ArrayList<>();
        List<CodeCompletionResponse> tables = codeCompletionCache.getTable(dataBundle, connectionBase, statementBase);

        for (CodeCompletionResponse codeCompletionResponse : tables) {
            result.addAll(codeCompletionCache.getColumn(dataBundle, connectionBase, statementBase,
                    codeCompletionResponse.getInsertText()));
        }
        // Tables are added after all columns, so columns come first in the result.
        result.addAll(tables);
        return result;
    }
}
