/*
 * Builds an "rpk.appInfo" request for one package and turns the JSON answer into a ShareInfoBean.
 * requestAppInfo collects device, client, locale and account values through buildRequestParams and
 * passes them with the caller's callback to the base class's requestAsync. onResponseBody reads
 * the body with fastjson and branches on rtnCode: 0 fills a bean from the "rpkInfo" object, using
 * parseSubpackages and parseAppKindInfo for nested data; 1 returns a bare bean with state 1; any
 * other code goes to onFail2. reportResult forwards timing and codes to the configured DFX store
 * hook when one is set.
 */
package com.huawei.fastapp.app.share.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.PackageRelationHelper;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.PlatformInfo;
import com.huawei.fastapp.HookManager;
import com.huawei.fastapp.RpkUtils;
import com.huawei.fastapp.ShareInfoBean;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.app.http.store.AbstractStore10HttpRequest;
import com.huawei.fastapp.distribute.bean.SubpackageInfo;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareInfoHttpRequest extends AbstractStore10HttpRequest<ShareInfoBean> {
    public static final String TAG = "ShareInfoHttpRequest";

    public static final int RTN_CODE_SUCCESS = 0;

    public static final int RTN_CODE_ALTERNATE = 1;

    /**
     * Sent as the "authorization" parameter. It is read when the params are built, so
     * setAuthorization has to be called before requestAppInfo to affect that request; it is empty
     * by default.
     */
    public String authorization = "";

    public ShareInfoHttpRequest(Context context) {
        super(context);
    }

    /**
     * Returns a new map on each call, so authorization, locale, country and trial mode are read at
     * request time. "sign" is added only when ApplicationWrapper.d() is non-null. The grade
     * entries are added only when a primary hook option exists and its priority is nonzero.
     */
    private Map<String, String> buildRequestParams(String pkgName) {
        Map<String, String> params = new HashMap<>(11);
        params.put("deviceId", DeviceInfoUtil3.getDeviceIdString(context));
        // The + "" concatenation turns the int into its decimal text, so 2 becomes "2".
        params.put("deviceIdRealType", DeviceInfoUtil3.getDeviceIdRealType(context) + "");
        params.put("method", "rpk.appInfo");
        params.put("phoneType", DeviceUtils3.getModel());
        params.put("androidVer", DeviceUtils3.getOsRelease());
        params.put("emuiVer", DeviceUtils3.getEmuiVersion());
        params.put("engineVer", "" + PackageUtils4.getVersionCode(context, context.getPackageName()));
        params.put("pkgName", pkgName);
        params.put("serviceType", "" + FastAppManager.getServiceType());
        params.put("supportRpkType", String.valueOf(RpkUtils.getSupportRpkType(context)));
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        params.put("clientPackage", context.getPackageName());
        params.put("authorization", authorization);
        if (ApplicationWrapper.d() != null) {
            params.put("sign", "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        }
        params.put("serviceCountry", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        params.put("locale", DeviceUtils3.getLocaleTag(context));
        if (HookManager.getInstance().getPrimaryHookOptions() != null) {
            PlatformInfo platformInfo = HookManager.getInstance().getPrimaryHookOptions();
            // A priority of 0 leaves gradeType and gradeLevel out of the request entirely rather
            // than sending them empty. gradeType carries getVersion() and gradeLevel carries
            // getType().
            if (platformInfo.getPriority() != 0) {
                params.put("gradeType", String.valueOf(platformInfo.getVersion()));
                params.put("gradeLevel", String.valueOf(platformInfo.getType()));
            }
        }
        // "3" when TrialModeChecker2.isTrialMode returns true, otherwise "2".
        params.put("runMode", TrialModeChecker2.isTrialMode(context) ? "3" : "2");
        return params;
    }

    /**
     * Fills the level-2 and level-3 tag ids from a JSON string: {"appKindId":12,"tagId":345} gives
     * tagIdL2 "12" and tagIdL3 "345". A missing key leaves that field unchanged. Empty input is
     * only logged. Parse errors are caught and logged here, so a malformed kindInfo never fails
     * the whole response.
     */
    public final void parseAppKindInfo(ShareInfoBean shareInfoBean, String appKindInfoStr) {
        if (TextUtils.isEmpty(appKindInfoStr)) {
            FastLogUtils.iF(TAG, "appKindInfoStr is null");
            return;
        }
        try {
            JSONObject kindInfo = JSON.parseObject(appKindInfoStr);
            if (kindInfo != null) {
                Integer appKindId = kindInfo.getInteger("appKindId");
                if (appKindId != null) {
                    shareInfoBean.setTagIdL2(String.valueOf(appKindId));
                }
                Integer tagId = kindInfo.getInteger("tagId");
                if (tagId != null) {
                    shareInfoBean.setTagIdL3(String.valueOf(tagId));
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parse kind info from json failed for exception:" + e.getMessage());
        }
    }

    /**
     * Adds one SubpackageInfo per element of the "subpackages" array and tags each with the bean's
     * package name; elements for which parseFromJson returns null are skipped. Each element is
     * cast to JSONObject, so a non-object element throws, and onResponseBody's catch turns that
     * into a failure with code -1. The bean's pkgName has to be set first, which onResponseBody
     * does before calling this.
     */
    public final void parseSubpackages(ShareInfoBean shareInfoBean, JSONObject metaData) {
        if (!metaData.containsKey("subpackages")) {
            return;
        }
        JSONArray jsonArray = metaData.getJSONArray("subpackages");
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            SubpackageInfo subpackageInfo = SubpackageInfo.parseFromJson(shareInfoBean.getPkgName(), jsonObject);
            if (subpackageInfo != null) {
                subpackageInfo.setPackageName(shareInfoBean.getPkgName());
                shareInfoBean.subpackages.add(subpackageInfo);
            }
        }
    }

    /**
     * Returns false without any request when pkgName is null; an empty name is still sent.
     * Otherwise it returns true once requestAsync returns, so the return value says nothing about
     * the server's answer.
     */
    public boolean requestAppInfo(String pkgName, BaseHttpRequest.ResultCallback2<ShareInfoBean> callBack) {
        if (pkgName == null) {
            return false;
        }
        Map<String, String> params = buildRequestParams(pkgName);
        requestAsync(params, callBack);
        return true;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    @Override
    public String getApiName() {
        return "rpk.appInfo";
    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        try {
            String result = BaseHttpRequest.readBodyString(response.getBody());
            JSONObject resultObj = JSON.parseObject(result);
            if (resultObj == null) {
                onFail2(response.getCode(), -1, "parseBody resultObj null");
                return;
            }
            // getIntValue yields 0 when rtnCode is absent, so a body without rtnCode takes the
            // success branch and then depends on rpkInfo being present.
            int rtnCode = resultObj.getIntValue("rtnCode");

            if (rtnCode == RTN_CODE_SUCCESS) {
                JSONObject rpkInfo = resultObj.getJSONObject("rpkInfo");
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                if (rpkInfo != null) {
                    shareInfoBean.setAppId(rpkInfo.getString("appId"));
                    shareInfoBean.setPkgName(rpkInfo.getString("pkgName"));
                    shareInfoBean.setVersionCode(rpkInfo.getString("versionCode"));
                    shareInfoBean.setVersionName(rpkInfo.getString("versionName"));
                    shareInfoBean.setAppName(rpkInfo.getString("appName"));
                    shareInfoBean.setTagName(rpkInfo.getString("tagName"));
                    shareInfoBean.setSha256(rpkInfo.getString("sha256"));
                    shareInfoBean.setEnsize(rpkInfo.getString("ensize"));
                    shareInfoBean.setUrl(rpkInfo.getString("url"));
                    shareInfoBean.setIcon(rpkInfo.getString("icon"));
                    shareInfoBean.setAppIntro(rpkInfo.getString("appIntro"));
                    shareInfoBean.setDeveloper(rpkInfo.getString("developer"));
                    // Each screenshot entry goes through String.valueOf, so non-string values
                    // become their text form. A missing array gives an empty list, not null.
                    JSONArray jsonArray = rpkInfo.getJSONArray("screenShots");
                    List<String> stringList = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            stringList.add(String.valueOf(jsonArray.get(i)));
                        }
                    }
                    shareInfoBean.setScreenShots(stringList);
                    shareInfoBean.setOneSentence(rpkInfo.getString("oneSentence"));
                    // Missing integer fields here and below (rpkType, detailType, exemptionType,
                    // nonAdaptType) become 0 through getIntValue.
                    shareInfoBean.setRpkType(rpkInfo.getIntValue("rpkType"));
                    // metaData arrives as a JSON string nested inside rpkInfo, so it is parsed a
                    // second time. An empty string skips both the splash slot id and the
                    // subpackages.
                    String metaDataJson = rpkInfo.getString("metaData");
                    if (!TextUtils.isEmpty(metaDataJson)) {
                        JSONObject metaData = JSON.parseObject(metaDataJson);
                        if (metaData != null) {
                            shareInfoBean.setSplashAdSlotId(metaData.getString("huaweiSplashAdSlotId"));
                            parseSubpackages(shareInfoBean, metaData);
                        }
                    }
                    parseAppKindInfo(shareInfoBean, rpkInfo.getString("kindInfo"));
                    shareInfoBean.setDetailType(rpkInfo.getIntValue("detailType"));
                    shareInfoBean.setShowDetailUrl(rpkInfo.getString("showDetailUrl"));
                    shareInfoBean.setExemptionType(rpkInfo.getIntValue("exemptionType"));
                    shareInfoBean.setNonAdaptType(rpkInfo.getIntValue("nonAdaptType"));
                    shareInfoBean.setNonAdaptIcon(rpkInfo.getString("nonAdaptIcon"));
                    shareInfoBean.setNonAdaptDesc(rpkInfo.getString("nonAdaptDesc"));
                    // isGame, leagueAppId and appRecordalInfo are set only when their key exists.
                    // Otherwise the bean keeps its own defaults instead of being overwritten with
                    // 0 or null.
                    if (rpkInfo.containsKey("isGame")) {
                        shareInfoBean.setGame(rpkInfo.getIntValue("isGame"));
                    }
                    if (rpkInfo.containsKey("leagueAppId")) {
                        shareInfoBean.setLeagueAppId(rpkInfo.getString("leagueAppId"));
                    }
                    String privacyUrl = rpkInfo.getString("privacyUrl");
                    shareInfoBean.setPrivacyUrl(privacyUrl);
                    if (rpkInfo.containsKey("appRecordalInfo")) {
                        shareInfoBean.setRecordalInfo(rpkInfo.getString("appRecordalInfo"));
                    }
                    // Runs before onSuccess2, so related-package data from this rpkInfo is
                    // collected before the callback receives the bean.
                    PackageRelationHelper.collectRelatedPackages(rpkInfo);
                    onSuccess2(shareInfoBean);
                } else {
                    onFail2(response.getCode(), -1, "parseBody rpkInfo in null");
                }
            } else if (rtnCode == RTN_CODE_ALTERNATE) {
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                shareInfoBean.setState(1);
                onSuccess2(shareInfoBean);
            } else {
                String resultDesc = resultObj.getString("resultDesc");
                onFail2(response.getCode(), rtnCode, resultDesc);
            }
        } catch (Exception e) {
            // e.getMessage() may be null, and it is passed through unchanged as the description.
            onFail2(response.getCode(), -1, e.getMessage());
        }
    }

    @Override
    public void reportResult(int responseCode, int rtnCode, String rtnDesc, long spendTime) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setResponseCode(responseCode);
        responseBean.setRtnCode_(rtnCode);
        responseBean.setRtnDesc_(rtnDesc);
        FastAppConfig config = FastAppManager.getInstance().getConfig();
        if (config != null) {
            IDfxStoreApiHook dfxStoreHook = config.getDfxStoreHook();
            if (dfxStoreHook != null) {
                dfxStoreHook.dfxStoreReportBI(context, getApiName(),
                        getBaseUrl(), spendTime, responseBean);
            }
        }
    }
}
