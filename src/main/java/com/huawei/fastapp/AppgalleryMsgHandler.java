package com.huawei.fastapp;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.api.module.hwpush.bean.AppgalleryMsgBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.net.URISyntaxException;

public class AppgalleryMsgHandler extends PushMsgHandler<AppgalleryMsgBean> {
    public static final String TAG = "AppgalleryMsgHandler";
    public static final String MSG_TYPE = "appgalleryMsg";
    public static final String INTENT_SCHEME = "intent://";
    public static final String APPMARKET_PACKAGE = "com.huawei.appmarket";
    public static final String MAIN_ACTIVITY_ACTION = "com.huawei.appmarket.intent.action.MainActivity";

    /**
     * Holds the taskId of the most recent cover message, so that the next cover message can drop
     * that task's stored mapping.
     */
    public static final String LAST_COVER_TASK_ID_KEY = "lastCoverNotificationTaskId";
    /**
     * Holds the last notify id handed out by nextNotifyId, not a task id; the rotating range
     * 1040..1279 gives 240 ids.
     */
    public static final String LAST_TASK_ID_KEY = "last_task_id";
    // 专项推送覆盖通知notifyId为1024
    public static final int NOTIFY_ID_COVER = 1024;
    // 参数错误
    public static final int NOTIFY_ID_ERROR = 1025;
    // 覆盖开关开启
    public static final int COVER_SWITCH_ON = 1;
    // 从 1040 开始计数
    public static final int NOTIFY_ID_BASE = 1040;
    // 最大通知 ID
    public static final int NOTIFY_ID_MAX = 1279;

    /**
     * Both lifecycle hooks are empty, so nothing is prepared before or released after a
     * notification of this type.
     */
    @Override
    public void onPrepare(Context context) {

    }

    @Override
    public void onCleanup(Context context) {

    }

    @Override
    public boolean shouldHandle() {
        // Revoke messages are handled whatever their link is, and other messages only when they
        // carry a deep link; param_ is read without a null check, so mPushBean and param_ must
        // both be set.
        return mPushBean.param_.isRevoke || !TextUtils.isEmpty(mPushBean.param_.deeplink);
    }

    @Override
    public void handleNotification(Context context) {
        // The base handling runs first, before mPushBean is checked here.
        super.handleNotification(context);
        if (mPushBean == null) {
            FastLogUtils.eF( TAG, "handleNotification params error");
            return;
        }
        if (null == mPushBean.param_) {
            FastLogUtils.eF( TAG, "handleNotification params error");
            return;
        }
        String link = mPushBean.param_.deeplink;
        // Each rejected link below falls back to the market home page instead of dropping the
        // message.
        if (TextUtils.isEmpty(link)) {
            FastLogUtils.eF( TAG, "Intentlink is empty.");
            goToAppGalleryHomePage(context);
            return;
        }
        if (!link.startsWith(INTENT_SCHEME)) {
            FastLogUtils.eF( TAG, "link can't be resolved.");
            goToAppGalleryHomePage(context);
            return;
        }
        // For example, a link whose package is another app is logged and redirected to the home
        // page.
        if (!isTargetAppgallery(context, link)) {
            FastLogUtils.eF( TAG, "Target app is not Appgallery");
            goToAppGalleryHomePage(context);
            return;
        }
        openDeepLink(context, link);
    }

    /**
     * 跳转至应用市场首页
     *
     */
    public static void goToAppGalleryHomePage(Context context) {
        if (context == null) {
            FastLogUtils.eF( TAG, "goToAppGalleryHomePage: context is null.");
            return;
        }
        // Builds an intent for the market main-activity action pinned to the market package;
        // NEW_TASK is needed because context may not be an Activity, and a missing market app is
        // only logged.
        try {
            Intent intent = new Intent();
            intent.setAction(MAIN_ACTIVITY_ACTION);
            intent.setPackage(APPMARKET_PACKAGE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher2.startActivity(context, intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            FastLogUtils.wF( TAG, "goToAppGalleryHomePage ActivityNotFoundException or IllegalArgumentException. "
                + e.getMessage());
        }
    }

    /**
     * 判定目标 App 是否为应用市场的方法
     *
     * @return 如果目标 App 是应用市场返回 {@code true}，否则返回 {@code false}
     */
    public static boolean isTargetAppgallery(Context context, String intentLink) {
        if (context == null) {
            FastLogUtils.eF(TAG, "isTargetAppgallery: context is null.");
            return false;
        }
        Intent intent;
        try {
            // A malformed link makes the method return false.
            intent = Intent.parseUri(intentLink, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            FastLogUtils.eF(TAG, "isTargetAppgallery: intentLink can't be parsed");
            return false;
        }
        String targetPackage = intent.getPackage();
        // Every check must pass: the package must be present and be the market package, any
        // explicit component must sit in that package, and no selector may be set, since a
        // selector would be resolved instead of the main intent.
        if (TextUtils.isEmpty(targetPackage)) {
            FastLogUtils.eF(TAG, "isTargetAppgallery: don't have package");
            return false;
        }
        if (!APPMARKET_PACKAGE.equals(targetPackage)) {
            FastLogUtils.eF(TAG, "isTargetAppgallery: package is not appmarket.");
            return false;
        }
        ComponentName component = intent.getComponent();
        if (component != null && !APPMARKET_PACKAGE.equals(component.getPackageName())) {
            FastLogUtils.eF(TAG, "isTargetAppgallery: component is not appmarket.");
            return false;
        }
        if (intent.getSelector() != null) {
            FastLogUtils.eF(TAG, "isTargetAppgallery: selector is not supported.");
            return false;
        }
        return true;
    }

    @Override
    public int resolveNotifyId() {
        // An empty taskId cannot serve as a preference key, so the fixed error id 1025 is
        // returned.
        if (TextUtils.isEmpty(mPushBean.getTaskId())) {
            FastLogUtils.eF(TAG, "taskId is empty");
            return NOTIFY_ID_ERROR;
        }

        // Revoke is tested before the cover switch, so a revoke message with coverSwitch set still
        // looks up its stored id.
        int coverSwitch = mPushBean.param_.coverSwitch;
        boolean isRevoke = mPushBean.param_.isRevoke;
        String taskId = mPushBean.getTaskId();
        if (isRevoke) {
            // A revoke reuses the id stored when this task was shown, and -1 marks "never stored".
            // For example, task "t1" shown earlier as 1041 returns 1041, while an unknown task
            // returns 1025.
            if (PrefsUtil.getInt(taskId, -1) == -1) {
                FastLogUtils.eF(TAG, "pushBean is null or taskId is empty");
                return NOTIFY_ID_ERROR;
            }
            return PrefsUtil.getInt(taskId, -1);
        }

        // 处理覆盖通知
        if (coverSwitch == COVER_SWITCH_ON) {
            // Only one cover task is tracked: the previous cover taskId's mapping is removed
            // before the new taskId is recorded and mapped to 1024, so a later revoke for the old
            // task gets the error id.
            String lastCoverPushTaskId = PrefsUtil.getString(LAST_COVER_TASK_ID_KEY, null);
            if (!TextUtils.isEmpty(lastCoverPushTaskId)) {
                // 移除上一个专项推送的taskId和notifyId
                PrefsUtil.remove(lastCoverPushTaskId);
            }
            saveCoverNotificationTaskId(taskId);
            PrefsUtil.putInt(taskId, NOTIFY_ID_COVER);
            return NOTIFY_ID_COVER;
        }

        // 获取下一个通知 ID
        int notifyId = nextNotifyId();
        // Recording the mapping lets a later revoke for this taskId find the same id.
        PrefsUtil.putInt(taskId, notifyId);
        FastLogUtils.iF(TAG, "notifyId: " + notifyId);
        return notifyId;
    }

    public static void saveCoverNotificationTaskId(String taskId) {
        // Keeps a single cover taskId, which the next cover message reads so it can drop this
        // task's mapping.
        PrefsUtil.remove(LAST_COVER_TASK_ID_KEY);
        PrefsUtil.putString(LAST_COVER_TASK_ID_KEY, taskId);
    }

    /**
     * 在 NOTIFY_ID_BASE 与 NOTIFY_ID_MAX 之间依次生成通知 ID，超出后从头循环
     */
    public static int nextNotifyId() {
        // -1 stands for no id handed out yet.
        int lastNotifyId = PrefsUtil.getInt(LAST_TASK_ID_KEY, -1);
        int result = lastNotifyId + 1;
        // 首次生成或超过最大值时，重置为基础值
        if (result > NOTIFY_ID_MAX || lastNotifyId == -1) {
            // A stored 1279 gives 1280, which is past the max, so the result is 1040. No stored
            // value also gives 1040, and a stored 1100 gives 1101.
            result = NOTIFY_ID_BASE;
        }
        // Saving before returning makes the next call continue from this id.
        PrefsUtil.putInt(LAST_TASK_ID_KEY, result);
        return result;
    }

    public void openDeepLink(Context context, String intentLink) {
        try {
            // The link is parsed again and any selector is cleared, so resolution uses only the
            // main intent; NEW_TASK is added because context may not be an Activity.
            Intent intent = Intent.parseUri(intentLink, Intent.URI_INTENT_SCHEME);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity is launched only when something resolves the intent; otherwise the case
            // is logged and no exception is thrown.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                ActivityLauncher2.startActivity(context, intent);
            } else {
                FastLogUtils.eF(TAG,"don't have application to handle intent.");
            }
        } catch (Exception e) {
            FastLogUtils.iF(TAG, "handle intent error\uff1a" + e.getMessage());
        }
    }
}
