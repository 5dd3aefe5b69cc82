/*
 * Connects a quick-game runtime instance to game services. Construction registers the instance
 * with GameModuleManager and, for a non-Activity context, starts runtime tracking. The AGD
 * download and reserve methods and the shortcut methods forward to named module methods through
 * GameModuleManager.callMethod, and they turn a thrown exception into a fail(2001) result on the
 * JS callback. Account work goes to an AccountService created once, on first request. Payment runs
 * in two steps: getPayInfo flattens orderInfo into a map, then createGamePayReq copies that map
 * into a PayReq, and notifyGamePaidEvent can then message the current package.
 */
package com.huawei.quickgame.quickmodule.api.module.gameaccount;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.AppRuntimeTracker;
import com.huawei.fastapp.CastUtils;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;

import java.util.HashMap;

/**
 * 游戏模块api
 */
public class BaseGameManager {

    private static final String TAG = "BaseGameManager";

    /**
     * Event id that notifyGamePaidEvent sends, with a null payload, to the current package.
     */
    private static final String PUSH_MODULE_PAID_EVENT_ID = "push_module_paid_event_id";

    /**
     * mQASDKInstance
     */
    protected QASDKInstance mQASDKInstance;

    /**
     * mContext
     */
    protected Context mContext;

    /**
     * Stays null until getAccountService first runs; that synchronized method then creates it once
     * and returns the same object afterwards.
     */
    private AccountService accountService;

    /**
     * 构造器
     *
     * @param context       context
     * @param qASDKInstance qASDKInstance
     */
    public BaseGameManager(Context context, QASDKInstance qASDKInstance) {
        this.mContext = context;
        this.mQASDKInstance = qASDKInstance;
        // The runtime instance is registered on the shared GameModuleManager before any forwarding
        // method of this object can run.
        GameModuleManager.getInstance()
                .setQASDKInstance(qASDKInstance);
        // With a non-Activity context this constructor starts the run-time tracking. With an Activity context
        // it does not.
        if (!(context instanceof Activity)) {
            AppRuntimeTracker.INSTANCE.onForeground();
        }
    }

    /**
     * 显示或隐藏浮窗
     *
     * @param appId    appId
     * @param show     show
     * @param callback callback
     */
    public void showOrHideFloatGame(final String appId, final boolean show,
            @NonNull final AccountCallBack.FloatWindowCallBack callback) {
        // Reports code 0 with null data at once, on the calling thread; appId and show are not
        // used here.
        callback.onResult(0, null);
    }

    /**
     * getShowFloatWindowAppid
     *
     * @return appid
     */
    public String getShowFloatWindowAppid() {
        // Returns an empty string, never null, so callers can test the result with isEmpty.
        return "";
    }

    /**
     * 展示浮标
     *
     * @param data     data
     * @param callback callback
     */
    public void showFloatWindow(String data, AccountCallBack.FloatWindowCallBack callback) {
        // Same immediate success result as showOrHideFloatGame; data is ignored.
        callback.onResult(0, null);
    }

    /**
     * 隐藏浮标
     *
     * @param data     data
     * @param callback callback
     */
    public void hideFloatWindow(String data, AccountCallBack.FloatWindowCallBack callback) {
        // Same immediate success result as showOrHideFloatGame; data is ignored.
        callback.onResult(0, null);
    }

    /**
     * @param packageInfo packageInfo
     * @param callback callback
     */
    public void agdDownloadApp(String packageInfo, GameJsCallback callback) {
        // Parsing runs outside the try, so malformed JSON throws to the caller. A failure inside
        // callMethod is reported to the callback as fail(2001).
        JSONObject agdDownloadOptions = JSON.parseObject(packageInfo);
        try {
            // The callback is handed on to callMethod; this method itself reports only exceptions
            // thrown by that call.
            GameModuleManager.getInstance()
                    .callMethod("game.install", "startAgdDownloadApp", agdDownloadOptions, callback);
        } catch (Exception e) {
            // 调用失败时通知回调
            Result.Payload result = Result.builder().fail(2001);
            callback.invoke(result);
        }
    }

    /**
     * agdReserveApp
     *
     * @param packageInfo packageInfo
     * @param callback    callback
     */
    public void agdReserveApp(String packageInfo, GameJsCallback callback) {
        // Parsed before the try, so malformed JSON throws to the caller rather than reaching the
        // callback.
        JSONObject agdReserveOptions = JSON.parseObject(packageInfo);
        try {
            GameModuleManager.getInstance()
                    .callMethod("game.install", "startAgdReserveApp", agdReserveOptions, callback);
        } catch (Exception e) {
            // As in agdDownloadApp, a failed call is reported to the callback as fail(2001).
            Result.Payload result = Result.builder().fail(2001);
            callback.invoke(result);
        }
    }

    /**
     * @param packageInfo packageInfo
     * @param callback    callback
     */
    public void install(String packageInfo, GameJsCallback callback) {
        try {
            // Unlike the two AGD methods, packageInfo is passed on as the raw string, unparsed.
            GameModuleManager.getInstance()
                    .callMethod("game.shortCut", "install", packageInfo, callback);
        } catch (Exception e) {
            // 调用失败时通知回调
            Result.Payload result = Result.builder().fail(2001);
            callback.invoke(result);
        }
    }

    /**
     * @param callback callback
     */
    public void hasInstalled(GameJsCallback callback) {
        // A failed call is reported to the callback as fail(2001).
        try {
            // This call passes no options argument, only the callback.
            GameModuleManager.getInstance()
                    .callMethod("game.shortCut", "hasInstalled", callback);
        } catch (Exception e) {
            // 调用失败时通知回调
            Result.Payload result = Result.builder().fail(2001);
            callback.invoke(result);
        }
    }

    /**
     * 标记当前应用已使用服务
     */
    public void modifyUsedService() {
        // Nothing happens for a null instance or for any instance that is not a FastSDKInstance.
        if (mQASDKInstance == null) {
            return;
        }
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastAppInfo3 packageInfo = ((FastSDKInstance) mQASDKInstance).getPackageInfo();
            // Keep-alive is set for the instance's own package name.
            AppContext2.holder.setKeepAlive(packageInfo.getPackageName(), true);
        }
    }

    /**
     * 获取账号服务
     *
     * @return AccountService
     */
    @NonNull
    public synchronized AccountService getAccountService() {
        if (accountService == null) {
            // Built from the instance and context as they stand at the first call.
            accountService = new GameAccountManager(mQASDKInstance, mContext);
        }
        return accountService;
    }

    /**
     * 参数整合
     *
     * @param jsonObject jsonObject
     * @return Map<String, Object>
     */
    public HashMap<String, Object> getPayInfo(JSONObject jsonObject) {
        // Capacity 21 matches the 21 entries put below; HashMap rounds it up to 32, with a resize
        // threshold of 24, so no resize occurs.
        HashMap<String, Object> payInfo = new HashMap<>(21);

        // Precondition: jsonObject must contain an "orderInfo" object, or the getString calls
        // below throw NullPointerException.
        JSONObject orderInfo = jsonObject.getJSONObject("orderInfo");
        String merchantId = orderInfo.getString("merchantId");
        String applicationId = orderInfo.getString("applicationID");
        String amount = orderInfo.getString("amount");
        // getIntValue and getLongValue give 0 for a missing key, while getString gives null.
        int sdkChannel = orderInfo.getIntValue("sdkChannel");
        long ingftAmt = orderInfo.getLongValue("ingftAmt");
        String currency = orderInfo.getString("currency");
        String country = orderInfo.getString("country");
        String urlver = orderInfo.getString("urlver");
        String productName = orderInfo.getString("productName");
        String productDesc = orderInfo.getString("productDesc");
        String sign = orderInfo.getString("sign");
        String requestId = orderInfo.getString("requestId");
        String serviceCatalog = orderInfo.getString("serviceCatalog");
        String merchantName = orderInfo.getString("merchantName");
        String url = orderInfo.getString("url");
        String extReserved = orderInfo.getString("extReserved");
        String inSign = orderInfo.getString("inSign");
        String expireTime = orderInfo.getString("expireTime");
        String pids = orderInfo.getString("partnerIDs");
        int validTime = orderInfo.getIntValue("validTime");
        String publicKey = orderInfo.getString("publicKey");

        payInfo.put("merchantName", merchantName);
        payInfo.put("url", url);
        payInfo.put("currency", currency);
        payInfo.put("country", country);
        payInfo.put("extReserved", extReserved);
        payInfo.put("ingftAmt", ingftAmt);
        payInfo.put("inSign", inSign);
        payInfo.put("expireTime", expireTime);
        payInfo.put("partnerIDs", pids);
        payInfo.put("validTime", validTime);
        payInfo.put("merchantId", merchantId);
        payInfo.put("applicationID", applicationId);
        payInfo.put("amount", amount);
        payInfo.put("productName", productName);
        payInfo.put("productDesc", productDesc);
        payInfo.put("requestId", requestId);
        payInfo.put("sdkChannel", sdkChannel);
        payInfo.put("urlver", urlver);
        payInfo.put("sign", sign);
        payInfo.put("serviceCatalog", serviceCatalog);
        payInfo.put("publicKey", publicKey);
        return payInfo;
    }

    /**
     * 组装下单支付参数
     *
     * @param objectMap objectMap
     * @return PayReq
     */
    public PayReq createGamePayReq(HashMap<String, Object> objectMap) {
        PayReq payReq = new PayReq();

        // Copies 18 of the 21 entries; ingftAmt, inSign and publicKey are not copied into the
        // request.
        payReq.productName = CastUtils.castTo(objectMap.get("productName"), String.class, true);
        payReq.productDesc = CastUtils.castTo(objectMap.get("productDesc"), String.class, true);
        payReq.merchantId = CastUtils.castTo(objectMap.get("merchantId"), String.class, true);
        payReq.applicationID = CastUtils.castTo(objectMap.get("applicationID"), String.class, true);
        // String.valueOf turns a missing amount into the text "null" rather than a null field.
        payReq.amount = String.valueOf(objectMap.get("amount"));
        payReq.requestId = CastUtils.castTo(objectMap.get("requestId"), String.class, true);
        payReq.sdkChannel = CastUtils.castTo(objectMap.get("sdkChannel"), Integer.class, true);
        payReq.urlVer = CastUtils.castTo(objectMap.get("urlver"), String.class, true);
        payReq.sign = CastUtils.castTo(objectMap.get("sign"), String.class, true);
        payReq.merchantName = CastUtils.castTo(objectMap.get("merchantName"), String.class, true);
        payReq.serviceCatalog = CastUtils.castTo(objectMap.get("serviceCatalog"), String.class, true);
        payReq.extReserved = CastUtils.castTo(objectMap.get("extReserved"), String.class, true);
        payReq.country = CastUtils.castTo(objectMap.get("country"), String.class, true);
        payReq.currency = CastUtils.castTo(objectMap.get("currency"), String.class, true);
        payReq.expireTime = CastUtils.castTo(objectMap.get("expireTime"), String.class, true);
        // A map from getPayInfo always holds an Integer here, because validTime is autoboxed from
        // getIntValue.
        payReq.validTime = (Integer) objectMap.get("validTime");
        payReq.url = CastUtils.castTo(objectMap.get("url"), String.class, true);
        payReq.partnerIDs = CastUtils.castTo(objectMap.get("partnerIDs"), String.class, true);

        return payReq;
    }

    /**
     * 向当前快应用发送支付完成事件
     */
    public void notifyGamePaidEvent() {
        FastAppInfo3 appInfo = AppContext2.holder.getCurrentAppInfo();
        // If there is no current app info or its package name is empty, no event is sent.
        String pkgName = appInfo != null ? appInfo.getPackageName() : null;
        if (!TextUtils.isEmpty(pkgName)) {
            InnerMessage.INSTANCE.sendToPackage(pkgName, PUSH_MODULE_PAID_EVENT_ID, null);
        }
    }
}
