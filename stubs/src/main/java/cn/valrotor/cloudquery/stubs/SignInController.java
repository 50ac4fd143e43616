package cn.valrotor.cloudquery.stubs;

import static cn.valrotor.cloudquery.protocol.user.base.SessionConstant.SESSION_USER_ID;
import static cn.valrotor.cloudquery.protocol.user.base.SessionConstant.SESSION_USER_NAME;

import javax.servlet.http.HttpSession;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the sign-in service: it checks nothing and puts the given user into the session
 * that the web service shares through Redis. The SESSION cookie of the answer signs a client in.
 */
@RestController
public class SignInController {

    @PostMapping("/login")
    public String login(@RequestParam String userId, @RequestParam(required = false) String userName, HttpSession session) {
        session.setAttribute(SESSION_USER_ID, userId);
        session.setAttribute(SESSION_USER_NAME, userName == null ? userId : userName);
        return session.getId();
    }
}
