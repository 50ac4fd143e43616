/*
 * Pairs a command parse factory with a data source type. Both fields are final, set once in the
 * constructor and read only through getters.
 */
package cn.valrotor.cloudquery.audit.parse;

import cn.valrotor.cloudquery.dms.sdk.capacity.CommandParseFactory;

public class ParserFactoryInfo {

    private final CommandParseFactory parseFactory;

    private final DataSourceType dataSourceType;

    public ParserFactoryInfo(CommandParseFactory commandParseFactory,DataSourceType dataSourceType) {
        this.parseFactory = commandParseFactory;
        this.dataSourceType = dataSourceType;
    }

    public CommandParseFactory getParseFactory() {
        return parseFactory;
    }

    public DataSourceType getDataSourceType() {
        return dataSourceType;
    }
}
