/*
 * Returns database suggestions for the connection followed by table suggestions for the request's
 * operating database. Databases come from the cache keyed by connection id. Tables come from the
 * cache keyed by the statement built from the request.
 */
package cn.valrotor.cloudquery.dms.server.impl.cache.strategy;

import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionRequest;
import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionResponse;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.server.impl.cache.CodeCompletionCache;
import cn.valrotor.cloudquery.dms.server.impl.cache.CodePrompt;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description: 获取 Database 和 Table Strategy
 */
@Service
public class LibrariesTableStrategy implements CodePrompt {

    @Autowired
    CodeCompletionCache codeCompletionCache;

    @Override
    public List<CodeCompletionResponse> getCodeCompletions(DataBundle dataBundle, ConnectionBase connectionBase,
                                                           Long connectionId, CodeCompletionRequest codeCompletion) {
        List<CodeCompletionResponse> database = codeCompletionCache.getDatabase(dataBundle, connectionBase,
                connectionId, codeCompletion.getDataSourceType());
        List<CodeCompletionResponse> table = codeCompletionCache.getTable(dataBundle, connectionBase,
                codeCompletion.createStatementBase());
        // Appends the table entries after the database entries. The list that grows is the
        // response list mapped in getDatabase, not the cached list of names.
        database.addAll(table);
        return database;
    }
}
