/*
 * Serializable holder for one URL a user may reach; a list of these cached per user forms that
 * user's module list.
 */
package com.syrorex.common.base;

import java.io.Serializable;

/**
 * @Description 用户可访问的模块
 */
public class IFWModule implements Serializable {

    private static final long serialVersionUID = 1L;

    private String moduleUrl;

    public String getModuleUrl() {
        return moduleUrl;
    }

    public void setModuleUrl(String moduleUrl) {
        this.moduleUrl = moduleUrl;
    }
}
