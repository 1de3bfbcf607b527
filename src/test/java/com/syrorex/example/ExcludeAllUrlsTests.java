package com.syrorex.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * @Description ifw.auth.exclude.urls=/*：所有url无需模块授权
 */
@TestPropertySource(properties = "ifw.auth.exclude.urls=/*")
class ExcludeAllUrlsTests extends ExampleClient {

    @Test
    void everyUrlPassesWithoutModules() throws Exception {
        assertEquals(200, get("/provider", basic(login("all-excluded-user"))).statusCode());
    }
}
