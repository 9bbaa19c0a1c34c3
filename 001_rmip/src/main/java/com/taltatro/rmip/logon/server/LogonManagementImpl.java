/*
 * CORBA login servant whose three operations each create a new server-side RightManagementDelegate
 * per call and forward to it. The browser-side check calls the same delegate method as the desktop
 * check, and the lookup by name skips the password.
 */
package com.taltatro.rmip.logon.server;

import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.logon.method.LogonManagementPOA;
import com.taltatro.rmip.framework.server.delegate.RightManagementDelegate;

/**
 * 登录服务：用户名与密码的检查（客户端 RightManagementClientDelegate 调用）
 */
public class LogonManagementImpl extends LogonManagementPOA {

    /**
     * 登录检查：用户不存在或密码错误（并累计一次失败）时返回 id 为空串的用户信息，账号锁定时抛出 VCIError 120503；
     * 停用、初始密码与密码过期由客户端按返回的用户信息判断
     */
    @Override
    public UserInfo checkLogin(String userName, String password) throws VCIError {
        // A new delegate is created on every call, so this servant carries no state between login
        // requests.
        return new RightManagementDelegate().checkLogin(userName, password);
    }

    /**
     * B/S 端的登录检查，与 checkLogin 相同
     */
    @Override
    public UserInfo checkLoginForBS(String userName, String password) throws VCIError {
        return new RightManagementDelegate().checkLogin(userName, password);
    }

    /**
     * 按用户名取用户（单点登录，不检查密码），不存在时返回 id 为空串的用户信息
     */
    @Override
    public UserInfo getUserObjectByUserName(String userName) throws VCIError {
        return new RightManagementDelegate().fetchUserInfoByName(userName);
    }
}
