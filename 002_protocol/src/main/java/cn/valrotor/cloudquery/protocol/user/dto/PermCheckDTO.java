/*
 * Carries what a permission check targets and the operation involved. It is filled in one of two
 * ways: the four-argument constructor sets a parsed statement, operation type and user, or init
 * splits a permission id string into connection, database, catalog, table, columns and operation
 * type. Lombok adds getters, chained setters, toString, and no-arg and all-args constructors.
 */
package cn.valrotor.cloudquery.protocol.user.dto;

import cn.valrotor.cloudquery.common.enumeration.OperateType;
import cn.valrotor.cloudquery.common.parse.StatementParseResult;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * Description:权限校验
 */

@Slf4j
@ToString
@Getter
@Setter
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
public class PermCheckDTO implements Serializable {

    private static final String OPERATION_SEPARATOR = "#";
    private static final String PATH_SEPARATOR = "/";
    private static final String TYPE_SEPARATOR = ":";

    private Long connectionId;
    private String databaseName;
    private String catalog;
    private String table;
    private String[] columns;

    private StatementParseResult statementParseResult;
    private OperateType operateType;

    private String permId;

    private String userId;


    /**
     * Always returns this, so calls can be chained. A parse failure is logged rather than thrown,
     * and any fields assigned before the failure keep their new values.
     */
    public PermCheckDTO init (String opName) {
        //根据权限名称, 解析出所需的内容
        try {
            if (!parse(opName)){
                return this;
            }
        } catch (Exception e) {
            log.error("权限id解析异常", e);
            log.error("权限id解析异常", opName);
        }
        return this;
    }

    /**
     * Expects "conn/db/catalog/table/column:OP#rest". For "7/db1/cat1/t1/c1:X#y" this sets
     * connectionId 7, databaseName db1, catalog cat1, table t1 and columns [c1], then calls
     * OperateType.valueOf("X"). Blank input returns false and leaves all fields untouched. The
     * following cases throw: a missing ':', fewer than five path parts, a non-numeric first part,
     * or an unknown constant name.
     */
    protected boolean parse (String opName) {
        if (StringUtils.isBlank(opName))
            return false;
        //根据 : 解析主体和操作类型
        String[] parts = opName.split(TYPE_SEPARATOR);
        //根据 / 解析主体
        String[] pathParts = parts[0].split(PATH_SEPARATOR);

        //根据#解析具体操作
        String[] operationParts = parts[1].split(OPERATION_SEPARATOR);
        connectionId =Long.parseLong(pathParts[0]);
        databaseName = pathParts[1];
        catalog = pathParts[2];
        table = pathParts[3];
        columns = pathParts[4].split(PATH_SEPARATOR);
        operateType = OperateType.valueOf(operationParts[0]);
        return true;
    }

    public PermCheckDTO(Long connectionId, StatementParseResult statementParseResult, OperateType operateType, String userId) {
        this.connectionId = connectionId;
        this.statementParseResult = statementParseResult;
        this.operateType = operateType;
        this.userId = userId;
    }
}
