/*
 * Builds MySQL DML and DDL text from StringTemplate templates fetched by name through the base
 * class's getInstanceOf. For edited result rows, the insert, update and delete generators fill a
 * template with database and table, then copy it and render one statement per row. cleanData and
 * otherCleanData turn row values into SQL literals: columns whose type is in NumericalList keep
 * numeric-looking values bare, and everything else is quoted. Update and delete look up primary
 * keys through JDBC metadata and fall back to matching every column of the old row when none are
 * found. The generator is a lazily created singleton.
 */
package cn.valrotor.cloudquery.mysql.common.util;

import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.SQLStatementGeneratorBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.menu.table.ColumnBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ResultOperationBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ResultOperationData;
import cn.valrotor.cloudquery.dms.sdk.util.StatementGenerator;
import cn.valrotor.cloudquery.mysql.common.constant.MysqlCommonConstant;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.stringtemplate.v4.ST;

/**
 * <B>说明：mysql语句生成器</B>
 *
 */
public class MysqlStatementGenerator extends SQLStatementGeneratorBase {

    private static final Logger log = LoggerFactory.getLogger(MysqlStatementGenerator.class);

    /**
     * Types in this list get numeric handling; List.contains compares with equals, so a column
     * type must match an entry exactly, case included.
     */
    public static final List<String> NumericalList = Arrays.asList(MysqlCommonConstant.NUMERICAL);

    /**
     * Used with matches(), so the whole text must be a signed decimal with optional fraction and
     * exponent, or an unsigned hex literal: "-1.5e3", ".5" and "0x1F" pass, while "1,000" and
     * "12abc" fail and get quoted.
     */
    private static final Pattern NUMERIC_LITERAL = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?|0[xX][0-9a-fA-F]+");


    protected MysqlStatementGenerator(String generatorFilePath) {
        super(generatorFilePath);
    }

    private static volatile MysqlStatementGenerator instance = null;

    /**
     * Double-checked locking on the volatile field; the path is used only by the call that creates
     * the instance, and later calls get that instance whatever path they pass.
     */
    public static MysqlStatementGenerator getInstance(String generatorFilePath) {
        if (instance == null) {
            synchronized (StatementGenerator.class) {
                if (instance == null) {
                    instance = new MysqlStatementGenerator(generatorFilePath);
                }
            }
        }
        return instance;
    }


    @Override
    protected List<String> generatorDelete(ResultOperationBase internalResult, ConnectionBase connectionBase) {
        List<String> statement = new ArrayList<>();
        ST updateStatement = getInstanceOf("deleteStatement");
        updateStatement.add("databaseName", internalResult.getOperatingDataBase());
        updateStatement.add("tableName", internalResult.getStatementObject());
        List<ResultOperationData> resultOperationDates = internalResult.getResultOperationDates();
        for (ResultOperationData operationData : resultOperationDates) {
            // Primary keys are looked up through JDBC metadata once per row, with values taken
            // from this row's old data.
            Map<String, Object> primaryKeys = getPrimaryKeys(internalResult, connectionBase, operationData);
            // each row renders a copy of the template, so it carries only its own values
            ST rowStatement = new ST(updateStatement);
//            添加 isPrimarykey
            addWhereCondition(rowStatement, primaryKeys, operationData, internalResult);
            statement.add(rowStatement.render());
        }
        return statement;
    }

    @Override
    protected List<String> generatorUpdate(ResultOperationBase internalResult, ConnectionBase connectionBase) {
        List<String> statement = new ArrayList<>();
        ST updateStatement = getInstanceOf("updateStatement");
        updateStatement.add("databaseName", internalResult.getOperatingDataBase());
        updateStatement.add("tableName", internalResult.getStatementObject());
        List<ResultOperationData> resultOperationDates = internalResult.getResultOperationDates();
        for (ResultOperationData operationData : resultOperationDates) {
            Map<String, Object> primaryKeys = getPrimaryKeys(internalResult, connectionBase, operationData);
            ST rowStatement = new ST(updateStatement);
            addWhereCondition(rowStatement, primaryKeys, operationData, internalResult);
            // Only columns with a non-null new value become SET entries; an emptied value becomes
            // null for numeric types and '' otherwise.
            rowStatement.add("updateDates", otherCleanData("update", operationData.getResultNewData(), internalResult.getColumnInfos()));
            statement.add(rowStatement.render());
        }
        return statement;
    }

    private void addWhereCondition(ST updateStatement, Map<String, Object> primaryKeys, ResultOperationData operationData, ResultOperationBase internalResult) {
        // With no primary key found, the row is matched on every column of its old data, nulls
        // kept as null values; otherwise only key columns with non-null old values are used and
        // isPrimarykey is set for the template.
        if (primaryKeys.isEmpty()) {
            Map<String, Object> whereDates = cleanData(operationData.getResultOldData(), internalResult.getColumnInfos());
            updateStatement.add("whereDates", whereDates);
        } else {
            Map<String, Object> whereDates = otherCleanData("where", primaryKeys, internalResult.getColumnInfos());
            updateStatement.add("whereDates", whereDates);
            updateStatement.add("isPrimarykey", true);
        }
    }

    /**
     *  获取表主键信息
     */
    private static Map<String, Object> getPrimaryKeys(ResultOperationBase internalResult, ConnectionBase connectionBase, ResultOperationData operationData) {
        Map<String, Object> whereCondition = new HashMap<>();
        try {
            Connection conn = (Connection) connectionBase.getDsConn();
            DatabaseMetaData metaData = conn.getMetaData();
            // Catalog is the operating database, schema is null and table is the statement object;
            // only rows whose PK_NAME is PRIMARY, the name MySQL gives a primary key, are kept.
            try (ResultSet rs = metaData.getPrimaryKeys(internalResult.getOperatingDataBase(), null, internalResult.getStatementObject())) {
                while (rs.next()) {
                    if ("PRIMARY".equals(rs.getString("PK_NAME"))) {
                        String column_name = rs.getString("COLUMN_NAME");
                        // A key column absent from the old row maps to null, which otherCleanData
                        // later leaves out of the WHERE map.
                        whereCondition.put(column_name, operationData.getResultOldData().get(column_name));
                    }
                }
            }
        } catch (SQLException e) {
            // After a SQLException the keys found so far are returned, possibly none, which sends
            // the caller down the full-row WHERE path.
            e.printStackTrace();
            log.error("获取表主键信息异常" +e);
        }
        return whereCondition;
    }

    @Override
    protected List<String> generatorInsert(ResultOperationBase internalResult, ConnectionBase connectionBase) {
        ST insertStatement = getInstanceOf("insertStatement");
        insertStatement.add("databaseName", internalResult.getOperatingDataBase());
        insertStatement.add("tableName", internalResult.getStatementObject());
        // The column list is set once on the shared template; getInsertValue adds each row's
        // values to a copy of it.
        insertStatement.add("columns", internalResult.getColumnInfos());
        return getInsertValue(internalResult, insertStatement);
    }

    public String generatorDumpInsert(String databaseName, String tableName, List<Object> values) {
        ST insertStatement = getInstanceOf("insertStatement");
        insertStatement.add("databaseName", databaseName);
        insertStatement.add("tableName", tableName);
        // Values reach the template unchanged, with no quoting by cleanData or numericOrQuote.
        insertStatement.add("values", values);
        return insertStatement.render();
    }


    private List<String> getInsertValue(ResultOperationBase internalResult, ST insertStatement) {
        List<String> statements = new ArrayList<>();
        List<ColumnBase> columnInfos = internalResult.getColumnInfos();
        List<ResultOperationData> resultOperationDates = internalResult.getResultOperationDates();
        for (ResultOperationData resultOperationData : resultOperationDates) {
            Map<String, Object> resultNewData = resultOperationData.getResultNewData();
            ST rowStatement = new ST(insertStatement);
            // cleanData keeps every column in columnInfos order, so values line up with the
            // columns list on the template; absent values stay null.
            rowStatement.add("valueDates", cleanData(resultNewData, columnInfos));
            statements.add(rowStatement.render());
        }
        return statements;
    }

    private Map<String, Object> cleanData(Map<String, Object> resultNewData, List<ColumnBase> columnInfos) {
        Map<String, Object> statementData = new LinkedHashMap<>();
        for (ColumnBase columnInfo : columnInfos) {
            Boolean empty = resultNewData.get(columnInfo.getColumnName()) == null;
            Object value = getResultData(columnInfo, empty, resultNewData);
            statementData.put(columnInfo.getColumnName(), value);
        }
        return statementData;
    }


    /**
     * Unlike cleanData, columns whose value is null or absent are dropped; for a type other than
     * "where" or "update" each kept column maps to null.
     */
    private Map<String, Object> otherCleanData(String type, Map<String, Object> resultNewData, List<ColumnBase> columnInfos) {
        Map<String, Object> statementData = new LinkedHashMap<>();
        for (ColumnBase columnInfo : columnInfos) {
            boolean empty = resultNewData.get(columnInfo.getColumnName()) == null;
            if (!empty) {
                Object value = null;
                if (type.equals("where")) {
                    value = getResultData(columnInfo, empty, resultNewData);
                }
                if (type.equals("update")) {
                    value = getResultDataUpdate(columnInfo, resultNewData);
                }
                statementData.put(columnInfo.getColumnName(), value);
            }
        }
        return statementData;
    }

    private Object getResultData(ColumnBase columnInfo, boolean empty, Map<String, Object> resultNewData) {
        Object columnValue = empty ? null :resultNewData.get(columnInfo.getColumnName());
        // StringUtils.isEmpty is true for null and "", so those skip conversion: null stays null
        // and "" becomes the literal ''. Example: O'Brien in a text column becomes 'O''Brien',
        // while 42 in a NumericalList column stays 42.
        if (!StringUtils.isEmpty(columnValue)) {
            columnValue = NumericalList.contains(columnInfo.getColumnType()) ? numericOrQuote(columnValue) : quote(columnValue);
        } else if ("".equals(columnValue)) {
            columnValue = "''";
        }
        return columnValue;
    }

    private Object getResultDataUpdate(ColumnBase columnInfo, Map<String, Object> resultNewData) {
        Object columnValue = resultNewData.get(columnInfo.getColumnName());
        if (!StringUtils.isEmpty(columnValue)) {
            columnValue = NumericalList.contains(columnInfo.getColumnType()) ? numericOrQuote(columnValue) : quote(columnValue);
        } else {
            // Called only from otherCleanData, which drops nulls, so this branch is reached by
            // empty strings: an emptied numeric cell is written as null and an emptied text cell
            // as ''.
            columnValue = NumericalList.contains(columnInfo.getColumnType()) ? "null" : "''";
        }
        return columnValue;
    }

    /**
     * 生成字符串字面量，转义其中的反斜杠和单引号
     */
    private static String quote(Object value) {
        // Example: the text a\b'c becomes 'a\\b''c', with the backslash and the single quote each
        // doubled.
        return "'" + String.valueOf(value).replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * 数值字面量原样输出，其余按字符串字面量输出
     */
    private static Object numericOrQuote(Object value) {
        // Number instances are returned as objects for the template to render; other values pass
        // bare only if their whole text matches NUMERIC_LITERAL.
        if (value instanceof Number || NUMERIC_LITERAL.matcher(String.valueOf(value)).matches()) {
            return value;
        }
        return quote(value);
    }

    public String generationDropDataBase(String databaseName) {
        ST dropDataBaseStatement = getInstanceOf("dropDataBaseStatement");
        dropDataBaseStatement.add("databaseName", databaseName);
        return dropDataBaseStatement.render();
    }

    public String generationDelete(String nodeName, String databaseName, String nodeType) {
        ST dropStatement = getInstanceOf("dropStatement");
        dropStatement.add("nodeName", nodeName);
        dropStatement.add("nodeType", nodeType);
        // An empty database name is passed to the template as null rather than "".
        dropStatement.add("databaseName", StringUtils.isEmpty(databaseName)?null:databaseName);
        return dropStatement.render();
    }

    public String generationOpenNode(String databaseName, String nodeName) {
        // Renders the SelectStatement template for the given database and node name.
        ST dropDataBaseStatement = getInstanceOf("SelectStatement");
        dropDataBaseStatement.add("databaseName", databaseName);
        dropDataBaseStatement.add("nodeName", nodeName);
        return dropDataBaseStatement.render();
    }
}
