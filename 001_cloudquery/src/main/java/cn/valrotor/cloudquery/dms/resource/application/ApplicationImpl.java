/*
 * Creates, re-passwords and drops database users for applications on connections looked up by id.
 * Each operation loads the connection configuration, takes the data bundle registered for its data
 * source type, opens a connection under the name application, and records
 * application_<connectionId> for recycling. The work on the database is done by the bundle's tool
 * loader. Errors from the tool loader are caught and reported inside the returned result objects,
 * while errors from looking up or opening the connection propagate to the caller. The class is
 * registered both as a Spring component and as a Dubbo service.
 */
package cn.valrotor.cloudquery.dms.resource.application;

import cn.valrotor.cloudquery.dms.asynchronous.ServerAsynchronous;
import cn.valrotor.cloudquery.dms.resource.managerment.ConnectionManagement;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationBase;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationChangePassword;
import cn.valrotor.cloudquery.dms.sdk.model.application.ApplicationUser;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionBase;
import cn.valrotor.cloudquery.dms.sdk.model.connection.ConnectionConfiguration;
import cn.valrotor.cloudquery.dms.server.impl.ConnectionServerImpl;
import cn.valrotor.cloudquery.dms.starter.DataBundle;
import cn.valrotor.cloudquery.dms.starter.ModuleRegistry;
import cn.valrotor.cloudquery.protocol.dms.DmsApplicationManager;
import cn.valrotor.cloudquery.protocol.dms.dto.ChangePasswordDTO;
import cn.valrotor.cloudquery.protocol.dms.dto.CreateUserDTO;
import cn.valrotor.cloudquery.protocol.dms.dto.CreateUserResult;
import cn.valrotor.cloudquery.protocol.dms.dto.DatabaseResult;
import cn.valrotor.cloudquery.protocol.dms.dto.DropUserDTO;

import com.alibaba.dubbo.config.annotation.Service;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Service(
        version = "1.0.0",
        group = "${dubbo.consumer.group}"
)
public class ApplicationImpl implements DmsApplicationManager {

    private static final Logger log = LoggerFactory.getLogger(ApplicationImpl.class);

    @Autowired
    ConnectionManagement connectionManagement;

    @Autowired
    ModuleRegistry registry;

    @Autowired
    ConnectionServerImpl connectionServer;

    @Autowired
    ServerAsynchronous serverAsynchronous;

    /**
     * Handles each DTO separately, so a tool loader failure for one user does not stop the others;
     * the output has one result per input, in input order.
     */
    @Override
    public List<CreateUserResult> applicationAuthorization(List<CreateUserDTO> createUserDTO) {

        List<CreateUserResult> result = new ArrayList<>();

        // A set keeps one entry per connection: two users on connection 7 both add application_7,
        // and it is recycled once.
        Set<String> resource = new HashSet<>();

        for (CreateUserDTO userDTO : createUserDTO){
            CreateUserResult userResult = new CreateUserResult();
            // Copies properties with matching names, so a result echoes its input fields even when
            // creation fails.
            BeanUtils.copyProperties(userDTO,userResult);

            ConnectionConfiguration connectionConf = connectionManagement.getConnectionById(userDTO.getConnectionId());
            DataBundle dataBundle = registry.queryBundle(connectionConf.getDataSourceType());
            ConnectionBase connection = connectionServer.otherOpenConnection(userDTO.getConnectionId(), "application", connectionConf);
            // For connection 42 this adds application_42.
            resource.add(String.format("%s_%s", "application", userDTO.getConnectionId()));

            try {
                // The returned JSON is read for a status boolean and a privileges list; fastjson's
                // getBoolean yields null when status is absent.
                JSONObject j = dataBundle.getToolLoader().applicationAddUser(createApplicationUser(userDTO), connection);
                userResult.setResultStatus(j.getBoolean("status"));
                userResult.setPrivileges((List) j.get("privileges"));
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the status stays unset and only the exception message is kept, which
                // may itself be null.
                userResult.setFailureMessage(e.getMessage());
            }
            result.add(userResult);
        }

        // Recycling waits until every user has been handled, so each connection opened in the loop
        // stays available for the whole batch.
        serverAsynchronous.recycleConnectionImmediately(resource);

        return result;
    }

    /**
     * Copies database name, user name and both passwords into the tool layer model; a normal
     * return from the try still runs the finally block before the result reaches the caller.
     */
    @Override
    public DatabaseResult applicationChangePassword(ChangePasswordDTO changePasswordDTO) {

        Set<String> resource = new HashSet<>();

        ConnectionConfiguration connectionConf = connectionManagement.getConnectionById(changePasswordDTO.getConnectionId());
        DataBundle dataBundle = registry.queryBundle(connectionConf.getDataSourceType());
        ConnectionBase connection = connectionServer.otherOpenConnection(changePasswordDTO.getConnectionId(), "application", connectionConf);
        resource.add(String.format("%s_%s", "application", changePasswordDTO.getConnectionId()));

        DatabaseResult result = new DatabaseResult();
        try {
            ApplicationChangePassword applicationChangePassword = new ApplicationChangePassword();
            applicationChangePassword.setDatabaseName(changePasswordDTO.getDatabaseName());
            applicationChangePassword.setUserName(changePasswordDTO.getUserName());
            applicationChangePassword.setOldPassword(changePasswordDTO.getOldPassword());
            applicationChangePassword.setNewPassword(changePasswordDTO.getNewPassword());

            dataBundle.getToolLoader().changeApplicationUserPassword(applicationChangePassword,connection);
            result.setResultStatus(true);
            result.setFailureMessage(null);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result.setResultStatus(false);
            // Success returns true with a null message; failure returns false with the exception
            // message.
            result.setFailureMessage(e.getMessage());
        } finally {
            // Runs both after the early return on success and after the catch, so the connection
            // is recycled in either case.
            serverAsynchronous.recycleConnectionImmediately(resource);
        }
        return result;
    }

    /**
     * Identifies the user to drop by user name and database name; success and failure are reported
     * the same way as for a password change.
     */
    @Override
    public DatabaseResult applicationDropUser(DropUserDTO dropUserDTO) {

        Set<String> resource = new HashSet<>();

        ConnectionConfiguration connectionConf = connectionManagement.getConnectionById(dropUserDTO.getConnectionId());
        DataBundle dataBundle = registry.queryBundle(connectionConf.getDataSourceType());
        ConnectionBase connection = connectionServer.otherOpenConnection(dropUserDTO.getConnectionId(), "application", connectionConf);
        resource.add(String.format("%s_%s", "application", dropUserDTO.getConnectionId()));

        DatabaseResult result = new DatabaseResult();
        try {
            dataBundle.getToolLoader().dropApplicationUser(new ApplicationBase(dropUserDTO.getUserName(),dropUserDTO.getDatabaseName()),connection);
            result.setResultStatus(true);
            result.setFailureMessage(null);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result.setResultStatus(false);
            result.setFailureMessage(e.getMessage());
        } finally {
            serverAsynchronous.recycleConnectionImmediately(resource);
        }

        return result;
    }

    /**
     * Copies matching properties, then replaces the operate types with their enum constant names,
     * so [SELECT] becomes ["SELECT"]. A null operate type list throws here, and since the call
     * sits inside the try of applicationAuthorization, it becomes that user's failure message.
     */
    private ApplicationUser createApplicationUser(CreateUserDTO userDTO){
        ApplicationUser application = new ApplicationUser();
        BeanUtils.copyProperties(userDTO,application);
        application.setOperateTypeList(userDTO.getOperateTypeList().stream().map(Enum::name).collect(Collectors.toList()));
        return application;
    }
}
