package com.huawei.fastapp;

import android.content.Context;

import com.huawei.quickgame.ges.BaseHttpRequest;

/**
 * What the game server (GES) requests take from the host: the signed-in user's authorization.
 */
public interface GesParams {
    /**
     * Answers with the authorization to send with a request, or fails when there is none.
     *
     * @param context  context
     * @param callback the authorization, or the failure
     */
    void getAuthorization(Context context, BaseHttpRequest.SimpleRequestCallback<String> callback);
}
