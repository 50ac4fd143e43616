/*
 * Finds CommandParseFactory implementations once with ServiceLoader, during class initialization.
 * It keeps them in two static registries: factories keyed by DataSourceType, and the dialect
 * strings those factories reported. A lookup by dialect first checks the string set, then turns
 * the uppercased string into an enum value and fetches the factory. renewStatement parses a
 * statement with that dialect's factory and writes each alias and constant span back as its
 * original name.
 */
package cn.valrotor.cloudquery.audit.parse;

import cn.valrotor.cloudquery.audit.exception.ServiceException;
import cn.valrotor.cloudquery.common.parse.ExtraParseInformation;
import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.dms.sdk.capacity.CommandParseFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParserManager {

    private static final Logger log = LoggerFactory.getLogger(ParserManager.class);

    private static final Map<DataSourceType, CommandParseFactory> REGISTERED_PARSER = new ConcurrentHashMap<>();

    /**
     * An entry is added only after fromValue has accepted it, so every stored dialect is an exact
     * DataSourceType key.
     */
    private static final Set<String> REGISTER_DIALECT = new CopyOnWriteArraySet<>();

    static {
        loadInitialParser();
        log.info("load parser");
    }


    /**
     * An unaccepted dialect throws ServiceException before any parsing. Parser exceptions are only
     * logged, and a null parse result returns the input text as it is.
     */
    public static String renewStatement(String dialect, String originStatement) {
        CommandParseFactory factory = getParserFactory(dialect);
        StatementParseResult parseResult = null;
        try {
            parseResult = factory.statementParsing(originStatement);
        } catch (Exception ex) {
            log.error("sql解析异常{}", ex.getMessage());
        }
        if (parseResult == null) {
            return originStatement;
        }
        return replaceStatement(originStatement, parseResult.getParseInformation());
    }

    /**
     * 是否接收该方言
     */
    public static boolean acceptsDialect(String dialect) {
        // A null dialect is rejected. The input is uppercased before the check, so "mysql" is
        // accepted when "MYSQL" is registered.
        return dialect != null && REGISTER_DIALECT.contains(dialect.toUpperCase());
    }

    public static CommandParseFactory getParserFactory(DataSourceType type) {
        return REGISTERED_PARSER.get(type);
    }

    public static CommandParseFactory getParserFactory(String dialect) {
        if (acceptsDialect(dialect)) {
            return getParserFactory(DataSourceType.fromValue(dialect.toUpperCase()));
        }
        throw new ServiceException(String.format("dialect %s is not accepts", dialect));
    }

    private static void loadInitialParser() {
        ServiceLoader<CommandParseFactory> loadedDrivers = ServiceLoader.load(CommandParseFactory.class);
        Iterator<CommandParseFactory> parserIterator = loadedDrivers.iterator();
        while (parserIterator.hasNext()) {
            try {
                CommandParseFactory factory = parserIterator.next();
                if (factory.dialect() != null) {
                    // fromValue throws on an unknown dialect: that factory is skipped, and the
                    // later ones are still registered.
                    REGISTERED_PARSER.putIfAbsent(DataSourceType.fromValue(factory.dialect()), factory);
                    // This line runs only when fromValue succeeded. putIfAbsent keeps the first
                    // factory found for a type, and a repeated dialect simply collapses in the
                    // set.
                    REGISTER_DIALECT.add(factory.dialect());
                }
            } catch (Exception ex) {
                log.error("load parser error", ex);
            }
        }
    }

    private static String replaceStatement(String originStatement, ExtraParseInformation parseInformation) {
        return doReplaceStatement(originStatement, parseInformation);
    }

    private static String doReplaceStatement(String originStatement, ExtraParseInformation parseInformation) {
        StringBuilder resultBuilder = new StringBuilder().append(originStatement);
        int offset = 0;
        // Spans are ordered by start index. Two spans with the same start compare equal, so only
        // the first one added is kept. Aliases are added before constants, so an alias wins such a
        // tie.
        Set<Element> parseElements = new TreeSet<>((o1, o2) -> o1.getStartIndex() - o2.getStartIndex());
        parseElements.addAll(parseInformation.getAliasInfos().stream()
                .map(t -> Element.of(t.getOriginalName(), t.getStartIndex(), t.getEndIndex()))
                .collect(Collectors.toSet()));
        parseElements.addAll(parseInformation.getConstantInfos().stream()
                .map(t -> Element.of(t.getOriginalName(), t.getStartIndex(), t.getEndIndex()))
                .collect(Collectors.toSet()));
        for (Element ele : parseElements) {
            // Earlier replacements shift later positions, so each span is moved by the running
            // offset.
            resultBuilder.replace(ele.getStartIndex() + offset, ele.getEndIndex() + offset, ele.getOriginalName());
            // The offset grows by the new length minus the old span length. For example, span
            // [7,9) replaced by "name" adds 4-2=2, so a later span [15,16) is written at [17,18).
            offset += ele.getOriginalName().length() - (ele.getEndIndex() - ele.getStartIndex());
        }
        return resultBuilder.toString();
    }
}
