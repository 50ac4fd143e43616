/*
 * Registers a LoginFilter as a Spring Boot filter bean named loginFilter. It applies the filter
 * only to requests under the listed path prefixes and passes it a list of paths to skip.
 */
package cn.valrotor.cloudquery.protocol.user.filter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 注册登录过滤器,拦截以下接口
 */
@Configuration
public class SessionConf {

    @Bean
    public FilterRegistrationBean loginFilterBean() {
        FilterRegistrationBean registrationBean = new FilterRegistrationBean();
        registrationBean.setName("loginFilter");
        LoginFilter loginFilter = new LoginFilter();
        registrationBean.setFilter(loginFilter);
        // Among registered filters, those with lower order values run earlier in the chain.
        registrationBean.setOrder(2);
        List<String> urlList = new ArrayList<>();
        urlList.add("/common/*");
        urlList.add("/connection/*");
        urlList.add("/menu/*");
        urlList.add("/meta/*");
        urlList.add("/connections/*");
        urlList.add("/ide/*");
        urlList.add("/org/*");
        urlList.add("/perms/*");
        urlList.add("/sys/*");
        // Passed to the filter as a comma-separated init parameter named exclusions.
        registrationBean.addInitParameter("exclusions", "/app/probe/data,/app/probe/exist/*");
        registrationBean.setUrlPatterns(urlList);
        return registrationBean;
    }

}
