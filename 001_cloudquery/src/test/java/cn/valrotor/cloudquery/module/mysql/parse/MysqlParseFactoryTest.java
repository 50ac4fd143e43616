/*
 * Checks what MysqlParseFactory.statementParsing reports for MySQL statements: statement and
 * operation type, tables and columns, the spans of the WHERE, ORDER BY, LIMIT and lock clauses,
 * whether there is a top-level COUNT, and the constant and alias positions used to rewrite a
 * statement. Spans are checked by cutting them out of the SQL, so a start index is inclusive and a
 * stop or end index is exclusive. A statement that does not parse must raise DataBaseException.
 */
package cn.valrotor.cloudquery.module.mysql.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.common.parse.AliasInformation;
import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.common.parse.StatementType;
import cn.valrotor.cloudquery.common.parse.Table;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class MysqlParseFactoryTest {

    /**
     * JUnit makes a new test instance for each test method by default, so each test gets its own
     * factory.
     */
    private final MysqlParseFactory factory = new MysqlParseFactory();

    private static String span(String sql, int start, int stop) {
        // substring takes an inclusive start and an exclusive end, which is the convention the
        // asserted spans must follow.
        return sql.substring(start, stop);
    }

    @Test
    void selectGivesTablesColumnsAndClauseSpans() {
        // One query covers a schema-qualified table, a backtick-quoted name, an AS alias, a join
        // and all four clause kinds.
        String sql = "select o.id, u.name AS n from shop.orders o join `users` u on o.uid = u.id "
                + "where o.id > 10 order by o.id desc limit 5, 10 for update";
        StatementParseResult result = factory.statementParsing(sql);

        assertEquals(StatementType.DQL, result.getStatementType());
        assertEquals(OperateType.SELECT, result.getOperateType());
        // Tables are listed in the order they appear; the backticks around users are stripped from
        // its name.
        assertEquals(2, result.getTable().size());
        Table orders = result.getTable().get(0);
        assertEquals("orders", orders.getTableName());
        assertEquals("shop", orders.getOwnerName());
        assertEquals("users", result.getTable().get(1).getTableName());
        assertEquals("id", result.getColumn().get(0).getColumnName());
        // A column's owner is its qualifier, here the alias o, not the table name.
        assertEquals("o", result.getColumn().get(0).getOwnerName());
        assertEquals("n", result.getColumn().get(1).getAlias());
        // fromIndex is the position of the keyword from itself.
        assertEquals(sql.indexOf("from"), result.getFromIndex());
        assertEquals("where o.id > 10", span(sql, result.getWhereCondition().getStartIndex(), result.getWhereCondition().getStopIndex()));
        assertEquals("order by o.id desc", span(sql, result.getOrderBySegment().getStartIndex(), result.getOrderBySegment().getStopIndex()));
        assertEquals("limit 5, 10", span(sql, result.getLimitCondition().getStartIndex(), result.getLimitCondition().getStopIndex()));
        // In "limit 5, 10" the first number is the offset, 5, and the second is the row count, 10.
        assertEquals(5, result.getLimitCondition().getOffset());
        assertEquals(10, result.getLimitCondition().getRowCount());
        assertEquals(sql.indexOf("for update"), result.getLockSegment().getStartIndex());
        assertFalse(result.isHasCount());
    }

    @Test
    void countOnlyAtTheTopOfTheSelectListAndClausesOfSubqueriesAreIgnored() {
        assertTrue(factory.statementParsing("SELECT COUNT(*) FROM t").isHasCount());

        StatementParseResult nested = factory.statementParsing("select * from (select count(*) c from t where a = 1 limit 3) x");
        // COUNT inside a subquery does not count, and the subquery's WHERE and LIMIT are not
        // reported as the statement's own.
        assertFalse(nested.isHasCount());
        assertNull(nested.getWhereCondition());
        assertNull(nested.getLimitCondition());
        // The only top-level column is the outer *.
        assertEquals("*", nested.getColumn().get(0).getColumnName());
        // isChangeSubQuery is true for a grouped query that selects count(*).
        assertTrue(factory.statementParsing("select a, count(*) from t group by a").isChangeSubQuery());
    }

    @Test
    void dmlStatementsKeepTheirOperateTypeAndClauses() {
        StatementParseResult insert = factory.statementParsing("insert into db.t (a, b) select x, y from s");
        assertEquals(StatementType.DML, insert.getStatementType());
        assertEquals(OperateType.INSERT, insert.getOperateType());
        // In an insert-select the source table s is listed before the target t, and t's name does
        // not include its schema db.
        assertEquals("s,t", insert.getTable().stream().map(Table::getTableName).collect(Collectors.joining(",")));

        String updateSql = "UPDATE t SET a = 1, b = 'x' WHERE id = 2 ORDER BY id LIMIT 1";
        StatementParseResult update = factory.statementParsing(updateSql);
        assertEquals(OperateType.UPDATE, update.getOperateType());
        // The WHERE span of an UPDATE ends before ORDER BY, and LIMIT 1 gives a row count of 1.
        assertEquals("WHERE id = 2", span(updateSql, update.getWhereCondition().getStartIndex(), update.getWhereCondition().getStopIndex()));
        assertEquals(1, update.getLimitCondition().getRowCount());

        StatementParseResult delete = factory.statementParsing("delete from t where id in (select id from u)");
        assertEquals(OperateType.DELETE, delete.getOperateType());
        assertEquals(StatementType.DML, delete.getStatementType());
    }

    @Test
    void ddlAndShowStatements() {
        assertType("create table t (id int primary key, name varchar(20) not null default 'a')", StatementType.DDL, OperateType.CREATE_TABLE);
        assertType("CREATE VIEW v AS SELECT * FROM t", StatementType.DDL, OperateType.CREATE_VIEW);
        // An index gets the general CREATE type, while table, view and database each get their
        // own.
        assertType("create index i on t (a)", StatementType.DDL, OperateType.CREATE);
        assertType("create database d default character set utf8mb4", StatementType.DDL, OperateType.CREATE_DATABASE);
        assertType("drop table if exists a, b", StatementType.DDL, OperateType.DROP);
        // Dropping tables and dropping a database both report DROP.
        assertType("drop database d", StatementType.DDL, OperateType.DROP);
        assertType("alter table t add column c int", StatementType.DDL, OperateType.ALTER);
        assertType("truncate table t", StatementType.DDL, OperateType.TRUNCATE);
        assertType("show databases", StatementType.DDL, OperateType.SHOW_DB);
        assertType("show create view v", StatementType.DDL, OperateType.SHOW_VIEW);
        // SET and SHOW TABLES come back as DML SELECT, unlike SHOW DATABASES; a trailing semicolon
        // is accepted.
        assertType("set names utf8", StatementType.DML, OperateType.SELECT);
        assertType("show tables;", StatementType.DML, OperateType.SELECT);
    }

    private void assertType(String sql, StatementType statementType, OperateType operateType) {
        StatementParseResult result = factory.statementParsing(sql);
        // The SQL is passed as the failure message, so a failing case names its statement.
        assertEquals(statementType, result.getStatementType(), sql);
        assertEquals(operateType, result.getOperateType(), sql);
    }

    @Test
    void aliasAndConstantSpansForTheRewrite() {
        String sql = "select t.a from tab t where t.b = 'x' and c = 3";
        StatementParseResult result = factory.statementParsing(sql);

        List<String> constants = result.getParseInformation().getConstantInfos().stream()
                .map(c -> span(sql, c.getStartIndex(), c.getEndIndex()) + "->" + c.getOriginalName()).collect(Collectors.toList());
        // A string literal's span includes its quotes, and each constant is replaced by "?".
        assertEquals(Arrays.asList("'x'->?", "3->?"), constants);
        // the alias itself is cleared, each qualifier that uses it is replaced by the table name
        List<String> aliases = result.getParseInformation().getAliasInfos().stream()
                .sorted(Comparator.comparingInt(AliasInformation::getStartIndex))
                .map(a -> a.getStartIndex() + ":" + span(sql, a.getStartIndex(), a.getEndIndex()) + "->" + a.getOriginalName())
                .collect(Collectors.toList());
        // In the SQL, 7 is the t of t.a, 20 is the alias after tab, and 28 is the t of t.b; the
        // list is sorted first because its own order is not asserted.
        assertEquals(Arrays.asList("7:t->tab", "20:t->", "28:t->tab"), aliases);
    }

    @Test
    void syntaxErrorIsRefused() {
        assertThrows(DataBaseException.class, () -> factory.statementParsing("selec * from t"));
        // A misspelled keyword and a missing table name are both refused.
        assertThrows(DataBaseException.class, () -> factory.statementParsing("select * from where"));
    }
}
