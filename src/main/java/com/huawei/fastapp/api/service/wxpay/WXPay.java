/*
 * Runs WeChat payment for a quick app through an H5 pay page, exposed to JS as module
 * "service.wxpay". pay gates on service country and a foreground check, procPay requires WeChat to
 * be installed, and executePay parses the JSON params and picks either the referer path or the
 * configured-URL path. Both paths register a PayResultReceiver in payResultMap under the instance
 * ID and hand it to H5PayDialogHelper. The receiver reports success to JS and records whether an
 * ad is pending; onActivityResume then may launch PayADActivity, and onActivityResult drops the
 * receiver once that activity returns RESULT_OK.
 */
package com.huawei.fastapp.api.service.wxpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BooleanCallback2;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.ServiceLocator;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.ad.AdDisplayManager;
import com.huawei.fastapp.api.ad.PayADActivity;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.H5PayDialogHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@Module(name = "service.wxpay", registerType = BatchMode.BATCH)
public class WXPay extends QAModule {
    private static final String APP = "APP";
    private static final String WEB = "MWEB";
    private static final String NONE = "none";
    private static final String PACKAGE = "package";
    private static final String SIGN = "sign";
    private static final String URL = "url";
    private static final String EXTRA = "extra";
    private static final String STATUS_MSG = "content";
    private static final String REFERER = "referer";
    private static final String MWEBURL = "mweb_url";
    private static final String TAG = "WXPay";
    private static final int SUCCESS = 0;
    private static final int WX_NOT_INSTALLED = 1000;
    private static final int URL_NOT_FOUND = 1001;
    private static final int WX_PAY_SCRORE_NOT_SUPPORT = 1002;
    private static final String MODULE_FEATURE_NAME = "service.wxpay";
    private static final String CODE = "code";
    private static final int WX_PAY_SHOW_PAY_AD_DIALOG_RESULT = 1004;

    private static final String FINAL_H5_URL = "final_url";
    private static final String PREPARE_PAYID = "prepayid";

    public static final String WX_PACKAGE_NAME = "com.tencent.mm";

    /**
     * Keyed by instance ID, so each instance holds one receiver and a later pay replaces the
     * earlier one; entries are removed only in onActivityResult.
     */
    private Map<String, PayResultReceiver> payResultMap = new HashMap<>();

    /**
     * A null instance or an empty ID skips registration, so onActivityResume later finds no
     * receiver and shows no ad.
     */
    private void addPayResult(QASDKInstance instance, PayResultReceiver receiver) {
        if (instance == null || TextUtils.isEmpty(instance.getInstanceId())) {
            return;
        }
        payResultMap.put(instance.getInstanceId(), receiver);
    }

    private PayResultReceiver getPayResultReceiver(QASDKInstance instance) {
        if (instance == null) {
            return null;
        }
        String instanceId = instance.getInstanceId();
        if (TextUtils.isEmpty(instanceId)) {
            return null;
        }
        if (payResultMap.containsKey(instanceId)) {
            return payResultMap.get(instanceId);
        }
        return null;
    }

    private void removePayResultReceiver(QASDKInstance instance) {
        if (instance == null || TextUtils.isEmpty(instance.getInstanceId())) {
            return;
        }
        payResultMap.remove(instance.getInstanceId());
    }

    /**
     * True when the feature config declares package and sign but no url; executePay then skips the
     * web path when no referer is given.
     */
    private boolean isOnlySupportAppPay(){
        String[] params=getModuleFeatureParams();
        if (params[0] != null && params[1] != null && params[2] == null){
            return true;
        }
        return false;
    }

    /**
     * Returns {package, sign, url} read from the app's "service.wxpay" feature entry; every slot
     * stays null when the instance is not a FastSDKInstance or the entry is absent.
     */
    private String[] getModuleFeatureParams() {
        String[] params = new String[3];
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return params;
        }
        FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
        FastAppInfo3 appinfo = fastSDKInstance.getPackageInfo();
        if (appinfo.getFeatures() != null){
            JSONObject features = (JSONObject) appinfo.getFeatures().get(MODULE_FEATURE_NAME);
            if (features != null) {
                params[0] = features.getString(PACKAGE);
                params[1] = features.getString(SIGN);
                params[2] = features.getString(URL);
            }
        }
        return params;
    }

    @JSMethod(target = "service.wxpay", targetType = TargetType.MODULE, uiThread = false)
    public String getType() {
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return NONE;
        }
        if (isWXInstalled(mQASDKInstance.getContext())) {
            return WEB;
        }
        return NONE;
    }

    @JSMethod(target = "service.wxpay", targetType = TargetType.MODULE, uiThread = true)
    public void pay(String params, JSCallback callback) {
        // Outside China the call fails with code 205 before any foreground check runs.
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            FastLogUtils.eF("This feature is not supported in current service country!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("This feature is not supported in current service country!", 205));
            }
            return;
        }
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1, "wxpay", true, allowed -> {
            // A null result from the foreground check is only logged and the JS callback is not
            // invoked.
            if (null == allowed) {
                FastLogUtils.eF(TAG, "wxpay para error.");
                return;
            }
            if (!allowed) {
                FastLogUtils.iF(TAG, "wxpay background restrict.");
                if (callback != null) {
                    // A background restriction is reported as USER_REJECT with code 201.
                    callback.invoke(Result.builder().fail("USER_REJECT", 201));
                }
                return;
            }
            procPay(params, callback);
        });
    }

    @JSMethod(target = "service.wxpay", targetType = TargetType.MODULE, uiThread = false)
    public void payScoreEnable(String param, JSCallback callback) {
        // Every call fails with code 1002 and a "content" message, whatever the argument.
        notifyFail(WX_PAY_SCRORE_NOT_SUPPORT, "wx pay score not support.", callback);
    }

    private void procPay(String params, JSCallback callback) {
        // The app is marked used before the install check, so a failed attempt still counts as
        // use.
        this.modifyUsedService();
        Context ctx = mQASDKInstance.getContext();

        if (!isWXInstalled(ctx)) {
            FastLogUtils.eF("wxpay app not installed!");
            notifyFail(WX_NOT_INSTALLED, "wxpay app not installed!", callback);
            return;
        }
        Toast.makeText(ctx, ctx.getString(1897006214), Toast.LENGTH_LONG).show();
        executePay(ctx, params, callback);
    }

    /**
     * Bridges the H5 pay result back to JS; it is stored per instance so onActivityResume can read
     * the ad-pending flag it records.
     */
    public static class PayResultReceiver implements BooleanCallback2 {
        public JSCallback callback;
        public String url;
        public boolean isAdPending;

        public PayResultReceiver(JSCallback callback, String url) {
            this.callback = callback;
            this.url = url;
        }

        @Override
        public void onResult(boolean isPending) {
            if (callback != null) {
                isAdPending = isPending;
                JSONObject resp = new JSONObject();
                resp.put(FINAL_H5_URL, url);
                resp.put(CODE, SUCCESS);
                callback.invoke(Result.builder().success(resp));
            }
        }

        public boolean getAdPending() {
            return isAdPending;
        }

        public void setAdPending(boolean isPending) {
            isAdPending = isPending;

        }
    }

    /**
     * Any lookup failure, whether the package is missing or a RuntimeException from the package
     * manager, and a null context all give false.
     */
    private boolean isWXInstalled(Context context) {
        boolean rst = false;
        if (context != null) {
            try {
                context.getPackageManager().getPackageInfo(
                        WX_PACKAGE_NAME,
                        PackageManager.GET_CONFIGURATIONS);
                rst = true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            } catch (RuntimeException e) {
                // package manager unavailable
            }
        }
        return rst;
    }

    private void executePay(Context context, String params, JSCallback callback) {
        // Empty params or a non-Activity context are logged and return without invoking the
        // callback.
        if (TextUtils.isEmpty(params)) {
            FastLogUtils.eF(TAG, "executePay param error.");
            return;
        }
        if (!(context instanceof Activity)) {
            FastLogUtils.eF(TAG, "executePay context error.");
            return;
        }
        try {
            AdDisplayManager adDisplayService = ServiceLocator.getInstance().getResourceProvider();
            // Any ad still available is destroyed before a new payment starts.
            if (adDisplayService != null && adDisplayService.isAdAvailable(context)) {
                adDisplayService.destroyAd(context);
            }
            // Malformed JSON, or a missing extra object on the referer path (extra.getString
            // throws outside that method's own try), ends in the catch below with code 202.
            JSONObject args = JSON.parseObject(params);
            String prepayid = args.getString(PREPARE_PAYID);
            String referer = args.getString(REFERER);
            JSONObject extras = args.getJSONObject(EXTRA);
            // A non-empty referer wins and is reported as event 101; otherwise the web path runs
            // as event 100 unless only app pay is configured.
            if (!TextUtils.isEmpty(referer)) {
                reportUsage(context, "101");
                payByWebWithReferer((Activity) context, referer, extras, callback);
            } else if (!isOnlySupportAppPay()){
                reportUsage(context, "100");
                payByWeb((Activity) context, prepayid, extras, callback);
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "wx pay exception." + e.getMessage());
            notifyFail(202, "wxpay not avaliable!", callback);
        }
    }

    private void reportUsage(Context context, String eventId) {
        PayBiReporter.reportUsage(context, "pay", eventId);
    }

    /**
     * The second parameter receives the referer from executePay and is passed through as
     * requestPay's third argument; the pay URL must come from extra's "mweb_url".
     */
    private void payByWebWithReferer(Activity activity, String prepayid, JSONObject extra, JSCallback callback) {
        String mWebUrl = extra.getString(MWEBURL);
        if (TextUtils.isEmpty(mWebUrl)) {
            FastLogUtils.eF(TAG, "wxpay with referer should set mweb_url");
            notifyFail(202, "wxpay with referer should set mweb_url", callback);
            return;
        }
        try {
            PayResultReceiver receiver = new PayResultReceiver(callback, mWebUrl);
            addPayResult(mQASDKInstance, receiver);
            H5PayDialogHelper.requestPay(activity, mWebUrl, prepayid, receiver);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "startActivity failed." + e.getMessage());
            notifyFail(203, "service unable", callback);
        }
    }

    private void payByWeb(Activity activity, String prepayid, JSONObject extra, JSCallback callback) {
        String mWebUrl = null;
        // Only a FastSDKInstance carries the feature url; for any other instance mWebUrl stays
        // null and the call fails with 1001.
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
            FastAppInfo3 appinfo = fastSDKInstance.getPackageInfo();
            mWebUrl = appinfo.getFeature(MODULE_FEATURE_NAME).getString(URL);
        }

        if (TextUtils.isEmpty(mWebUrl)) {
            FastLogUtils.eF(TAG, "wxpay h5 url not found!");
            notifyFail(URL_NOT_FOUND, "wxpay h5 url not found!", callback);
            return;
        }

        // Example: base U, prepayid "wx 1", extra {"a":"b c","n":5,"e":""} gives
        // U?prepayid=wx+1&trade_type=MWEB&a=b+c; non-string and empty values are skipped and
        // URLEncoder turns spaces into "+".
        StringBuilder payUrl = new StringBuilder(mWebUrl);
        try {
            if (!TextUtils.isEmpty(prepayid)) {
                payUrl.append("?" + PREPARE_PAYID + "=" + URLEncoder.encode(prepayid, "UTF-8"));
                payUrl.append("&trade_type=" + WEB);
            } else {
                payUrl.append("?trade_type=" + WEB);
            }
            if (extra != null) {
                for (String key : extra.keySet()) {
                    Object value = extra.get(key);
                    if (value instanceof String) {
                        String url = (String) value;
                        if (!TextUtils.isEmpty(url)) {
                            payUrl.append("&" + URLEncoder.encode(key, "UTF-8"))
                                    .append("=")
                                    .append(URLEncoder.encode(url, "UTF-8"));
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            FastLogUtils.eF(TAG, "encode url exception." + e.getMessage());
            notifyFail(203, "encode url exception", callback);
            return;
        }

        try {
            String finalUrl = payUrl.toString();
            // The receiver keeps the full built URL so success reports it back as final_url.
            PayResultReceiver receiver = new PayResultReceiver(callback, finalUrl);
            addPayResult(mQASDKInstance, receiver);
            // The referer slot is null on this path, unlike payByWebWithReferer.
            H5PayDialogHelper.requestPay(activity, finalUrl, null, receiver);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "startActivity failed." + e.getMessage());
            notifyFail(203, "service unable", callback);
        }
    }

    /**
     * Sends a failure whose payload is {"content": msg} with the given code; a null callback makes
     * this a no-op.
     */
    private void notifyFail(int fCode, String msg, JSCallback jsCallback) {
        if (jsCallback != null) {
            Map resp = new HashMap<String, String>(1);
            resp.put(STATUS_MSG, msg);
            jsCallback.invoke(Result.builder().fail(resp, fCode));
        }
    }

    /**
     * Flags the quick app's package as used in AppContext2; non-FastSDKInstance instances are left
     * unmarked.
     */
    private void modifyUsedService() {
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
            FastAppInfo3 appinfo = fastSDKInstance.getPackageInfo();
            AppContext2.INSTANCE.markUsed(appinfo.getPackageName(), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1004 is the request code used when onActivityResume launches PayADActivity; only
        // RESULT_OK drops the receiver, so other results keep it stored with its pending flag
        // already cleared.
        if (requestCode == WX_PAY_SHOW_PAY_AD_DIALOG_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                PayResultReceiver receiver = getPayResultReceiver(mQASDKInstance);
                if (receiver != null) {
                    removePayResultReceiver(mQASDKInstance);
                }
            }
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        PayResultReceiver receiver = getPayResultReceiver(mQASDKInstance);
        if (receiver != null) {
            boolean isAdPending = receiver.getAdPending();
            AdDisplayManager adDisplayService = ServiceLocator.getInstance().getResourceProvider();
            if (adDisplayService == null || mQASDKInstance == null) {
                return;
            }
            Context context = mQASDKInstance.getContext();
            // The flag is cleared before launching so repeated resumes do not start the ad again;
            // PayADActivity gets the instance ID and answers with request code 1004.
            if (isAdPending && context instanceof Activity) {
                if (adDisplayService.isAdAvailable(context)) {
                    receiver.setAdPending(false);
                    Intent intent = new Intent(context, PayADActivity.class);
                    intent.putExtra("instanceId", mQASDKInstance.getInstanceId());
                    ActivityNavigator.startActivityForResult((Activity) context, intent, WX_PAY_SHOW_PAY_AD_DIALOG_RESULT);
                }
            }
        }

    }
}
