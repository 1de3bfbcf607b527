/*
 * Checks exact and prefix exclusion: /user and paths under /pub/ skip the module check, other
 * paths give 403, and a valid login is still required.
 */
package com.syrorex.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * @Description ifw.auth.exclude.urls：精确url与前缀url
 */
@TestPropertySource(properties = "ifw.auth.exclude.urls=/user,/pub/*")
class ExcludeUrlsTests extends ExampleClient {

    @Test
    void exactAndPrefixUrlsPassWithoutModulesOthersDo403() throws Exception {
        String authorization = basic(login("excluded-user"));
        assertEquals(200, get("/user", authorization).statusCode());
        // past the filter, no handler: Spring MVC answers 404
        assertEquals(404, get("/pub/anything", authorization).statusCode());
        assertEquals(403, get("/pubxyz", authorization).statusCode());
        assertEquals(403, get("/provider", authorization).statusCode());
    }

    @Test
    void excludedUrlStillNeedsALogin() throws Exception {
        // A random token that login never returned gets 401 even on the excluded /user.
        assertEquals(401, get("/user", basic(UUID.randomUUID().toString())).statusCode());
    }
}
