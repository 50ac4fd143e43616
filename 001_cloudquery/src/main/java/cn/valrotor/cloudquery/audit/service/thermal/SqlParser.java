/*
 * Turns one SQL string into the table names it references, using Druid's parser for the given
 * dialect. Each parsed statement gets its own SchemaStatVisitor, and the names from every
 * statement are appended in order to one list.
 */
package cn.valrotor.cloudquery.audit.service.thermal;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.visitor.SchemaStatVisitor;
import com.alibaba.druid.stat.TableStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过 Druid 分析 sql,返回涉及的表名
 */
public class SqlParser {

  private static final Logger log = LoggerFactory.getLogger(SqlParser.class);

  public static List<String> parse(String dialect, String sql) {
    List<SQLStatement> stmtList = null;
    // Any parse failure gives an empty list instead of an exception, so a streaming caller never
    // sees the error. Failures for the postgresql dialect are not logged.
    try {
      stmtList = SQLUtils.parseStatements(sql, dialect);
    } catch (Exception exception) {
      // postgresql 解析失败时不记录日志
      if (!"postgresql".equals(dialect)) {
        log.error("sql parser error, dialect {}, sql {}, error message{}", dialect, sql,
            exception.getMessage());
      }
      return Collections.emptyList();
    }
    if (stmtList == null || stmtList.size() == 0) {
      return Collections.emptyList();
    }
    // Names are not merged across statements: "select * from a; delete from a" gives [a, a], so
    // the caller counts a twice.
    List<String> keyList = new ArrayList<>(stmtList.size());
    for (int i = 0; i < stmtList.size(); i++) {
      SQLStatement stmt = stmtList.get(i);
      SchemaStatVisitor visitor = SQLUtils.createSchemaStatVisitor(dialect);
      stmt.accept(visitor);
      // 获取表名称
      Map<TableStat.Name, TableStat> map = visitor.getTables();
      for (Map.Entry<TableStat.Name, TableStat> nameTableStatEntry : map.entrySet()) {
        keyList.add(nameTableStatEntry.getKey().getName());
      }
    }
    return keyList;
  }
}
