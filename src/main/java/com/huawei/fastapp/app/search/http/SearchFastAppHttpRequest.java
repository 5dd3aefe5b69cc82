/*
 * Sends a quick-app search query to the store's "rpk.searchApp" API and turns the JSON reply into
 * a list of FastAppInfo objects. requestSearch sets the page size, builds the form parameters from
 * device, locale, sign and grading state, and passes them to requestAsync with a callback that
 * forwards each outcome to a ResultListener, tagged with the caller's task id. onResponseBody
 * parses the HTTP reply and ends in exactly one call to onSuccess2 or onFail2. reportResult wraps
 * the HTTP and result codes for the configured DFX hook. The maxResults field is written by
 * requestSearch just before the parameters are built, so each request carries the size chosen by
 * its own call.
 */
package com.huawei.fastapp.app.search.http;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.SafeDetector;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.RestrictionsManager;
import com.huawei.fastapp.app.http.store.AbstractStore9HttpRequest;
import com.huawei.fastapp.app.utils.DeviceModelUtil;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFastAppHttpRequest extends AbstractStore9HttpRequest<List<FastAppInfo>> {

    private static final int TYPE_DEFAULT = 0;
    private static final String TAG = "SearchFastAppHttpRequest";
    /**
     * Page size sent when the caller asks for the short list (shortPin true).
     */
    private static final int MAX_RESULTS_SHORT = 2;
    /**
     * Page size sent for the full result list (shortPin false).
     */
    private static final int MAX_RESULTS_LONG = 50;
    private static final int PAGE_NUM_FIRST = 1;
    /**
     * Instance state read by buildRequestParams, overwritten on every requestSearch call.
     */
    private int maxResults = MAX_RESULTS_SHORT;

    /**
     * Search interface callback
     *
     * @param <T> type of the callback data
     */
    public interface ResultListener<T> {
        /**
         * Interface callback success
         *
         * @param taskId task id
         * @param data   object of callback
         */
        void onSuccess2(long taskId, T data);

        /**
         * Interface callback failed
         *
         * @param taskId    task id
         * @param errorCode error code
         * @param msg       error description
         */
        void onFailure(long taskId, int errorCode, String msg);

        /**
         * Interface callback exception
         *
         * @param taskId    task id
         * @param errorCode exception code
         * @param msg       exception description
         */
        void onException(long taskId, int errorCode, @Nullable Throwable msg);
    }

    public SearchFastAppHttpRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiName() {
        return "rpk.searchApp";
    }

    @Override
    public void reportResult(int httpCode, int callbackCode, String result, long start) {
        // The codes are wrapped in a ResponseBean so the DFX hook receives the same bean type as
        // other store calls; nothing is reported when no config or no hook is set.
        ResponseBean responseBean = new ResponseBean();
        responseBean.setResponseCode(httpCode);
        responseBean.setRtnCode_(callbackCode);
        responseBean.setRtnDesc_(result);
        FastAppConfig config = AppContext.getInstance().getConfig();
        if (config != null) {
            IDfxStoreApiHook hook = config.getDfxStoreHook();
            if (hook != null) {
                hook.dfxStoreReportBI(this.context, getApiName(), getBaseUrl(), start, responseBean);
            }
        }
    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        ResponseBody responseBody = response.getBody();
        String errMsg = null;
        try {
            // Reading the body is inside the try, so a read failure is reported through onFail2
            // with the exception message like any parse error.
            String respStr = BaseHttpRequest.readBodyString(responseBody);
            Logger2.debug(TAG, "responseBody.string() " + respStr);
            // A null parse result (no JSON object) becomes a failure with result code -1 before
            // any field is read.
            JSONObject resp = JSON.parseObject(respStr);
            if (resp == null) {
                errMsg = "parseBody resultObj null";
                Logger2.error(TAG, errMsg);
                onFail2(response.getCode(), -1, errMsg);
                return;
            }
            // getIntValue yields 0 when "rtnCode" is absent, so a reply without that key takes the
            // success branch.
            int rtnCode = resp.getIntValue("rtnCode");
            if (rtnCode == 0) {
                JSONArray resRpks = resp.getJSONArray("rpks");
                if (resRpks != null) {
                    List<FastAppInfo> rpkAppInfoList = new ArrayList<>();
                    // Entries that parse to null are skipped, so the list can be shorter than the
                    // "rpks" array.
                    for (int i = 0; i < resRpks.size(); i++) {
                        JSONObject rpk = resRpks.getJSONObject(i);
                        if (rpk != null) {
                            FastAppInfo tmp = new FastAppInfo();
                            tmp.setAppId(rpk.getString("appId"));
                            tmp.setPkgName(rpk.getString("pkgName"));
                            tmp.setVersionCode(rpk.getString("versionCode"));
                            tmp.setVersionName(rpk.getString("versionName"));
                            tmp.setAppName(rpk.getString("appName"));
                            tmp.setSha256(rpk.getString("sha256"));
                            tmp.setEnsize(rpk.getString("ensize"));
                            tmp.setUrl(rpk.getString("url"));
                            tmp.setIcon(rpk.getString("icon"));
                            tmp.setOneSentence(rpk.getString("oneSentence"));
                            tmp.setTagName(rpk.getString("tagName"));
                            JSONObject safeDetector = rpk.getJSONObject("safeDetector");
                            if (safeDetector != null) {
                                SafeDetector label = new SafeDetector();
                                label.setIcon(safeDetector.getString("icon"));
                                label.setJobNo(safeDetector.getString("jobNo"));
                                label.setName(safeDetector.getString("name"));
                                label.setSafeMsg(safeDetector.getString("safeMsg"));
                                label.setShortDesc(safeDetector.getString("shortDesc"));
                                tmp.setSafeDetector(label);
                            }

                            // The screenshot list is always set and is empty rather than null when
                            // "screenShots" is missing.
                            JSONArray resScreenShotsArray = rpk.getJSONArray("screenShots");
                            List<String> screenShots = new ArrayList<>();
                            if (resScreenShotsArray != null) {
                                for (int index = 0; index < resScreenShotsArray.size(); index++) {
                                    String url = resScreenShotsArray.getString(index);
                                    screenShots.add(url);
                                }
                            }

                            tmp.setScreenShots(screenShots);
                            tmp.setOneSentence(rpk.getString("oneSentence"));
                            // These int fields become 0 when their keys are absent.
                            tmp.setRpkType(rpk.getIntValue("rpkType"));
                            tmp.setNonAdaptType(rpk.getIntValue("nonAdaptType"));

                            tmp.setNonAdaptIcon(rpk.getString("nonAdaptIcon"));
                            tmp.setNonAdaptDesc(rpk.getString("nonAdaptDesc"));
                            tmp.setDetailType(rpk.getIntValue("detailType"));
                            tmp.setShowDetailUrl(rpk.getString("showDetailUrl"));
                            tmp.setExemptionType(rpk.getIntValue("exemptionType"));

                            // isGame is set only when the key exists, so otherwise the FastAppInfo
                            // keeps its own default.
                            if (rpk.containsKey("isGame")) {
                                int isGame = rpk.getIntValue("isGame");
                                tmp.setIsGame(isGame);
                            }
                            rpkAppInfoList.add(tmp);
                        }
                    }
                    // invoke success callback
                    onSuccess2(rpkAppInfoList);
                    return;
                } else {
                    // A reply with rtnCode 0 but no "rpks" array counts as a failure.
                    errMsg = "parseBody rpks in null";
                    Logger2.error(TAG, "parseBody rpks in null ");
                }
            } else {
                // The server's resultDesc becomes the failure message and may be null if the key
                // is missing.
                errMsg = resp.getString("resultDesc");
                Logger2.warn(TAG, "parseBody resultDesc " + errMsg);
            }
            // invoke failed callback
            onFail2(response.getCode(), -1, errMsg);
        } catch (Exception e) {
            Logger2.error(TAG, "parseBody Exception ");
            // Every failure path here reports result code -1 alongside the HTTP status code.
            onFail2(response.getCode(), -1, e.getMessage());
        }
    }

    /**
     * Builds the form fields for one search; the page number is always the first page and the page
     * size comes from maxResults, so requestSearch must set that field first.
     */
    private Map<String, String> buildRequestParams(String query) {
        Map<String, String> params = new HashMap<>(13);
        params.put("deviceId", DeviceInfoUtil3.getDeviceIdString(context));
        params.put("method", "rpk.searchApp");
        params.put("phoneType", DeviceModelUtil.getPhoneType());
        params.put("androidVer", DeviceModelUtil.getAndroidVersion());
        params.put("emuiVer", DeviceModelUtil.getEmuiVersion());
        params.put("engineVer", "" + PackageUtils4.getVersionCode(context, context.getPackageName()));
        params.put("keyWords", query);
        params.put("reqPageNum", String.valueOf(PAGE_NUM_FIRST));
        params.put("maxResults", String.valueOf(maxResults));
        params.put("serviceType", "28");

        // The supported rpk type is computed per request from the context, not cached.
        int type = RpkUtils.getSupportRpkType(context);
        params.put("supportRpkType", String.valueOf(type));
        Logger2.debug(TAG, "getRequestParam type: " + type);
        params.put("serviceCountry", FastAppConfigHolder.INSTANCE.getServiceCountry());
        params.put("locale", DeviceModelUtil.getLocale(context));
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        params.put("clientPackage", context.getPackageName());
        // The sign field is added only when ApplicationWrapper.d() returns non-null.
        if (ApplicationWrapper.d() != null) {
            params.put("sign", "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        }
        // pass the grade info to server
        RestrictionsManager config = RestrictionsManager.getInstance();
        // Grade fields are sent only when the restriction priority differs from TYPE_DEFAULT (0);
        // getVersion fills gradeType and getType fills gradeLevel.
        if (config.getPriority() != TYPE_DEFAULT) {
            params.put("gradeType", String.valueOf(config.getVersion()));
            params.put("gradeLevel", String.valueOf(config.getType()));
        }
        return params;
    }

    /**
     * @param taskId   task id
     * @param query    query string
     * @param shortPin whether to request the short result list
     * @param listener callback listener
     * @return whether the request was sent
     */
    public boolean requestSearch(final long taskId, @Nullable String query,
                                 boolean shortPin, @Nullable final ResultListener<List<FastAppInfo>> listener) {
        // A null query sends nothing and returns false; an empty string is still sent as keyWords.
        if (query == null) {
            return false;
        }
        // For example shortPin true sends maxResults "2", false sends "50".
        maxResults = shortPin ? MAX_RESULTS_SHORT : MAX_RESULTS_LONG;
        Map<String, String> requestParams = buildRequestParams(query);
        // With a null listener the request still runs but its outcome is dropped.
        requestAsync(requestParams, new BaseHttpRequest.ResultCallback2<List<FastAppInfo>>() {
            @Override
            public void onSuccess(List<FastAppInfo> result) {
                if (listener != null) {
                    listener.onSuccess2(taskId, result);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (listener != null) {
                    listener.onFailure(taskId, errorCode, msg);
                }
            }

            @Override
            public void onHttpError(int errorCode, @Nullable Throwable ex) {
                if (listener != null) {
                    listener.onException(taskId, errorCode, ex);
                }
            }
        });
        // True only means the request was handed to requestAsync, not that it succeeded.
        return true;
    }
}
