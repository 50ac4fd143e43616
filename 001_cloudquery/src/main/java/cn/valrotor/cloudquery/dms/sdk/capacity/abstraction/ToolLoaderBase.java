/*
 * Supplies default behaviour for the tool loader contract, so each data source subclass overrides
 * only what it supports. The form methods build fixed form classes through FormBuilder.
 * cacheDatabase runs the subclass's getCacheDataBaseSQL query and collects the first column of
 * every row. loadFormValues fills a form from user inputs. The remaining methods log a note and
 * return null, an empty list or an empty permission object. Callers must accept those defaults
 * unless the data source overrides them.
 */
package cn.valrotor.cloudquery.dms.sdk.capacity.abstraction;

import cn.valrotor.cloudquery.common.exception.business.StdBusinessException;
import cn.valrotor.cloudquery.common.verify.datasource.DataSourcePermissionVerify;
import cn.valrotor.cloudquery.dms.sdk.capacity.ToolLoaderFactory;
import cn.valrotor.cloudquery.dms.sdk.enumcode.DmsErrorEnum;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.ConnectionFormLabel;
import cn.valrotor.cloudquery.dms.sdk.model.UserInputs;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationBase;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationChangePassword;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationUser;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.form.DatabaseForm;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.sdk.model.form.FormItem;
import cn.valrotor.cloudquery.dms.sdk.model.form.SchemaForm;
import cn.valrotor.cloudquery.dms.sdk.model.form.UniversalConnectionForm;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalMenuInfo;
import cn.valrotor.cloudquery.dms.sdk.model.node.InternalNodeInfo;
import cn.valrotor.cloudquery.dms.sdk.model.permission.DataSourcePermission;
import cn.valrotor.cloudquery.dms.sdk.util.CommonExecuteUtil;
import cn.valrotor.cloudquery.dms.sdk.util.ExecuteStatementUtil;
import cn.valrotor.cloudquery.dms.sdk.util.FormBuilder;

import com.alibaba.fastjson.JSONObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ToolLoaderBase implements ToolLoaderFactory {

    private static final Logger log = LoggerFactory.getLogger(ToolLoaderBase.class);

    /**
     * 重写加载 form　表单
     *
     * @return 表单实例
     */
    @Override
    public Form loadForm() {
        return FormBuilder.build(UniversalConnectionForm.class);
    }

    /**
     * 重写加载　数据库的表单
     *
     * @return 表单实例
     */
    @Override
    public Form getDataBaseForm() {
        return FormBuilder.build(DatabaseForm.class);
    }

    /**
     * 重写加载　schema的表单
     *
     * @return 表单实例
     */
    @Override
    public Form getSchemaForm() {
        return FormBuilder.build(SchemaForm.class);
    }

    /**
     * 重写加载表单的label 标签
     *
     * @return label 实例
     */
    @Override
    public List<ConnectionFormLabel> loadFormLabel(String condition, ConnectionBase connectionBase) {
        log.info("由数据源自己实现... ...");
        // Returns null rather than an empty list, so a caller that iterates the labels without a
        // null check gets a NullPointerException.
        return null;
    }

    /**
     * 针对树节点的库名进行缓存
     *
     * @param connection 数据库连接
     */
    @Override
    public List<String> cacheDatabase(ConnectionBase connection) {
        // The query comes from the subclass, and the database name must be in its first column for
        // the loop below to collect it.
        String cacheDataBaseSQL = getCacheDataBaseSQL();
        List<String> tableList = new ArrayList<>();
        ResultSet resultSet = ExecuteStatementUtil.executeNodeRenderSQL(connection, cacheDataBaseSQL);
        try {
            // Only column 1 of each row is read and extra columns are ignored; for example, rows
            // (db1) and (db2) give [db1, db2].
            while (resultSet.next()) {
                String databaseName = resultSet.getString(1);
                tableList.add(databaseName);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // The SQLException is printed and rethrown as the SDK's DataBaseException, so any
            // names gathered before the failure are discarded.
            throw new DataBaseException("获取数据库下的列信息异常"+e);
        }finally {
            // Runs on both success and failure, so the result set is always handed back to
            // ExecuteStatementUtil.
            ExecuteStatementUtil.recycleResultSet(resultSet);
        }
        return tableList;
    }

    /**
     * 获取数据库名的缓存语句
     *
     * @return sql
     */
    protected abstract String getCacheDataBaseSQL();

    @Override
    public List<InternalNodeInfo> getNodeLoaderList(InternalNodeInfo internalNode, ConnectionBase connectionBase) {
        log.info("由数据源自己实现... ...");
        return new ArrayList<>();
    }

    @Override
    public List<String> cacheTable(String operatingDatabase, ConnectionBase connectionBase) {
        log.info("由数据源自己实现... ...");
        return new ArrayList<>();
    }

    @Override
    public List<String> cacheColumn(String operatingDatabase, String table, ConnectionBase connectionBase) {
        log.info("由数据源自己实现... ...");
        return new ArrayList<>();
    }

    /**
     * 用户表单编辑回显
     *
     * @param form 表单实例
     * @param userInputs 用户表单填写数据
     * @return 填入值后的表单
     */
    @Override
    public Form loadFormValues(Form form, UserInputs userInputs) {
        try {
            // Inputs are always mapped onto UniversalConnectionForm, whatever form was passed in.
            // Each item's value is then looked up on that object by the item's field name through
            // CommonExecuteUtil.getGetMethod.
            UniversalConnectionForm universalConnectionForm = userInputs.convertTo(UniversalConnectionForm.class);
            for (FormItem formItem : form) {
                formItem.setValue(CommonExecuteUtil.getGetMethod(universalConnectionForm, formItem.getField()));
            }
        } catch (Exception e) {
            // A failure in the conversion or in any single item becomes one business exception
            // carrying only SYSTEM_INTERNAL_EXCEPTION; the original exception is not passed along.
            throw new StdBusinessException(DmsErrorEnum.SYSTEM_INTERNAL_EXCEPTION);
        }
        // The form passed in is changed in place, and that same instance is returned.
        return form;
    }

    @Override
    public JSONObject applicationAddUser(ApplicationUser applicationUser, ConnectionBase connection) {
        log.info("由数据源独立处理");
        // The default returns null, so callers receive no result JSON unless the data source
        // overrides this method.
        return null;
    }

    @Override
    public void dropApplicationUser(ApplicationBase applicationBase, ConnectionBase connection) {
        log.info("由数据源独立处理");
    }

    @Override
    public void changeApplicationUserPassword(ApplicationChangePassword applicationChangePassword, ConnectionBase connectionBase) {
        log.info("由数据源独立处理");
    }

    @Override
    public DataSourcePermission connUserPermission(String userName, ConnectionBase connection) {
        log.info("由数据源独立处理");
        // Returns a new, empty permission object rather than null.
        return new DataSourcePermission();
    }

    @Override
    public List<String> getAllOwners(ConnectionBase connectionBase) {
        log.info("由数据源独立处理,并非每个数据源都有");
        return new ArrayList<>();
    }

    @Override
    public DataSourcePermissionVerify parseMenuPathInfo(InternalMenuInfo menuInfo, String opName) {
        // The default gives null, so a data source that verifies menu operations must override
        // this method.
        return null;
    }

}
