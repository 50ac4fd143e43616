/*
 * Request to run one editor's statements, carrying paging, sort and session data;
 * createInternalData turns it into one StatementDatabase per statement.
 */
package cn.valrotor.cloudquery.dms.common.vo.statement;

import cn.valrotor.cloudquery.dms.sdk.model.statement.SortModel;
import cn.valrotor.cloudquery.dms.sdk.model.statement.StatementDatabase;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 语句执行请求: the statements of one editor run with the page and sort the grid asks for. userId
 * and sessionId are filled from the session, never from the client.
 */
@ApiModel(description = "语句执行请求对象")
public class FrontStatementRequest extends StatementBase {
    /**
     * Starts as an empty list, so no statements give an empty list from createInternalData; if
     * setStatements stores null, that call throws NullPointerException.
     */
    @ApiModelProperty(value = "待执行的语句", required = true)
    private List<String> statements = new ArrayList<>();
    /**
     * offset and rowCount are ints and are zero until set.
     */
    @ApiModelProperty(value = "分页偏移量, 0 为第一页", example = "0")
    private int offset;
    @ApiModelProperty(value = "每页行数", example = "100")
    private int rowCount;
    /**
     * Null unless set; passed unchanged to every statement.
     */
    @ApiModelProperty(value = "排序条件")
    private List<SortModel> sortModels;
    /**
     * Hidden from the API model and never copied by createInternalData.
     */
    @ApiModelProperty(hidden = true)
    private String userId;
    @ApiModelProperty(hidden = true)
    private String sessionId;

    /**
     * One internal statement per request statement, in order, each carrying the request's page,
     * sort, database, tab and session.
     */
    public List<StatementDatabase> createInternalData() {
        // Walks the statements in order and builds each item from the request: operatingDatabase
        // goes to setDatabaseName, while connectionId and userId are not carried over. For
        // example, statements [a, b] with offset 0 and rowCount 100 give two items, a then b, both
        // with offset 0, rowCount 100 and the same tab key and session id.
        return statements.stream()
                .map(statement -> new StatementDatabase()
                        .setOriginalSql(statement)
                        .setDataSourceType(getDataSourceType())
                        .setDatabaseName(getOperatingDatabase())
                        .setOffset(offset)
                        .setRowCount(rowCount)
                        .setSortModels(sortModels)
                        .setTabKey(getTabKey())
                        .setSessionId(sessionId))
                .collect(Collectors.toList());
    }

    public List<String> getStatements() {
        return statements;
    }

    public int getOffset() {
        return offset;
    }

    public int getRowCount() {
        return rowCount;
    }

    public List<SortModel> getSortModels() {
        return sortModels;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setStatements(final List<String> statements) {
        this.statements = statements;
    }

    public void setOffset(final int offset) {
        this.offset = offset;
    }

    public void setRowCount(final int rowCount) {
        this.rowCount = rowCount;
    }

    public void setSortModels(final List<SortModel> sortModels) {
        this.sortModels = sortModels;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }
}
