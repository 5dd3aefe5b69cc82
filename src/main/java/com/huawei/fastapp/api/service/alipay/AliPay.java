/*
 * Exposes a payment module to quick-app scripts with two entry points: one returns the PayTask SDK
 * version, the other runs a payment. Both entry points refuse with code 205 outside the China
 * service country. A payment first passes a foreground check, then a rule-engine query with a
 * timeout of 2000, and it runs PayTask.payV2 on an executor only if the returned status is allowed
 * for "ali_pay". The SDK result map is copied into a JSON object and sent back through the
 * callback. When the result status matches RESPONSE_CODE and an ad service exists, it is sent only
 * after an ad is dismissed.
 */
package com.huawei.fastapp.api.service.alipay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.PayRuleManager;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.ServiceLocator;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.ad.AdDisplayManager;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.Iterator;
import java.util.Map;

@Module(name = "service.alipay", registerType = BatchMode.BATCH) public class AliPay extends QAModule {
    private static final String PARAM_ERROR = "param error";

    private static final String VERSION = "version";

    private static final String ORDER = "orderInfo";

    private static final String DATA = "data";

    private static final String RESPONSE_STATUS = "resultStatus";

    /**
     * Value of resultStatus that routes the result through the ad display path in executePay
     * instead of returning it at once.
     */
    private static final String RESPONSE_CODE = "9000";

    private static final String TAG = "AliPay";

    /**
     * Does nothing without a callback, since the version can only be returned through it. PayTask
     * needs an Activity, so a non-Activity context fails with code 200 and no task is built.
     */
    @JSMethod(target = "service.alipay", targetType = TargetType.MODULE, uiThread = false)
    public void getVersion(JSCallback callback) {
        if (null == callback) {
            return;
        }
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            FastLogUtils.eF("This feature is not supported in current service country!");
            callback.invoke(Result.builder().fail("This feature is not supported in current service country!", 205));
            return;
        }

        Context context = mQASDKInstance.getContext();
        if (context instanceof Activity) {
            String sdkVersion = new PayTask((Activity) context).getVersion();
            JSONObject returnMap = new JSONObject();
            returnMap.put(VERSION, sdkVersion);
            callback.invoke(Result.builder().callback(returnMap));
        } else {
            FastLogUtils.eF( "AliPay getVersion context is not activity");
            callback.invoke(Result.builder().fail("AliPay getVersion context is not activity", 200));
        }
    }

    /**
     * Outside the service country the failure is sent only if a callback exists. Otherwise the
     * work is handed to ForegroundStartChecker, whose callback carries a Boolean that may be null.
     */
    @JSMethod(target = "service.alipay", targetType = TargetType.MODULE, uiThread = false)
    public void pay(String str, JSCallback callback) {
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            FastLogUtils.eF("This feature is not supported in current service country!");
            if (callback != null) {
                callback.invoke(Result.builder().fail("This feature is not supported in current service country!", 205));
            }
            return;
        }

        ForegroundStartChecker
            .judgeExecuteInInstance(mQASDKInstance, 2, "alipay", true,
                (isFore) -> {
                    // A null result ends the call with a log and no callback invocation.
                    if (isFore == null) {
                        FastLogUtils.eF("AliPay", "alipay para error.");
                        return;
                    }

                    // A caller that is not in the foreground is refused with USER_REJECT and code
                    // 201, so no payment starts from the background.
                    if (!isFore) {
                        FastLogUtils.iF( "AliPay", "alipay background restrict.");
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("USER_REJECT", 201));
                        }
                        return;
                    }

                    procPay(str, callback);
                });

    }

    /**
     * Runs only after the foreground check passes. The toast and the usage report with action
     * "pay" and code "200" happen before the parameter is validated, so an empty request is still
     * reported.
     */
    private void procPay(String payParam, JSCallback callback) {
        Context context = mQASDKInstance.getContext();
        Toast.makeText(context, context.getString(1897006214), Toast.LENGTH_LONG).show();
        String actionType = "pay";

        // 上报外部服务
        PayBiReporter.reportUsage(context, actionType, "200");

        if (TextUtils.isEmpty(payParam)) {
            FastLogUtils.eF("AliPay pay param empty");
            notifyParamError(callback);
        } else {
            // Marks the package as having used a service before the rule query, so the mark stays
            // even if the rule later rejects the payment.
            modifyUsedService();
            RuleEngineHolder.getEngine().queryRuleCallbackWithTimeout(actionType, bean -> {
                int nStatus;
                try {
                    // A null or non-numeric status makes parseInt throw NumberFormatException. The
                    // code then falls back to 7, which PayRuleManager checks like any other
                    // status.
                    nStatus = Integer.parseInt(bean.getStatus());
                } catch (NumberFormatException e) {
                    FastLogUtils.wF( "AliPay", "pay error: parseInt exception");
                    nStatus = 7;
                }

                // Only a status that PayRuleManager accepts for "ali_pay" leads to payment. Any
                // other status gets "User reject!" with code 201 when a callback exists.
                if (PayRuleManager.INSTANCE.checkPayTypeStatus(nStatus, "ali_pay")) {
                    executePay(payParam, callback);
                } else if (callback != null) {
                    callback.invoke(Result.builder().fail("User reject!", 201));
                }
            }, 2000L);
        }
    }

    /**
     * Only a FastSDKInstance carries package info, so usage is recorded by package name there and
     * any other instance type is only logged.
     */
    private void modifyUsedService() {
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastAppInfo3 appInfo = ((FastSDKInstance) mQASDKInstance).getPackageInfo();
            AppContext2.serviceUsage.setServiceUsed(appInfo.getPackageName(), true);
        } else {
            FastLogUtils.eF( TAG, "mQASDKInstance can not cast to FastSDKInstance");
        }
    }

    /**
     * Reports the error as a normal callback result whose data field is "param error", not as a
     * fail result, so scripts have to inspect data.
     */
    private void notifyParamError(JSCallback callback) {
        if (null != callback) {
            JSONObject returnMap = new JSONObject();
            returnMap.put(DATA, PARAM_ERROR);
            callback.invoke(Result.builder().callback(returnMap));
        }
    }

    /**
     * The payment runs on ExecutorHolder's executor, not on the calling thread. Any exception
     * inside, for example from parsing invalid JSON, becomes the "param error" result.
     */
    private void executePay(String str, JSCallback callback) {
        ExecutorHolder.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                Context context = mQASDKInstance.getContext();
                if (context instanceof Activity) {
                    try {
                        // The payment parameter is a JSON object, and only its orderInfo string is
                        // passed to the SDK.
                        JSONObject jsonObject = JSON.parseObject(str);
                        String payInfo = jsonObject.getString(ORDER);
                        PayTask task = new PayTask((Activity) context);
                        AdDisplayManager adService = ServiceLocator.getInstance().getResourceProvider();
                        // Any available ad is destroyed before payV2 starts the payment.
                        if (adService != null && adService.isAdAvailable(context)) {
                            adService.destroyAd(context);
                        }

                        Map<String, String> result = task.payV2(payInfo, true);

                        // 解析paySDK返回结果
                        Iterator<Map.Entry<String, String>> it = result.entrySet().iterator();
                        // The SDK's String map is copied entry by entry into a fastjson object so
                        // it can be sent back through the bridge.
                        JSONObject returnMap = new JSONObject();
                        while (it.hasNext()) {
                            Map.Entry<String, String> entry = it.next();
                            returnMap.put(entry.getKey(), entry.getValue());
                        }
                        if (null != callback) {
                            // Only a result that has resultStatus equal to RESPONSE_CODE waits for
                            // the ad; every other result, including one with no resultStatus, is
                            // returned at once.
                            if (returnMap.containsKey(RESPONSE_STATUS) && RESPONSE_CODE
                                .equals(returnMap.getString(RESPONSE_STATUS))) {
                                if (adService != null) {
                                    adService.showAd(context, mQASDKInstance.getInstanceId(), new ProtectAd(callback, returnMap));
                                } else {
                                    callback.invoke(Result.builder().callback(returnMap));
                                }
                            } else {
                                callback.invoke(Result.builder().callback(returnMap));
                            }
                        }
                    } catch (Exception e) {
                        FastLogUtils.eF( "AliPay pay error");
                        notifyParamError(callback);
                    }
                } else {
                    FastLogUtils.eF( "AliPay pay context is not activity");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("AliPay pay error", 200));
                    }
                }
            }
        });
    }

    /**
     * Keeps the callback and the payment result until the ad closes, so the script receives the
     * result only in onAdDismissed.
     */
    private class ProtectAd implements AdDisplayManager.AdCloseListener {

        private JSCallback callback;

        private JSONObject result;

        public ProtectAd(JSCallback jsCallback, JSONObject object) {
            callback = jsCallback;
            result = object;
        }

        @Override
        public void onAdDismissed(Context context) {
            // callback is non-null here because ProtectAd is created only inside executePay's null
            // check on the callback.
            callback.invoke(Result.builder().callback(result));
        }
    }
}
