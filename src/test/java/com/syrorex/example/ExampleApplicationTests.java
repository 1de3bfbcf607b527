/*
 * Drives the example app over HTTP with no URL exclusions set, covering the auth outcomes: 200 for
 * a cached token whose module list holds the path, 401 with a challenge for an unknown or missing
 * token, 400 for a non-Base64 token, and 403 for a path in no cached module. The last two tests
 * check what the resolvers hand to the handlers.
 */
package com.syrorex.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrorex.common.CacheKeyDecorator;
import com.syrorex.common.base.provider.IFWProviderUser;

import java.net.http.HttpResponse;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * @Description 示例应用的各项功能，未配置ifw.auth.exclude.urls
 */
class ExampleApplicationTests extends ExampleClient {

    @Test
    void cachedLoginPassesWithOrWithoutTheWordBasic() throws Exception {
        String token = login("auth-user", "/user");
        assertEquals(200, get("/user", basic(token)).statusCode());
        // Same token with the six-character "Basic " prefix cut off, leaving only the Base64 text.
        assertEquals(200, get("/user", basic(token).substring("Basic ".length())).statusCode());
    }

    @Test
    void unknownTokenOrNoHeaderIsChallengedWith401() throws Exception {
        for (String authorization : new String[] {basic(UUID.randomUUID().toString()), null}) {
            HttpResponse<String> response = get("/user", authorization);
            assertEquals(401, response.statusCode());
            assertTrue(response.headers().firstValue("WWW-Authenticate").isPresent());
        }
    }

    @Test
    void tokenThatIsNotBase64IsAnswered400() throws Exception {
        // The * is outside the Base64 alphabet, so decoding fails, and the test expects 400 rather
        // than 401.
        assertEquals(400, get("/user", "Basic not*base64").statusCode());
    }

    @Test
    void uriInNoCachedModuleIsAnswered403() throws Exception {
        assertEquals(403, get("/provider", basic(login("module-user", "/user"))).statusCode());
        // A user with no cached module list is refused as well.
        assertEquals(403, get("/user", basic(login("no-modules-user"))).statusCode());
    }

    @Test
    void userHandlerGetsTheCachedUser() throws Exception {
        HttpResponse<String> response = get("/user", basic(login("handler-user", "/user")));
        assertEquals(200, response.statusCode());
        assertEquals("{\"userId\":\"handler-user\",\"loginName\":\"login-handler-user\"}", response.body());
    }

    @Test
    void providerHandlerGetsTheCachedProviderUserOrAnEmptyOne() throws Exception {
        // Only the user key is cached here, so the provider handler is expected to get an
        // IFWProviderUser with both fields null.
        String token = login("provider-user", "/provider");
        assertEquals("{\"providerId\":null,\"loginName\":null}", get("/provider", basic(token)).body());

        IFWProviderUser provider = new IFWProviderUser();
        provider.setProviderId("p1");
        provider.setLoginName("supplier");
        // Caching a provider under this token's provider key, with no new login, changes what the
        // next request resolves.
        redisTemplate.opsForValue().set(CacheKeyDecorator.getProviderUserInfoKey(token), provider, TTL);
        HttpResponse<String> response = get("/provider", basic(token));
        assertEquals(200, response.statusCode());
        assertEquals("{\"providerId\":\"p1\",\"loginName\":\"supplier\"}", response.body());
    }
}
