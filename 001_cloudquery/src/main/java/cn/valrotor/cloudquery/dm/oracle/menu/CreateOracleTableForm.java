/*
 * Carries the input for creating a table. OracleMenuExecutor.createTable binds user inputs onto it
 * with convertTo and passes it to OracleStatementGenerator.generateCreateTable. Setters return
 * this, so the form can be filled in one chain.
 */
package cn.valrotor.cloudquery.dm.oracle.menu;

import cn.valrotor.cloudquery.dms.sdk.model.menu.table.PrimaryKeyInfo;
import cn.valrotor.cloudquery.dms.sdk.model.menu.table.TableInfo;

import java.util.List;

public class CreateOracleTableForm {

    /**
     * 数据库名称
     * */
    private String databaseName;

    /**
     * 表信息
     * */
    private TableInfo tableInfo;

    /**
     * 建表时的字段
     * */
    private List<OracleColumnInfo> columnInfos;

    /**
     * 主键信息
     * */
    private List<PrimaryKeyInfo> primaryKeyInfos;

    public String getDatabaseName() {
        return databaseName;
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }

    /**
     * Elements are OracleColumnInfo, whose getColumnLength drops the length for types in
     * OracleConstant.NO_LENGTH_TYPE.
     */
    public List<OracleColumnInfo> getColumnInfos() {
        return columnInfos;
    }

    public List<PrimaryKeyInfo> getPrimaryKeyInfos() {
        return primaryKeyInfos;
    }

    public CreateOracleTableForm setDatabaseName(final String databaseName) {
        this.databaseName = databaseName;
        return this;
    }

    public CreateOracleTableForm setTableInfo(final TableInfo tableInfo) {
        this.tableInfo = tableInfo;
        return this;
    }

    /**
     * The list is stored as given, without a copy, so later changes by the caller show through.
     */
    public CreateOracleTableForm setColumnInfos(final List<OracleColumnInfo> columnInfos) {
        this.columnInfos = columnInfos;
        return this;
    }
    public CreateOracleTableForm setPrimaryKeyInfos(final List<PrimaryKeyInfo> primaryKeyInfos) {
        this.primaryKeyInfos = primaryKeyInfos;
        return this;
    }
}
