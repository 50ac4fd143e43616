/*
 * Starts the Spring Boot application and turns on Dubbo remote services, Spring's cache
 * annotations and HTTP sessions stored in Redis.
 */
package cn.valrotor.cloudquery.dms;

import com.alibaba.dubbo.config.spring.context.annotation.EnableDubbo;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.session.data.redis.config.annotation.web.http.EnableRedisHttpSession;

/**
 * Scanning starts at cn.valrotor.cloudquery, not this class's package, so beans in sibling
 * packages are also registered.
 */
@SpringBootApplication
@ComponentScan(basePackages = "cn.valrotor.cloudquery")
@EnableDubbo
@EnableCaching
@EnableRedisHttpSession(maxInactiveIntervalInSeconds = 2592000)
@Configuration
public class DmsApplication {

    /**
     * Sessions expire after 2592000 seconds of inactivity, which is 30 days, as set on the Redis
     * session annotation.
     */
    public static void main(String[] args){
        // This class is the primary source, so its annotations drive auto-configuration and
        // scanning.
        SpringApplication.run(DmsApplication.class,args);
    }

}
