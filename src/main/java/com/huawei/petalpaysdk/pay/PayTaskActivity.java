/*
 * Runs one payment through the wallet app. It first checks that the wallet is installed and
 * reports a high enough API level in its manifest meta-data. If not, it shows an install or
 * upgrade dialog. If so, it starts a background StartPayTask, whose reply arrives on PayHandler as
 * message 100 carrying a PayState; a good state launches the wallet page named in that state. The
 * final PayResult, or a failure result with code "-1", is handed to the listener registered in
 * CallbackRegistry under observerKey, and then the activity finishes.
 */
package com.huawei.petalpaysdk.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.huawei.petalpay.aidl.PayState;
import com.huawei.petalpaysdk.CallbackRegistry;
import com.huawei.petalpaysdk.PayLog;
import com.huawei.petalpaysdk.PayServiceClient;
import com.huawei.petalpaysdk.StartPayTask;
import com.huawei.petalpaysdk.StringMapTypeToken;
import com.huawei.petalpaysdk.ThreadResultCallback;
import com.huawei.petalpaysdk.UpgradeDialog;
import com.huawei.petalpaysdk.UpgradeDialogCallback;
import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.secure.android.common.intent.SafeBundle;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds order, transType and observerKey for the whole flow and writes them into the saved
 * instance state so they survive a recreation.
 */
public class PayTaskActivity extends FragmentActivity {

    private static final String TAG = "PayTaskActivity";

    /**
     * Passed to overridePendingTransition for both animations, so finishing shows no transition.
     */
    public static final int UNSET = 0;
    /**
     * 订单信息
     */
    public String order;
    public String transType;
    /**
     * Key into CallbackRegistry.resultListeners that picks which listener receives the result in
     * notifyResult.
     */
    public String observerKey;
    /**
     * 支付结果处理
     */
    public PayHandler resultHandler = new PayHandler(this);
    /**
     * 重试次数
     */
    public volatile AtomicInteger retryCount = new AtomicInteger(6);


    /**
     * 检查钱包应用是否可用并发起支付
     */
    public void checkWalletAndPay() {
        // Decides from the wallet's meta-data whether it is missing, too old or usable; a lookup
        // failure counts as missing.
        CallbackRegistry.InstallStatus status;
        try {
            Bundle metaData = getPackageManager()
                    .getApplicationInfo("com.huawei.wallet", PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                PayLog.logError("metaData is null", false);
                status = CallbackRegistry.InstallStatus.NOT_INSTALLED;
            } else {
                // Bundle.getInt returns 0 when the key is absent, so a wallet without this entry
                // counts as too old; for example level 1 gives NEED_UPDATE and level 2 or higher
                // gives SUCCESS.
                int apiLevel = metaData.getInt("com.huawei.petalpay.api_level");
                PayLog.logInfo("PayManager", "sdk-version-2 | apk-version-" + apiLevel, false);
                if (apiLevel >= 2) {
                    status = CallbackRegistry.InstallStatus.SUCCESS;
                } else {
                    status = CallbackRegistry.InstallStatus.NEED_UPDATE;
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // Reached when the package is not installed, and also on any runtime error during the
            // lookup.
            PayLog.logError("package not found", false);
            status = CallbackRegistry.InstallStatus.NOT_INSTALLED;
        }
        // Both the missing and the outdated case show the same dialog, with its message and
        // install-button text chosen by needUpdate.
        if (CallbackRegistry.InstallStatus.NOT_INSTALLED.equals(status)
                || CallbackRegistry.InstallStatus.NEED_UPDATE.equals(status)) {
            // 钱包应用需要安装或者更新
            PayLog.logError(TAG, "wallet apk need install or update", false);
            UpgradeDialog dialog = new UpgradeDialog(this);
            PayLog.logInfo(TAG, "enter showDialog", false);
            boolean needUpdate = CallbackRegistry.InstallStatus.NEED_UPDATE.equals(status);
            // Resource ids are chosen per case; only the cancel text at the next step is shared.
            int contentId = needUpdate ? 1897006544 : 1897006542;
            dialog.message = dialog.getContext().getResources().getString(contentId);
            int positiveTextId = needUpdate ? 1897006546 : 1897006543;
            dialog.installText = dialog.getContext().getResources().getString(positiveTextId);
            dialog.cancelText = dialog.getContext().getResources().getString(1897006545);
            // The callback gets both the activity and the dialog so that the dialog's buttons can
            // act on this activity.
            dialog.callback = new UpgradeDialogCallback(this, dialog);
            dialog.show();
        } else if (CallbackRegistry.InstallStatus.INNER_ERROR.equals(status)) {
            // 内部错误，返回失败结果
            PayLog.logError(TAG, "inner error and pay failed", false);
            finishWithError();
        } else {
            // 钱包可用，发起支付
            PayLog.logInfo(TAG, "isPayAvailable true and startPay", false);
            PayServiceClient client;
            // The singleton is read under the class lock, the same way as in onCreate and in
            // PayHandler.
            synchronized (PayServiceClient.class) {
                client = PayServiceClient.Holder.INSTANCE;
            }
            // The pay request runs off the main thread; code 100 matches the branch in
            // PayHandler.handleMessage that expects a PayState.
            new Thread(new StartPayTask(client, resultHandler, 100, order)).start();
        }
    }

    /**
     * 返回错误信息
     */
    public final void finishWithError() {
        // The entity carries only the return code "-1"; the listener sees every failure path this
        // way.
        PayResult payResult = new PayResult();
        payResult.setReturnCode("-1");
        notifyResult(payResult);
        finish();
    }


    @Override
    public void finish() {
        try {
            // Any throwable from the framework finish is logged and swallowed, so callers such as
            // finishWithError always go on to the transition override.
            super.finish();
        } catch (Throwable e) {
            PayLog.logError(TAG,"exception or error occur : " + e.getClass().getSimpleName(),false);
        }
        overridePendingTransition(UNSET,UNSET);
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, @Nullable Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        PayLog.logInfo(TAG, "onActivityResult", false);
        // 1234 is the request code used when the handler starts the wallet's pay page; other
        // result codes for it end the payment with a failure result.
        if (1234 == requestCode
                && Activity.RESULT_OK == resultCode) {
            // 支付页面通过onActivityResult返回支付结果
            if (resultIntent == null || resultIntent.getExtras() == null) {
                // A successful result without extras is treated as a failure and not parsed.
                PayLog.logError(TAG, "data or bundle is null onActivityResult", false);
                finishWithError();
                return;
            }
            Bundle resultBundle = resultIntent.getExtras();
            SafeBundle bundle = new SafeBundle(resultBundle);
            final String key = "PayResult";
            String payResult = bundle.getString(key);
            // Stays an empty PayResult when the extra is missing or empty, or when parsing throws,
            // so the listener still gets an object.
            PayResult payResultEntity = new PayResult();
            if (!TextUtils.isEmpty(payResult)) {
                Gson gson = new Gson();
                try {
                    payResultEntity = gson.fromJson(payResult, PayResult.class);
                } catch (Exception exception) {
                    PayLog.logError(TAG, "payResult json exception", false);
                }
            }
            notifyResult(payResultEntity);
            finish();
        } else if (1234 == requestCode) {
            PayLog.logError(TAG, "pay page returned without result", false);
            finishWithError();
        }
        // Checked separately from the 1234 branch; on return from the install flow the wallet is
        // checked again, which may start payment or show the dialog again.
        if (5678 == requestCode) {
            PayLog.logInfo(TAG, "install return and check api level", false);
            checkWalletAndPay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayLog.logInfo(TAG, "onCreate", false);
        // 注册结果回调
        PayServiceClient client;
        synchronized (PayServiceClient.class) {
            client = PayServiceClient.Holder.INSTANCE;
        }
        // The shared client is pointed at this activity's handler before payment starts, so
        // replies reach the current instance.
        client.handler = resultHandler;
        // Payment is started only on a fresh launch; a recreated activity restores its fields but
        // does not start a second pay request.
        if (savedInstanceState == null) {
            SafeIntent intent = new SafeIntent(this.getIntent());
            order = intent.getStringExtra("order");
            transType = intent.getStringExtra("transType");
            observerKey = intent.getStringExtra("observerKey");
            checkWalletAndPay();
        } else {
            SafeBundle safeBundle = new SafeBundle(savedInstanceState);
            order = safeBundle.getString("order");
            transType = safeBundle.getString("transType");
            observerKey = safeBundle.getString("observerKey");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayLog.logInfo(TAG, "onDestroy->", false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Keeps the three values that onCreate reads back from the restored bundle.
        outState.putString("order", order);
        outState.putString("transType", transType);
        outState.putString("observerKey", observerKey);
        super.onSaveInstanceState(outState);
    }

    /**
     * Looks up the listener by observerKey. If the key is empty or no listener is registered, the
     * result is dropped and only an error is logged.
     */
    public final void notifyResult(Object obj){
        CallbackRegistry registry;
        synchronized (CallbackRegistry.class) {
            registry = CallbackRegistry.Holder.INSTANCE;
        }
        String key = observerKey;
        String message;
        if (TextUtils.isEmpty(key)) {
            message = "notifyResult but registerKey is empty";
        } else {
            ThreadResultCallback listener = registry.resultListeners.get(key);
            if (listener != null) {
                listener.notifyResult(key, obj);
                return;
            }
            message = "notifyResult but resultListener is null";
        }
        PayLog.logError("PayManager", message, false);
    }

    /**
     * Pay Handler
     * handle message
     */
    public static class PayHandler extends Handler {
        /**
         * Weak so that a pending message does not keep a finished activity alive; messages that
         * arrive after it is collected are ignored.
         */
        public WeakReference<PayTaskActivity> activityRef;
        public PayHandler(PayTaskActivity payActivity) {
            super();
            activityRef = new WeakReference<>(payActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            final PayTaskActivity activity = activityRef.get();
            if (activity == null){
                PayLog.logError("activity is null", false);
                return ;
            }
            if (100 == msg.what) {
                PayLog.logInfo(TAG, "performPay", false);
                if (msg.obj instanceof PayState) {
                    PayState payState = (PayState) msg.obj;
                    // Success needs status "0" and non-empty sysInfo, which is JSON naming the
                    // wallet page to open.
                    if ("0".equals(payState.getStatusCode()) && !TextUtils.isEmpty(payState.getSysInfo())) {
                        PayLog.logInfo(TAG,"PayState success",false);
                        String sysInfo = payState.getSysInfo();
                        try {
                            Gson gson = new Gson();
                            Map<String, String> sysInfoMap = new HashMap<>();
                            if (TextUtils.isEmpty(sysInfo)) {
                                PayLog.logError(TAG,"empty sysInfo",false);
                            } else {
                                try {
                                    // A parse error is logged and the empty map is kept; a null
                                    // result from Gson is replaced by an empty map below, so the
                                    // lookups never fail on null.
                                    sysInfoMap = gson.fromJson(sysInfo, new StringMapTypeToken().getType());
                                } catch (Throwable throwable) {
                                    PayLog.logError(TAG,"throwable occur",false);
                                }
                                if (sysInfoMap == null) {
                                    sysInfoMap = new HashMap<>();
                                }
                            }
                            String actionName = sysInfoMap.get("action_name");
                            String packageName = sysInfoMap.get("package_name");
                            // Without both the action and the target package, no explicit intent
                            // can be built, so the payment fails.
                            if (!TextUtils.isEmpty(actionName) && !TextUtils.isEmpty(packageName)) {
                                Intent intent = new Intent();
                                intent.setPackage(packageName);
                                intent.setAction(actionName);
                                // key_cache_data is forwarded unchanged from sysInfo to the wallet
                                // page; it is null if sysInfo lacks it.
                                intent.putExtra("key_cache_data", sysInfoMap.get("key_cache_data"));
                                // The pay page's answer comes back through onActivityResult with
                                // request code 1234.
                                activity.startActivityForResult(intent,
                                        1234);
                            } else {
                                PayLog.logError(TAG, "actionName or packageName is null", false);
                                activity.finishWithError();
                            }
                        } catch (ActivityNotFoundException exception) {
                            PayLog.logError(TAG, "startActivityForResult Exception", false);
                            activity.finishWithError();
                        }
                    } else {
                        PayLog.logError(TAG, "PayState failed", false);
                        // retryCount starts at 6, and getAndDecrement tests the old value: the
                        // first failure sees 6 and leaves 5, and the sixth sees 1 and leaves 0.
                        // The seventh failure sees 0 and finishes with an error, so there are at
                        // most six retries.
                        if (activity.retryCount.getAndDecrement() > 0) {
                            PayLog.logInfo(TAG, "retryCount " + activity.retryCount.get(), false);
                            // With an empty order no new task is started, and nothing else is sent
                            // here.
                            if (!TextUtils.isEmpty(activity.order)) {
                                PayServiceClient client;
                                synchronized (PayServiceClient.class) {
                                    client = PayServiceClient.Holder.INSTANCE;
                                }
                                new Thread(new StartPayTask(client, activity.resultHandler, 100, activity.order))
                                        .start();
                            }
                        } else {
                            PayLog.logError(TAG, "retry failed and exit", false);
                            activity.finishWithError();
                        }
                    }
                } else {
                    // A message 100 whose object is not a PayState, including null, ends the
                    // payment.
                    PayLog.logError(TAG, "msg.obj is null", false);
                    activity.finishWithError();
                }
            }
            // Message 102 always ends the payment with a failure result.
            if (msg.what == 102) {
                activity.finishWithError();
            }
        }
    }
}
