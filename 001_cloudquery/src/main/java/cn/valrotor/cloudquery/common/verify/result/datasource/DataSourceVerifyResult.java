/*
 * Result of a data-source permission check: the shared verify result base plus a failure message,
 * with Lombok getters and setters.
 */
package cn.valrotor.cloudquery.common.verify.result.datasource;

import cn.valrotor.cloudquery.common.verify.result.PermissionVerifyResultBase;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/** 数据源权限校验结果 */
@Getter
@Setter
public class DataSourceVerifyResult extends PermissionVerifyResultBase implements Serializable {
    private String failureMessage;
}
