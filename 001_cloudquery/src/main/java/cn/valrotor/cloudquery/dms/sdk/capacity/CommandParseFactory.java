/*
 * Contract that turns a trace id into a StatementParseResult, with a dialect that defaults to an
 * empty string unless an implementation overrides it.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;

public interface CommandParseFactory {
    /**
     * statement Parsing
     */
    StatementParseResult statementParsing(String traceId);
    /**
     * 方言获取
     * @return 方言
     */
    default String dialect() {return "";}
}
