/*
 * Parses one Oracle SQL statement with the ANTLR-generated lexer and parser, then walks the tree
 * with OracleTreeListener, which collects the statement kind, tables, columns and alias and
 * literal positions. The calls must run in this order: walk, then dealWithExtraParse, then
 * getParseResult, because the alias and literal data gathered during the walk are only applied in
 * the post-processing step.
 */
package cn.valrotor.cloudquery.dm.oracle.parse;

import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dm.oracle.parse.listener.OracleTreeListener;
import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.StatementParseBase;
import cn.valrotor.cloudquery.dms.sdk.exception.parse.DataSourceParseErrorListener;

import oracle.OracleStatementLexer;
import oracle.OracleStatementParser;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Oracle语法解析工厂
 *
 */
public class OracleParseFactory extends StatementParseBase {

    @Override
    public StatementParseResult statementParsing(String originalStatement) {
        CharStream stream = CharStreams.fromString(originalStatement);
        // 通过输入字符流生成词法分析器
        OracleStatementLexer oracleLexer = new OracleStatementLexer(stream);
        // 通过词法分析器生成词法符号缓冲器
        CommonTokenStream tokenStream = new CommonTokenStream(oracleLexer);
        // 通过词法符号缓冲器生成语法分析器
        OracleStatementParser parser = new OracleStatementParser(tokenStream);
        // Removing ANTLR's default console listener first means syntax errors are reported only
        // through the listener added on the next line.
        parser.removeErrorListeners();
        parser.addErrorListener(new DataSourceParseErrorListener());
        // 使用语法分析器的 execute 方法开始分析
        OracleStatementParser.ExecuteContext execute = parser.execute();

        // 使用监听器分析解析树
        ParseTreeWalker walker = new ParseTreeWalker();
        // A new listener is built on every call because it holds per-statement state (the result
        // and the alias and constant lists).
        OracleTreeListener oracleTreeListener = new OracleTreeListener();
        walker.walk(oracleTreeListener, execute);
        // 对没法在walk中获得的数据进过后处理二次解析
        oracleTreeListener.dealWithExtraParse();
        return oracleTreeListener.getParseResult();
    }

    @Override
    public String dialect() {
        // Dialect key that identifies this parser as the Oracle implementation of
        // StatementParseBase.
        return "ORACLE";
    }

}
