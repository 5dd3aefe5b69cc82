/*
 * Serves as the single INotificationBarSetter that turns a notification request object into a
 * start or stop of NotificationService. sendNotificationBar copies five fields out of a JSONObject
 * into Intent extras under the same key names. Before starting the service, it lets an Activity
 * caller see a notification permission guide dialog. The guide dialog and the Activity it was
 * built for are kept on the one shared instance. Successive calls from the same Activity therefore
 * reuse one dialog, while a call from another Activity replaces it.
 */
package com.huawei.fastapp.api.module.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.api.utils.permissionguide.notification.NotificationGuideHelper;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.common.INotificationBarSetter;

/**
 * 通知栏异步发送所需的服务
 */
public class NotificationBarSetterAdapter implements INotificationBarSetter {

    private static final String TAG = "NotificationBarSetterAdapter";

    /**
     * Keys used both to read the request JSON and to name the Intent extras, so the service
     * receives the same names the caller sent.
     */
    private static final String CONTENT_TITLE = "contentTitle";
    private static final String CONTENT_TEXT = "contentText";
    private static final String PKG_NAME = "pkgName";
    private static final String REQ_ID = "reqID";
    private static final String IS_ONGOING = "isOngoing";

    /**
     * Eagerly built single instance; the private constructor leaves getInstance as the only way to
     * obtain it, so the dialog fields below are shared by every caller.
     */
    private static  NotificationBarSetterAdapter  INSTANCE = new NotificationBarSetterAdapter();

    public static NotificationBarSetterAdapter getInstance() {
        return INSTANCE;
    }

    private  NotificationBarSetterAdapter () {

    }

    /**
     * The guide dialog currently kept, and the Activity it was created for; the code sets and
     * clears the two together.
     */
    private PermissionsGuideDialog permissionsGuideDialog;
    private Activity guideActivity;
    private static NotificationGuideHelper guideHelper = new NotificationGuideHelper();

    @Override
    public  boolean sendNotificationBar(Object param , Context context) {
            // Anything other than a JSONObject is rejected with false; every other path returns
            // true once the service start has been requested.
            if (!(param instanceof JSONObject)) {
                FastAppLog.error(TAG, "notification param parse failed.");
                return false;
            }
            JSONObject jsonObject = (JSONObject) param;
            // Defaults for the extras: fields read before a JSONException keep their parsed
            // values, the rest stay at these values, and the service is started anyway.
            String contentTitle = "";
            String contentText = "";
            String pkgName = "";
            int reqId = 0;
            boolean isOngoing = false;

            try {
                contentTitle = jsonObject.getString(CONTENT_TITLE);
                contentText = jsonObject.getString(CONTENT_TEXT);
                pkgName = jsonObject.getString(PKG_NAME);
                reqId = jsonObject.getIntValue(REQ_ID);
                isOngoing = jsonObject.getBooleanValue(IS_ONGOING);
            } catch (JSONException e) {
                FastAppLog.error(TAG, "notification param parse exception.");
            }
            //notification显示引导
            checkNotificationNeedGuide(context);
            Intent intent = new Intent(context, NotificationService.class);
            intent.putExtra(CONTENT_TITLE, contentTitle);
            intent.putExtra(CONTENT_TEXT, contentText);
            intent.putExtra(PKG_NAME, pkgName);
            intent.putExtra(REQ_ID, reqId);
            intent.putExtra(IS_ONGOING, isOngoing);
            context.startService(intent);
            return true;
    }

    @Override
    public void cancelNotification(int reqID, Context context) {
        // Stops NotificationService as a whole, through an Intent aimed at the same class that
        // sendNotificationBar starts.
        Intent intent = new Intent(context, NotificationService.class);
        context.stopService(intent);
    }

    /**
     * Runs only for Activity contexts. The dialog is created once per Activity and reused, and it is destroyed
     * when the guide is no longer needed.
     */
    private void checkNotificationNeedGuide(Context context) {
        if (context instanceof Activity) {

            if (guideHelper == null) {
                return;
            }
            if (guideHelper.shouldShowNotificationGuide(context)) {
                // A dialog built for a different Activity is destroyed first so the next step
                // rebuilds it for the current one; for example, calls from Activity A then
                // Activity B leave only B's dialog.
                if (permissionsGuideDialog != null && guideActivity != context) {
                    permissionsGuideDialog.destroy();
                    permissionsGuideDialog = null;
                }
                if (permissionsGuideDialog == null) {
                    permissionsGuideDialog = guideHelper.createNotificationDialog((Activity) context);
                    guideActivity = (Activity) context;
                }
                // Show is skipped when the helper produced no dialog.
                if (permissionsGuideDialog != null) {
                    permissionsGuideDialog.show();
                }
            } else {
                // When no guide is needed, the kept dialog is released and the Activity reference
                // dropped, so the shared instance no longer holds either.
                if (permissionsGuideDialog != null) {
                    permissionsGuideDialog.destroy();
                    permissionsGuideDialog = null;
                }
                guideActivity = null;
            }
        }
    }
}
