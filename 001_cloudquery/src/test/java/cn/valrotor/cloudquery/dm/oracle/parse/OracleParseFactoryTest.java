/*
 * Feeds Oracle SQL to OracleParseFactory.statementParsing and checks the resulting
 * StatementParseResult: statement and operate type, tables with owner and alias, select-list
 * columns, the offset of FROM, and whether the outer select list counts. One factory serves all
 * tests, which only call statementParsing on it.
 */
package cn.valrotor.cloudquery.dm.oracle.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.common.parse.StatementParseResult;
import cn.valrotor.cloudquery.common.parse.StatementType;
import cn.valrotor.cloudquery.common.parse.Table;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;

import org.junit.jupiter.api.Test;

class OracleParseFactoryTest {

    private final OracleParseFactory factory = new OracleParseFactory();

    @Test
    void selectGivesTablesColumnsAndFromIndex() {
        // A schema-qualified table with an alias, a join, an aliased column and a qualified star,
        // so each column form is covered.
        String sql = "SELECT e.ENAME, d.DNAME AS dept, e.* FROM SCOTT.EMP e JOIN DEPT d ON e.DEPTNO = d.DEPTNO "
                + "WHERE e.SAL > 1000 ORDER BY e.ENAME";
        StatementParseResult result = factory.statementParsing(sql);

        assertEquals(StatementType.DQL, result.getStatementType());
        assertEquals(OperateType.SELECT, result.getOperateType());
        // Tables come in FROM order, SCOTT.EMP first and DEPT second, and the owner comes from the
        // schema prefix.
        Table emp = result.getTable().get(0);
        assertEquals("SCOTT", emp.getOwnerName());
        assertEquals("EMP", emp.getTableName());
        assertEquals("e", emp.getAlias());
        assertEquals("DEPT", result.getTable().get(1).getTableName());
        // A column's owner is the qualifier as written, the alias e, not EMP.
        assertEquals("ENAME", result.getColumn().get(0).getColumnName());
        assertEquals("e", result.getColumn().get(0).getOwnerName());
        assertEquals("dept", result.getColumn().get(1).getAlias());
        // e.* yields a column owned by e.
        assertEquals("e", result.getColumn().get(2).getOwnerName());
        // fromIndex is the character offset of the FROM keyword; sql.indexOf finds it because no
        // earlier text contains "FROM".
        assertEquals(sql.indexOf("FROM"), result.getFromIndex());
        assertFalse(result.isHasCount());
    }

    @Test
    void countOnlyAtTheTopOfTheSelectList() {
        assertTrue(factory.statementParsing("select count(*) from emp").isHasCount());
        // The count(*) here belongs to the inline view, so the outer select * reports false.
        assertFalse(factory.statementParsing("select * from (select count(*) c from emp) t").isHasCount());
        // A bare * comes back as a column named "*", even with a rownum filter.
        assertEquals("*", factory.statementParsing("select * from emp where rownum <= 10").getColumn().get(0).getColumnName());
    }

    @Test
    void dmlStatementsRecordTheirTable() {
        StatementParseResult insert = factory.statementParsing("insert into SCOTT.EMP (EMPNO, ENAME) values (1, 'A')");
        assertEquals(StatementType.DML, insert.getStatementType());
        assertEquals(OperateType.INSERT, insert.getOperateType());
        assertEquals("SCOTT", insert.getTable().get(0).getOwnerName());
        assertEquals("EMP", insert.getTable().get(0).getTableName());

        StatementParseResult update = factory.statementParsing("UPDATE EMP e SET e.SAL = e.SAL * 2 WHERE e.EMPNO = 1");
        assertEquals(OperateType.UPDATE, update.getOperateType());
        assertEquals("EMP", update.getTable().get(0).getTableName());
        // UPDATE keeps the alias of its target table.
        assertEquals("e", update.getTable().get(0).getAlias());

        // The BONUS subquery does not displace EMP as the first table.
        StatementParseResult delete = factory.statementParsing("delete from EMP where EMPNO in (select EMPNO from BONUS)");
        assertEquals(OperateType.DELETE, delete.getOperateType());
        assertEquals(StatementType.DML, delete.getStatementType());
        assertEquals("EMP", delete.getTable().get(0).getTableName());
    }

    @Test
    void ddlAndPrivilegeStatements() {
        // Constraints and a default in the column list still give CREATE_TABLE.
        assertType("CREATE TABLE T1 (ID NUMBER(10) PRIMARY KEY, NAME VARCHAR2(20) DEFAULT 'a')", StatementType.DDL, OperateType.CREATE_TABLE);
        assertType("drop table T1 purge", StatementType.DDL, OperateType.DROP);
        assertType("truncate table T1", StatementType.DDL, OperateType.TRUNCATE);
        assertType("alter table T1 add (C NUMBER)", StatementType.DDL, OperateType.ALTER);
        assertType("create user APP identified by \"secret\"", StatementType.DDL, OperateType.CREATE_USER);
        assertType("GRANT CREATE ANY PROCEDURE TO APP", StatementType.DDL, OperateType.CREATE_VIEW);
        assertType("grant drop any view to APP", StatementType.DDL, OperateType.DROP);
        // An object grant is classed as DML SELECT, while the system-privilege grants above are
        // DDL.
        assertType("grant select on SCOTT.EMP to APP", StatementType.DML, OperateType.SELECT);
        // An anonymous PL/SQL block is classed as DML SELECT.
        assertType("begin null; end;", StatementType.DML, OperateType.SELECT);
    }

    /**
     * The SQL serves as the assertion message, so a failure names the statement.
     */
    private void assertType(String sql, StatementType statementType, OperateType operateType) {
        StatementParseResult result = factory.statementParsing(sql);
        assertEquals(statementType, result.getStatementType(), sql);
        assertEquals(operateType, result.getOperateType(), sql);
    }

    @Test
    void syntaxErrorIsRefused() {
        // "form" in place of "from" is a syntax error, and the parse failure comes out as
        // DataBaseException.
        assertThrows(DataBaseException.class, () -> factory.statementParsing("select * form emp"));
    }
}
