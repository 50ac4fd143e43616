package cn.valrotor.cloudquery.stubs;

import com.alibaba.dubbo.config.spring.context.annotation.EnableDubbo;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.session.data.redis.config.annotation.web.http.EnableRedisHttpSession;

/**
 * Stand-in for the services outside this repository that the web service calls over Dubbo, and
 * a plain sign-in. Everything it stores lives in memory and is gone when it stops.
 */
@SpringBootApplication
@EnableDubbo
@EnableRedisHttpSession
public class StubsApplication {

    public static void main(String[] args) {
        SpringApplication.run(StubsApplication.class, args);
    }
}
