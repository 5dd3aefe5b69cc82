/*
 * Fetches the details of one rpk package from the server and turns the reply into a ShareResponse.
 * requestRpkInfo builds a query map of device, locale and engine values with buildParams and
 * passes it to the inherited requestAsync together with the listener. The base class later calls
 * handleResponse with the reply body, which checks the return code and the rpkInfo object. Each
 * reply path ends in dispatchResult or dispatchError, which deliver the outcome to that listener.
 */
package com.huawei.fastapp.app.management.request;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.api.utils.ApiVersionUtils;
import com.huawei.fastapp.app.helper.DeviceProfile;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.app.http.base.BaseHttpRequest;
import com.huawei.fastapp.app.http.request.ServerRequest;
import com.huawei.fastapp.app.share.model.ShareResponse;
import com.huawei.fastapp.utils.DeviceUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RpkInfoRequest extends ServerRequest<ShareResponse> {

    private static final String TAG = "RpkInfoRequest";

    public RpkInfoRequest(Context context) {
        super(context);
    }

    /**
     * Static factory with the same effect as the constructor; each call returns a new request.
     */
    public static RpkInfoRequest create(Context context) {
        return new RpkInfoRequest(context);
    }

    /**
     * packageName goes straight into the pkgName parameter, and no null or empty check is made
     * here.
     */
    public void requestRpkInfo(String packageName, BaseHttpRequest.ResultListener<ShareResponse> resultListener) {
        Map<String, String> infoParams = buildParams(packageName);
        requestAsync(infoParams, resultListener);
    }

    @Override
    protected void handleResponse(ResponseBody responseBody) {
        try {
            String result = readBodyString(responseBody);
            FastAppLog.debug(TAG, "result:" + result);
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (jsonObject == null) {
                dispatchError(-1, "parse to json failed");
                return;
            }
            // fastjson's getIntValue yields 0 when rtnCode is absent, so a reply without it is
            // handled as success.
            int rtnCode = jsonObject.getIntValue("rtnCode");
            if (rtnCode == 0) {
                JSONObject infoJsonObject = jsonObject.getJSONObject("rpkInfo");
                ShareResponse infoBean = new ShareResponse();
                // A success code without an rpkInfo object is still reported as an error with code
                // -1.
                if (infoJsonObject != null) {
                    // Fields are copied into ShareResponse setters as written in this block, so a
                    // caller reads pkgName through getImageUrl, appId through getPath, and so on.
                    // Changing either side means the other must follow.
                    infoBean.setImageUrl(infoJsonObject.getString("pkgName"));
                    infoBean.setPath(infoJsonObject.getString("appId"));
                    infoBean.setExtra(infoJsonObject.getString("versionName"));
                    infoBean.setSourceId(infoJsonObject.getString("versionCode"));
                    infoBean.setTitle(infoJsonObject.getString("appName"));
                    infoBean.setSource(infoJsonObject.getString("ensize"));
                    infoBean.setSummary(infoJsonObject.getString("sha256"));
                    infoBean.setTag(infoJsonObject.getString("url"));
                    infoBean.setThumbnail(infoJsonObject.getString("icon"));
                    JSONArray screenshots = infoJsonObject.getJSONArray("screenShots");
                    // The list is always set, and it is empty when screenShots is missing, so
                    // callers get an empty list rather than null. For example, ["a.png","b.png"]
                    // gives two URLs in that order.
                    List<String> imageUrls = new ArrayList<>();
                    if (screenshots != null) {
                        for (int i = 0; i < screenshots.size(); i++) {
                            imageUrls.add(screenshots.getString(i));
                        }
                    }
                    infoBean.setImageUrls(imageUrls);
                    // A missing rpkType also reads as 0 through getIntValue.
                    infoBean.setPicType(infoJsonObject.getIntValue("rpkType"));
                    infoBean.setDescription(infoJsonObject.getString("oneSentence"));
                    infoBean.setCoverUrl(infoJsonObject.getString("tagName"));
                    dispatchResult(infoBean);
                } else {
                    dispatchError(-1, "rpkInfo missing");
                }
            } else {
                dispatchError(rtnCode, "response failed");
            }
        } catch (Exception e) {
            dispatchError(-1, "parse response exception");
        }
    }

    private Map<String, String> buildParams(String packageName) {
        Map<String, String> params = new HashMap<>(11);
        params.put("method", "rpk.appInfo");
        params.put("phoneType", DeviceProfile.getPhoneType());
        params.put("deviceId", DeviceUtils.getUniqueIdString(context));
        params.put("androidVer", DeviceProfile.getAndroidVersion());
        // Concatenating with the empty string turns the engine version number into text, so 1070
        // becomes "1070".
        params.put("engineVer", "" + ApiVersionUtils.getEngineVersion(context, context.getPackageName()));
        params.put("pkgName", packageName);
        params.put("emuiVer", DeviceProfile.getEmuiVersion());
        // The supported rpk types are sent as the decimal string of the value RpkUtils returns.
        params.put("supportRpkType", String.valueOf(RpkUtils.getSupportRpkType(context)));
        params.put("serviceCountry", AgreementUtil.INSTANCE.getCountry());
        params.put("locale", DeviceProfile.getLocale(context));
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        return params;
    }
}
