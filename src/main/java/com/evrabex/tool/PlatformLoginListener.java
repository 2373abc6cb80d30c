/*
 * Callbacks for login results: token check, success with platform and user, or failure.
 */
package com.evrabex.tool;

public interface PlatformLoginListener {

    //校验登录令牌返回
    public void onCheckAcoount(PlatformUser user);
    //登录结果返回
    public void onLoginSucceed(PlatformInfo info, PlatformUser user);
    //登录失败所做操作
    public void onFailed(PlatformInfo info);
}
