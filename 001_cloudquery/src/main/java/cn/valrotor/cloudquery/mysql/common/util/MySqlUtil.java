/*
 * Static helpers for the MySQL module: two read a name out of a tree node path by handing
 * NodeRenderUtil the "/" delimiter and a position, and one reports this machine's address.
 */
package cn.valrotor.cloudquery.mysql.common.util;

import cn.valrotor.cloudquery.dms.sdk.exception.DataBaseException;
import cn.valrotor.cloudquery.dms.sdk.util.NodeRenderUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MySqlUtil {

    private static final String PATH_DELIMITER = "/";

    /** 节点路径中的数据库名 */
    public static String getDataBaseNameFromNodePath(String nodePath) {
        return NodeRenderUtil.getMetaNameInNodePath(nodePath, PATH_DELIMITER, 2);
    }

    /** 节点路径中的表名 */
    public static String getTableNameFromNodePath(String nodePath) {
        return NodeRenderUtil.getMetaNameInNodePath(nodePath, PATH_DELIMITER, 4);
    }

    /** 本机地址, 用来匹配 mysql.user 中按主机授权的行 */
    public static String getHostIp() {
        try {
            // Whatever the local host name resolves to, so the result depends on the machine's
            // name resolution.
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            // DataBaseException is unchecked, so callers need no throws clause.
            throw new DataBaseException("获取本机地址异常", e);
        }
    }
}
