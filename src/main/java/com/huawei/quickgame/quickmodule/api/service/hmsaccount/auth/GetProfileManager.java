/*
 * Fetches a user profile for an app and access token by sending two gateway requests through
 * HttpHelper, one for the open id and one for the profile, then merges both answers into a single
 * ProfileBean. getProfile only queues the work on ThreadPoolHelper, so the callback runs on a pool
 * thread. It receives either AUTH_SUC with the bean, or an error code with null. Error codes come
 * from IGetProfileCallback or straight from the responses, and here -1 means AUTH_FAIL_OTHER.
 */
package com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.ThreadPoolHelper;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean.OpenidRequestBean;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean.ProfileBean;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean.ProfileRequestBean;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.auth.bean.ProfileResponseBean;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.HttpHelper;
import com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean.ResponseBean;

/**
 * GetProfileManager
 *
 */
public final class GetProfileManager {
    private static final String TAG = "GetProfileManager";

    private static GetProfileManager instance = new GetProfileManager();

    private GetProfileManager() {
    }

    public static GetProfileManager getInstance() {
        return instance;
    }

    private void getProfileFromGw(String appid, String accessToken, final IGetProfileCallback callback,
                                  Context context) {
        // 无网络
        if (!NetworkUtils.isNetworkConnected(context)) {
            // Without a network this reports AUTH_FAIL_NO_NET and sends neither request.
            callback.getProfile(IGetProfileCallback.AUTH_FAIL_NO_NET, null);
            return;
        }

        OpenidRequestBean openidRequestBean = new OpenidRequestBean(accessToken, context);
        ProfileRequestBean profileRequestBean = new ProfileRequestBean(appid, accessToken, context);
        // The two calls block one after the other on the pool thread, and both are sent even when
        // the first one fails.
        ResponseBean openidResponseBean = HttpHelper.invoke(openidRequestBean);
        ResponseBean profileResponseBean = HttpHelper.invoke(profileRequestBean);
        // A response that is not a ProfileResponseBean, null included, becomes null here, and
        // either null ends in AUTH_FAIL_OTHER.
        ProfileResponseBean openidResponse = openidResponseBean instanceof ProfileResponseBean
                ? (ProfileResponseBean) openidResponseBean : null;
        ProfileResponseBean profileReponse = profileResponseBean instanceof ProfileResponseBean
                ? (ProfileResponseBean) profileResponseBean : null;
        if (openidResponse == null || profileReponse == null) {
            callback.getProfile(IGetProfileCallback.AUTH_FAIL_OTHER, null);
            return;
        }
        // Success needs rtnCode 1 and status 0 from both responses.
        if (openidResponse.getRtnCode() == 1
                && profileReponse.getRtnCode() == 1) {
            if (openidResponse.getStatusCode() == 0 && profileReponse.getStatusCode() == 0) {
                ProfileBean profileBean = new ProfileBean();
                // The open id answer is merged first, then the profile answer. Because empty
                // fields are skipped, a non-empty profile field overwrites the same field from the
                // first answer, while an empty one keeps it. Example: openId "x" with an empty
                // name, followed by name "y" with an empty openId, gives both "x" and "y".
                setProfileFromResponse(openidResponse, profileBean);
                setProfileFromResponse(profileReponse, profileBean);
                callback.getProfile(IGetProfileCallback.AUTH_SUC, profileBean);
            } else {
                // The open id status takes precedence: statuses 5 and 7 report 5, while 0 and 7
                // report 7.
                int errorCode = openidResponse.getStatusCode() != 0 ? openidResponse.getStatusCode()
                        : profileReponse.getStatusCode();
                new StringBuilder().append("response fail:").append(errorCode);
                callback.getProfile(errorCode, null);
            }
        } else {
            // Any rtnCode of 2 reports the profile response's response code, even when only the
            // open id request returned 2. Otherwise any 3 gives AUTH_FAIL_NET_ERROR, and anything
            // else gives AUTH_FAIL_OTHER.
            if (openidResponse.getRtnCode() == 2
                    || profileReponse.getRtnCode() == 2) {
                callback.getProfile(profileReponse.getResponseCode(), null);
            } else {
                if (openidResponse.getRtnCode() == 3
                        || profileReponse.getRtnCode() == 3) {
                    callback.getProfile(IGetProfileCallback.AUTH_FAIL_NET_ERROR, null);
                } else {
                    callback.getProfile(IGetProfileCallback.AUTH_FAIL_OTHER, null);
                }

            }
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so neither value replaces a field that is
     * already set.
     */
    private void setProfileFromResponse(ProfileResponseBean responseBean, ProfileBean profileBean) {
        if (!TextUtils.isEmpty(responseBean.getDisplayName())) {
            profileBean.setDisplayName(responseBean.getDisplayName());
        }
        if (!TextUtils.isEmpty(responseBean.getOpenId())) {
            profileBean.setOpenId(responseBean.getOpenId());
        }
        if (!TextUtils.isEmpty(responseBean.getHeadPictureURL())) {
            profileBean.setHeadPictureURL(responseBean.getHeadPictureURL());
        }
        if (!TextUtils.isEmpty(responseBean.getMobileNumber())) {
            profileBean.setMobileNumber(responseBean.getMobileNumber());
        }
        if (!TextUtils.isEmpty(responseBean.getUnionId())) {
            profileBean.setUnionId(responseBean.getUnionId());
        }
    }

    /**
     * getProfile
     *
     * @param appid       参数appid
     * @param accessToken 参数accessToken
     * @param callback    参数callback
     * @param context     参数context
     */
    public void getProfile(final String appid, final String accessToken, final IGetProfileCallback callback,
                           final Context context) {
        // Returns as soon as the task is queued, and the result arrives only through the callback.
        ThreadPoolHelper.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                getProfileFromGw(appid, accessToken, callback, context);
            }
        });
    }

    /**
     * IGetProfileCallback
     *
     */
    public interface IGetProfileCallback {
        /**
         * 授权成功
         */
        int AUTH_SUC = 0;

        /**
         * 授权失败
         */
        int AUTH_FAIL_OTHER = -1;

        /**
         * 请求网关时无网
         */
        int AUTH_FAIL_NO_NET = -2;

        /**
         * 请求失败或者网络错误
         */
        int AUTH_FAIL_NET_ERROR = -3;

        /**
         * getProfile
         *
         * @param errorCode     errorCode
         * @param profileBean   profileBean
         */
        void getProfile(int errorCode, ProfileBean profileBean);
    }
}
