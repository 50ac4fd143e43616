/*
 * Request to apply edits made in a result grid. It holds the target object, the operation, the
 * grid's columns and the before and after rows, which createInternalResult moves into a
 * ResultOperationBase.
 */
package cn.valrotor.cloudquery.dms.common.vo.statement;

import cn.valrotor.cloudquery.dms.sdk.enumcode.ResultOperatingEnum;
import cn.valrotor.cloudquery.dms.sdk.model.menu.table.ColumnBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ResultOperationBase;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ResultOperationData;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果集再编辑请求: the rows edited in a result grid, turned into INSERT/UPDATE/DELETE texts.
 */
@ApiModel(description = "结果集再编辑请求对象")
public class ResultRequest extends StatementBase {
    /**
     * Name of the edited object, marked required in the API model; nothing here checks that it is
     * set.
     */
    @ApiModelProperty(value = "操作的表", required = true)
    private String statementObject;
    /**
     * No default, so an unset operation stays null and reaches ResultOperationBase as null.
     */
    @ApiModelProperty(value = "操作类型", required = true)
    private ResultOperatingEnum resultOperating;
    /**
     * Both lists start empty, so a request missing columns or rows passes empty lists on, unless a
     * setter stores null.
     */
    @ApiModelProperty(value = "结果集的列")
    private List<ColumnBase> columnInfos = new ArrayList<>();
    @ApiModelProperty(value = "修改前后的行")
    private List<ResultOperationData> resultOperationDates = new ArrayList<>();

    /**
     * Builds a new ResultOperationBase from this request's fields plus the operating database,
     * which is given through setOperatingDataBase; the connection id, data source type and tab key
     * are not copied.
     */
    public ResultOperationBase createInternalResult() {
        return new ResultOperationBase()
                .setStatementObject(statementObject)
                .setResultOperating(resultOperating)
                .setColumnInfos(columnInfos)
                .setResultOperationDates(resultOperationDates)
                .setOperatingDataBase(getOperatingDatabase());
    }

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

    public void setStatementObject(final String statementObject) {
        this.statementObject = statementObject;
    }

    public void setResultOperating(final ResultOperatingEnum resultOperating) {
        this.resultOperating = resultOperating;
    }

    public void setColumnInfos(final List<ColumnBase> columnInfos) {
        this.columnInfos = columnInfos;
    }

    public void setResultOperationDates(final List<ResultOperationData> resultOperationDates) {
        this.resultOperationDates = resultOperationDates;
    }
}
