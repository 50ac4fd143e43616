package cn.valrotor.cloudquery.dms.server.impl.cache;

import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionRequest;
import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionResponse;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.util.List;

/**
 * @description: 代码补全
 */
public interface CodePrompt {

    /**
     * 获取代码补全
     */
    List<CodeCompletionResponse> getCodeCompletions(DataBundle dataBundle, ConnectionBase connectionBase,
                                                    Long connectionId, CodeCompletionRequest codeCompletion);

}
