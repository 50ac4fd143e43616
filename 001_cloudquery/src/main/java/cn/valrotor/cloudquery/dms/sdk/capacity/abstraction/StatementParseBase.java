/*
 * Supplies a default statement parser that returns an empty StatementParseResult, so subclasses
 * override statementParsing only when they parse.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity.abstraction;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dms.sdk.capacity.CommandParseFactory;

public abstract class StatementParseBase implements CommandParseFactory {

    @Override
    public StatementParseResult statementParsing(String statement) {
        return new StatementParseResult();
    }

}
