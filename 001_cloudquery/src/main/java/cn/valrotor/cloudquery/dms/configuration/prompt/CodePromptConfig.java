/*
 * Builds the bean that maps each code completion prompt type to its strategy, so CodePromptContext
 * can find a strategy from the request's prompt type alone.
 */
package cn.valrotor.cloudquery.dms.configuration.prompt;

import cn.valrotor.cloudquery.dms.enumeration.CodePromptType;
import cn.valrotor.cloudquery.dms.server.impl.cache.CodePrompt;
import cn.valrotor.cloudquery.dms.server.impl.cache.strategy.ColumnStrategy;
import cn.valrotor.cloudquery.dms.server.impl.cache.strategy.LibrariesTableStrategy;
import cn.valrotor.cloudquery.dms.server.impl.cache.strategy.TableColumnStrategy;
import cn.valrotor.cloudquery.dms.server.impl.cache.strategy.TableStrategy;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * <p>
 * 提示 配置类
 * </p>
 *
 *
 **/
@Configuration
public class CodePromptConfig {

    /**
     * The four strategy beans are injected here only to be placed in the map below; they have no
     * other use in this class.
     */
    @Resource
    private LibrariesTableStrategy librariesTableStrategy;
    @Resource
    private TableStrategy tableStrategy;
    @Resource
    private TableColumnStrategy tableColumnStrategy;
    @Resource
    private ColumnStrategy columnStrategy;

    @Bean
    public Map<CodePromptType, CodePrompt> codePromptServiceMap() {
        Map<CodePromptType, CodePrompt> codePromptMap = new HashMap<>();
        codePromptMap.put(CodePromptType.LIBRARIES_TABLES,librariesTableStrategy);
        codePromptMap.put(CodePromptType.TABLE,tableStrategy);
        codePromptMap.put(CodePromptType.TABLE_COLUMN,tableColumnStrategy);
        codePromptMap.put(CodePromptType.COLUMN,columnStrategy);
        // ALL reuses the same librariesTableStrategy instance as LIBRARIES_TABLES, so the two
        // types give identical completions. A type left out of this map makes CodePromptContext
        // throw.
        codePromptMap.put(CodePromptType.ALL, librariesTableStrategy);
        return codePromptMap;
    }

}
