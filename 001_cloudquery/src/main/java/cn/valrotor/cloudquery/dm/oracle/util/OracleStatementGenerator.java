/*
 * Turns rows edited in a result grid into Oracle INSERT, UPDATE and DELETE text, and renders
 * CREATE TABLE text, using StringTemplate templates loaded through the base class. For updates and
 * deletes, each row's WHERE map is built from the primary-key columns read over JDBC metadata, or,
 * when none are found, from the old value of every column. Each value is put through a helper that
 * quotes it, doubles any single quotes, wraps DATE and TIMESTAMP columns in a FieldDateType
 * format, and maps empty values in a way that depends on the statement kind. A single shared
 * instance is created lazily by getInstance.
 */
package cn.valrotor.cloudquery.dm.oracle.util;

import cn.valrotor.cloudquery.dm.oracle.constant.enumcode.FieldDateType;
import cn.valrotor.cloudquery.dm.oracle.menu.CreateOracleTableForm;
import cn.valrotor.cloudquery.dms.sdk.capacity.abstraction.SQLStatementGeneratorBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.menu.table.ColumnBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ResultOperationBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ResultOperationData;
import cn.valrotor.cloudquery.dms.sdk.util.StatementGenerator;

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
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;
import org.stringtemplate.v4.ST;

/**
 * @Description: 自定义sql生成器
 */
public class OracleStatementGenerator extends SQLStatementGeneratorBase {

    private static final Logger log = LoggerFactory.getLogger(OracleStatementGenerator.class);
    /**
     * volatile makes sure other threads see a fully constructed instance when the double-checked
     * null test in getInstance succeeds.
     */
    private static volatile OracleStatementGenerator instance = null;

    /**
     * Column types that get date formatting; they are matched by exact string equality with
     * ColumnBase.getColumnType().
     */
    private static final List<String> DATALIST = Arrays.asList("DATE","TIMESTAMP");

    protected OracleStatementGenerator(String generatorFilePath) {
        super(generatorFilePath);
    }

    /**
     * The first call builds the instance from its path, and later calls return that same instance
     * and ignore their argument; the lock is taken on StatementGenerator.class.
     */
    public static OracleStatementGenerator getInstance(String generatorFilePath) {
        if (instance == null) {
            synchronized (StatementGenerator.class) {
                if (instance == null) {
                    instance = new OracleStatementGenerator(generatorFilePath);
                }
            }
        }
        return instance;
    }

    @Override
    protected List<String> generatorDelete(ResultOperationBase internalResult, ConnectionBase connectionBase) {
        List<String> statement = new ArrayList<>();
        // The base template gets the database and table names once, and every row then renders its
        // own copy of it.
        ST updateStatement = getInstanceOf("deleteStatement");
        updateStatement.add("databaseName", internalResult.getOperatingDataBase());
        updateStatement.add("tableName", internalResult.getStatementObject());
        List<ResultOperationData> resultOperationDates = internalResult.getResultOperationDates();
        for (ResultOperationData operationData : resultOperationDates) {
            // The primary keys are looked up once per row, so each row costs one metadata query.
            Map<String,Object> primaryKeys = getPrimaryKeys(internalResult, connectionBase, operationData);
            // each row renders a copy of the template, so it carries only its own values
            ST rowStatement = new ST(updateStatement);
            //有主键走主键，没有走全字段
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
            Map<String,Object> primaryKeys = getPrimaryKeys(internalResult, connectionBase, operationData);
            ST rowStatement = new ST(updateStatement);
            //有主键走主键，没有走全字段
            addWhereCondition(rowStatement, primaryKeys, operationData, internalResult);
            // The SET list takes only non-empty new values, and columns set to "" are written as
            // ''; columns whose new value is null are left out, so they keep their current value.
            rowStatement.add("updateDates", otherCleanDataUpdate(operationData.getResultNewData(), internalResult.getColumnInfos()));
            statement.add(rowStatement.render());
        }
        return statement;
    }

    private void addWhereCondition(ST updateStatement, Map<String, Object> primaryKeys, ResultOperationData operationData, ResultOperationBase internalResult) {
        // If no key was found, every column's old value goes into the WHERE map, with empty values
        // mapped to Java null. Otherwise only the key columns are used and isPrimarykey is set so
        // the template can tell which case applies.
        if(primaryKeys.isEmpty()){
            Map<String, Object> whereDates = cleanDataWhere(operationData.getResultOldData(), internalResult.getColumnInfos());
            updateStatement.add("whereDates", whereDates);
        }else{
            // This goes through columnInfos, so only key columns that also appear in the column
            // list, and that have a non-empty old value, make it into the WHERE map.
            Map<String, Object> whereDates = otherCleanData(primaryKeys, internalResult.getColumnInfos());
            updateStatement.add("whereDates", whereDates);
            updateStatement.add("isPrimarykey", true);
        }
    }

    /**
     * Maps each primary-key column name to that row's old value. On SQLException the error is
     * logged and whatever was gathered so far is returned, which may be empty, and that sends the
     * caller to the all-column fallback. getDsConn must return a java.sql.Connection for the cast
     * to succeed.
     */
    private static Map<String,Object> getPrimaryKeys(ResultOperationBase internalResult, ConnectionBase connectionBase, ResultOperationData operationData) {
        Map<String,Object> primaryKey = new HashMap<>();
        try {
            Connection conn = (Connection)connectionBase.getDsConn();
            DatabaseMetaData metaData = conn.getMetaData();
            // Oracle names the owner as the schema; its driver ignores the catalog.
            try (ResultSet rs = metaData.getPrimaryKeys(null, internalResult.getOperatingDataBase(), internalResult.getStatementObject())) {
                while (rs.next()) {
                    String column_name = rs.getString("COLUMN_NAME");
                    primaryKey.put(column_name,operationData.getResultOldData().get(column_name));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
           log.error("获取表主键信息异常" +e);
        }
        return primaryKey;
    }

    @Override
    protected List<String> generatorInsert(ResultOperationBase internalResult, ConnectionBase connectionBase) {
        ST insertStatement = getInstanceOf("insertStatement");
        insertStatement.add("databaseName", internalResult.getOperatingDataBase());
        insertStatement.add("tableName", internalResult.getStatementObject());
        // The template receives the full column list, and each row's values are added to its own
        // copy, in the same order.
        insertStatement.add("columns", internalResult.getColumnInfos());
        return getInsertValue(internalResult, insertStatement);
    }

    private List<String> getInsertValue(ResultOperationBase internalResult, ST insertStatement) {
        List<String> statements = new ArrayList<>();
        List<ColumnBase> columnInfos = internalResult.getColumnInfos();
        List<ResultOperationData> resultOperationDates = internalResult.getResultOperationDates();
        for (ResultOperationData resultOperationData : resultOperationDates) {
            Map<String, Object> resultNewData = resultOperationData.getResultNewData();
            // LinkedHashMap keeps the columnInfos order, so the list of values lines up position
            // by position with the columns list.
            List<Object> insertValue = cleanDataInsert(resultNewData, columnInfos).values().stream().collect(Collectors.toList());
            ST rowStatement = new ST(insertStatement);
            rowStatement.add("values",insertValue );
            statements.add(rowStatement.render() );
        }
        return statements;
    }

    private Map<String,Object> cleanData(Map<String,Object> resultNewData ,List<ColumnBase> columnInfos ){
        Map<String,Object> statementData = new LinkedHashMap<>();
        for (ColumnBase columnInfo : columnInfos) {
            Boolean empty = StringUtils.isEmpty(resultNewData.get(columnInfo.getColumnName()));
            Object value = getResultData(columnInfo, empty ,resultNewData);
            statementData.put(columnInfo.getColumnName(),value);
        }
        return statementData;
    }

    private Map<String,Object> cleanDataInsert(Map<String,Object> resultNewData ,List<ColumnBase> columnInfos ){
        Map<String,Object> statementData = new LinkedHashMap<>();
        for (ColumnBase columnInfo : columnInfos) {
            // Spring's StringUtils.isEmpty is true for null or "", so both count as empty here.
            Boolean empty = StringUtils.isEmpty(resultNewData.get(columnInfo.getColumnName()));
            Object value = getResultDataInsert(columnInfo, empty ,resultNewData);
            statementData.put(columnInfo.getColumnName(),value);
        }
        return statementData;
    }

    private Map<String,Object> cleanDataWhere(Map<String,Object> resultNewData ,List<ColumnBase> columnInfos ){
        Map<String,Object> statementData = new LinkedHashMap<>();
        for (ColumnBase columnInfo : columnInfos) {
            Boolean empty = StringUtils.isEmpty(resultNewData.get(columnInfo.getColumnName()));
            Object value = getResultDataWhere(columnInfo, empty ,resultNewData);
            statementData.put(columnInfo.getColumnName(),value);
        }
        return statementData;
    }

    private Map<String,Object> otherCleanData(Map<String,Object> resultNewData ,List<ColumnBase> columnInfos ){
        Map<String,Object> statementData = new LinkedHashMap<>();
        for (ColumnBase columnInfo : columnInfos) {
            boolean empty = StringUtils.isEmpty(resultNewData.get(columnInfo.getColumnName()));
            //不为空 才放进去
            if(!empty){
                Object value = getResultData(columnInfo, empty ,resultNewData);
                statementData.put(columnInfo.getColumnName(),value);
            }
        }
        return statementData;
    }

    /**
     * Example: with new data {ID:"7", NAME:"", AGE:null}, the result is ID → '7' and NAME → '',
     * and AGE is left out, all in columnInfos order.
     */
    private Map<String,Object> otherCleanDataUpdate(Map<String,Object> resultNewData ,List<ColumnBase> columnInfos ){
        Map<String,Object> statementData = new LinkedHashMap<>();
        for (ColumnBase columnInfo : columnInfos) {
            boolean empty = StringUtils.isEmpty(resultNewData.get(columnInfo.getColumnName()));
            //不为空 才放进去
            if(!empty){
                Object value = getResultData(columnInfo, empty ,resultNewData);
                statementData.put(columnInfo.getColumnName(),value);
            }
            // This runs after the non-empty check, so an empty string, which that check skipped,
            // gets the literal '' rather than NULL.
            if("".equals(resultNewData.get(columnInfo.getColumnName()))){
                statementData.put(columnInfo.getColumnName(),"''");
            }
        }
        return statementData;
    }
    private Object getResultDataInsert(ColumnBase columnInfo, boolean empty , Map<String,Object> resultNewData){
        // An empty cell and a cell holding the text "NULL" both become DEFAULT, so the column
        // takes its default value on insert.
        Object columnValue = empty ? "NULL" : resultNewData.get(columnInfo.getColumnName());
        if("NULL".equals(columnValue)){
            return "DEFAULT";
        }
        Object dataValue = null;
        if(DATALIST.contains(columnInfo.getColumnType())){
            dataValue = processingDate(columnInfo, columnValue);
        }else{
            // Every non-date value is quoted as text, e.g. O'Brien becomes 'O''Brien' and 42
            // becomes '42'.
            dataValue = "'" + String.valueOf(columnValue).replace("'", "''") + "'";
        }
        return dataValue;
    }

    private Object getResultData(ColumnBase columnInfo, boolean empty , Map<String,Object> resultNewData){
        Object columnValue = empty ? "NULL" : resultNewData.get(columnInfo.getColumnName());
        Object dataValue = null;
        if(DATALIST.contains(columnInfo.getColumnType())){
            dataValue = processingDate(columnInfo, columnValue);
        }else{
            dataValue = "'" + String.valueOf(columnValue).replace("'", "''") + "'";
        }
        return dataValue;
    }

    private Object getResultDataWhere(ColumnBase columnInfo, boolean empty , Map<String,Object> resultNewData){
        // An empty cell and a cell holding the text "null" both come back as Java null, so the
        // WHERE map carries null for that column.
        Object columnValue = empty ? "null" : resultNewData.get(columnInfo.getColumnName());

        if("null".equals(columnValue)){
            return null;
        }
        Object dataValue = null;
        if(DATALIST.contains(columnInfo.getColumnType())){
            dataValue = processingDate(columnInfo, columnValue);
        }else{
            dataValue = "'" + String.valueOf(columnValue).replace("'", "''") + "'";
        }
        return dataValue;
    }

    private Object processingDate(ColumnBase columnInfo ,Object columnValue){
        // Quotes are doubled before the value goes into the format, so a value containing ' still
        // forms a single literal.
        String literalValue = String.valueOf(columnValue).replace("'", "''");
        if(FieldDateType.DATE.name().equals(columnInfo.getColumnType())){
            return String.format(FieldDateType.DATE.getDateFormat(),literalValue);
        }
        // Any type that is not exactly DATE reaches this line; given the DATALIST check in the
        // callers, that means TIMESTAMP, which takes the FieldDateType.TIMESTAM format.
        return String.format(FieldDateType.TIMESTAM.getDateFormat(),literalValue);
    }


    /**
     * 生成表的语句
     *
     * @param createTableForm
     * @return
     */
    public String generateCreateTable(CreateOracleTableForm createTableForm) {
        ST createTable = getInstanceOf("createTable");
        // The template's owner attribute is filled from the form's database name.
        createTable.add("owner", createTableForm.getDatabaseName());
        createTable.add("tableInfo", createTableForm.getTableInfo());
        createTable.add("columnInfoList", createTableForm.getColumnInfos());
        createTable.add("primaryKeyInfo", createTableForm.getPrimaryKeyInfos());
        return createTable.render();
    }

  
}
