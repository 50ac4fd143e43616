/*
 * Gives the MySQL dialect its statement parser: statementParsing hands the raw SQL text unchanged
 * to MysqlCommonUtil.parseStatement, and dialect reports the fixed tag MYSQL.
 */
package cn.valrotor.cloudquery.module.mysql.parse;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.StatementParseBase;
import cn.valrotor.cloudquery.mysql.common.MysqlCommonUtil;

/**
 * mysql statement 解析器
 */
public class MysqlParseFactory extends StatementParseBase {

    @Override
    public StatementParseResult statementParsing(String originalStatement) {
        return MysqlCommonUtil.parseStatement(originalStatement);
    }

    @Override
    public String dialect() {
        return "MYSQL";
    }
}
