/*
 * Thin entry point for account operations: a static call starts a user-info request, and an
 * instance method uploads a new head picture through CloudAccountHelper.
 */
package com.huawei.appgallery.foundation.account.control;

import android.content.Context;

import com.huawei.appmarket.support.account.CloudAccountHelper;
import com.huawei.appmarket.support.account.login.UserInfoRequester;
import com.huawei.cloudservice.CloudRequestHandler;

/**
 * UserInfoHandler loads the cloud user's info<br>
 */
public class UserInfoHandler {

    public static void getUserInfo(Context context) {
        // The second argument is fixed at false for every caller of this method.
        UserInfoRequester.requestUserInfo(context, false);
    }


    /**
     * <b>功能描述:</b>更新用户头像<br>
     */
    public boolean updateHeadPicture(Context context, String imagePath, CloudRequestHandler cloudRequestHandler) {
       // The helper's boolean is returned as is, and the caller's handler is handed on unchanged,
       // so a BaseCloudRequestHandler subclass can be passed to get its error reporting.
       return CloudAccountHelper.updateHeadPicture(context, imagePath, cloudRequestHandler);
    }



}
