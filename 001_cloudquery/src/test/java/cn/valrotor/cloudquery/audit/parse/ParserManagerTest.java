/*
 * Pins ParserManager.renewStatement on MYSQL and ORACLE input and on its two failure cases.
 */
package cn.valrotor.cloudquery.audit.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.valrotor.cloudquery.audit.exception.ServiceException;

import org.junit.jupiter.api.Test;

/** The SQL normalisation of the top-SQL job: aliases resolved, constants replaced. */
class ParserManagerTest {

    @Test
    void aliasesAndConstantsAreRewritten() {
        // The alias t is replaced by the table name in each column and dropped after the table,
        // which leaves the double space; the string and number constants become ?.
        assertEquals("select tab.a from tab  where tab.b = ? and c in (?, ?)",
                ParserManager.renewStatement("MYSQL", "select t.a from tab t where t.b = 'x' and c in (1, 2)"));
        assertEquals("SELECT EMP.ID FROM EMP  WHERE EMP.NAME = ?",
                ParserManager.renewStatement("ORACLE", "SELECT e.ID FROM EMP e WHERE e.NAME = 'a'"));
    }

    @Test
    void aStatementThatDoesNotParseStaysAndAnUnknownDialectIsRefused() {
        // Input that does not parse comes back unchanged, while an unknown dialect name throws
        // ServiceException.
        assertEquals("selec 1", ParserManager.renewStatement("MYSQL", "selec 1"));
        assertThrows(ServiceException.class, () -> ParserManager.renewStatement("DB2", "select 1"));
    }
}
