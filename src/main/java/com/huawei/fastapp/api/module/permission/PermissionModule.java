/*
 * Exposes a JavaScript module that reports and opens notification settings for two scopes: the
 * host app as a whole and the single quick app. Each control method first checks the SDK instance
 * and its context. It then drops calls made within one second of the last accepted one and asks
 * JumpBackgroundManager whether the jump may run. Only a true answer leads to jumpAppNotification
 * or jumpRpkNotification, which report success code 0 or failure code 200 through the JS callback.
 * The getters read the current state from the system notification manager for the host app and
 * from DynamicPermission for the quick app's package.
 */
package com.huawei.fastapp.api.module.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.BatchMode;
import androidx.core.app.NotificationManagerCompat;
import com.huawei.fastapp.JumpBackgroundManager;
import com.huawei.fastapp.NavigationUtils;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

/**
 * Permission Module
 *
 */
@com.huawei.quickapp.annotations.Module(name = "system.permission", registerType = BatchMode.BATCH)
public class PermissionModule extends QAModule {
    private static final String TAG = "PermissionModule";
    private static final String NULL_CONTEXT = "context is null";
    /**
     * Deep link that jumpRpkNotification opens to reach the quick app's own permission settings
     * page.
     */
    private static final String RPK_NOTIFICATION_SETTINGS = "hap://settings/permissions";
    /**
     * Minimum gap in milliseconds between two accepted control calls, compared with mLastClickTime
     * in isRepeatedClick.
     */
    private static final Long AVOID_CONTINUOUS_CLICK_DELAY = 1000L;

    /**
     * Read-only notification permission state of the quick app, exposed to JS
     */
    @JSField(alias = "rpkNotificationPermission", readonly = true, target = "system.permission", targetType = TargetType.MODULE, uiThread = false)
    private boolean rpkNotificationPermission = false;
    /**
     * Read-only notification permission state of the host app, exposed to JS
     */
    @JSField(alias = "appNotificationPermission", readonly = true, target = "system.permission", targetType = TargetType.MODULE, uiThread = false)
    private boolean appNotificationPermission = false;

    /**
     * Time of the last accepted control call, used to ignore repeated clicks
     */
    private long mLastClickTime;

    /**
     * Lets the result paths skip a null callback from JS instead of throwing.
     */
    private void invokeCallback(JSCallback callback, Result.Payload payload){
        if(null != callback){
            callback.invoke(payload);
        }
    }

    /**
     * Only an accepted call moves mLastClickTime, so the window counts from the last accepted
     * call: with last 5000 and now 5600 the gap is 600, the call is rejected and 5000 stays.
     */
    private boolean isRepeatedClick() {
        long currClickTime = System.currentTimeMillis();
        // Math.abs also rejects a call when the wall clock has moved back by less than a second
        // since the last accepted call.
        if (Math.abs(currClickTime - mLastClickTime) < AVOID_CONTINUOUS_CLICK_DELAY) {
            return true;
        } else {
            mLastClickTime = currClickTime;
            return false;
        }

    }

    /**
     * Opens the system notification settings for the host app's package and reports 0 on success
     * or 200 when the activity cannot be started.
     */
    private void jumpAppNotification(Context context, JSCallback callback){
        Context packageContext = context.getApplicationContext();
        Intent intentGotoSystemNotification ;
        // From Android O the dedicated notification settings screen takes the package through
        // EXTRA_APP_PACKAGE. Older versions fall back to the app details screen, addressed by a
        // package: Uri, with extra package and uid values added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intentGotoSystemNotification = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intentGotoSystemNotification.putExtra(Settings.EXTRA_APP_PACKAGE, packageContext.getPackageName());
        } else {
            intentGotoSystemNotification = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intentGotoSystemNotification.putExtra("app_package", packageContext.getPackageName());
            intentGotoSystemNotification.putExtra("app_uid", packageContext.getApplicationInfo().uid);
            intentGotoSystemNotification.setData(Uri.parse("package:" + packageContext.getPackageName()));
        }
        // Needed because the intent is started from the application context, which is not an
        // Activity.
        intentGotoSystemNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ActivityStarter.startContextActivity(packageContext, intentGotoSystemNotification);
            invokeCallback(callback, Result.builder().success(0));
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // The missing-activity and bad-argument cases are logged and turned into failure 200
            // instead of reaching the JS bridge as exceptions.
            FastLogUtils.eF(TAG, e);
            invokeCallback(callback, Result.builder().fail(200));
        }
    }

    private void jumpRpkNotification(FastSDKInstance fastSDKInstance, JSCallback callback){
        boolean result;
        // The boolean from NavigationUtils alone decides whether the callback gets success 0 or
        // failure 200.
        result = NavigationUtils.jumpByDeeplinkOrSettings(fastSDKInstance, Uri.parse(RPK_NOTIFICATION_SETTINGS));
        if(result){
            invokeCallback(callback, Result.builder().success(0));
        }else {
            invokeCallback(callback, Result.builder().fail(200));
        }
    }

    /**
     * To jump to the system settings page of the app
     *
     * @param callback
     */
    @JSMethod(promise = false, target = "system.permission", targetType = TargetType.MODULE, uiThread = false)
    public void appNotificationControl(JSCallback callback) {
        // Failure code for precondition errors, the same code jumpAppNotification reports when no
        // settings activity can start.
        Integer failCode = 200;
        if (null == mQASDKInstance) {
            FastLogUtils.eF(TAG, "mQASDKInstance is null");
            invokeCallback(callback, Result.builder().fail(failCode));
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (null == context) {
            FastLogUtils.eF(TAG, NULL_CONTEXT);
            invokeCallback(callback, Result.builder().fail(failCode));
            return;
        }
        // Checked after the null checks, so failed calls do not start the one-second window. A
        // rejected repeat returns without invoking the callback at all.
        if (isRepeatedClick()) {
            return;
        }
        // The lambda gets the manager's Boolean verdict, and only true leads to the settings jump.
        JumpBackgroundManager.judgeExecuteInInstance(mQASDKInstance,
                2, "appNotificationControl", false,
                aBoolean -> {
                    // A null verdict is only logged, so the JS callback is never invoked on this
                    // path.
                    if (null == aBoolean) {
                        FastLogUtils.eF(TAG, "appNotificationControl para error.");
                        return;
                    }
                    if (!aBoolean) {
                        FastLogUtils.iF(TAG, "appNotificationControl background restrict.");
                        if (null != callback) {
                            // A background restriction is reported as USER_REJECT with code 201,
                            // apart from the 200 used for the other failures.
                            Result.Payload payload = Result.builder().fail("USER_REJECT", 201);
                            callback.invoke(payload);
                        }
                        return;
                    }
                    // Uses the context captured before the repeat check, not a fresh lookup at
                    // callback time.
                    jumpAppNotification(context, callback);
                });
    }

    /**
     * To get permission of notification settings
     *
     * @return boolean
     */
    public boolean getAppNotificationPermission() {
        if (null == mQASDKInstance) {
            FastLogUtils.eF(TAG, "mQASDKInstance is null");
            return false;
        }
        Context context = mQASDKInstance.getContext();
        if (null == context) {
            FastLogUtils.eF(TAG, NULL_CONTEXT);
            return false;
        }
        // Reflects the host app's system-wide notification switch, not any per-quick-app setting.
        NotificationManagerCompat configManager = NotificationManagerCompat.from(context);
        return configManager.areNotificationsEnabled();
    }

    public boolean getRpkNotificationPermission() {
        // Also false when mQASDKInstance is null, so this one check covers the null case.
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            FastLogUtils.eF(TAG, "mQASDKInstance is not instance of FastSDKInstance");
            return false;
        }
        FastSDKInstance sdkInstance = (FastSDKInstance)mQASDKInstance;
        Context context = sdkInstance.getContext();
        if (null == context) {
            FastLogUtils.eF(TAG, NULL_CONTEXT);
            return false;
        }
        DynamicPermission permission = new DynamicPermission(context);

        // The permission is looked up by the quick app's package name under the NOTIFYCATION key.
        String packageInfoFromAppCenter = sdkInstance.getPackageInfo().getPackageName();
        Boolean isGrantedFromCache = permission.checkPermission(packageInfoFromAppCenter,
                "NOTIFYCATION");
        return isGrantedFromCache;
    }
    /**
     * To jump to quick app notification settings
     *
     * @param callback
     */
    @JSMethod(target = "system.permission", targetType = TargetType.MODULE, uiThread = false)
    public void rpkNotificationControl(JSCallback callback){
        Integer failCode = 200;
        // instanceof is false for null, so a missing instance also fails here with code 200.
        if(!(mQASDKInstance instanceof FastSDKInstance)){
            FastLogUtils.eF(TAG, "mQASDKInstance is not FastSDKInstance");
            invokeCallback(callback, Result.builder().fail(failCode));
            return;
        }
        FastSDKInstance sdkInstance = (FastSDKInstance)mQASDKInstance;
        if (null == sdkInstance.getContext()) {
            FastLogUtils.eF(TAG, NULL_CONTEXT);
            invokeCallback(callback, Result.builder().fail(failCode));
            return;
        }
        // As in appNotificationControl, a call within one second of the last accepted one is
        // dropped with no callback.
        if (isRepeatedClick()) {
            return;
        }
        JumpBackgroundManager.judgeExecuteInInstance(mQASDKInstance,
                2, "rpkNotificationControl", false,
                aBoolean -> {
                    if (null == aBoolean) {
                        FastLogUtils.eF(TAG, "rpkNotificationControl para error.");
                        return;
                    }
                    if (!aBoolean) {
                        FastLogUtils.iF(TAG, "rpkNotificationControl background restrict.");
                        if (null != callback) {
                            Result.Payload payload = Result.builder().fail("USER_REJECT", 201);
                            callback.invoke(payload);
                        }
                        return;
                    }
                    // Passes the already cast FastSDKInstance, since NavigationUtils needs that
                    // type rather than the base instance.
                    jumpRpkNotification(sdkInstance, callback);
                });
    }

}
