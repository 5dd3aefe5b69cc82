package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.fastapp.app.share.http.ShareInfoHttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;

/**
 * Asks the store's rpk.appInfo interface (ShareInfoHttpRequest) for a quick app's info and hands
 * the answer to one callback. The callback tells success by the info's state: 0 is success; a
 * failed request, an HTTP error or an empty answer comes back as an info carrying a nonzero state
 * (the error code, or -1).
 */
public final class AppInfoRequester {
    private static final int STATE_NO_RESULT = -1;

    private static final AppInfoRequester INSTANCE = new AppInfoRequester();

    private AppInfoRequester() {
    }

    public static AppInfoRequester getInstance() {
        return INSTANCE;
    }

    public void requestAppInfo(Context context, String packageName, final ValueCallback3<ShareInfoBean> callback) {
        boolean isSent = new ShareInfoHttpRequest(context).requestAppInfo(packageName,
            new BaseHttpRequest.ResultCallback2<ShareInfoBean>() {
                @Override
                public void onSuccess(ShareInfoBean result) {
                    callback.onResult(result != null ? result : failure(STATE_NO_RESULT));
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    callback.onResult(failure(errCode));
                }

                @Override
                public void onHttpError(int errCode, @Nullable Throwable e) {
                    callback.onResult(failure(errCode));
                }
            });
        if (!isSent) {
            callback.onResult(failure(STATE_NO_RESULT));
        }
    }

    private static ShareInfoBean failure(int errorCode) {
        ShareInfoBean info = new ShareInfoBean();
        info.setState(errorCode != 0 ? errorCode : STATE_NO_RESULT);
        return info;
    }
}
