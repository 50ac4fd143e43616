/*
 * Describes an operation to apply to rows of a query result: the statement object and database it
 * targets, the kind of operation, the columns involved, and a list of row changes, each holding
 * new and old values. Setters return this, so the whole request can be built in one chain.
 */
package cn.valrotor.cloudquery.dms.sdk.model.statement;

import cn.valrotor.cloudquery.dms.sdk.enumcode.ResultOperatingEnum;
import cn.valrotor.cloudquery.dms.sdk.model.menu.table.ColumnBase;

import java.util.ArrayList;
import java.util.List;

public class ResultOperationBase {
    private String statementObject;
    private ResultOperatingEnum resultOperating;
    /**
     * Starts as an empty list, so getColumnInfos is non-null until a caller sets it;
     * resultOperationDates has no such default and stays null until set.
     */
    private List<ColumnBase> columnInfos = new ArrayList<>();
    private List<ResultOperationData> resultOperationDates;
    private String operatingDataBase;

    public String getStatementObject() {
        return statementObject;
    }

    public ResultOperatingEnum getResultOperating() {
        return resultOperating;
    }

    public List<ColumnBase> getColumnInfos() {
        return columnInfos;
    }

    public List<ResultOperationData> getResultOperationDates() {
        return resultOperationDates;
    }

    public String getOperatingDataBase() {
        return operatingDataBase;
    }

    public ResultOperationBase setStatementObject(final String statementObject) {
        this.statementObject = statementObject;
        return this;
    }

    public ResultOperationBase setResultOperating(final ResultOperatingEnum resultOperating) {
        this.resultOperating = resultOperating;
        return this;
    }

    /**
     * Replaces the list rather than adding to it, so passing null undoes the empty default.
     */
    public ResultOperationBase setColumnInfos(final List<ColumnBase> columnInfos) {
        this.columnInfos = columnInfos;
        return this;
    }

    public ResultOperationBase setResultOperationDates(final List<ResultOperationData> resultOperationDates) {
        this.resultOperationDates = resultOperationDates;
        return this;
    }

    public ResultOperationBase setOperatingDataBase(final String operatingDataBase) {
        this.operatingDataBase = operatingDataBase;
        return this;
    }
}
