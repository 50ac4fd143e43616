/*
 * Handles the life of data source connections: it builds the create and edit forms, saves and
 * updates connection profiles with the driver of the chosen version, tests connectivity, opens and
 * closes live connections, and switches the database. Most operations first look up a DataBundle
 * in ModuleRegistry by data source type, then use its form loader or connection factory. The test
 * and open paths call updateDriverVersion on the bundle before using the factory, so the driver
 * matches the stored or submitted version. Live connections are handed to ConnectionManagement.
 * The code completion cache is filled after opening a connection or switching its database.
 */
package cn.valrotor.cloudquery.dms.server.impl;

import cn.valrotor.cloudquery.common.exception.business.StdBusinessException;
import cn.valrotor.cloudquery.dms.asynchronous.AsynchronousActuator;
import cn.valrotor.cloudquery.dms.bundle.xsd.TypeDataConfig;
import cn.valrotor.cloudquery.dms.common.ConnectionWrapper;
import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionRequest;
import cn.valrotor.cloudquery.dms.common.vo.statement.StatementBase;
import cn.valrotor.cloudquery.dms.resource.managerment.ConnectionManagement;
import cn.valrotor.cloudquery.dms.sdk.enumcode.DmsErrorEnum;
import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.model.ConnectionFormLabel;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;
import cn.valrotor.cloudquery.dms.sdk.model.form.Form;
import cn.valrotor.cloudquery.dms.server.ConnectionService;
import cn.valrotor.cloudquery.dms.server.impl.cache.CodeCompletionCache;
import cn.valrotor.cloudquery.dms.starter.DataBundle;
import cn.valrotor.cloudquery.dms.starter.DataConfiguration;
import cn.valrotor.cloudquery.dms.starter.DataVersionDefinition;
import cn.valrotor.cloudquery.dms.starter.DmHelper;
import cn.valrotor.cloudquery.dms.starter.ModuleRegistry;
import cn.valrotor.cloudquery.dms.util.ConnectionProfileUtil;
import cn.valrotor.cloudquery.protocol.user.base.CloudQuerySessionUtils;

import java.util.List;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * @Description 创建、测试、保存、连接数据源相关服务接口实现类
 **/
@Service
public class ConnectionServerImpl implements ConnectionService {

    private static final Logger log = LoggerFactory.getLogger(ConnectionServerImpl.class);

    /**
     * Turns a data source type string into the DataBundle that supplies forms, versions, driver
     * configuration and the connection factory.
     */
    @Autowired
    ModuleRegistry registry;

    /**
     * Stores connection profiles and the live connections opened here, which are looked up by
     * connection id together with a user id or flag.
     */
    @Autowired
    ConnectionManagement connectionManagement;

    /**
     * Filled after a connection opens or its database changes, so code completion follows the
     * current connection.
     */
    @Autowired
    CodeCompletionCache codeCache;

    /**
     * Supplies the current user id when permissions are fetched for a newly saved connection.
     */
    @Autowired
    CloudQuerySessionUtils sessionUtils;

    /**
     * 通过数据源加载表单（创建连接提供表单支持）
     * @param dataSourceName 数据源名称
     * @return
     */
    @Override
    public Form loadFormByDataSource(String dataSourceName) {
        DataBundle dataBundle = registry.queryBundle(dataSourceName);
        List<ConnectionFormLabel> dbVersions = DmHelper.getDbVersions(dataBundle.getDm());
        Form form = dataBundle.getToolLoader().loadForm();
        // The first form item must be the version selector and the last must be the data source
        // field. An empty form would fail at get(0).
        form.get(0).setOptions(dbVersions);
        form.get(form.size()-1).setValue(dataSourceName);
        return form;
    }

    /**
     * 保存数据源连接信息
     * @param connectionProfile profile数据对象
     * @return 布尔类型数据，是否保存成功
     */
    @Override
    public boolean addConnection(ConnectionRequest connectionProfile) {
        // The driver is resolved from the version the user picked before the profile is stored.
        ConnectionRequest connectionRequest = buildConnectionProfile(connectionProfile);
        // addConnectionProfileInfo returns the new connection id, and the permission step uses
        // that id.
        getConnectionUserPerm(connectionManagement.addConnectionProfileInfo(connectionRequest), connectionRequest);
        return true;
    }


    /**
     * With a non-zero id, writes the id back into the request and reads the database user name
     * from the inputs. It then starts an asynchronous fetch and save of that user's permissions.
     * When the session has no user id, "admin001" is used instead.
     */
    private void getConnectionUserPerm(Long result, ConnectionRequest connectionRequest) {
        if (result != 0L) {
            connectionRequest.setConnectionId(result);
            DataBundle dataBundle = registry.queryBundle(connectionRequest.getDataSourceType());
            //查询用户名称
            String userName = ConnectionProfileUtil.getUserName(connectionRequest.getUserInputs());
            //查询用户权限并保存，属于异步
            String userId = StringUtils.isEmpty(sessionUtils.getUserId())?"admin001":sessionUtils.getUserId();
             // Runs asynchronously, so addConnection returns before the permissions are saved.
             AsynchronousActuator.connectionUserPermAsynchronous(dataBundle,
                    userName, connectionManagement,
                    connectionRequest,userId);
        }
    }


    /**
     * 构建连接数据对象
     * @param connectionProfile profile数据对象
     * @return
     */
    private ConnectionRequest buildConnectionProfile(@NotNull ConnectionRequest connectionProfile){
        //数据源
        String dataSourceType = connectionProfile.getDataSourceType();
        //数据源版本
        String dbVersion = ConnectionProfileUtil.getDataSourceVersion(connectionProfile.getUserInputs());
        //获取数据源版本配置对象
        DataConfiguration dataConfiguration = findDataConfiguration(dataSourceType,dbVersion);
        // The version read from the user inputs chooses which DataVersionDefinition, and so which
        // driver, is used.
        TypeDataConfig config = dataConfiguration.getConfig();
        //设置数据源版本对应的驱动
        connectionProfile.setDataSourceDriver(config.getDriver());
        // The caller's request object is changed in place and returned, so callers that ignore the
        // return value still see the driver set.
        return connectionProfile;
    }

    /**
     * 查询数据源版本配置对象
     * @param dataSource  数据源类型
     * @param dbVersion   数据源版本
     * @return
     */
    private DataConfiguration findDataConfiguration(@NotNull String dataSource,@NotNull  String dbVersion){
        // Resolves the bundle, then the version definition for dbVersion, then that version's
        // configuration.
        DataBundle dataBundle = registry.queryBundle(dataSource);
        DataVersionDefinition dataVersionDefinition = dataBundle.getDataVersionDefinition(dbVersion);
        return dataVersionDefinition.getConfiguration();
    }

    /**
     * 更新数据源连接信息
     * @param connectionProfile profile数据对象
     * @return
     */
    @Override
    public boolean updateConnection(ConnectionRequest connectionProfile) {
        // Sets the driver for the possibly changed version before delegating, and returns the
        // management layer's result unchanged.
        return connectionManagement.updateConnectionInfo(buildConnectionProfile(connectionProfile));
    }

    /**
     * 测试连接
     * @param connectionRequest
     * @return
     */
    @Override
    public Boolean detectConnection(ConnectionRequest connectionRequest) {
        // Tests a connection without saving it. It sets the bundle's driver version, fills in the
        // driver, then asks the factory to connect with a configuration built from the inputs.
        DataBundle dataBundle = registry.queryBundle(connectionRequest.getDataSourceType());
        String dataSourceVersion = ConnectionProfileUtil.getDataSourceVersion(connectionRequest.getUserInputs());
        dataBundle.updateDriverVersion(ConnectionProfileUtil.getDriverVersion(dataBundle,dataSourceVersion));
        connectionRequest = buildConnectionProfile(connectionRequest);
        try {
            dataBundle.getConnectionFactory().detectConnection(buildConnectionConfiguration(connectionRequest));
            return true;
        }catch (DataBaseException e) {
            e.printStackTrace();
            log.error("测试连接异常"+e);
            return false;
        }
    }


    /**
     * 打开连接
     * @param connectionId 连接id
     */
    @Override
    public void openConnection(Long connectionId,String userId){
        // Loads the saved configuration, creates a live connection, registers it under userId and
        // caches its metadata.
        try {
            ConnectionConfiguration connectionConf = connectionManagement.getConnectionById(connectionId);
            DataBundle dataBundle = getDataBundleByConnection(connectionConf);

            dataBundle.updateDriverVersion(ConnectionProfileUtil.getDriverVersion(dataBundle,connectionConf.getDataSourceVersion()));

            ConnectionBase connection =
                    dataBundle.getConnectionFactory().createConnection(connectionConf);
            connectionManagement.saveConnectionBase(connection,connectionConf,userId);

            codeCache.cacheDataBase(dataBundle,connection,connectionId,connectionConf.getDataSourceType());
        }catch (Exception ex){
            // The original exception is logged here, and the caller only receives the
            // OPEN_CONNECTION_EXCEPTION code.
            log.error("打开{}数据源连接异常", connectionId, ex);
            ex.printStackTrace();
            throw new StdBusinessException(DmsErrorEnum.OPEN_CONNECTION_EXCEPTION);
        }
    }

    /**
     * 打开链接
     * @param connectionId 连接Id
     * @param userId 用户Id
     * @param databaseName 数据库名
     */
    @Override
    public void openConnection(Long connectionId,String userId,String databaseName){
        // Does the same as the two-argument openConnection, then optionally switches to
        // databaseName.
        try {
            //通过连接id获取连接配置
            ConnectionConfiguration connectionConf = connectionManagement.getConnectionById(connectionId);
            DataBundle dataBundle = getDataBundleByConnection(connectionConf);

            dataBundle.updateDriverVersion(ConnectionProfileUtil.getDriverVersion(dataBundle,connectionConf.getDataSourceVersion()));

            //创建连接
            ConnectionBase connection =
                    dataBundle.getConnectionFactory().createConnection(connectionConf);
            connectionManagement.saveConnectionBase(connection,connectionConf,userId);

            codeCache.cacheDataBase(dataBundle,connection,connectionId,connectionConf.getDataSourceType());

            // "NODATABASE" and an empty name both mean no database switch is needed.
            if("NODATABASE".equals(databaseName)){
                return;
            }else if(StringUtils.isEmpty(databaseName)){
                return;
            }else{
                // The switch happens after caching, so the cache is filled for the connection's
                // database before the switch.
                dataBundle.getConnectionFactory().changeDataBase(databaseName,connection);
            }
        }catch (Exception ex){
            log.error("打开{}数据源连接异常", connectionId, ex);
            ex.printStackTrace();
            throw new StdBusinessException(DmsErrorEnum.OPEN_CONNECTION_EXCEPTION);
        }
    }

    /**
     * Opens a connection from a configuration the caller supplies and stores it under
     * connectionFlag instead of a user id. No code completion cache is filled, and connectionId is
     * used only in the log message.
     */
    public  ConnectionBase otherOpenConnection(Long connectionId, String connectionFlag, ConnectionConfiguration connectionConf){
        try {
            DataBundle dataBundle = getDataBundleByConnection(connectionConf);
            dataBundle.updateDriverVersion(ConnectionProfileUtil.getDriverVersion(dataBundle,connectionConf.getDataSourceVersion()));
            ConnectionBase connection =
                    dataBundle.getConnectionFactory().createConnection(connectionConf);
            connectionManagement.saveConnectionBase(connection,connectionConf, connectionFlag);
           return connection;
        }catch (Exception ex){
            log.error("打开{}数据源连接异常", connectionId, ex);
            ex.printStackTrace();
            throw new StdBusinessException(DmsErrorEnum.OPEN_CONNECTION_EXCEPTION);
        }
    }
    /**
     * 删除连接
     * @param connectionId 连接id
     * @return
     */
    @Override
    public boolean deleteConnection(Long connectionId){
        // Delegates entirely to ConnectionManagement. No live connection is closed here.
        return connectionManagement.deleteConnection(connectionId);
    }

    /**
     * 关闭连接
     * @param connectionId 连接id
     * @param userId 用户id
     */
    @Override
    public void closeConnection(Long connectionId,String userId){
        ConnectionWrapper connectionWrapper = connectionManagement.getConnectionWrapperByClose(connectionId,userId);
        // Spring's StringUtils.isEmpty(Object) is true for null, so this skips closing when no
        // wrapper was found.
        if(!StringUtils.isEmpty(connectionWrapper)){
            // If closing throws, the StdBusinessException leaves this method and the wrapper is
            // not removed.
            closeConnectionTool(connectionWrapper);
            // The wrapper is removed by connection id here, while recycleConnection removes it by
            // getCwkey.
            connectionManagement.deleteConnectionWrapper(connectionWrapper.getConnectionId());
        }

    }

    /**
     * 关闭连接实现
     * @param connectionWrapper 连接包装对象，持有connectionBase对象，
     */
    private void closeConnectionTool(ConnectionWrapper connectionWrapper){
        try {
            DataBundle dataBundle = getDataBundleByConnection(connectionWrapper.getConnectionConfiguration());
            dataBundle.getConnectionFactory().closeConnection(connectionWrapper.getConnectionBase());
        }catch (Exception ex){
            throw new StdBusinessException(DmsErrorEnum.CLOSE_CONNECTION_EXCEPTION);
        }
    }

    /**
     * 关闭连接，资源回收
     * @param connectionWrapper
     */
    @Override
    public void recycleConnection(ConnectionWrapper connectionWrapper) {
        // A failure to close stops the method before the wrapper is deleted.
        closeConnectionTool(connectionWrapper);
        connectionManagement.deleteConnectionWrapper(connectionWrapper.getCwkey());
    }

    /**
     * 获取数据源模块bundle对象
     * @param configuration 数据源版本配置对象
     * @return
     */
    protected DataBundle getDataBundleByConnection(ConnectionConfiguration configuration){
        // The bundle is chosen only by the configuration's data source type.
        return registry.queryBundle(configuration.getDataSourceType());
    }


    /**
     * 将数据源连接对象转为连接配置对象
     * @param connectionRequest 数据源连接对象
     * @return
     */
    private ConnectionConfiguration  buildConnectionConfiguration(ConnectionRequest connectionRequest){
        // Only the user inputs and driver name are carried over, which is all detectConnection is
        // given to connect with.
        ConnectionConfiguration connectionConf = new ConnectionConfiguration().setUserInputs(
                connectionRequest.getUserInputs());
        connectionConf.setDriverName(connectionRequest.getDataSourceDriver());
        return connectionConf;
    }


    /**
     * 切换数据库
     * @param statementBase
     * @param userId
     */
    @Override
    public void changeDataBase(StatementBase statementBase,String userId){
        //1.切换数据库
        //2.更新代码提示缓存
        try {
            // Switches the live connection to the operating database, then refreshes the code
            // completion nodes for that database. Any exception in either step becomes
            // CHANGE_DATABASE_ERROR.
            DataBundle dataBundle = registry.queryBundle(statementBase.getDataSourceType());

            //连接包装对象包括连接配置对象connectionConf
            ConnectionWrapper connectionWrapper = connectionManagement.getConnectionWrapper(
                    statementBase.getConnectionId(), userId, statementBase.getOperatingDatabase());

            //切换数据库
            dataBundle.getConnectionFactory().changeDataBase(
                    statementBase.getOperatingDatabase(),connectionWrapper.getConnectionBase()
            );
            //更新代码提示
            codeCache.cacheNodeByDataBase(statementBase,dataBundle, connectionWrapper.getConnectionBase());
         }catch (Exception e){
            throw new StdBusinessException(DmsErrorEnum.CHANGE_DATABASE_ERROR);
        }
    }

    /**
     * 加载数据源对应的表单信息
     * @param connectionId  数据源连接id
     * @return
     */
    @Override
    public Form loadFormByConnectionId(Long connectionId) {
        // Builds the edit form for a saved connection: the blank form gets its version options
        // first, and then loadFormValues fills it from the stored user inputs.
        ConnectionConfiguration connection = connectionManagement.getConnectionById(connectionId);
        DataBundle dataBundle = registry.queryBundle(connection.getDataSourceType());

        Form form = dataBundle.getToolLoader().loadForm();
        List<ConnectionFormLabel> dbVersions = DmHelper.getDbVersions(dataBundle.getDm());
        form.get(0).setOptions(dbVersions);

        Form formValues = dataBundle.getToolLoader().loadFormValues(form,connection.getUserInputs());
        // The last form item receives the data source type, as loadFormByDataSource does with the
        // data source name.
        formValues.get(formValues.size()-1).setValue(connection.getDataSourceType());
        return formValues;
    }



}
