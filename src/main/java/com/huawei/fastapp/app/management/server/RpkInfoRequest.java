/*
 * Fetches store metadata for one rpk package through the rpk.appInfo method and converts it into a
 * ShareInfoBean. requestRpkInfo builds the device, locale and package parameters and sends them
 * through the inherited requestAsync with the caller's callback. onResponseBody parses the JSON
 * reply and signals onSuccess2 or onFail2. reportResult moves BI reporting onto a background
 * executor.
 */
package com.huawei.fastapp.app.management.server;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.RunModeManager2;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.RequestLog;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.ShareInfoBean;
import com.huawei.fastapp.app.http.store.AbstractStore9HttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RpkInfoRequest extends AbstractStore9HttpRequest<ShareInfoBean> {
    public static final String TAG = "RpkInfoRequest";

    /**
     * Keeps the application context rather than the one passed in, so the request does not hold a
     * short-lived context such as an Activity.
     */
    public RpkInfoRequest(Context context) {
        super(context.getApplicationContext());
    }

    public static RpkInfoRequest newInstance(Context context) {
        return new RpkInfoRequest(context);
    }

    /**
     * The capacity of 11 is a hint; up to 15 entries are added. serviceType is the fixed value
     * "28" here rather than being read at runtime. serviceCountry is taken from the effective
     * country code at build time.
     */
    private Map<String, String> buildRequestParams(String packageName) {
        Map<String, String> params = new HashMap<>(11);
        params.put("method", "rpk.appInfo");
        params.put("phoneType", DeviceUtils3.getModel());
        params.put("deviceId", DeviceInfoUtil3.getDeviceIdString(context));
        params.put("androidVer", DeviceUtils3.getOsRelease());
        // engineVer is the version code of this app's own package, converted to text by
        // concatenation.
        params.put("engineVer", "" + PackageUtils4.getVersionCode(context, context.getPackageName()));
        params.put("pkgName", packageName);
        params.put("emuiVer", DeviceUtils3.getEmuiVersion());
        params.put("serviceType", "28");
        params.put("supportRpkType", String.valueOf(RpkUtils.getSupportRpkType(context)));
        params.put("serviceCountry", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        params.put("locale", DeviceUtils3.getLocaleTag(context));
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        params.put("clientPackage", context.getPackageName());
        if (ApplicationWrapper.d() != null) {
            params.put("sign",
                    "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        }
        // Trial mode is read from RunModeManager2 here; "3" means trial and "2" normal.
        params.put("runMode",
                RunModeManager2.getInstance().isTrialMode(context) ? "3" : "2");
        return params;
    }

    public void requestRpkInfo(String packageName, BaseHttpRequest.ResultCallback2<ShareInfoBean> mCallback) {
        requestAsync(buildRequestParams(packageName), mCallback);
    }

    @Override
    public String getApiName() {
        return "rpk.appInfo";
    }

    /**
     * Failures are reported in this order. Unparsable JSON gives -1. A nonzero rtnCode is passed
     * on as that code. A zero code without rpkInfo gives -1. Any exception, including an
     * unreadable body, also gives -1. fastjson's getIntValue returns 0 for a missing key, so a
     * reply with no rtnCode is treated as success.
     */
    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        try {
            String respBody = BaseHttpRequest.readBodyString(response.getBody());
            JSONObject shareJsonObject = JSON.parseObject(respBody);
            if (shareJsonObject == null) {
                onFail2(response.getCode(), -1, "parse to json failed");
                return;
            }

            int jsonCode = shareJsonObject.getIntValue("rtnCode");
            if (jsonCode == 0) {
                JSONObject shareInfo = shareJsonObject.getJSONObject("rpkInfo");
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                if (shareInfo != null) {
                    shareInfoBean.setPkgName(shareInfo.getString("pkgName"));
                    shareInfoBean.setAppId(shareInfo.getString("appId"));
                    shareInfoBean.setVersionName(shareInfo.getString("versionName"));
                    shareInfoBean.setVersionCode(shareInfo.getString("versionCode"));
                    shareInfoBean.setAppName(shareInfo.getString("appName"));
                    shareInfoBean.setEnsize(shareInfo.getString("ensize"));
                    shareInfoBean.setSha256(shareInfo.getString("sha256"));
                    shareInfoBean.setUrl(shareInfo.getString("url"));
                    shareInfoBean.setIcon(shareInfo.getString("icon"));
                    // Screenshots are copied in array order. A missing array yields an empty list
                    // rather than null.
                    JSONArray jsonArray = shareInfo.getJSONArray("screenShots");
                    List<String> screenShots = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int j = 0; j < jsonArray.size(); j++) {
                            screenShots.add(jsonArray.getString(j));
                        }
                    }
                    shareInfoBean.setScreenShots(screenShots);
                    // rpkType also uses getIntValue, so an absent value becomes 0.
                    shareInfoBean.setRpkType(shareInfo.getIntValue("rpkType"));
                    shareInfoBean.setOneSentence(shareInfo.getString("oneSentence"));
                    shareInfoBean.setTagName(shareInfo.getString("tagName"));
                    onSuccess2(shareInfoBean);
                } else {
                    onFail2(response.getCode(), -1, "rpkInfo missing");
                }
            } else {
                onFail2(response.getCode(), jsonCode, "response failed");
            }
        } catch (Exception exception) {
            onFail2(response.getCode(), -1, "parse response exception");
        }
    }

    /**
     * Reporting runs on ExecutorHolder's executor so the caller is not blocked.
     */
    @Override
    public void reportResult(int httpCode, int responseCode, String rtnDesc, long startTime) {
        ExecutorHolder.getExecutor().execute(() -> reportBiEvent(httpCode, responseCode, rtnDesc, startTime));
    }

    /**
     * The end time is taken when this task runs, not when reportResult was called. A queued task
     * therefore records a longer duration than the request actually took.
     */
    private void reportBiEvent(int httpCode, int responseCode, String rtnDesc, long startTime) {
        RequestLog.RequestRecord record = new RequestLog.RequestRecord(getApiName(),
                getBaseUrl(), httpCode, responseCode, rtnDesc, startTime,
                System.currentTimeMillis());
        BiReporter.reportRequestResult(context, record);
    }

}
