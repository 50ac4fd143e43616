/*
 * String keys under which user data is stored in the session; CloudQuerySessionUtils reads the id
 * and name keys.
 */
package cn.valrotor.cloudquery.protocol.user.base;

public class SessionConstant {
    public static final String SESSION_USER_INFO = "UserInfo";
    public static final String SESSION_USER_ID = "UserId";
    public static final String SESSION_USER_NAME = "UserName";
    public static final String CODE = "code";

}
