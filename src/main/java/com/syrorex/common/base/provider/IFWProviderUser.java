/*
 * Serializable record of a logged-in provider, cached per token under its own key apart from the
 * user record; the example's /provider handler returns it, with null fields when none is cached.
 */
package com.syrorex.common.base.provider;

import java.io.Serializable;

/**
 * @Description 登录provider用户
 */
public class IFWProviderUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String providerId;

    private String loginName;

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
