/*
 * Declares the contract for dynamic database-account requests: creating accounts with granted
 * operation types in bulk, dropping an account, and changing a password, each reporting success or
 * a failure message.
 */
package cn.valrotor.cloudquery.protocol.dms;

import cn.valrotor.cloudquery.protocol.dms.dto.ChangePasswordDTO;
import cn.valrotor.cloudquery.protocol.dms.dto.CreateUserDTO;
import cn.valrotor.cloudquery.protocol.dms.dto.CreateUserResult;
import cn.valrotor.cloudquery.protocol.dms.dto.DatabaseResult;
import cn.valrotor.cloudquery.protocol.dms.dto.DropUserDTO;

import java.util.List;

/**
 * dms动态申请:包含对dms接口的定义，
 * 授权创建用户、删除用户及修改密码
 */
public interface DmsApplicationManager {
    /**
     * Takes a batch of create requests and returns a list of per-request outcomes.
     */
    List<CreateUserResult> applicationAuthorization(List<CreateUserDTO> createUserDTOList);

    DatabaseResult applicationDropUser(DropUserDTO dropUserDTO);

    DatabaseResult applicationChangePassword(ChangePasswordDTO changePasswordDTO);
}
