/*
 * Requests an app's details and ad data from the store API client.getAppDetailAndAdInfo and turns
 * the reply into an AppDetailInfo3. requestDetail builds a parameter map from device, engine,
 * locale and hook data plus the given detailId and sign, then passes it to the inherited
 * asynchronous request. onResponseBody parses the body and reports through onSuccess2 or onFail2.
 * Each failure passes the HTTP code together with either the server's rtnCode or -1, and a
 * message.
 */
package com.huawei.fastapp.app.united;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.AppDetailInfo3;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.HookManager;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.PlatformInfo;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.app.http.store.AbstractStore10HttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * united put http request
 *
 */
public class UnitedPutHttpRequest extends AbstractStore10HttpRequest<AppDetailInfo3> {
    public static final String TAG = "UnitedPutHttpRequest";

    /**
     * Used only for the installed-package check in onResponseBody. Parameter building reads the
     * inherited context field instead.
     */
    public Context appContext;

    /**
     * constructor
     *
     * @param context context
     */
    public UnitedPutHttpRequest(Context context) {
        super(context);
        this.appContext = context;
    }

    /**
     * 构建请求参数
     *
     * @param detailId 详情页详情ID
     * @param sign 签名
     * @return 请求参数
     */
    public final Map<String, String> buildRequestParams(String detailId, String sign) {
        // The map ends up with 15 entries, or 17 when the hook adds the two grade fields.
        Map<String, String> params = new HashMap<String, String>(11);

        params.put("deviceId",
                DeviceInfoUtil3.getDeviceIdString(context));
        // The integer is appended to an empty string so it can be stored as a map value.
        params.put("deviceIdRealType",
                DeviceInfoUtil3.getDeviceIdRealType(context) + "");
        // The same method name that getApiName returns.
        params.put("method",
                "client.getAppDetailAndAdInfo");
        params.put("phoneType", DeviceUtils3.getModel());
        params.put("androidVer",
                DeviceUtils3.getOsRelease());
        params.put("emuiVer", DeviceUtils3.getEmuiVersion());
        // The engine version is the version code of the running package itself.
        params.put("engineVer", PackageUtils4.getVersionCode(context,
                context.getPackageName()) + "");

        // 详情页详情ID
        params.put("detailId", detailId);

        // 服务类型
        params.put("serviceType", AppContext.getServiceType() + "");

        // 支持的rpk包类型
        params.put("supportRpkType",
                String.valueOf(RpkUtils.getSupportRpkType(context)));

        // 客户端版本号
        params.put("version",
                DeviceInfoUtil.getClientVersionNameTop3(context));

        // 客户端包名
        params.put("clientPackage",
                context.getPackageName());

        // 签名
        params.put("sign", sign);

        // 服务器国家
        params.put("serviceCountry",
                FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());

        // 区域语种
        params.put("locale", DeviceUtils3.getLocaleTag(context));
        // Grade fields are added only when primary hook options exist and their priority is
        // non-zero. gradeType takes getVersion and gradeLevel takes getType.
        if (HookManager.getInstance().getPrimaryHookOptions() != null) {
            PlatformInfo info = HookManager.getInstance().getPrimaryHookOptions();
            if (info.getPriority() != 0) {
                params.put("gradeType", String.valueOf(info.getVersion()));
                params.put("gradeLevel", String.valueOf(info.getType()));
            }
        }
        new StringBuilder().append("request---------2").append(params.toString());
        return params;
    }

    /**
     * http请求
     *
     * @param detailId 详情页详情ID
     * @param sign     签名
     * @param request  请求回调
     * @return true/false
     */
    public boolean requestDetail(String detailId, String sign,
            BaseHttpRequest.ResultCallback2<AppDetailInfo3> request) {
        // A null detailId returns false with no request and no callback. An empty detailId and any
        // sign, including null, are still sent.
        if (detailId == null) {
            return false;
        }
        // Returning true only means the request was started. The outcome arrives later through the
        // callback.
        requestAsync(buildRequestParams(detailId, sign), request);
        return true;
    }

    @Override
    public void reportResult(int status, int rtnCode, String src, long time) {
    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        // Reading and parsing are both inside the try block. Any exception, such as malformed
        // JSON, becomes onFail2 with -1 and the exception message.
        try {
            String body = readBodyString(response.getBody());
            JSONObject resultObj = JSON.parseObject(body);
            if (resultObj == null) {
                FastLogUtils.eF(TAG, "parseBody resultObj null");
                onFail2(response.getCode(), -1, "parseBody resultObj null");
                return;
            }
            // fastjson's getIntValue returns 0 for a missing key, so a reply without rtnCode is
            // handled as success.
            int rtnCode = resultObj.getIntValue("rtnCode");
            if (rtnCode == 0) {
                JSONObject appDetailobj = resultObj.getJSONObject("appDetailInfo");
                AppDetailInfo3 detailInfo = new AppDetailInfo3();
                // Even with rtnCode 0, a reply without appDetailInfo is reported as a failure with
                // -1.
                if (appDetailobj != null) {
                    detailInfo.setName(appDetailobj.getString("name"));
                    detailInfo.setDescription(appDetailobj.getString("description"));
                    detailInfo.setDeveloper(appDetailobj.getString("developer"));
                    detailInfo.setDeveloperId(appDetailobj.getString("developerId"));
                    detailInfo.setReleaseDate(appDetailobj.getString("releaseDate"));
                    detailInfo.setSha256(appDetailobj.getString("sha256"));
                    detailInfo.setId(appDetailobj.getString("id"));
                    detailInfo.setSize(appDetailobj.getString("size"));
                    detailInfo.setSizeDesc(appDetailobj.getString("sizeDesc"));
                    detailInfo.setIcoUri(appDetailobj.getString("icoUri"));
                    detailInfo.setCopyright(appDetailobj.getString("copyright"));
                    detailInfo.setDeveloper(appDetailobj.getString("developer"));
                    detailInfo.setHash(appDetailobj.getString("hashCode"));
                    detailInfo.setPackageName(appDetailobj.getString("package"));
                    // Each element goes through String.valueOf, so numbers become their text and
                    // null elements become the string "null". A missing array leaves an empty
                    // list.
                    JSONArray imagesJsonObj = appDetailobj.getJSONArray("images");
                    List<String> images = new ArrayList<String>();
                    if (imagesJsonObj != null) {
                        for (int i = 0; i < imagesJsonObj.size(); i++) {
                            images.add(String.valueOf(imagesJsonObj.get(i)));
                        }
                    }
                    detailInfo.setImages(images);
                    JSONArray labels = appDetailobj.getJSONArray("label");
                    List<String> labelsList = new ArrayList<String>();
                    if (labels != null) {
                        for (int i = 0; i < labels.size(); i++) {
                            labelsList.add(String.valueOf(labels.get(i)));
                        }
                    }
                    detailInfo.setLabels(labelsList);
                    detailInfo.setKindName(appDetailobj.getString("kindName"));
                    detailInfo.setImageTag(appDetailobj.getString("imageTag"));
                    // Integer fields read through getIntValue become 0 when absent. String fields
                    // read through getString become null.
                    detailInfo.setIsGame(appDetailobj.getIntValue("isGame"));
                    detailInfo.setMinAge(appDetailobj.getIntValue("minAge"));
                    detailInfo.setCtype(appDetailobj.getIntValue("ctype"));
                    detailInfo.setNonAdaptType(appDetailobj.getIntValue("nonAdaptType"));
                    detailInfo.setNonAdaptIcon(appDetailobj.getString("nonAdaptIcon"));
                    detailInfo.setNonAdaptDesc(appDetailobj.getString("nonAdaptDesc"));
                    detailInfo.setDetailId(appDetailobj.getString("detailId"));
                    detailInfo.setAllianceAppId(appDetailobj.getString("allianceAppId"));
                    detailInfo.setVersionCode(appDetailobj.getString("versionCode"));
                    detailInfo.setVersionName(appDetailobj.getString("versionName"));
                    detailInfo.setFullSize(appDetailobj.getIntValue("fullSize"));
                    detailInfo.setHasAppDetailInfo(true);
                    // Installation is checked on this device against the package name in the
                    // reply.
                    boolean isInstall = PackageUtils4.isPackageInstalled(appContext,
                            appDetailobj.getString("package"));
                    detailInfo.setInstall(isInstall);

                    // adInfo is read from the top-level reply, not from appDetailInfo. When it is
                    // missing, only a warning is logged, showType keeps its default, and the call
                    // still succeeds.
                    JSONObject adInfo = resultObj.getJSONObject("adInfo");
                    if (adInfo != null) {
                        detailInfo.setShowType(adInfo.getIntValue("showType"));
                    } else {
                        FastLogUtils.wF(TAG, "parseBody showType is null");
                    }
                    onSuccess2(detailInfo);
                } else {
                    FastLogUtils.eF(TAG, "parseBody appDetailInfo in null ");
                    onFail2(response.getCode(), -1, "parseBody appDetailInfo in null");
                }
            } else {
                // resultDesc may be null when the server omits it. The server's own rtnCode is
                // passed on unchanged.
                String rtnResultDesc = resultObj.getString("resultDesc");
                FastLogUtils.wF(TAG, "parseBody resultDesc " + rtnResultDesc);
                onFail2(response.getCode(), rtnCode, rtnResultDesc);
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parseBody Exception ");
            onFail2(response.getCode(), -1, e.getMessage());
        }
    }

    @Override
    public String getApiName() {
        return "client.getAppDetailAndAdInfo";
    }
}
