/*
 * Contract for helper loads of each source type: form definitions, label and owner lists, name
 * lists of databases, tables and columns, application-user changes, and permission data. Most
 * methods act on the given ConnectionBase. The three form getters take no arguments, and
 * loadFormValues fills a given Form from user inputs without a connection.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity;

import cn.valrotor.cloudquery.common.verify.datasource.DataSourcePermissionVerify;
import cn.valrotor.cloudquery.dms.sdk.model.ConnectionFormLabel;
import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationBase;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationChangePassword;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationUser;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.permission.DataSourcePermission;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 加载工具
 */

public interface ToolLoaderFactory {
    /**
     * 加载元数据表单
     */
    Form loadForm();

    /**
     * 获取库名表单
     */
    Form getDataBaseForm();

    /**
     * 获取schema表单
     */
    Form getSchemaForm();

    /**
     * 加载所属者
     */
    List<ConnectionFormLabel> loadFormLabel(String type, ConnectionBase conn);

    /**
     * 获取所有owners
     */
    List<String> getAllOwners(ConnectionBase conn);

    /**
     * Returns the nodes for the given request, read over the given connection.
     */
    List<InternalNodeInfo> getNodeLoaderList(InternalNodeInfo requestInfo,ConnectionBase connectionBase);

    /**
     * Lists names within one database on the given connection.
     */
    List<String> cacheTable(String database, ConnectionBase conn);

    /**
     * The table name comes before the database name, so swapping the two arguments still compiles
     * but queries the wrong place.
     */
    List<String> cacheColumn(String table, String database, ConnectionBase conn);

    /**
     * 刷新数据库
     */
    List<String> cacheDatabase(ConnectionBase conn);

    /**
     * 加载表单值
     */
    Form loadFormValues(Form form, UserInputs formInputs);

    /**
     * 应用用户添加
     */
    JSONObject applicationAddUser(ApplicationUser applicationUser,ConnectionBase conn);

    /**
     * 应用用户删除
     */
    void dropApplicationUser(ApplicationBase applicationBase,ConnectionBase conn);

    /**
     * 应用用户修改密码
     */
    void changeApplicationUserPassword(ApplicationChangePassword changePassword, ConnectionBase conn);

    /**
     * 连接用户权限
     */

    DataSourcePermission connUserPermission(String traceId, ConnectionBase connectionBase);

    /**
     * Needs no connection. It builds the permission verify object from the menu path and the
     * database type string alone.
     */
    DataSourcePermissionVerify parseMenuPathInfo(InternalMenuInfo internalMenuInfo,String  dataBaseType);
}
