/*
 * Code completion request that extends StatementBase with a prompt type and a list of tables, and
 * can hand back a plain StatementBase for the same target.
 */
package cn.valrotor.cloudquery.dms.common.vo.prompt;

import cn.valrotor.cloudquery.dms.common.vo.statement.StatementBase;
import cn.valrotor.cloudquery.dms.enumeration.CodePromptType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 代码提示请求: what kind of completion is asked for, and for COLUMN the tables whose columns to
 * offer.
 */
@ApiModel(description = "代码提示请求对象")
public class CodeCompletionRequest extends StatementBase {
    @ApiModelProperty(value = "提示类型", example = "TABLE", required = true)
    private CodePromptType promptType;
    /**
     * Starts as an empty list, so a request with no tables gives an empty list rather than null,
     * unless setTables stores null.
     */
    @ApiModelProperty(value = "表名, 提示类型为 COLUMN 时使用")
    private List<String> tables = new ArrayList<>();

    /**
     * Copies the connection id, data source type and operating database into a new StatementBase;
     * the tab key, prompt type and tables are not copied.
     */
    public StatementBase createStatementBase() {
        return new StatementBase()
                .setConnectionId(getConnectionId())
                .setDataSourceType(getDataSourceType())
                .setOperatingDatabase(getOperatingDatabase());
    }

    public CodePromptType getPromptType() {
        return promptType;
    }

    public List<String> getTables() {
        return tables;
    }

    public void setPromptType(final CodePromptType promptType) {
        this.promptType = promptType;
    }

    public void setTables(final List<String> tables) {
        this.tables = tables;
    }
}
