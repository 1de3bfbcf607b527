/*
 * Resolves handler parameters declared exactly as IFWUser. It reads the Authorization header,
 * derives a token through TokenUtils, and loads the cached user from Redis under the key
 * CacheKeyDecorator builds from that token. supportsParameter decides which parameters reach
 * resolveArgument.
 */
package com.syrorex.web;

import com.syrorex.common.CacheKeyDecorator;
import com.syrorex.common.base.IFWUser;
import com.syrorex.common.security.TokenUtils;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * @Description IFWUser用户参数解析
 */
public class DomainArgumentResolver implements HandlerMethodArgumentResolver {

    private static final Logger log = LoggerFactory.getLogger(DomainArgumentResolver.class);

    /**
     * The value read through this template is cast straight to IFWUser, so anything else stored
     * under the key causes a ClassCastException.
     */
    private RedisTemplate redisTemplate;

    public DomainArgumentResolver(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        log.info("enter supportsParameter..");
        // This is an exact class comparison, so a parameter typed as a subclass of IFWUser is not
        // resolved here.
        return parameter.getParameterType().equals(IFWUser.class);
    }

    @Override
    public Object resolveArgument(
        MethodParameter parameter,
        ModelAndViewContainer mavContainer,
        NativeWebRequest webRequest,
        WebDataBinderFactory binderFactory) throws Exception {
        HttpServletRequest servletRequest = webRequest.getNativeRequest(HttpServletRequest.class);
        String origToken = servletRequest.getHeader("Authorization");
        String token = TokenUtils.getTokenFromBasicToken(origToken);
        IFWUser userInfo = (IFWUser)redisTemplate.opsForValue().get(CacheKeyDecorator.getUserInfoKey(token));
        if (userInfo != null) {
            return userInfo;
        }
        log.warn("无法从缓存中获取用户信息");
        // On a cache miss the handler gets an empty IFWUser instead of null, so callers must check
        // its fields rather than the reference.
        return new IFWUser();
    }

}
