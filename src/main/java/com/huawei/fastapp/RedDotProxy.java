package com.huawei.fastapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.fastapp.ruleengine.bean.RuleEngineMetaData;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RedDotProxy implements RedDotAgent {

    public static final String TAG = "RedDotProxy";

    /**
     * Intent action used to bind the badge service inside the shell APK.
     */
    public static final String BADGE_SERVICE_ACTION = "com.huawei.shellquickapp.badgenum.BadgeNumberService";

    /**
     * Milliseconds after each bind attempt before scheduleAidlTimeout unbinds the connection.
     */
    public static final int TIMEOUT_MS = 3000;

    /**
     * Overwritten by every updateShellApkBadge call, and unbindServiceSafely unbinds through
     * whatever context it holds then. The weak reference avoids keeping the context alive.
     */
    public WeakReference<Context> contextRef;

    /**
     * Timeout runnables posted here run on the main thread.
     */
    public static volatile Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getUnreadCount(String subPackageName) {
        return new RedDotManager().getUnreadSubMsgCount(subPackageName);
    }

    @Override
    public void markMessageUnread(Context context, String messageId, int msgType,
        String subPackageName) {
        if (TextUtils.isEmpty(messageId)) {
            FastLogUtils.eF(TAG, "markMessageUnread error: msgId null");
            return;
        }
        new RedDotManager().addUnreadMessage(context, messageId, msgType, subPackageName);
        // Only type 0 messages count toward the shell APK badge.
        if (msgType == 0) {
            updateShellApkBadge(context, subPackageName);
        }
    }

    @Override
    public Boolean isPackageRedDotVisible(String subPackageName) {
        return new RedDotManager().hasUnreadAppMsg(subPackageName);
    }

    @Override
    public Boolean isWidgetMenuRedDot(Context context) {
        WidgetManager widgetManager = FastAppManager.getInstance().getConfig().getMenu();
        // Without a widget manager the widget red dot is never shown.
        if (widgetManager == null) {
            return false;
        }
        // check if is CN area.
        if (!"CN".equals(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode())) {
            FastLogUtils.iF(TAG, "isShowWidgetMenuRedDot false: not china");
            return false;
        }

        RedDotManager redDotManager = new RedDotManager();
        // check sdk support or not.
        if (!widgetManager.isSupportAddWidget(context)) {
            FastLogUtils.iF(TAG, "unsupport AddWidget");
            return false;
        }

        // check widget exist or not.
        if (widgetManager.isCustomWidgetExist(context)) {
            // Clears the stored flag, so the dot stays off even if a later call skips this check.
            redDotManager.setShouldShowAddWidgetRedDot(false);
            FastLogUtils.iF(TAG, "CustomWidgetExist");
            return false;
        }
        return redDotManager
            .shouldShowAddWidgetRedDot(context);
    }

    @Override
    public Boolean isRedDotShown() {
        return new RedDotManager().hasUnreadAppMsgPackage();
    }

    @Override
    public void markMessagesRead(Context context, int msgType) {
        if (context == null) {
            FastLogUtils.eF(TAG, "markMessageRead error: context null");
            return;
        }
        Runnable msgRun = new Runnable() {
            @Override
            public void run() {
                RedDotManager redDotManager = new RedDotManager();
                // Captured before markMessagesRead: once marked, these packages no longer report
                // unread, and their badges would never be refreshed.
                Set<String> set = redDotManager.getUnreadSubMsgPackages();
                redDotManager.markMessagesRead(context, msgType);
                if (msgType == 0) {
                    for (String packageName : set) {
                        updateShellApkBadge(context, packageName);
                    }
                }
            }
        };
        // Runs on the shared executor, so the store may still hold unread state when this method
        // returns.
        ExecutorHolder.getExecutor().execute(msgRun);
    }

    @Override
    public void markMessageRead(Context context, String msgId, String subPackageName) {
        if (context == null) {
            FastLogUtils.eF(TAG, "markMessageRead error: context null");
            return;
        }
        Runnable msgRun = new Runnable() {
            @Override
            public void run() {
                RedDotManager redDotManager = new RedDotManager();
                // Checked before marking read, so the answer reflects the state while the message
                // is still unread.
                boolean isSubMsg = redDotManager.isSubMsg(msgId, subPackageName);

                redDotManager.markMessageRead(context, msgId, subPackageName);
                if (isSubMsg) {
                    updateShellApkBadge(context, subPackageName);
                }
            }
        };
        ExecutorHolder.getExecutor().execute(msgRun);
    }

    @Override
    public Boolean isMessageNotificationRedDot() {
        // check if is CN area.
        if (!"CN".equals(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode())) {
            FastLogUtils.iF(TAG, "isShowMsgNotificationRedDot fail: not china");
            return false;
        }
        return new RedDotManager().hasUnreadSubMsgPackage();
    }

    public Boolean isAgGuardRedDotShown() {
        return new RedDotManager().shouldShowAgGuardRedDot();
    }

    public Boolean isLotteryRedDotShown() {
        return new RedDotManager().shouldShowAgLotteryRedDot();
    }

    public final boolean hasHotServiceRedDot(Context context, String pkgName, int game) {
        boolean isGame = game == 1;
        List<RedPointInfo> redPointInfoList = MenuCardDataHelper.getRedDotList(context, isGame);
        if (redPointInfoList == null || redPointInfoList.isEmpty()) {
            return false;
        }
        // Only the first two rows of hot services are considered. For example, 4 columns means at
        // most 8 entries are checked.
        int hotServiceMaxShowCount = HwColumnSystemUtils.getColumnCount(context) * 2;
        int ruleResultShowLen = Math.min(redPointInfoList.size(), hotServiceMaxShowCount);
        String key = MenuHotServiceCache.prefixedKey(isGame, "click_list");
        // Packages the user already clicked; an empty set is the default when nothing is stored.
        Set<String> clickPkgNames = MenuHotServiceCache.getStore().decodeStringSet(key, new HashSet<>());
        for (int i = 0; i < ruleResultShowLen; i++) {
            RedPointInfo ruleResult = redPointInfoList.get(i);
            if (ruleResult.shouldShow(clickPkgNames)) {
                return true;
            }
        }
        return false;
    }

    public Task<Boolean> checkRedDotAsync(final Context context, final AppInfo2 fastAppInfo) {
        final TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        // A null context resolves the task to false at once, without evaluating rules.
        if (context == null) {
            result.setResult(false);
            return result.getTask();
        }

        // Once the period has expired, the dot shows without consulting the rule engine.
        if (isRedDotPeriodExpired()) {
            FastLogUtils.iF(TAG, "show timeout reddot");
            result.setResult(true);
            return result.getTask();
        }

        // The task completes only when this callback fires, so every branch below must set a
        // result.
        RuleEngineHolder.getEngine().queryRuleCallback("servicepanel", new RuleResultCallback() {
            @Override
            public void onResult(RuleEngineResultBean ruleEngineResultBean) {
                String status = ruleEngineResultBean.getStatus();
                List<RuleEngineMetaData> rules = ruleEngineResultBean.getMetaDataList();
                switch (((CardLayouts.RuleStatus) null).fromStatus(status)) {
                    case PART:
                        HashSet<String> layouts = MenuRuleEngineHelper.getCardIdsType0(rules);
                        boolean hasSmallLayoutCard = MenuRuleEngineHelper.hasCardNamed(layouts, fastAppInfo.getGame() == 1,
                                "smalllanterncard");
                        boolean isGame = fastAppInfo.getGame() == 1;
                        boolean hasCard = MenuRuleEngineHelper.hasAnyCard(layouts, isGame);
                        // If the rules list no card for this app type, widget and message checks
                        // are both enabled.
                        if (hasCard) {
                            boolean hasWidgetCard = MenuRuleEngineHelper.containsMenuCard(layouts,
                                    CardLayouts.CardLayout.WIDGET.cardName);
                            boolean hasMessageCard = MenuRuleEngineHelper.containsMenuCard(layouts,
                                    CardLayouts.CardLayout.MESSAGE.cardName);
                            boolean shouldShow = shouldShowRedDot(context,
                                    fastAppInfo, hasWidgetCard, hasMessageCard, hasSmallLayoutCard);
                            result.setResult(shouldShow);
                        } else {
                            boolean shouldShow = shouldShowRedDot(context,
                                    fastAppInfo, true, true, hasSmallLayoutCard);
                            result.setResult(shouldShow);
                        }
                        break;
                    // BASE and RECENT never enable the hot service dot. Unknown statuses enable
                    // all three checks.
                    case BASE:
                    case RECENT:
                        boolean shouldShow = shouldShowRedDot(context,
                                fastAppInfo, true, true, false);
                        result.setResult(shouldShow);
                        break;
                    default:
                        boolean shouldShow2 = shouldShowRedDot(context,
                                fastAppInfo, true, true, true);
                        result.setResult(shouldShow2);
                        break;
                }
            }
        });
        return result.getTask();
    }

    /**
     * Checks run in priority order: widget, message, hot service, AG guard, lottery. The first
     * true wins, and later checks are skipped. isWidgetMenuRedDot can write state, so reordering
     * changes side effects.
     */
    public final boolean shouldShowRedDot(Context context, AppInfo2 fastAppInfo, boolean showWidgetReddot, boolean showMessageReddot, boolean showHotServiceReddot) {
        String pkgName = fastAppInfo.getPackageName();
        int game = fastAppInfo.getGame();
        if (showWidgetReddot && isWidgetMenuRedDot(context)) {
            FastLogUtils.iF(TAG, "show widget reddot");
            return true;
        } else if (showMessageReddot && (isMessageNotificationRedDot() || isPackageRedDotVisible(pkgName))) {
            FastLogUtils.iF(TAG, "show message reddot");
            return true;
        } else if (showHotServiceReddot && !(!hasHotServiceRedDot(context, pkgName, game))) {
            FastLogUtils.iF(TAG, "show hotservice reddot");
            return true;
        } else if (UnionMenuUtils.isAgGuardEnabled() && isAgGuardRedDotShown()) {
            FastLogUtils.iF(TAG, "show ag guard reddot");
            return true;
        } else if (UnionMenuUtils.isLotteryEnabled() && isLotteryRedDotShown()) {
            FastLogUtils.iF(TAG, "show lottery reddot");
            return true;
        } else {
            return false;
        }
    }

    // The first call stores the current time; later calls report whether the configured period in days has passed.
    public final boolean isRedDotPeriodExpired() {
        // The period defaults to 99 days when it is unset. Mode 2 is MMKV's multi-process mode, so
        // other processes see the same values.
        int redDotPeriod = MMKV.mmkvWithID("white_list",
                2).getInt("menuRedPointPeriod", 99);
        MMKV reddotSp = MMKV.mmkvWithID("red_dot", 2);
        long lastReddotShowTime = reddotSp.getLong("key_last_red_show_time", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // The stamp is written only here, on the first call, so expiry is measured from that
        // moment. Once expired, the result stays true.
        if (lastReddotShowTime == 0L) {
            reddotSp.putLong("key_last_red_show_time", currentTimeMillis);
            return false;
        }
        // Strictly greater. With the default of 99 days the limit is 8,553,600,000 ms.
        return (currentTimeMillis - lastReddotShowTime) > TimeUnit.DAYS.toMillis(redDotPeriod);
    }

    /**
     * Dismisses only the AG guard red dot.
     */
    public void clearRedDotState() {
        new RedDotManager().dismissAgGuardRedDot();
    }

    /**
     * Dismisses only the lottery red dot.
     */
    public void resetMessageRedDot() {
        new RedDotManager().dismissAgLotteryRedDot();
    }

    public void hideWidgetRedDot() {
        RedDotManager redDotManager = new RedDotManager();
        redDotManager.setShouldShowAddWidgetRedDot(false);
    }

    public void refreshWidgetRedDot(Context context) {
        // Defaults to true when the provider holds no value.
        boolean shouldShowWidgetRedDot = SettingsStore.getInstance(context).getBooleanByProvider("should_show_add_widget_red_dot_custom", true);
        RedDotManager redDotManager = new RedDotManager();
        redDotManager.setShouldShowAddWidgetRedDot(shouldShowWidgetRedDot);
    }

    public final void scheduleAidlTimeout(final String str, final ServiceConnection connection) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FastLogUtils.iF(TAG, "aidlCallTimeoutHandler| " + str);
                // May run after the connection has already unbound itself. unbindServiceSafely
                // swallows the resulting exception.
                unbindServiceSafely(connection);
            }
        };
        // Scheduled whether or not the bind succeeds.
        mainHandler.postDelayed(runnable, TIMEOUT_MS);
    }

    public void updateShellApkBadge(Context context, final String pakageName) {
        FastLogUtils.iF(TAG, "setShellApkBadgeNumber");
        if (context == null || TextUtils.isEmpty(pakageName)) {
            FastLogUtils.eF(TAG, "setShellApkBadgeNumber param is null");
            return;
        }
        if (!AppUtils.isShellApkInstalled(context, pakageName)) {
            FastLogUtils.eF(TAG, "setShellApkBadgeNumber not exist");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(BADGE_SERVICE_ACTION);
        // Must be set before any unbind, because unbindServiceSafely returns early while this is
        // null.
        contextRef = new WeakReference<>(context);
        try {
            String shellApkName = AppUtils.getShellApkPackageName(pakageName);
            intent.setPackage(shellApkName);
            // The count is read once, before binding, so the badge gets the value from bind time.
            final int badge = getUnreadCount(pakageName);
            final ServiceConnection conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    FastLogUtils.iF(TAG, "onServiceConnected");
                    BadgeNumberInterface badgeNumberInterface = BadgeNumberInterface.BadgeNumberStub.asInterface(iBinder);
                    if (badgeNumberInterface != null) {
                        try {
                            FastLogUtils.iF(TAG, "setShellApkBadgeNumber success");
                            badgeNumberInterface.setBadgeNumber(badge);
                        } catch (RemoteException | SecurityException e) {
                            FastLogUtils.eF(TAG, "on bind exception");
                        }
                    }
                    // One-shot: unbind as soon as the number has been delivered.
                    unbindServiceSafely(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    unbindServiceSafely(this);
                }
            };
            boolean success = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            // Scheduled before the wakeup retry, so a retried bind is also cut off 3 seconds after
            // the first attempt, not after the retry.
            scheduleAidlTimeout(pakageName, conn);

            if (success) {
                return;
            }
            FastLogUtils.eF(TAG, "bind service failed");
            // Wake up the shell app, then try binding once more.
            QuickAppWakeupManager.getInstance().wakeup(context, shellApkName, new ResultCallback3() {
                @Override
                public void onResult(boolean result) {
                    if (!result) {
                        FastLogUtils.eF(TAG, "bind service failed, result: " + result);
                        return;
                    }
                    // Reuses the same intent and connection, so the timeout already scheduled
                    // covers this bind too.
                    boolean success = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
                    if (!success) {
                        FastLogUtils.eF(TAG,
                                "bind service failed after wakeup, result: " + result);
                    }
                }
            });
        } catch (SecurityException | IllegalArgumentException e) {
            FastLogUtils.eF(TAG, "no permission bind service");
        }
    }

    public final void unbindServiceSafely(ServiceConnection conn) {
        // No-op until updateShellApkBadge has stored a context.
        if (contextRef == null || conn == null) {
            return;
        }
        Context context = contextRef.get();
        if (context != null) {
            try {
                // Exceptions are ignored, including those from a connection that is no longer
                // bound.
                context.unbindService(conn);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the number on the center's own launcher icon (0 clears it), through the launcher's badge
     * provider; a launcher without one refuses, which is only logged.
     */
    public void setCount(Context context, int count) {
        if (context == null) {
            return;
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString("package", context.getPackageName());
        extras.putString("class", launchIntent.getComponent().getClassName());
        extras.putInt("badgenumber", count);
        try {
            context.getContentResolver().call(android.net.Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extras);
        } catch (IllegalArgumentException | SecurityException e) {
            FastLogUtils.wF(TAG, "no launcher badge: " + e.getMessage());
        }
    }
}
