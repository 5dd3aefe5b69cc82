package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.quickgame.ges.BaseHttpRequest;

/**
 * The host's account adapter that the loader activity hands to the SDK configuration
 * (SdkConfig.Builder.setAccountAdapter) when it sets up the environment. AppEnvironment.init hands it on as the
 * authorization provider of the game server (GES) requests: the signed-in user's authorization.
 */
public class AccountAdapter implements GesParams {
    @Override
    public void getAuthorization(Context context, BaseHttpRequest.SimpleRequestCallback<String> callback) {
        String authorization = UserSession.getInstance().obtainAuthorization();
        if (TextUtils.isEmpty(authorization)) {
            callback.onFail(-1, "not signed in");
        } else {
            callback.onSuccess(authorization);
        }
    }
}
