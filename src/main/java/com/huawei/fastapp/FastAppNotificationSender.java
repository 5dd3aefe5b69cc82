/*
 * Shows a quick app's notification request, either by forwarding it to a shell quick app or by
 * posting a local Android notification, and reports the user's choice through the JS callback. The
 * PermissionRequest2 hooks pick the path: granted or agreed results call showNotification, while
 * isNotificationsDisabled with notifications enabled sends the request on through
 * ShellNotificationManager. A shell result other than 0 or 1 falls back to showNotification, and 0
 * stores the message. showNotification reads packageInfo, so setPackageInfo must come first.
 */
package com.huawei.fastapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.notification.CommonFastAppNotificationBuilder;
import com.huawei.fastapp.api.module.notification.GotoPageActivity;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.List;

public class FastAppNotificationSender extends PermissionRequest2 {
    public static final String TAG = FastAppNotificationSender.class.getSimpleName();

    /**
     * Keys read from inputParam: title, body text, and an object whose "uri" becomes the jump url.
     */
    public static final String CONTENT_TITLE_KEY = "contentTitle";
    public static final String CONTENT_TEXT_KEY = "contentText";
    public static final String CLICK_ACTION_KEY = "clickAction";

    public BiNormAdapter biNormAdapter;

    public String moduleName;

    public JSONObject inputParam;

    public FastAppInfo3 packageInfo;

    public QASDKInstance quickAppInstance;

    public FastAppNotificationSender(Context context, String packageName, JSONObject inputParam, JSCallback jsCallback,
            PermissionUtils2.PermissionCallback permissionCallback) {
        super(context, packageName, 1, jsCallback, permissionCallback);
        // May be null; every exception report checks it first.
        biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        this.inputParam = inputParam;
    }

    @Override
    public void onPermissionResult(boolean hasPermission) {
        // A denied permission does nothing here, and the JS callback is not invoked.
        if (hasPermission) {
            showNotification(inputParam);
        }
    }

    @Override
    public boolean isValid() {
        // Unconditionally shows the notification and reports the request as valid.
        showNotification(inputParam);
        return true;
    }

    @Override
    public void notifyResult(boolean isAgree) {
        // Success is reported to JS before the notification is shown. A rejection only reports
        // failure with DEFAULT_ERROR.
        if (isAgree) {
            callback.invoke(Result.builder().success("The user accepted the notification."));
            showNotification(inputParam);
        } else {
            callback.invoke(Result.builder().fail("user rejected notification.", StatusCodes4.DEFAULT_ERROR));
        }
    }

    @Override
    public boolean isAgreed(boolean isAgreed) {
        // Returns the flag unchanged; when it is false, failure is reported to JS as well.
        if (!isAgreed) {
            callback.invoke(Result.builder().fail("user rejected notification.", StatusCodes4.DEFAULT_ERROR));
        }
        return isAgreed;
    }

    @Override
    public boolean isNotificationsDisabled(boolean isEnabled) {
        // When notifications are enabled and the context is still alive, the request goes to the
        // shell. If the context has been collected, nothing is sent and JS gets no callback. The
        // return value is the inverse of isEnabled.
        if (isEnabled) {
            if (contextRef != null && contextRef.get() != null) {
                sendToShellQuickApp(contextRef.get(), packageName, inputParam);
            }
        } else {
            callback.invoke(Result.builder().fail("user rejected notification.", StatusCodes4.DEFAULT_ERROR));
        }
        return !isEnabled;
    }

    public final void sendToShellQuickApp(Context context, String pkgName, JSONObject inputParam) {
        FastLogUtils.iF(TAG, "sendToShellQuickApp");
        if (inputParam == null) {
            FastLogUtils.eF(TAG, "param is null");
            return;
        }

        // The package must be recorded as installed in the local database, otherwise nothing is
        // sent.
        InstalledAppItem item = FastAppDBManager.getInstance(context).getInstalledAppByPkg(pkgName);
        if (item == null) {
            FastLogUtils.eF(TAG, "not found app");
            return;
        }
        RpkMessage message = new RpkMessage();
        message.setRpkPackageName(pkgName);
        // Message id is built from the package name and the current time.
        message.setMsgId(MsgStorageHelper.buildMsgId(pkgName, System.currentTimeMillis()));
        message.copyFromItem(item);
        message.setMsgType(2);

        // A parse failure is logged and reported, but execution goes on with the fields set before
        // it. For example, if the click action is not an object, title and text are kept and the
        // jump url setter is never reached.
        try {
            message.setPushTitle(inputParam.getString(CONTENT_TITLE_KEY));
            message.setPushDesc(inputParam.getString(CONTENT_TEXT_KEY));
            JSONObject clickAction = inputParam.getJSONObject(CLICK_ACTION_KEY);
            message.setPushJumpUrl(clickAction != null ? clickAction.getString("uri") : "");
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "notification param parse exception." );
            if (biNormAdapter != null) {
                String packageName = BiReportUtils.resolvePackageName(quickAppInstance);
                String pagePath = BiReportUtils.getPagePath2(quickAppInstance);
                biNormAdapter.reportException(quickAppInstance.getContext(), packageName, pagePath, getModuleName(), "showNotify", e.getMessage());
            }
        }
        // Sending stops only when both title and description are empty; one of them is enough.
        if (TextUtils.isEmpty(message.getPushTitle()) && TextUtils.isEmpty(message.getPushDesc())) {
            FastLogUtils.eF(TAG, "both title and text is null.");
            return;
        }

        JSONObject param = new JSONObject();
        param.put("packageName", pkgName);
        param.put("pushTitle", message.getPushTitle());
        param.put("pushDesp", message.getPushDesc());
        param.put("clickAction", message.getPushJumpUrl());
        param.put("isInWhiteList", isInBannerWhiteList(pkgName));
        param.put("msgId", message.getMsgId());
        param.put("deeplinkUrl", "hwfastapp://" + pkgName);
        // The lambda captures the message, context and original params so the later result can
        // store the message or fall back to a local notification.
        ResultCodeCallback shellResultCallback = (code, result) -> {
            onShellQuickAppResult(message, context, inputParam, code, result);
        };
        ShellNotificationManager.getInstance().sendPushNotification(context, pkgName, param.toJSONString(), shellResultCallback);
    }

    public final void onShellQuickAppResult(RpkMessage message, Context context, JSONObject param, int code, String result) {
        FastLogUtils.iF(TAG, "sendToShellQuickApp result, code: " + code + ", message: " + result);
        // 0 stamps the time and saves the message, 1 ends here, and any other code posts the
        // notification locally from the original params.
        switch (code) {
            case 0:
                message.setTime(System.currentTimeMillis());
                MsgStorageHelper.insertSubscribeMsg(context, message);
                break;
            case 1:
                break;
            default:
                showNotification(param);
                break;
        }
    }

    public final void showNotification(JSONObject inputParam) {
        String title = "";
        String text = "";
        String jumpUrl = "";
        // contextRef is a weak reference; if the context is gone, the method returns without
        // reporting anything.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        Context context = contextRef.get();
        // Parsing tolerates failures in the same way: values read before an exception are kept.
        try {
            title = inputParam.getString(CONTENT_TITLE_KEY);
            text = inputParam.getString(CONTENT_TEXT_KEY);
            JSONObject action = inputParam.getJSONObject(CLICK_ACTION_KEY);
            if (action != null) {
                jumpUrl = action.getString("uri");
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "notification param parse exception." );
            if (biNormAdapter != null) {
                String packageName = BiReportUtils.resolvePackageName(quickAppInstance);
                String pagePath = BiReportUtils.getPagePath2(quickAppInstance);
                biNormAdapter.reportException(context, packageName, pagePath, getModuleName(), "showNotify", e.getMessage());
            }
        }

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            FastLogUtils.eF(TAG, "both title and text is null.");
            return;
        }

        // packageInfo must already be set. An empty package name falls back to channel id "ID" and
        // an empty app name to title "FastApp".
        String appPackageName = packageInfo.getPackageName();
        String appName = packageInfo.getName();
        String appId = TextUtils.isEmpty(appPackageName) ? "ID" : appPackageName;
        String appTitle = TextUtils.isEmpty(appName) ? "FastApp" : appName;
        boolean isInWhiteList = isInBannerWhiteList(appPackageName);

        NotificationManager manager = NotificationHelper.createNotificationManager(context, appId, appTitle, isInWhiteList);

        // Without an installed-app record no notification is posted, even though the channel was
        // already created above.
        InstalledAppItem installedAppItem = FastAppDBManager.getInstance(context).getInstalledAppByPkg(appPackageName);
        if (installedAppItem == null) {
            FastLogUtils.eF(TAG, "not found app");
            return;
        }

        RpkMessage message = new RpkMessage(title, text, jumpUrl, appPackageName);
        message.copyFromItem(installedAppItem);
        message.setMsgType(2);

        PendingIntent contentIntent = null;
        Intent intent = buildGotoPageIntent(context, jumpUrl, message);
        if (intent != null) {
            // The request code is the current millis modulo 1,000,000, so it lies in 0..999999 and
            // repeats every 1,000 seconds; for example 5123456 gives 123456.
            int requestCode = (int) (System.currentTimeMillis() % 1000000);
            contentIntent = ActivityUtils.getActivityPendingIntent(context, requestCode, intent,
                                    PendingIntent.FLAG_ONE_SHOT, PendingIntent.FLAG_IMMUTABLE);
        }

        // Whitelisted apps post at high priority, all others at low.
        int priority = isInWhiteList ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_LOW;
        Notification notification = new CommonFastAppNotificationBuilder(context)
                .setItem(installedAppItem)
                .setChannelId(appId)
                .setPriority(priority)
                .setContentIntent(contentIntent)
                .setTitle(title)
                .setText(text)
                .build2();

        postNotification(context, notification, manager, message);
    }

    public final Intent buildGotoPageIntent(Context context, String url, RpkMessage message) {
        // A null context returns null, which leaves contentIntent null so the notification has no
        // tap action.
        if (context == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClass(context, GotoPageActivity.class);
        Bundle bundle = new Bundle();
        // GotoPageActivity receives the jump url, package name and message id under these keys.
        bundle.putString("intent_bundle_url", url);
        bundle.putString("pkgName", message.getRpkPackageName());
        bundle.putString("msg_id", message.getMsgId());
        intent.putExtras(bundle);
        return intent;
    }

    public final void postNotification(Context context, Notification notification, NotificationManager manager, RpkMessage message) {
        // Time is stamped before posting so the stored message carries it.
        message.setTime(System.currentTimeMillis());
        if (manager != null) {
            // The tag is the package name and the id is fixed at 0, so a newer notification from
            // the same package replaces the earlier one.
            manager.notify(message.getRpkPackageName(), 0, notification);
        }
        // The message is stored only when the config enables message saving.
        if (ConfigManager.getInstance(context).isMsgSaveEnabled()) {
            MsgStorageHelper.insertSubscribeMsg(context, message);
        }
    }

    public final boolean isInBannerWhiteList(String appPackageName) {
        // Returns false when the provider or its banner list is missing or empty; otherwise it is
        // an exact match on the package name.
        IFastAppWhiteList provider = FastAppWhiteListProvider.getWhiteList();
        if (provider == null) {
            return false;
        }
        List<String> bannerList = provider.getBannerNotificationList();
        if (ListUtils2.isEmpty(bannerList)) {
            return false;
        }
        return bannerList.contains(appPackageName);
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPackageInfo(FastAppInfo3 packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setQuickAppInstance(QASDKInstance quickAppInstance) {
        this.quickAppInstance = quickAppInstance;
    }
}
