/*
 * Authenticates each request by finding the user cached in Redis under a key built from the
 * request's basic token, then checking that the requested URI is allowed for that user. A URI is
 * allowed if it matches the configured exclude list, or if it exactly equals the URL of one of the
 * modules cached in Redis under the user's id. A missing user raises
 * IncorrectCredentialsException, and a URI that is not allowed raises
 * InvalidResourceUsageException. No roles or permissions are returned, so all access control
 * happens during authentication. The exclude list is read from the environment on first use and
 * kept in a field.
 */
package com.syrorex.web.security.shiro;

import com.syrorex.common.CacheKeyDecorator;
import com.syrorex.common.base.IFWModule;
import com.syrorex.common.base.IFWUser;
import com.syrorex.common.security.TokenUtils;
import com.syrorex.common.utils.JSONUtils;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.dao.InvalidResourceUsageException;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.util.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 自定义Realm
 *
 */
public class AuthRealm extends AuthorizingRealm {


    private static final Logger log = LoggerFactory.getLogger(AuthRealm.class);
    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private Environment env;

    /**
     * 账号过期
     */
    private static final long DEFAULT_EXPIRED_TIME = 30L;

    /**
     * 全匹配url
     */
    public static final String MATCH_ALL_URIS = "/*";


    /**
     * 不需要授权访问的url，首次使用时从配置ifw.auth.exclude.urls读取
     */
    private String[] excludeUrls;


    /**
     * 只支持AuthToken
     */
    @Override
    public boolean supports(AuthenticationToken token) {
        // Shiro passes only AuthToken instances to this realm, which lets doGetAuthenticationInfo
        // cast the token to AuthToken without checking.
        return token instanceof AuthToken;
    }


    /**
     * 暂不提供授权信息
     */
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        // Returning null grants no roles or permissions.
        return null;
    }


    /**
     * 判断用户是否登录
     * 登录后判断是否有对应接口的访问权限
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken tokenObj) throws AuthenticationException {
        // 获取凭证basicToken
        String     tokenStr = (String) tokenObj.getPrincipal();
        // 转换号凭证
        String     token    = TokenUtils.getTokenFromBasicToken(tokenStr);
        // The cached value must be an IFWUser, because it is cast to that type for the URI check
        // below.
        Object     userInfo = redisTemplate.opsForValue().get(CacheKeyDecorator.getUserInfoKey(token));
        // 用户信息不存在
        if (userInfo == null) {
            log.warn("当前访问用户:{}登陆过期或未登陆", token);
            throw new IncorrectCredentialsException("登陆过期或未登陆.");
        }
        if (!auditURI(((AuthToken) tokenObj).getUri(), (IFWUser) userInfo)) {
            // "-" stays in the log message if serializing the user fails, so a JSON error never
            // hides the permission failure.
            String userInfoJson = "-";
            try {
                userInfoJson = JSONUtils.jacksonToJson(userInfo);
            } catch (Exception e) {
                log.warn("获得用户信息失败");
            }
            log.warn("当前访问用户未被授权，无访问{}权限,用户信息{}", ((AuthToken) tokenObj).getUri(), userInfoJson);
            throw new InvalidResourceUsageException("无接口访问权限");
        } else {
            log.info("当前访问用户已被授权");
        }
        // The decoded token is the principal, and the raw basic token string is the credentials.
        return new SimpleAuthenticationInfo(token, tokenStr, getName());
    }

    private boolean auditURI(String uri,
            IFWUser user) {
        // get urls from redis,then audit
        //如果全局通过直接跳过权限鉴定
        if (isExclude(uri)) {
            return true;
        }
        // A user with no module list cached is denied every URI that is not excluded.
        Object obj = redisTemplate.opsForValue().get(CacheKeyDecorator.getModulesAuthenticationKey(user.getUserId()));
        if (obj == null) {
            return false;
        }
        List<IFWModule> moduleList = (List<IFWModule>) obj;
        if (!CollectionUtils.isEmpty(moduleList)) {
            for (IFWModule ifwModule : moduleList) {
                // The match is an exact string comparison, so module "/a/b" does not match
                // "/a/b/".
                if (StringUtils.equals(ifwModule.getModuleUrl(), uri)) {
                    return true;
                }
            }
        }
        log.warn("{}无访问{}的权限.", user.getLoginName(), uri);
        return false;
    }

    //配置文件配置的exclude urls 可以支持全匹配 可以采用略匹配，并且可以支持前缀匹配，如： "/url/*"
    private boolean isExclude(String uri) {

        // If the property is absent, split returns null and the field stays null. The property is
        // then read again on every call, and every URI is treated as not excluded.
        if (excludeUrls == null) {
            String excludeUrlsStr = env.getProperty("ifw.auth.exclude.urls");
            excludeUrls = StringUtils.split(excludeUrlsStr, ",");
        }
        if (ArrayUtils.contains(excludeUrls, uri)) {
            return true;
        }
        if (excludeUrls != null) {
            for (String excludeUrl : excludeUrls) {
                if (StringUtils.equals(excludeUrl, MATCH_ALL_URIS)) {
                    return true;
                }
                if (!StringUtils.endsWith(excludeUrl, MATCH_ALL_URIS)) {
                    continue;
                }
                String subStr = StringUtils.substringBefore(excludeUrl, MATCH_ALL_URIS);
                if (StringUtils.equals(uri, subStr) || StringUtils.startsWith(uri, subStr + "/")) {
                    return true;
                }
            }
        }
        return false;

    }

}
