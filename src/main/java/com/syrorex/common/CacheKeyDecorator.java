/*
 * Builds the Redis keys for cached login data by appending the argument, unchanged, to a fixed
 * prefix.
 */
package com.syrorex.common;

/**
 * @Description Redis缓存key
 */
public class CacheKeyDecorator {

    private static final String USER_INFO_PREFIX = "ifw:user:";

    private static final String PROVIDER_USER_INFO_PREFIX = "ifw:provider:";

    private static final String MODULES_AUTHENTICATION_PREFIX = "ifw:modules:";

    /**
     * 登录用户信息key
     */
    public static String getUserInfoKey(String token) {
        return USER_INFO_PREFIX + token;
    }

    /**
     * 登录provider用户信息key
     */
    public static String getProviderUserInfoKey(String token) {
        return PROVIDER_USER_INFO_PREFIX + token;
    }

    /**
     * 用户可访问模块列表key
     */
    public static String getModulesAuthenticationKey(String userId) {
        // Keyed by user id rather than by token, so every token of one user reads the same module
        // list.
        return MODULES_AUTHENTICATION_PREFIX + userId;
    }
}
