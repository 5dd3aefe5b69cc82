/*
 * Sends a report request to a given URL and logs the outcome without returning anything to the
 * caller. sendRequest validates the context and URL, builds a PPSReportRequest and attaches a
 * callback. On success the callback looks only at the first entry of the response's result list
 * and logs whether that entry reports success, or else its retcode. The failure and HTTP error
 * paths only log their codes.
 */
package com.huawei.quickgame.module.ad.gridads;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.module.ad.gridads.bean.Result;
import com.huawei.quickgame.module.ad.gridads.request.PPSReportRequest;
import com.huawei.quickgame.module.ad.gridads.response.PPSReportResponse;

import java.util.List;

public class PPSReportRequestCommand {
    private static final String TAG = "PPSReportRequestCommand";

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

        PPSReportRequest request = new PPSReportRequest(context);
        BaseHttpRequest.RequestCallback<PPSReportResponse> callback =
                new BaseHttpRequest.RequestCallback<PPSReportResponse>() {
                    @Override
                    public void onSuccess(PPSReportResponse response) {
                        FastLogUtils.iF(TAG, "onSuccess().");
                        List<Result> resultList = response.getResult();
                        // An empty result list ends handling with an error log.
                        if (CollectionUtils.isEmpty(resultList)) {
                            FastLogUtils.eF(TAG, "onSuccess() resultList is empty.");
                            return;
                        }
                        // Only the first result is checked and any further entries are ignored;
                        // for example, a list whose first entry is not OK logs that entry's
                        // retcode even when later entries succeed.
                        Result resultItem = resultList.get(0);
                        // The first entry can be null, which is logged and ends handling.
                        if (resultItem == null) {
                            FastLogUtils.eF(TAG, "onSuccess() resultItem is null.");
                            return;
                        }
                        if (resultItem.isOK()) {
                            FastLogUtils.iF(TAG, "onSuccess() result is success.");
                        } else {
                            FastLogUtils.eF(TAG, "onSuccess() retcode: " + resultItem.getRetcode());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String reason) {
                        FastLogUtils.eF(TAG, "onFail() code: " + errCode + ", reason: " + reason);
                    }

                    @Override
                    public void onHttpError(int responseCode, @Nullable Throwable t) {
                        // The throwable may be null, in which case an empty string replaces its
                        // message.
                        FastLogUtils.eF(TAG, "onHttpError() code: " + responseCode
                                + ", throwable: " + (t == null ? "" : t.getMessage()));
                    }
                };
        request.request(url, callback);
    }
}
