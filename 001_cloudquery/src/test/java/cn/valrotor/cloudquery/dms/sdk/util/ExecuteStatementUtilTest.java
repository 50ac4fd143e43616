/*
 * Checks how ExecuteStatementUtil rewrites a MySQL query to fetch one page, using the clause spans
 * from MysqlParseFactory, and how it names result columns. The helper page parses the SQL and
 * always asks for offset 20 and 10 rows, with optional sort columns. The expected strings are
 * exact, spaces included. The last test needs a MySQL server on the local default port.
 */
package cn.valrotor.cloudquery.dms.sdk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.valrotor.cloudquery.dms.sdk.enumcode.StatementSortType;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ColumnInfo;
import cn.valrotor.cloudquery.dms.sdk.model.statement.SortModel;
import cn.valrotor.cloudquery.dms.sdk.model.statement.StatementDatabase;
import cn.valrotor.cloudquery.module.mysql.parse.MysqlParseFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Paging and sorting of a MySQL query, on the spans its parse gives, and the headers of its result. */
class ExecuteStatementUtilTest {

    private static String page(String sql, SortModel... sort) {
        // With a fixed offset of 20 and 10 rows, every expected result carries "limit 20,10".
        StatementDatabase statement = new StatementDatabase().setOriginalSql(sql).setOffset(20).setRowCount(10)
                .setSortModels(sort.length == 0 ? null : List.of(sort));
        return ExecuteStatementUtil.executionStatement(statement, new MysqlParseFactory().statementParsing(sql));
    }

    private static SortModel sort(String column, StatementSortType type) {
        return new SortModel().setColumnName(column).setSortType(type);
    }

    @Test
    void thePageIsAppendedOrReplacesTheLimitOrPrecedesTheLock() {
        assertEquals("select * from t limit 20,10", page("select * from t"));
        // The old limit span is replaced by " limit 20,10 ", which is why there is a double space
        // before it and a trailing space after it.
        assertEquals("select * from t  limit 20,10 ", page("select * from t limit 5"));
        // The page goes where the lock span starts: "select * from t " + " limit 20,10 " + "for
        // update".
        assertEquals("select * from t  limit 20,10 for update", page("select * from t for update"));
    }

    @Test
    void theSortIsAddedBeforeLimitAndAfterAnExistingOrderBy() {
        // A backtick inside a column name is doubled within the quoting, so a`b becomes `a``b`.
        assertEquals("select * from t ORDER BY `a``b` DESC  limit 20,10", page("select * from t", sort("a`b", StatementSortType.DESC)));
        assertEquals("select * from t  ORDER BY `a` ASC  limit 20,10 ", page("select * from t limit 3", sort("a", StatementSortType.ASC)));
        // An existing ORDER BY is extended after a comma, so its own columns still sort first.
        assertEquals("select * from t order by b,`a` ASC  limit 20,10 ", page("select * from t order by b limit 3", sort("a", StatementSortType.ASC)));
        assertEquals("select * from t  ORDER BY `a` ASC  limit 20,10 for update", page("select * from t for update", sort("a", StatementSortType.ASC)));
    }

    @Test
    void repeatedLabelsAreNumberedApart() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", "");
             ResultSet resultSet = connection.createStatement().executeQuery("SELECT 1 AS a, 2 AS a, 3 AS a")) {
            // Three columns all labelled a come back as a, a(1), a(2), numbered in order.
            assertEquals(List.of("a", "a(1)", "a(2)"), ExecuteStatementUtil.getResultColumns(resultSet.getMetaData(), 3).stream()
                    .map(ColumnInfo::getColumnName).collect(Collectors.toList()));
        }
    }
}
