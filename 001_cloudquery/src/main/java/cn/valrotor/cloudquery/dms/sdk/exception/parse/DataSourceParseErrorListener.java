package cn.valrotor.cloudquery.dms.sdk.exception.parse;

import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;

/**
 * Turns the first syntax error of a statement into a DataBaseException, so a statement that does
 * not parse is refused instead of being half-read.
 */
public class DataSourceParseErrorListener extends BaseErrorListener {

    @Override
    public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
                            String msg, RecognitionException e) {
        throw new DataBaseException(String.format("语句解析异常 line %d:%d %s", line, charPositionInLine, msg), e);
    }
}
