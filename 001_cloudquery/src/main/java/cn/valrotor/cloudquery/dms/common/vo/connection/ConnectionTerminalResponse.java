/*
 * Pairs a dialect name with a ConnectionInfo setting for a terminal connection. Setters return
 * this so the response can be built in one chain.
 */
package cn.valrotor.cloudquery.dms.common.vo.connection;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class ConnectionTerminalResponse implements Serializable {
    @ApiModelProperty(value = "连接方言", example = "MySQL", required = true)
    private String dialect;
    /**
     * Because the class is Serializable, Java serialization of a response succeeds only if the
     * ConnectionInfo held here is serializable too.
     */
    @ApiModelProperty(value = "连接配置信息", required = true)
    private ConnectionInfo setting;

    public String getDialect() {
        return dialect;
    }

    public ConnectionInfo getSetting() {
        return setting;
    }

    public ConnectionTerminalResponse setDialect(final String dialect) {
        this.dialect = dialect;
        return this;
    }

    public ConnectionTerminalResponse setSetting(final ConnectionInfo setting) {
        this.setting = setting;
        return this;
    }
}
