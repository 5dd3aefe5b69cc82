/*
 * Declares the action codes 0 through 8 that a caller passes to launchAction, together with the
 * activity, client id, redirect URL, auth parameters and callback id.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;

/**
 * 认证动作处理接口
 */
public interface AuthActionHandler {
    int ACTION_SIGN_IN = 0;
    int ACTION_SIGN_OUT = 1;
    int ACTION_REGISTER = 2;
    int ACTION_CANCEL = 3;
    int ACTION_RESET = 4;
    int ACTION_BIND = 5;
    int ACTION_UNBIND = 6;
    int ACTION_REFRESH = 7;
    int ACTION_CHECK = 8;

    void launchAction(Activity ctx, int action, String clientId, String redirectUrl, String authParamSet,
        String callBackId);

}
