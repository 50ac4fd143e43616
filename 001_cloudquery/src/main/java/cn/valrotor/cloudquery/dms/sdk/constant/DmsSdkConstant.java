/*
 * Shared SQL templates and keys for the SDK. It holds String.format patterns for paging, ordering,
 * counting, emptying and truncating tables, comment headers for structure dumps, connection form
 * field keys, and the ALL permission marker.
 */
package cn.valrotor.cloudquery.dms.sdk.constant;

import cn.valrotor.cloudquery.common.verify.render.ValidNodeResponse;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public interface DmsSdkConstant {

    /**
     * 正则表达式
     */
    String REGEX = "[`~.!@#$%^&()+=|{}:;\"']";

    /**
     * 添加 limit 的语句
     */
    String ADD_DIRECTLY_LIMIT = "%s limit %s,%s";

    String ORDER_BY_CONDITION = " ORDER BY %s ";

    String FORM_MEMBERS_KEY = "connectionMembers";

    String STRUCTURE_FORMAT = "-- ----------------------------";

    String TABLE_STRUCTURE_FORMAT = "-- Table structure for %s";

    String TABLE_DATA_FORMAT = "-- Records of %s";

    /**
     * The two placeholders are schema then table, each in double quotes; for example, s and t give
     * DELETE FROM "s"."t".
     */
    String EMPTY_TABLE = "DELETE FROM \"%s\".\"%s\"";

    String TRUNCATE_TABLE = "TRUNCATE TABLE \"%s\".\"%s\"";

    /**
     * 查询某个表的所有的语句
     */
    String SELECT_FROM_TABLE = "SELECT * FROM %s.%s";

    /**
     * 预处理编译后的替换标识
     */
    String CONSTANT_REPLACE_SYMBOL = "?";

    interface ConnectionConstant {

        String CONNECTIONURL = "connectionUrl";

        String PRIVATECONNECTION = "privateConnection";

        String DATASOURCEVERSION = "dataSourceVersion";

        String USERNAME = "userName";

        String CONNECTIONPORT = "connectionPort";

        String SERVICENAME = "serviceName";

        String AUTHDATABASE = "authDatabase";

        String CONNECTIONROLE = "connectionRole";

        String REMARK = "remark";

    }

    interface NodeDetailConstant {
        /**
         * 节点描述-属性长度限制
         */
        int NODE_OPTION_VALUE_LENGTH_LIMIT = 1000;
        String ROWCOUNT = "rowCount";
    }

    String CALCULATE_TOTAL_NUMBER_PREFIX = "SELECT COUNT(*) ";

    /**
     * 计算 SQL 语句总条数
     */
    String CALCULATE_TOTAL_NUMBER = "SELECT COUNT(*) from (%s) as totalNum";

    /**
     * 基础权限，表示所有数据库以及方案均有权限
     */
    String PERMISSION_ALL = "ALL";

    /**
     * A set holding a single ValidNodeResponse with ALL in both positions.
     */
    Set<ValidNodeResponse> OWNER_VALID_NODE = new HashSet<>(Arrays.asList(new ValidNodeResponse(PERMISSION_ALL, PERMISSION_ALL)));
}
