/*
 * Sends notice-settings requests for the notice manager screen and turns the raw responses into
 * typed callback results. fetchAppDetail and updateNotice each build a request body and hand it to
 * doPost. doPost builds a session-authenticated request inside ThreadUtil.execute and enqueues it
 * through OkHttpUtil. doPost passes the response body string, or null when it hits a handled
 * failure, to a string callback. Each public method's callback then parses that JSON and reports
 * its own result to the caller. The class keeps no state between calls.
 */
package com.huawei.ascf.framework.capability.settings.request;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.NetworkException;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.capability.hmsservices.request.body.CommonRequest;
import com.huawei.ascf.framework.capability.settings.activity.NoticeManagerActivity;
import com.huawei.ascf.framework.capability.settings.model.NoticeAppDetailReq;
import com.huawei.ascf.framework.capability.settings.model.NoticeAppDetailRes;
import com.huawei.ascf.framework.capability.settings.model.NoticeTemplates;
import com.huawei.ascf.framework.capability.settings.model.NoticeUpdateReq;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

@Deprecated
public class NoticeUtil {

    private static final String TAG = "NoticeRequest";

    /**
     * Reports null when the response has no parseable JSON, lacks appDetail, does not map to
     * NoticeAppDetailRes, or has an empty template list. A null result therefore does not tell a
     * network failure apart from an app with no templates.
     */
    public static void fetchAppDetail(final NoticeManagerActivity activity, String packageName,
            final IResult<NoticeAppDetailRes> callback) {
        String url = DomainAddressHelper.getAppDetailUrl();
        NoticeAppDetailReq req = new NoticeAppDetailReq();
        req.setPackageName(packageName);
        doPost(activity, url, req, new IResult<String>() {
            @Override
            public void onResult(String res) {
                JSONObject json = JsonUtil.parseJsonSafe(res, null);
                if (json == null || !json.has("appDetail")) {
                    AscfTrace.i(TAG, "no appDetail");
                    callback.onResult(null);
                    return;
                }
                // appDetail is read back as a string with optString and parsed a second time, this
                // time into the model class.
                NoticeAppDetailRes noticeAppDetailRes =
                        JsonUtil.parseJsonSafe(json.optString("appDetail"), NoticeAppDetailRes.class, null);
                if (noticeAppDetailRes == null) {
                    AscfTrace.i(TAG, "no noticeAppDetailRes");
                    callback.onResult(null);
                    return;
                }
                // An app whose template list is empty is reported as null, exactly like an error.
                if (CollectionUtil.isEmpty(noticeAppDetailRes.getTemplates())) {
                    AscfTrace.i(TAG, "no templates available");
                    callback.onResult(null);
                    return;
                }
                callback.onResult(noticeAppDetailRes);
            }
        });

    }

    /**
     * Reports true only when the response JSON has a code equal to "0". Every other outcome,
     * including a failed request, reports false.
     */
    public static void updateNotice(final NoticeManagerActivity activity, String packageName, boolean enable,
            List<NoticeTemplates> templates, final IResult<Boolean> callback) {
        String url = DomainAddressHelper.getAppUpdateUrl();
        NoticeUpdateReq req = new NoticeUpdateReq();
        req.setPackageName(packageName);
        req.setTemplates(templates);
        req.setEnable(enable);
        doPost(activity, url, req, new IResult<String>() {
            @Override
            public void onResult(String res) {
                JSONObject json = JsonUtil.parseJsonSafe(res, null);
                // Missing JSON or a missing code becomes an empty string, which never matches "0".
                // For example, {"code":0} gives optString "0" and reports true, while {"code":"1"}
                // reports false.
                String code = json != null && json.has("code") ? json.optString("code") : "";
                if (StringUtils.textEquals("0", code)) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * The network work runs inside ThreadUtil.execute. The callback gets the body text when a
     * response has a body, and null in each of the other handled cases.
     */
    private static void doPost(final NoticeManagerActivity activity, final String url, final CommonRequest req,
            final IResult<String> callback) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Request request = OkHttpUtil.buildSessionAuthRequest(url, req);
                // If buildSessionAuthRequest yields no request, the call ends here with null and
                // nothing is sent.
                if (request == null) {
                    AscfTrace.e(TAG, "doPost error, request is null");
                    callback.onResult(null);
                    return;
                }
                OkHttpUtil.enqueue(request, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        AscfTrace.e(TAG, "doPost error, response onFailure. detail: " + e.getMessage());
                        // Only a NetworkException switches the screen to its network error page,
                        // and only when an activity was passed. Other IO failures just report
                        // null.
                        if (e instanceof NetworkException && activity != null) {
                            activity.initNetworkErrorPage();
                        }
                        callback.onResult(null);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        AscfTrace.i(TAG, "response code: " + response.code());
                        // Any HTTP status with a body counts as a result here. The status code is
                        // only logged, so callers judge success from the body content.
                        if (response.body() != null) {
                            String res = response.body().string();
                            AscfTrace.d(TAG, "doPost res: " + res);
                            callback.onResult(res);
                        } else {
                            AscfTrace.e(TAG, "doPost error, response is null.");
                            callback.onResult(null);
                        }
                    }
                });
            }
        });
    }
}
