package com.huawei.fastapp.api.module.hwpush.handler;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.PushPreferenceUtils;
import com.huawei.fastapp.api.module.hwpush.bean.AppgalleryMsgBean;
import com.huawei.fastapp.api.module.hwpush.bean.BasePushMsgBean;
import com.huawei.fastapp.api.module.hwpush.bean.BasePushParamBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.net.URISyntaxException;

/**
 * AppGallery message handler
 *
 */
public class AppgalleryMsgHandler extends BasePushMsgHandler<AppgalleryMsgBean> {
    /**
     * cmd of the push message
     */
    public static final String COMMAND = "appgalleryMsg";

    private static final String TAG = "AppgalleryMsgHandler";

    /**
     * save the last cover notification taskId
     */
    private static final String LAST_COVER_NOTIFICATION_TASKID = "lastCoverNotificationTaskId";

    /**
     * the counter of taskID
     */
    private static final String KEY_COUNTER = "last_task_id";

    /**
     * the max value of the push notification's id
     */
    private static final int MAX_NOTIFICATIONID = 1280 - 1;

    /**
     * the default value of the push notification's id
     */
    private static final int DEFAULT_NOTIFICATIONID = 1040;

    /**
     * revoke notification
     */
    private static final int DEFAULT_NOTIFICATIONID_FOR_REVOKE = 1025;

    /**
     * cover notification
     */
    private static final int COVER_NOTIFICATION = 1;

    /**
     * cover notification ID
     */
    private static final int COVER_SWITCH_ID = 1024;

    private static final String INTENT_SCHEME = "intent://";

    private static final String ACTION_APP_MARKET_HOME_PAGE = "com.huawei.appmarket.intent.action.MainActivity";

    private static final String HIAPP_PACKAGENAME = "com.huawei.appmarket";

    /**
     * Jump to the HUAWEI AppGallery homepage.
     */
    public static void goToAppGalleryHomePage(Context context) {
        // A null context only logs. A missing market app does not throw either, because
        // ActivityNotFoundException and IllegalArgumentException are caught.
        if (context  == null) {
            FastLogUtils.eF(TAG, "goToAppGalleryHomePage: context is null.");
            return;
        }
        try {
            // Targets the main-activity action inside HIAPP_PACKAGENAME; NEW_TASK lets it start
            // from a context that is not an activity.
            Intent intent = new Intent();
            intent.setAction(ACTION_APP_MARKET_HOME_PAGE);
            intent.setPackage(HIAPP_PACKAGENAME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityNavigator.startContextActivity(context, intent);
        } catch (ActivityNotFoundException | IllegalArgumentException exp) {
            FastLogUtils.wF(TAG, "goToAppGalleryHomePage ActivityNotFoundException or " +
                    "IllegalArgumentException. " + exp.getMessage());
        }
    }

    /**
     * Check whether AppGallery is the target application.
     */
    public static boolean isTargetAppgallery(Context context, String intentLink) {
        // Accepts the link only when four checks hold: it parses as an intent URI, its package is
        // exactly HIAPP_PACKAGENAME, any explicit component lies in that same package, and it has
        // no selector. Each failing check returns false, which makes handleNotification fall back
        // to the home page.
        if (context  == null) {
            FastLogUtils.eF(TAG, "isTargetAppgallery: context is null.");
            return false;
        }
        Intent intent;
        try {
            // Unparsable links, including runtime failures from the parser, count as not targeting
            // the market.
            intent = Intent.parseUri(intentLink, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException | RuntimeException e) {
            FastLogUtils.eF(TAG, "isTargetAppgallery: intentLink can't be parsed");
            return false;
        }
        if (TextUtils.isEmpty(intent.getPackage())) {
            FastLogUtils.eF(TAG, "isTargetAppgallery: don't have package");
            return false;
        }
        if (!HIAPP_PACKAGENAME.equals(intent.getPackage())) {
            FastLogUtils.eF(TAG, "isTargetAppgallery: package is not appmarket.");
            return false;
        }
        ComponentName component = intent.getComponent();
        if (component != null && !HIAPP_PACKAGENAME.equals(component.getPackageName())) {
            FastLogUtils.eF(TAG, "isTargetAppgallery: component is not in appmarket.");
            return false;
        }
        // A selector intent is used to resolve the activity in place of the main intent, so it is
        // rejected instead of checked.
        if (intent.getSelector() != null) {
            FastLogUtils.eF(TAG, "isTargetAppgallery: selector is not supported.");
            return false;
        }
        return true;
    }

    /**
     * get one value from shared preference, the id of push notification
     *
     * @return the integer to be used as notification ID
     */
    private static int getNextNotificationId() {
        // Reads the last stored ID, with -1 meaning none, and writes the new one back before
        // returning, so each call advances the counter. IDs cycle from 1040 to MAX_NOTIFICATIONID
        // (1279): counter -1 gives 1040, 1100 gives 1101, and 1279 gives 1280, which wraps to
        // 1040. This range stays clear of COVER_SWITCH_ID 1024 and the revoke default 1025.
        int counter = PushPreferenceUtils.getInt(KEY_COUNTER, -1);
        int id = counter + 1;
        if (id > MAX_NOTIFICATIONID || counter == -1) {
            id = DEFAULT_NOTIFICATIONID;
        }
        // save back to the current ID
        PushPreferenceUtils.putInt(KEY_COUNTER, id);
        return id;
    }

    /**
     * save last coverNotification taskId
     */
    private static void setLastCoverNotificationTaskId(String value) {
        // The key holds only the most recent cover task, which getPushMsgNotifyId reads to drop
        // the previous cover task's ID mapping.
        PushPreferenceUtils.remove(LAST_COVER_NOTIFICATION_TASKID);
        PushPreferenceUtils.putString(LAST_COVER_NOTIFICATION_TASKID, value);
    }

    /**
     * Does nothing here; parsing happens in the base parsePushMsg.
     */
    @Override
    public void fillPushMsgBean(Context context) {

    }

    @Override
    public int getPushMsgNotifyId() {
        // Without a taskId no mapping can be stored or found, so the fixed revoke default 1025 is
        // returned and no preference is written.
        if (TextUtils.isEmpty(pushBean.getTaskId())) {
            FastLogUtils.eF(TAG, "taskId is empty");
            return DEFAULT_NOTIFICATIONID_FOR_REVOKE;
        }
        int notifyId;
        int coverSwich = pushBean.param_.coverSwitch;
        boolean isRevoke = pushBean.param_.isRevoke;
        String taskId = pushBean.getTaskId();
        // A revoke reuses the notification ID stored for the task
        if (isRevoke) {
            // A revoke returns the ID saved under its taskId and writes nothing. If no ID was
            // saved, it gets 1025; this happens, for example, when a newer cover message removed
            // the mapping of an older cover task.
            if (PushPreferenceUtils.getInt(taskId, -1) == -1) {
                FastLogUtils.eF(TAG, "pushBean is null or taskId is empty");
                return DEFAULT_NOTIFICATIONID_FOR_REVOKE;
            }
            notifyId = PushPreferenceUtils.getInt(taskId, -1);
            return notifyId;
        }
        // If there is the coverNotification switch, the specified notification ID is used to cover the previous
        // notification
        if (coverSwich == COVER_NOTIFICATION) {
            // if exist cover switch, get last taskId and remove it
            String lastTaskId = PushPreferenceUtils.getString(LAST_COVER_NOTIFICATION_TASKID, null);
            // Dropping the previous cover task's mapping means only the newest cover task can be
            // revoked through the shared ID 1024.
            if (!TextUtils.isEmpty(lastTaskId)) {
                PushPreferenceUtils.remove(lastTaskId);
            }
            setLastCoverNotificationTaskId(taskId);
            PushPreferenceUtils.putInt(taskId, COVER_SWITCH_ID);
            return COVER_SWITCH_ID;
        }
        // If there is no cover switch, the next ID of the rolling counter is used
        notifyId = getNextNotificationId();
        PushPreferenceUtils.putInt(taskId, notifyId);
        FastLogUtils.iF(TAG, "notifyId: " + notifyId);
        return notifyId;
    }

    /**
     * Parse the intent link and start the matching activity.
     */
    public void handleIntentLink(Context context, String intentLink) {
        try {
            Intent intent = Intent.parseUri(intentLink, Intent.URI_INTENT_SCHEME);
            // Clears every URI-grant flag from the parsed link, so it cannot pass URI read, write,
            // persistable or prefix access to the started activity.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = context.getPackageManager();
            // Resolving first avoids ActivityNotFoundException. Any other parsing or start failure
            // is caught below and only logged.
            if (intent.resolveActivity(packageManager) != null) {
                ActivityNavigator.startContextActivity(context, intent);
            } else {
                FastLogUtils.eF(TAG, "don't have application to handle intent.");
            }
        } catch (Exception e) {
            FastLogUtils.iF(TAG, "handle intent error：" + e.getMessage());
        }
    }

    /**
     * Parses and processes notifications.
     */
    @Override
    public void handleNotification(Context context) {
        super.handleNotification(context);

        // Every failure route below falls back to the market home page. The exception is a missing
        // param_, which ends without opening anything.
        if (pushBean == null || pushBean.param_ == null) {
            FastLogUtils.eF(TAG, "handleNotification params error");
            return;
        }
        String intentLink = pushBean.param_.deeplink;
        if (TextUtils.isEmpty(intentLink)) {
            FastLogUtils.eF(TAG, "Intentlink is empty.");
            goToAppGalleryHomePage(context);
            return;
        }
        if (!intentLink.startsWith(INTENT_SCHEME)) {
            FastLogUtils.eF(TAG, "link can't be resolved.");
            goToAppGalleryHomePage(context);
            return;
        }
        if (!isTargetAppgallery(context, intentLink)) {
            FastLogUtils.eF(TAG, "Target app is not Appgallery");
            goToAppGalleryHomePage(context);
            return;
        }
        handleIntentLink(context, intentLink);

    }

    @Override
    public void onHandler(Context context) {
    }

    /**
     * Revoke messages are shown even without a link. A message that is neither a revoke nor has a
     * deeplink is not shown, and sendNotification reports it instead.
     */
    @Override
    public boolean isShowNotification() {
        // Shown for revoke messages and for messages with a link.
        if (pushBean.param_.isRevoke || !TextUtils.isEmpty(pushBean.param_.deeplink)) {
            return true;
        }
        return false;
    }
}
