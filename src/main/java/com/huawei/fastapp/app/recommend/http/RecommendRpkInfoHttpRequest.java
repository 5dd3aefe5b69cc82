/*
 * Requests one page of recommended rpk apps from the store and turns the JSON reply into a
 * PageResult. requestRecommendRpks builds the query from device, OS and engine details plus paging
 * values and passes it to requestAsync. onResponseBody parses the reply and reports it through
 * onSuccess2 or onFail2. reportResult forwards an outcome to the configured DFX store hook when
 * one exists.
 */
package com.huawei.fastapp.app.recommend.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.FastAppInfoBean;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.FastAppConfig;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.PageResult;
import com.huawei.fastapp.app.http.store.AbstractStore9HttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.hooks.IDfxStoreApiHook;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * rpk application recommend List Http Request
 */
public class RecommendRpkInfoHttpRequest extends AbstractStore9HttpRequest<PageResult> {
    public static final String TAG = "RecommendRpkInfoHttpRequest";

    /**
     * rtnCode value that marks a successful reply. Any other value goes to onFail2 together with
     * the server's resultDesc.
     */
    public static final int SUCCESS_CODE = 0;
    /**
     * constructor
     *
     * @param context Context
     */
    public RecommendRpkInfoHttpRequest(Context context) {
        super(context);
    }

    /**
     * Every value is a string, and numbers are turned into text by concatenation: reqPageNum 3 and
     * maxResults 20 become "3" and "20". method is fixed to rpk.recommendApps, and engineVer is
     * the version code of this app's own package.
     */
    public final Map<String, String> buildRecommendParams(int reqPageNum, int maxResults) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("deviceId", DeviceInfoUtil3.getDeviceIdString(context));
        paramsMap.put("method", "rpk.recommendApps");
        paramsMap.put("phoneType", DeviceUtils3.getModel());
        paramsMap.put("androidVer", DeviceUtils3.getOsRelease());
        paramsMap.put("emuiVer", DeviceUtils3.getEmuiVersion());
        paramsMap.put("engineVer", "" + PackageUtils4.getVersionCode(this.context,
                this.context.getPackageName()));
        paramsMap.put("reqPageNum", "" + reqPageNum);
        paramsMap.put("maxResults", "" + maxResults);
        paramsMap.put("version", DeviceUtils3.getVersionName(this.context));
        new StringBuilder().append("getRecommend list: params: ").append(paramsMap.toString());
        return paramsMap;
    }

    /**
     * request the rpk app recommend list
     *
     * @param reqPageNum request page num
     * @param maxResults max result in page
     * @param callBack async callback
     */
    public void requestRecommendRpks(int reqPageNum, int maxResults,
            BaseHttpRequest.ResultCallback2<PageResult> callBack) {
        requestAsync(buildRecommendParams(reqPageNum, maxResults), callBack);
    }

    /**
     * Empty name, which reportResult passes to the DFX hook along with the base url.
     */
    @Override
    public String getApiName() {
        return "";
    }

    /**
     * parse the recommend list response body
     */
    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        // Four failure paths can occur. A body that parses to null reports -1, and a non-zero
        // rtnCode reports that code with resultDesc. A missing or empty rpks array reports the
        // returned code, which is 0, and an IOException while reading the body reports -1.
        ResponseBody responseBody = response.getBody();
        try {
            String responseBean = readBodyString(responseBody);
            new StringBuilder().append("dev: responseBody.string() ").append(responseBean);
            JSONObject resultObj = JSON.parseObject(responseBean);
            if (resultObj == null) {
                onFail2(response.getCode(), -1, "parseBody resultObj null");
                return;
            }
            int ret = resultObj.getIntValue("rtnCode");
            if (ret != SUCCESS_CODE) {
                String desc = resultObj.getString("resultDesc");
                new StringBuilder().append("parseBody resultDesc ").append(String.valueOf(desc));
                onFail2(response.getCode(), ret, desc);
                return;
            }

            JSONArray valueArray = resultObj.getJSONArray("rpks");
            // getIntValue yields 0 when hasNextPage is absent, so a reply without the field reads
            // as having no next page.
            int hasNextPage = resultObj.getIntValue("hasNextPage");
            // An empty list counts as a failure even when rtnCode is 0, so onFail2 receives
            // callback code 0 with "data is null".
            if (valueArray == null || valueArray.size() <= 0) {
                onFail2(response.getCode(), ret, "data is null");
                return;
            }
            PageResult pageResult = new PageResult();
            pageResult.setHasNextPage(hasNextPage);
            List<FastAppInfoBean> rpkList = new ArrayList<>();
            for (int index = 0; index < valueArray.size(); index++) {
                JSONObject obj = valueArray.getJSONObject(index);
                // Null entries are skipped, so the list can be shorter than the array: five
                // entries with one null yield four beans.
                if (obj == null) {
                    continue;
                }
                FastAppInfoBean bean = new FastAppInfoBean();
                bean.setAppId(obj.getString("appId"));
                bean.setPkgName(obj.getString("pkgName"));
                bean.setVersionCode(obj.getString("versionCode"));
                bean.setVersionName(obj.getString("versionName"));
                bean.setAppName(obj.getString("appName"));
                bean.setSha256(obj.getString("sha256"));
                // The size comes from the ensize field, and getLongValue gives 0 when the field is
                // missing.
                bean.setSize(obj.getLongValue("ensize"));
                bean.setUrl(obj.getString("url"));
                bean.setIcon(obj.getString("icon"));
                bean.setRpkType(obj.getIntValue("rpkType"));
                bean.setNonAdaptType(obj.getIntValue("nonAdaptType"));
                bean.setNonAdaptIcon(obj.getString("nonAdaptIcon"));
                bean.setNonAdaptDesc(obj.getString("nonAdaptDesc"));

                rpkList.add(bean);
            }
            pageResult.setRpkList(rpkList);
            onSuccess2(pageResult);
        } catch (IOException parseException) {
            onFail2(response.getCode(), -1, "exception:" + parseException.getMessage());
        }
    }

    /**
     * report result
     */
    @Override
    public void reportResult(int httpCode, int callbackCode, String result, long start) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.setResponseCode(httpCode);
        responseBean.setRtnCode_(callbackCode);
        responseBean.setRtnDesc_(result);
        FastAppConfig config = AppContext.getInstance().getConfig();
        if (config != null) {
            IDfxStoreApiHook iDfxStoreApiHook = config.getDfxStoreHook();
            if (iDfxStoreApiHook != null) {
                iDfxStoreApiHook.dfxStoreReportBI(this.context, getApiName(), getBaseUrl(), start, responseBean);
            }
        }
    }
}
