package cn.valrotor.cloudquery.dms.sdk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.valrotor.cloudquery.dms.sdk.enumcode.StatementSortType;
import cn.valrotor.cloudquery.dms.sdk.model.statement.SortModel;
import cn.valrotor.cloudquery.dms.sdk.model.statement.StatementDatabase;
import cn.valrotor.cloudquery.module.mysql.parse.MysqlParseFactory;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Paging and sorting of a MySQL query, on the spans its parse gives. */
class ExecuteStatementUtilTest {

    private static String page(String sql, SortModel... sort) {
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
        assertEquals("select * from t  limit 20,10 ", page("select * from t limit 5"));
        assertEquals("select * from t  limit 20,10 for update", page("select * from t for update"));
    }

    @Test
    void theSortIsAddedBeforeLimitAndAfterAnExistingOrderBy() {
        assertEquals("select * from t ORDER BY `a``b` DESC  limit 20,10", page("select * from t", sort("a`b", StatementSortType.DESC)));
        assertEquals("select * from t  ORDER BY `a` ASC  limit 20,10 ", page("select * from t limit 3", sort("a", StatementSortType.ASC)));
        assertEquals("select * from t order by b,`a` ASC  limit 20,10 ", page("select * from t order by b limit 3", sort("a", StatementSortType.ASC)));
        assertEquals("select * from t  ORDER BY `a` ASC  limit 20,10 for update", page("select * from t for update", sort("a", StatementSortType.ASC)));
    }
}
