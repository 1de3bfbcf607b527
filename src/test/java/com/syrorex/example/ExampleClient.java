/*
 * Base for the example tests: starts the app on a random port, writes login data straight into
 * Redis, and sends GET requests with an optional Authorization header. A token from login must be
 * written before the request that uses it, and each key expires after TTL.
 */
package com.syrorex.example;

import com.syrorex.common.CacheKeyDecorator;
import com.syrorex.common.base.IFWModule;
import com.syrorex.common.base.IFWUser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * @Description 示例应用测试基类：在Redis中放入登录信息，并带Authorization头请求示例应用
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class ExampleClient {

    /**
     * Five-minute expiry on each cached key, so test data does not stay in Redis after the run.
     */
    static final Duration TTL = Duration.ofMinutes(5);

    static final HttpClient HTTP = HttpClient.newHttpClient();

    @LocalServerPort
    int port;

    @Autowired
    RedisTemplate<Object, Object> redisTemplate;

    /**
     * 放入一个新token的登录信息及其模块列表（不传模块则不缓存模块列表），返回该token
     */
    String login(String userId, String... moduleUrls) {
        // A random UUID makes each token new, but modules are keyed by userId, so a later login
        // with modules for the same id replaces that id's module list.
        String token = UUID.randomUUID().toString();
        IFWUser user = new IFWUser();
        user.setUserId(userId);
        user.setLoginName("login-" + userId);
        redisTemplate.opsForValue().set(CacheKeyDecorator.getUserInfoKey(token), user, TTL);
        // With no URLs the module key is left unset rather than set to an empty list; the tests
        // use this for users without modules.
        if (moduleUrls.length > 0) {
            List<IFWModule> modules = new ArrayList<>();
            for (String moduleUrl : moduleUrls) {
                IFWModule module = new IFWModule();
                module.setModuleUrl(moduleUrl);
                modules.add(module);
            }
            redisTemplate.opsForValue().set(CacheKeyDecorator.getModulesAuthenticationKey(userId), modules, TTL);
        }
        return token;
    }

    static String basic(String token) {
        // For example, token abc becomes "Basic YWJj".
        return "Basic " + Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
    }

    HttpResponse<String> get(String path, String authorization) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path));
        // A null value sends no Authorization header at all, which the tests use for the
        // missing-header case.
        if (authorization != null) {
            request.header("Authorization", authorization);
        }
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }
}
