/*
 * Holds two int codes, named for adding a connection to a group and removing one from it.
 */
package cn.valrotor.cloudquery.protocol.user.base;

public class UserMethodConstant {

    public static final int ADD_CONN_TO_GROUP = 101;
    public static final int DEL_CONN_FROM_GROUP = 102;
}
