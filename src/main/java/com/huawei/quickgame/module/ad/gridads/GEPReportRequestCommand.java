/*
 * Sends a one-off report request to a given URL and only logs the outcome. sendRequest checks its
 * inputs, builds a GEPReportRequest for the context and passes it a callback. The callback logs
 * success, a nonzero rtnCode, a failure code or an HTTP error, and no result reaches the caller.
 */
package com.huawei.quickgame.module.ad.gridads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.module.ad.gridads.request.GEPReportRequest;
import com.huawei.quickgame.module.ad.gridads.response.GEPReportResponse;

public class GEPReportRequestCommand {
    private static final String TAG = "GEPReportRequestCommand";

    /**
     * sendRequest
     *
     * @param context context
     * @param url url
     */
    public void sendRequest(Context context, String url) {
        if (context == null) {
            FastLogUtils.eF(TAG, "sendRequest() context is null.");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            FastLogUtils.eF(TAG, "sendRequest() url is empty.");
            return;
        }

        GEPReportRequest request = new GEPReportRequest(context);
        BaseHttpRequest.RequestCallback<GEPReportResponse> callback =
                new BaseHttpRequest.RequestCallback<GEPReportResponse>() {
                    @Override
                    public void onSuccess(GEPReportResponse response) {
                        FastLogUtils.iF(TAG, "onSuccess().");
                        // onSuccess only means a response arrived. isOK tells whether the reply
                        // itself reports success; if it does not, the rtnCode is logged.
                        if (response.isOK()) {
                            FastLogUtils.iF(TAG, "onSuccess() result is success.");
                        } else {
                            FastLogUtils.eF(TAG, "onSuccess() rtnCode: " + response.getRtnCode());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String reason) {
                        FastLogUtils.eF(TAG, "onFail() code: " + errCode + ", reason: " + reason);
                    }

                    @Override
                    public void onHttpError(int responseCode, @Nullable Throwable t) {
                        FastLogUtils.eF(TAG, "onHttpError() code: " + responseCode
                                + ", throwable: " + (t == null ? "" : t.getMessage()));
                    }
                };
        request.request(url, callback);
    }
}
