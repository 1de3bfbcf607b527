/*
 * Serializable record of a logged-in user, holding its id and login name, stored in Redis under
 * the token key and returned as JSON by the example's /user handler.
 */
package com.syrorex.common.base;

import java.io.Serializable;

/**
 * @Description 登录用户
 */
public class IFWUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;

    private String loginName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
