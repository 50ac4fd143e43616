package cn.valrotor.cloudquery.dms.configuration;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * <p>
 * swagger 配置
 * </p>
 *
 **/
@Configuration
@EnableSwagger2
public class DmsSwaggerConfig {


    /**
     * Documents every handler under cn.valrotor.cloudquery.dms on any path; any other Docket bean
     * in the context takes precedence and this one is not created.
     */
    @Bean
    @ConditionalOnMissingBean
    public Docket dmsApi() {
        return new Docket(DocumentationType.SWAGGER_2)
                .select()
                .apis(RequestHandlerSelectors.basePackage("cn.valrotor.cloudquery.dms"))
                .paths(PathSelectors.any())
                .build();
    }

}
