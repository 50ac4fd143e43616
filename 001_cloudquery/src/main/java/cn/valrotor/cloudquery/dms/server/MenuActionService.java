package cn.valrotor.cloudquery.dms.server;

import cn.valrotor.cloudquery.common.verify.datasource.DataSourcePermissionVerify;
import cn.valrotor.cloudquery.dms.common.vo.menu.CreateNodeRequest;
import cn.valrotor.cloudquery.dms.common.vo.menu.MenuActionRequest;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.sdk.model.statement.ExecuteResultData;

/**
 * Menu and group actions. Group and connection operations take primitive long ids, so a null id
 * cannot be passed. Menu-level actions take a MenuActionRequest and mostly return nothing, with
 * failures surfacing as exceptions. emptyTable and truncateTable are separate operations.
 * parseMenuPath turns menu info plus a data source name into a DataSourcePermissionVerify.
 */
public interface MenuActionService {
    /**
     * 创建分组
     * @param groupName
     */
    void newGroup(String groupName);

    /**
     * 把连接加入分组
     * @param groupName
     * @param connectionId
     */
    void addConnectionToGroup(long groupName,long connectionId);

    /**
     * 将连接移动至分组
     * @param targetId
     * @param  oldId
     */
    void moveConnectionToGroup(long targetId,long oldId);

    /**
     *删除菜单
     * @param menuActionRequest
     * @return boolean
     */
    boolean deleteMenu(MenuActionRequest menuActionRequest);

    /**
     * 删除分组
     * @param groupId
     */
    void deleteGroup(long groupId);

    /**
     * 打开菜单
     * @param menuActionRequest
     * @return String
     */
    String openMenu(MenuActionRequest menuActionRequest);

    /**
     *创建新菜单
     * @param createNodeRequest
     * @return String
     */
    String createNodeMenu(CreateNodeRequest createNodeRequest);

    /**
     * 打开Redis的Key
     * @param menuActionRequest
     * @return ExecuteResultData
     */
    ExecuteResultData openRedisKey(MenuActionRequest menuActionRequest);

    /**
     * 清空表
     * @param menuActionRequest
     */
    void emptyTable(MenuActionRequest menuActionRequest);

    /**
     * 截断表
     * @param menuActionRequest
     */
    void truncateTable(MenuActionRequest menuActionRequest);

    /**
     * 节点重命名
     * @param menuActionRequest
     */
    void renameNodeType(MenuActionRequest menuActionRequest);

    /**
     * 解析节点
     * @param internalMenuInfo
     * @param dataSourceName
     * @return DataSourcePermissionVerify
     */
    DataSourcePermissionVerify parseMenuPath(InternalMenuInfo internalMenuInfo, String dataSourceName);
}
