/*
 * Carries the raw Authorization header value as both principal and credentials, plus the request
 * URI, from ShiroAuthFilter into the Shiro login call.
 */
package com.syrorex.web.security.shiro;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * @Description shiro自定义认证token
 */
public class AuthToken implements AuthenticationToken {

    private String token;

    private String uri;

    public AuthToken(String token, String uri) {
        this.token = token;
        this.uri = uri;
    }

    @Override
    public Object getPrincipal() {
        return token;
    }

    @Override
    public Object getCredentials() {
        return token;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
