/*
 * A Shiro HTTP authentication filter that logs the subject in with the raw Authorization header
 * and request URI wrapped in an AuthToken. Failures map to a status code: 401 for incorrect
 * credentials, 403 for invalid resource usage, 400 otherwise. sendChallenge runs afterward and
 * keeps whatever error status executeLogin already set. The schemes are blank, so the challenge
 * header carries only the realm.
 */
package com.syrorex.web.filter;

import com.syrorex.web.security.shiro.AuthToken;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.dao.InvalidResourceUsageException;
import org.apache.shiro.web.filter.authc.BasicHttpAuthenticationFilter;
import org.apache.shiro.web.util.WebUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description shiro auth过滤器
 */
public class ShiroAuthFilter extends BasicHttpAuthenticationFilter {

    private static final Logger log = LoggerFactory.getLogger(ShiroAuthFilter.class);

    @Override
    public String getAuthcScheme() {
        // With an empty scheme, the challenge header built below becomes a leading space followed
        // by realm="application name".
        return "";
    }

    @Override
    public String getAuthzScheme() {
        // An empty scheme means the base filter's prefix check treats any Authorization header
        // that is present as a login attempt.
        return "";
    }

    @Override
    protected boolean executeLogin(ServletRequest request, ServletResponse response) throws Exception {
        // The whole header value, scheme included, becomes the token, and the URI travels with it
        // to the realm.
        AuthToken authToken = new AuthToken(((HttpServletRequest) request).getHeader("Authorization"),
                WebUtils.getRequestUri(WebUtils.toHttp(request)));
        try {
            getSubject(request, response).login(authToken);
            return true;
        } catch (AuthenticationException e) {

            HttpServletResponse httpResponse = WebUtils.toHttp(response);
            // Matching compares exact class names of the exception or its direct cause, so a
            // subclass, or an IncorrectCredentialsException wrapped twice, falls through to 400.
            if (StringUtils.equals(e.getClass().getName(), IncorrectCredentialsException.class.getName())
                    || (e.getCause() != null && StringUtils.equals(e.getCause().getClass().getName(), IncorrectCredentialsException.class.getName()))) {
                log.debug("Authentication required: sending 401 Authentication challenge response.");
                httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            } else if (StringUtils.equals(e.getClass().getName(), InvalidResourceUsageException.class.getName())
                    || (e.getCause() != null && StringUtils.equals(e.getCause().getClass().getName(), InvalidResourceUsageException.class.getName()))) {
                httpResponse.setStatus(HttpServletResponse.SC_FORBIDDEN);
            } else {
                log.error("SHIRO拦截未知错误", e);
                httpResponse.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            }
            String authcHeader = getAuthcScheme() + " realm=\"" + getApplicationName() + "\"";
            httpResponse.setHeader("WWW-Authenticate", authcHeader);
        }
        // Reached only after a failed login; false stops the filter chain for this request.
        return false;
    }

    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        return super.isAccessAllowed(request, response, mappedValue);
    }

    @Override
    protected boolean isLoginAttempt(ServletRequest request, ServletResponse response) {
        return super.isLoginAttempt(request, response);
    }

    @Override
    protected boolean sendChallenge(ServletRequest request, ServletResponse response) {
        HttpServletResponse httpResponse = WebUtils.toHttp(response);
        // Only sets 401 when no status of 400 or above is set, so a 403 or 400 from executeLogin
        // survives.
        if (httpResponse.getStatus() < HttpServletResponse.SC_BAD_REQUEST) {
            httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
            String authcHeader = getAuthcScheme() + " realm=\"" + getApplicationName() + "\"";
            httpResponse.setHeader("WWW-Authenticate", authcHeader);
        }
        return false;
    }
}
