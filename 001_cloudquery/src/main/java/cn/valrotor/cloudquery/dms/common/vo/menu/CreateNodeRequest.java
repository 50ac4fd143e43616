/*
 * Describes a request to create a node in the menu tree: the node type, the data source type, and
 * a UserInputs map of the values that type expects. setUserInput adds one entry to the current
 * map, while setUserInputs replaces the whole map. All setters return this for chaining.
 */
package cn.valrotor.cloudquery.dms.common.vo.menu;

import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "菜单新建节点请求")
public class CreateNodeRequest {

    @ApiModelProperty(value = "节点类型", example = "connection", required = true)
    private String nodeType;
    @ApiModelProperty(value = "数据源类型", example = "MYSQL", required = true)
    private String dataSourceType;
    /**
     * Starts as an empty map, so setUserInput works on a new request without any setup.
     */
    @ApiModelProperty(value = "用户输入, 固定参数(connectionName) + 每个 DM 自定义的参数 (name, char, other)",
            required = true, example = "{'name':'sample_db','char':'utf8','other':'6633'}")
    private UserInputs userInputs = new UserInputs();

    /**
     * Puts one key into whatever map userInputs holds now, so
     * setUserInput("name","sample_db").setUserInput("char","utf8") adds two entries. A later
     * setUserInputs call swaps the map, and entries added before it are dropped.
     */
    public CreateNodeRequest setUserInput(String key, Object value) {
        userInputs.put(key, value);
        return this;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public UserInputs getUserInputs() {
        return userInputs;
    }

    public CreateNodeRequest setNodeType(final String nodeType) {
        this.nodeType = nodeType;
        return this;
    }

    public CreateNodeRequest setDataSourceType(final String dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    public CreateNodeRequest setUserInputs(final UserInputs userInputs) {
        this.userInputs = userInputs;
        return this;
    }
}
