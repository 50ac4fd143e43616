/*
 * A servlet filter that lets a request through only when its path matches an exclusion pattern or
 * its existing session holds a user id; any other request gets 401. Patterns are read once in
 * init. Without the parameter the list stays empty, so every path needs a signed-in session.
 */
package cn.valrotor.cloudquery.protocol.user.filter;

import static cn.valrotor.cloudquery.protocol.user.base.SessionConstant.SESSION_USER_ID;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.util.AntPathMatcher;

/**
 * 登录过滤器: a request whose session holds no signed-in user is refused with 401, except the
 * paths of the init parameter "exclusions" (comma-separated, ant patterns).
 */
public class LoginFilter implements Filter {

    private final AntPathMatcher pathMatcher = new AntPathMatcher();

    private List<String> exclusions = Collections.emptyList();

    @Override
    public void init(FilterConfig filterConfig) {
        String param = filterConfig.getInitParameter("exclusions");
        if (param != null) {
            exclusions = Arrays.asList(param.split(","));
        }
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        // The path is taken relative to the context: with context /app, the URI /app/login is
        // matched as /login.
        String path = request.getRequestURI().substring(request.getContextPath().length());
        boolean excluded = exclusions.stream().anyMatch(pattern -> pathMatcher.match(pattern.trim(), path));
        // Passing false means the check never creates a session for a request that has none.
        HttpSession session = request.getSession(false);
        if (excluded || (session != null && session.getAttribute(SESSION_USER_ID) != null)) {
            chain.doFilter(servletRequest, servletResponse);
            return;
        }
        ((HttpServletResponse) servletResponse).sendError(HttpServletResponse.SC_UNAUTHORIZED);
    }
}
