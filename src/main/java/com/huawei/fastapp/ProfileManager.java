/*
 * Fetches a user profile by loading a token-info request and a user-info request for the given
 * open id and access token. It reports one result code, plus an AppInfo4 on success, through
 * Callback2. fetchProfileAsync runs the work on the ExecutorHolder executor, while fetchProfile
 * checks the network first and then loads both requests in turn. The two responses are judged
 * together: first their result codes, then their NSP statuses. Only when both pass are their
 * fields merged into one AppInfo4.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

public final class ProfileManager {
    public static final String TAG = "GetProfileManager";

    /**
     * The single shared instance returned by getInstance.
     */
    public static ProfileManager INSTANCE = new ProfileManager();

    public interface Callback2 {
        public static final int CODE_SUCCESS = 0;

        public static final int CODE_ERROR = -1;

        public static final int CODE_NO_NETWORK = -2;

        public static final int CODE_ERROR_NOT_SUPPORTED = -3;

        void onResult(int code, AppInfo4 info);
    }

    /**
     * Static bridge called by the Runnable in fetchProfileAsync.
     */
    public static void runRequest(ProfileManager manager, String openId, String accessToken, Callback2 callback,
            Context context) {
        manager.fetchProfile(openId, accessToken, callback, context);
    }

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    public void fetchProfileAsync(final String openId, final String accessToken, final Callback2 callback,
            final Context context) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                runRequest(ProfileManager.this, openId, accessToken, callback, context);
            }
        });
    }

    public final void fetchProfile(String openId, String accessToken, Callback2 callback, Context context) {
        boolean isNetworkAvailable = DeviceInfoUtil3.isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            // Without a network the callback gets CODE_NO_NETWORK at once, and no request is
            // built.
            callback.onResult(Callback2.CODE_NO_NETWORK, null);
            return;
        }
        TokenInfoRequest tokenInfoRequest = new TokenInfoRequest(accessToken, context);
        UserInfoRequest userInfoRequest = new UserInfoRequest(openId, accessToken, context);
        ReportRecord tokenInfoBaseResponse = DataLoaderHelper.load(tokenInfoRequest);
        ReportRecord userInfoBaseResponse = DataLoaderHelper.load(userInfoRequest);
        ProfileResponseBean2 tokenInfoResponse = null;
        if (tokenInfoBaseResponse instanceof ProfileResponseBean2) {
            tokenInfoResponse = (ProfileResponseBean2) tokenInfoBaseResponse;
        }
        ProfileResponseBean2 userInfoResponse = null;
        if (userInfoBaseResponse instanceof ProfileResponseBean2) {
            userInfoResponse = (ProfileResponseBean2) userInfoBaseResponse;
        }
        if (tokenInfoResponse != null && userInfoResponse != null) {
            if (tokenInfoResponse.getResultCode() != 1 || userInfoResponse.getResultCode() != 1) {
                // Result code 2 from either response forwards the user-info response's error code.
                // Otherwise a code 3 gives CODE_ERROR_NOT_SUPPORTED and any other failure gives
                // CODE_ERROR. Example: token code 1 and user code 3 report -3.
                if (tokenInfoResponse.getResultCode() == 2 || userInfoResponse.getResultCode() == 2) {
                    callback.onResult(userInfoResponse.getErrorCode(), null);
                } else if (tokenInfoResponse.getResultCode() == 3 || userInfoResponse.getResultCode() == 3) {
                    callback.onResult(Callback2.CODE_ERROR_NOT_SUPPORTED, null);
                } else {
                    callback.onResult(Callback2.CODE_ERROR, null);
                }
            } else if (tokenInfoResponse.getNspStatus() == 0 && userInfoResponse.getNspStatus() == 0) {
                AppInfo4 info = new AppInfo4();
                // The user-info fields are merged second, so their non-empty values overwrite the
                // token response's.
                mergeResponse(tokenInfoResponse, info);
                mergeResponse(userInfoResponse, info);
                callback.onResult(Callback2.CODE_SUCCESS, info);
            } else {
                int failStatus;
                // The token response's NSP status takes precedence when both are non-zero, so
                // statuses 5 and 7 report 5.
                if (tokenInfoResponse.getNspStatus() != 0) {
                    failStatus = tokenInfoResponse.getNspStatus();
                } else {
                    failStatus = userInfoResponse.getNspStatus();
                }
                new StringBuilder().append("response fail:").append(failStatus);
                callback.onResult(failStatus, null);
            }
        }
    }

    /**
     * Copies only non-empty fields, so an empty field never clears a value set earlier. The
     * setters are reused for other data: the open id goes to setPackageName, the mobile number to
     * setVersion and the union id to setPath.
     */
    public final void mergeResponse(ProfileResponseBean2 tokenInfoResponse, AppInfo4 info) {
        if (!TextUtils.isEmpty(tokenInfoResponse.getDisplayName())) {
            info.setName(tokenInfoResponse.getDisplayName());
        }
        if (!TextUtils.isEmpty(tokenInfoResponse.getOpenId())) {
            info.setPackageName(tokenInfoResponse.getOpenId());
        }
        if (!TextUtils.isEmpty(tokenInfoResponse.getHeadPictureURL())) {
            info.setIconUrl(tokenInfoResponse.getHeadPictureURL());
        }
        if (!TextUtils.isEmpty(tokenInfoResponse.getMobileNumber())) {
            info.setVersion(tokenInfoResponse.getMobileNumber());
        }
        if (!TextUtils.isEmpty(tokenInfoResponse.getUnionId())) {
            info.setPath(tokenInfoResponse.getUnionId());
        }
    }
}
