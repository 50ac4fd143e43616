/*
 * Common target of statement requests and responses: connection id, data source type, operating
 * database and editor tab, with getters and with setters that return this for chaining.
 */
package cn.valrotor.cloudquery.dms.common.vo.statement;

import io.swagger.annotations.ApiModelProperty;

/**
 * The connection, data source type, operating database and editor tab a statement request targets.
 */
public class StatementBase {
    /**
     * Boxed, so a missing connection id is null rather than zero.
     */
    @ApiModelProperty(value = "连接ID", example = "1", required = true)
    private Long connectionId;
    /**
     * Plain string, not checked against known types here.
     */
    @ApiModelProperty(value = "数据源类型", example = "MySQL", required = true)
    private String dataSourceType;
    @ApiModelProperty(value = "当前操作的数据库", example = "test")
    private String operatingDatabase;
    @ApiModelProperty(value = "编辑器标签页标识")
    private String tabKey;

    public Long getConnectionId() {
        return connectionId;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public String getOperatingDatabase() {
        return operatingDatabase;
    }

    public String getTabKey() {
        return tabKey;
    }

    /**
     * Returns this typed as StatementBase, so a subclass chain loses its own setters after this
     * call; call the subclass setters first.
     */
    public StatementBase setConnectionId(final Long connectionId) {
        this.connectionId = connectionId;
        return this;
    }

    public StatementBase setDataSourceType(final String dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    public StatementBase setOperatingDatabase(final String operatingDatabase) {
        this.operatingDatabase = operatingDatabase;
        return this;
    }

    public StatementBase setTabKey(final String tabKey) {
        this.tabKey = tabKey;
        return this;
    }
}
