/*
 * Returns table suggestions for the request's operating database, taken straight from the table
 * cache. The connectionId parameter is not used. The cache key takes the connection id from the
 * statement built from the request. Empty results are not stored, so they are loaded again on the
 * next call.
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
 * @description: 获取Table Strategy
 */
@Service
public class TableStrategy implements CodePrompt {

    @Autowired
    CodeCompletionCache codeCompletionCache;

    @Override
    public List<CodeCompletionResponse> getCodeCompletions(DataBundle dataBundle, ConnectionBase connectionBase,
                                                           Long connectionId,
                                                           CodeCompletionRequest codeCompletion) {
        return codeCompletionCache.getTable(dataBundle, connectionBase, codeCompletion.createStatementBase());
    }
}
