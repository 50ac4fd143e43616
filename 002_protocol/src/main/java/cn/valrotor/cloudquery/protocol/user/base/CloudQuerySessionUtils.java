/*
 * Spring component that reads the current user's id, name and session id from the injected
 * HttpSession, using the key names in SessionConstant.
 */
package cn.valrotor.cloudquery.protocol.user.base;

import static cn.valrotor.cloudquery.protocol.user.base.SessionConstant.SESSION_USER_ID;
import static cn.valrotor.cloudquery.protocol.user.base.SessionConstant.SESSION_USER_NAME;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CloudQuerySessionUtils {

    /**
     * Each method reads the session at the moment it is called; nothing is cached here.
     */
    @Autowired
    private HttpSession session;

    /**
     * The map always holds both keys; a value is null if that attribute was never set.
     */
    public Map<String, String> getUser() {
        Map<String, String> res = new HashMap<>();
        // The cast throws ClassCastException if the attribute holds anything other than a String.
        res.put(SESSION_USER_ID, (String) session.getAttribute(SESSION_USER_ID));
        res.put(SESSION_USER_NAME, (String) session.getAttribute(SESSION_USER_NAME));
        return res;
    }

    public String getSessionId() {
        return session.getId();
    }

    public String getUserId() {
        return (String) session.getAttribute(SESSION_USER_ID);
    }
}
