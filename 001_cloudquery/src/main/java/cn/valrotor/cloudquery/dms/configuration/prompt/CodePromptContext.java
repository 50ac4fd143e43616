/*
 * Finds the completion strategy for a request's prompt type in the injected map and delegates to
 * it, passing along the data bundle, connection and connection id. Unknown types end in a business
 * exception.
 */
package cn.valrotor.cloudquery.dms.configuration.prompt;

import cn.valrotor.cloudquery.common.exception.business.CustomizedBusinessException;
import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionRequest;
import cn.valrotor.cloudquery.dms.common.vo.prompt.CodeCompletionResponse;
import cn.valrotor.cloudquery.dms.enumeration.CodePromptType;
import cn.valrotor.cloudquery.dms.sdk.enumcode.DmsErrorEnum;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.server.impl.cache.CodePrompt;
import cn.valrotor.cloudquery.dms.starter.DataBundle;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 代码提示语句
 * </p>
 **/
@Component
public class CodePromptContext {

    @Resource
    private Map<CodePromptType, CodePrompt> codePromptServiceMap;

    /**
     * sql 提示
     *
     * @param codeCompletion
     * @param dataBundle
     * @param connectionBase
     * @param connectionId
     * @return
     */
    public List<CodeCompletionResponse> codePrompt(CodeCompletionRequest codeCompletion, DataBundle dataBundle, ConnectionBase connectionBase, Long connectionId) {

        CodePrompt codePrompt = codePromptServiceMap.get(codeCompletion.getPromptType());
        // StringUtils.isEmpty accepts any Object and is true for null, so this catches a prompt
        // type with no entry, including a null prompt type.
        if (StringUtils.isEmpty(codePrompt)) {
            throw new CustomizedBusinessException(DmsErrorEnum.FIND_STATEMENT_ACTUATOR_EXCEPTION.getResCode(),
                    String.format("无指定的提示类型[%s],请检查类型", codeCompletion.getPromptType()));
        }
        // The strategy's list is returned unchanged; this class adds no filtering or ordering of
        // its own.
        return codePrompt.getCodeCompletions(dataBundle, connectionBase, connectionId, codeCompletion);
    }


}
