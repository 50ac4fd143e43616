/*
 * Runs background work on one shared cached thread pool so that callers return at once: saving an
 * audit record, and loading a user's permissions for a connection. Both methods submit a Callable
 * and discard the future, so callers neither wait for the outcome nor see it. A failed audit save
 * is printed and swallowed. A failed permission task is logged and rethrown, but only into the
 * discarded future.
 */
package cn.valrotor.cloudquery.dms.asynchronous;

import cn.valrotor.cloudquery.dms.common.vo.connection.ConnectionRequest;
import cn.valrotor.cloudquery.dms.resource.managerment.ConnectionManagement;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;
import cn.valrotor.cloudquery.dms.sdk.model.permission.DataSourcePermission;
import cn.valrotor.cloudquery.dms.starter.DataBundle;
import cn.valrotor.cloudquery.dms.util.ConnectionProfileUtil;
import cn.valrotor.cloudquery.protocol.audit.AuditProcessApi;
import cn.valrotor.cloudquery.protocol.audit.dto.AuditRecordDTO;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsynchronousActuator {

    private static final Logger log = LoggerFactory.getLogger(AsynchronousActuator.class);

    /**
     * The cached pool creates threads on demand and reuses idle ones with no upper bound. Guava's
     * decorator makes submit return a ListenableFuture.
     */
    static final ListeningExecutorService server = MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());



    public static <T> void auditAsynchronous(AuditProcessApi auditProcessApi, AuditRecordDTO auditRecordDTO){
        server.submit(new Callable<String>() {

            @Override
            public String call() throws Exception {
                try {
                    auditProcessApi.saveAuditRecord(auditRecordDTO);
                } catch (Exception e) {
                    // Errors go only to standard error, and the task still returns SUCCESS below.
                    e.printStackTrace();
                }

                return "SUCCESS";
            }
        });
    }

    /**
     * Runs off the caller thread. Order: resolve the configuration, open a connection, read the
     * user's permissions and close the connection, store them under the connection id, then detect
     * the connection. An exception stops the remaining steps and is logged.
     */
    public static void connectionUserPermAsynchronous(DataBundle dataBundle, String userName, ConnectionManagement connectionManagement, ConnectionRequest connectionRequest, String userId){
        server.submit(new Callable<String>() {

            @Override
            public String call() throws Exception {
                try {
                    ConnectionConfiguration connectionByConfInfo = connectionManagement.getConnectionByConfInfo(connectionRequest, userId);
                    ConnectionBase connection = openConnection(dataBundle, connectionByConfInfo);
                    DataSourcePermission sourcePermission;
                    // The finally block closes the connection whether or not the permission read
                    // succeeds. A read failure still propagates to the outer catch.
                    try {
                        sourcePermission = dataBundle.getToolLoader().connUserPermission(userName, connection);
                    } finally {
                        dataBundle.getConnectionFactory().closeConnection(connection);
                    }
                    // This is reached only after a successful read and close, so permissions are
                    // stored only when they were actually obtained.
                    connectionManagement.initUserConnectionPerm(userId, sourcePermission, connectionRequest.getConnectionId());
                    // Detection runs last and uses the configuration rather than the closed
                    // connection.
                    dataBundle.getConnectionFactory().detectConnection(connectionByConfInfo);
                    return "SUCCESS";
                } catch (Exception e) {
                    log.error("初始化连接用户权限异常", e);
                    // The rethrow only fails the unread future, so this log entry is the only
                    // visible trace.
                    throw e;
                }
            }

            private ConnectionBase openConnection(DataBundle dataBundle, ConnectionConfiguration connectionByConfInfo) {
                try{
                    // The driver version derived from the data source version is set on the shared
                    // DataBundle before the connection is created, so the new connection uses it.
                    dataBundle.updateDriverVersion(ConnectionProfileUtil.getDriverVersion(dataBundle, connectionByConfInfo.getDataSourceVersion()));
                    return dataBundle.getConnectionFactory().createConnection(connectionByConfInfo);
                }catch(Exception e){
                    e.printStackTrace();
                    // The original cause is not chained and only reaches the printed stack trace.
                    // The caller sees just this fixed message.
                    throw new IllegalStateException("打开连接异常");
                }
            }
        });
    }

}
