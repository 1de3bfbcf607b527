/*
 * Runs a Spring Boot web app that wires the library's Shiro filter and realm to Redis, with two
 * handlers that echo objects the argument resolvers load from Redis. The RedisTemplate bean is
 * shared by both resolvers and the tests, so values a test writes are the values the resolvers
 * read.
 */
package com.syrorex.example;

import com.syrorex.common.base.IFWUser;
import com.syrorex.common.base.provider.IFWProviderUser;
import com.syrorex.web.DomainArgumentResolver;
import com.syrorex.web.ProviderArgumentResolver;
import com.syrorex.web.filter.ShiroAuthFilter;
import com.syrorex.web.security.shiro.AuthRealm;

import java.util.Collections;
import java.util.List;

import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * @Description 示例应用：装配过滤器、Realm和参数解析器
 */
@SpringBootApplication
@RestController
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public RedisTemplate<Object, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<Object, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        // String keys store the prefixed key text as is; Spring's JSON value serializer records
        // each value's class, so the IFWUser, IFWProviderUser and module list the tests write come
        // back as the same types.
        template.setKeySerializer(RedisSerializer.string());
        template.setValueSerializer(RedisSerializer.json());
        return template;
    }

    @Bean
    public AuthRealm authRealm() {
        return new AuthRealm();
    }

    @Bean
    public DefaultWebSecurityManager securityManager(AuthRealm authRealm) {
        return new DefaultWebSecurityManager(authRealm);
    }

    @Bean
    public ShiroFilterFactoryBean shiroFilter(DefaultWebSecurityManager securityManager) {
        ShiroFilterFactoryBean factory = new ShiroFilterFactoryBean();
        factory.setSecurityManager(securityManager);
        factory.getFilters().put("auth", new ShiroAuthFilter());
        factory.setFilterChainDefinitionMap(Collections.singletonMap("/**", "noSessionCreation,auth"));
        return factory;
    }

    @Bean
    public WebMvcConfigurer argumentResolvers(RedisTemplate<Object, Object> redisTemplate) {
        return new WebMvcConfigurer() {
            @Override
            public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
                // Both resolvers share the tests' template, so a user or provider a test caches is
                // what reaches user() and provider().
                resolvers.add(new DomainArgumentResolver(redisTemplate));
                resolvers.add(new ProviderArgumentResolver(redisTemplate));
            }
        };
    }

    @GetMapping("/user")
    public IFWUser user(IFWUser user) {
        return user;
    }

    @GetMapping("/provider")
    public IFWProviderUser provider(IFWProviderUser provider) {
        return provider;
    }
}
