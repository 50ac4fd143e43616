/*
 * Two node kinds, connection or group, with no attached data.
 */
package cn.valrotor.cloudquery.protocol.user.enumerate;

public enum NodeType {
    CONNECTION,
    GROUP
}
