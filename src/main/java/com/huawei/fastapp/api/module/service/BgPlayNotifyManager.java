/*
 * Keeps a playback service in the foreground with one ongoing notification that shows a package
 * name, a title, an optional cover image and the play/pause state. Callers set the fields through
 * init, showPlay, showPause and showMoreParamsNotification. refreshNotification compares those
 * fields with the BgPlaybackState snapshot and posts again only when something differs.
 * postNotification shows the notification at once when there is no cover; otherwise it queues a
 * BgCoverLoader whose Glide target later calls showNotification with the bitmap. The icon id,
 * request code and action name come from static maps keyed by process name, and cancelAll blocks
 * posting until the next refresh.
 */
package com.huawei.fastapp.api.module.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.AudioModuleConfig;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.NotificationGuideHelper;
import com.huawei.fastapp.NotificationHelper;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.PlaybackStateSource;
import com.huawei.fastapp.ResourceInfo2;
import com.huawei.fastapp.api.module.notification.MediaFastAppNotificationBuilder;
import com.huawei.fastapp.api.module.video.service.INotifyManager;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * BgPlayNotifyManager
 *
 */
public final class BgPlayNotifyManager implements INotifyManager {

    public static final String TAG = "BgPlayNotifyManager";

    public static final int REQUEST_CODE_ACTION2 = 1044;

    public static final int REQUEST_CODE_ACTION3 = 1045;
    public static final int REQUEST_CODE_ACTION4 = 1046;
    public static final int REQUEST_CODE_ACTION5 = 1047;

    public static final String EXTRA_LOAD_PATH = "rpk_load_path";

    public static final String EXTRA_LOAD_HASH = "rpk_load_hash";

    public static final String EXTRA_LOAD_APP_ID = "rpk_load_app_id";

    public static final String EXTRA_LOAD_PACKAGE = "rpk_load_package";

    public static final String EXTRA_LOAD_SOURCE = "rpk_load_source";

    public static final int DEFAULT_ICON_ID = 0x311;

    public static final int ICON_ID_ACTION0 = 0x312;
    public static final int ICON_ID_ACTION1 = 0x313;
    public static final int ICON_ID_ACTION2 = 0x314;
    public static final int ICON_ID_ACTION3 = 0x315;
    public static final int ICON_ID_ACTION4 = 0x316;
    public static final int ICON_ID_ACTION5 = 0x317;

    public static final int DEFAULT_REQUEST_CODE = 0x411;

    public static final int REQUEST_CODE_ACTION0 = 0x412;

    public static final int REQUEST_CODE_ACTION1 = 0x413;

    /**
     * Per-process lookup tables, filled once in the static block. A process name that is not in
     * them falls back to the DEFAULT_ value or to the action name without a suffix.
     */
    public static final Map<String, Integer> ICON_ID_MAP = new HashMap<>();

    public static final Map<String, Integer> REQUEST_CODE_MAP = new HashMap<>();

    public static final Map<String, String> ACTION_NAME_MAP = new HashMap<>();

    static {
        ICON_ID_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_0, ICON_ID_ACTION0);
        ICON_ID_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_1, ICON_ID_ACTION1);
        ICON_ID_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_2, ICON_ID_ACTION2);
        ICON_ID_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_3, ICON_ID_ACTION3);
        ICON_ID_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_4, ICON_ID_ACTION4);
        ICON_ID_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_5, ICON_ID_ACTION5);

        REQUEST_CODE_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_0, REQUEST_CODE_ACTION0);
        REQUEST_CODE_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_1, REQUEST_CODE_ACTION1);
        REQUEST_CODE_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_2, REQUEST_CODE_ACTION2);
        REQUEST_CODE_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_3, REQUEST_CODE_ACTION3);
        REQUEST_CODE_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_4, REQUEST_CODE_ACTION4);
        REQUEST_CODE_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_5, REQUEST_CODE_ACTION5);

        ACTION_NAME_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_0, "fastapp.module.video.NOTIF_BAR_ACTIONS0");
        ACTION_NAME_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_1, "fastapp.module.video.NOTIF_BAR_ACTIONS1");
        ACTION_NAME_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_2, "fastapp.module.video.NOTIF_BAR_ACTIONS2");
        ACTION_NAME_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_3, "fastapp.module.video.NOTIF_BAR_ACTIONS3");
        ACTION_NAME_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_4, "fastapp.module.video.NOTIF_BAR_ACTIONS4");
        ACTION_NAME_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_5, "fastapp.module.video.NOTIF_BAR_ACTIONS5");

    }

    /**
     * Supplies the live playing and pausing flags. init sets it, and refreshNotification,
     * updateState and onConfigurationChanged all read it.
     */
    public PlaybackStateSource playerCallback;

    public Service service;

    public Handler handler;

    public String title;

    public String cover;

    public String packageName;

    public String processName;

    public NotificationGuideHelper notificationHelper;

    /**
     * Set by cancelAll and cleared by refreshNotification. While it is true, showNotification
     * returns without posting, which also drops cover bitmaps that arrive after a cancel.
     */
    public boolean notificationCancelled = false;

    /**
     * Singleton created lazily, under the class lock, in getInstance.
     */
    public static volatile BgPlayNotifyManager INSTANCE;

    /**
     * Snapshot of the values last passed to postNotification. It stays null until the first
     * refreshNotification.
     */
    public BgPlaybackState state;

    public static synchronized INotifyManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BgPlayNotifyManager();
        }

        return INSTANCE;
    }

    /**
     * Entry point for BgCoverTarget once a cover bitmap is decoded. It receives the values
     * captured when the load was queued, not the manager's current fields.
     */
    public static void showNotificationWithBitmap(BgPlayNotifyManager manager, Context context, String pkgName,
            String title, Bitmap cover, boolean playing) {
        manager.showNotification(context, pkgName, title, cover, playing);
    }

    /**
     * Must run before the other methods. It stores the service and the state source, and the
     * process name it resolves here selects the icon id, request code and action name for every
     * later notification.
     */
    @Override
    public void init(Service service, PlaybackStateSource playerCallback) {
        this.service = service;
        this.playerCallback = playerCallback;
        processName = PackageNameUtil.getCurrentProcessName(service.getApplicationContext());
    }

    /**
     * Records the package and refreshes the notification. showPause does exactly the same, because
     * refreshNotification reads the real playing state from playerCallback, not from which method
     * was called.
     */
    @Override
    public void showPlay(String packageName) {
        this.packageName = packageName;
        refreshNotification();
        stopForegroundIfIdle();
    }

    @Override
    public void showPause(String packageName) {
        this.packageName = packageName;
        refreshNotification();
        stopForegroundIfIdle();
    }

    /**
     * stopForeground(true) also removes the notification. Marking the snapshot as not playing
     * means the next refresh while playback runs counts as a change, so the notification comes
     * back even if package, title and cover are unchanged.
     */
    @Override
    public void cancelAll() {
        notificationCancelled = true;
        service.stopForeground(true);
        if (state != null) {
            state.setPlaying(false);
        }
    }

    /**
     * Posts without the change check, so a configuration change always rebuilds the notification.
     * The snapshot must already exist, because updateState here does not create it.
     */
    @Override
    public void onConfigurationChanged() {
        postNotification(service, packageName, title, cover, playerCallback.isPlaying());
        updateState();
    }

    /**
     * Only the title and cover change here; the package name stays as showPlay or showPause last
     * set it.
     */
    @Override
    public void showMoreParamsNotification(String title, String cover) {
        this.title = title;
        this.cover = cover;
        refreshNotification();
    }

    /**
     * Returns quietly before init. A pausing player gets stopForeground(false), which ends
     * foreground status but leaves the notification visible. If any shown value differs from the
     * snapshot, the notification is posted again and the snapshot updated; otherwise nothing is
     * redrawn.
     */
    public final void refreshNotification() {
        if (service == null) {
            return;
        }

        // Clearing the cancel flag here is what lets showNotification post again after an earlier
        // cancelAll.
        notificationCancelled = false;
        if (playerCallback.isPausing()) {
            service.stopForeground(false);
        }

        if (state == null) {
            state = new BgPlaybackState();
        }

        if (isStateChanged()) {
            postNotification(service, packageName, title, cover, playerCallback.isPlaying());
            updateState();
        }
    }

    /**
     * Requires a non-null state, which refreshNotification creates first. The playing flag is read
     * again from playerCallback, so it matches what postNotification received only if playback did
     * not change in between.
     */
    public final void updateState() {
        state.setPackageName(packageName);
        state.setCover(cover);
        state.setTitle(title);
        state.setPlaying(playerCallback.isPlaying());
    }

    /**
     * Builds the intent that opens when the notification is tapped: a main-launch intent in a new,
     * cleared task. It carries the current audio resource details as extras when AudioModuleConfig
     * has one.
     */
    public final PendingIntent createContentIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        IntentUtils.prepareMainIntent(service, intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ResourceInfo2 resourceInfo = AudioModuleConfig.getInstance().getAudioInfo();
        if (resourceInfo != null) {
            intent.putExtra(EXTRA_LOAD_PATH, resourceInfo.getType());
            intent.putExtra(EXTRA_LOAD_HASH, resourceInfo.getUrl());
            intent.putExtra(EXTRA_LOAD_APP_ID, resourceInfo.getPath());
            intent.putExtra(EXTRA_LOAD_PACKAGE, resourceInfo.getName());
            intent.putExtra(EXTRA_LOAD_SOURCE, resourceInfo.getRemark());
        }

        // The request code is chosen per process, so each process gets its own pending intent, and
        // FLAG_UPDATE_CURRENT replaces that intent's extras on every build.
        return ActivityUtils.getActivityPendingIntent(service, getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT,
                PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Creates the guide helper on first use and shows its guide from the service whenever the
     * helper says it should. Foreground state is left untouched.
     */
    public final void stopForegroundIfIdle() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationGuideHelper();
        }
        if (notificationHelper.shouldShowGuide(service)) {
            notificationHelper.showGuideFromService(service);
        }
    }

    /**
     * Checks package name, title, cover and playing flag in that order and returns true at the
     * first difference. Example: a snapshot of {a, t, null, false} against current values {a, t,
     * null, true} passes the three string checks, then returns true on the playing flag.
     */
    public final boolean isStateChanged() {
        if (!equalsNullable(state.getPackageName(), packageName)) {
            return true;
        }

        if (!equalsNullable(state.getTitle(), title)) {
            return true;
        }

        if (!equalsNullable(state.getCover(), cover)) {
            return true;
        }

        return state.isPlaying() != playerCallback.isPlaying();
    }

    /**
     * Null-safe string equality: two nulls count as equal, one null and one non-null as different,
     * and otherwise String.equals decides.
     */
    public final boolean equalsNullable(String a, String b) {
        if (a == null && b == null) {
            return true;
        }

        if (a != null && b != null) {
            return a.equals(b);
        }

        return false;
    }

    /**
     * A null or empty cover shows the notification at once with no image. Otherwise the load is
     * posted to a main-looper Handler created on first use, and the notification appears only when
     * Glide delivers the bitmap.
     */
    public final void postNotification(Context context, String pkgName, String title, String cover, boolean playing) {
        if (TextUtils.isEmpty(cover)) {
            showNotification(context, pkgName, title, null, playing);
            return;
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // Side length of the square cover in pixels, which is 40dp times the density; for example,
        // 40 x 3.0 = 120 pixels.
        final float length = 40 * context.getResources().getDisplayMetrics().density;
        handler.post(new BgCoverLoader(this, context, cover, length, pkgName, title, playing));
    }

    /**
     * Drops the request after cancelAll. When AppContext2 has app info, the channel id and name
     * get the app's package name and name appended after an underscore; otherwise the bare values
     * are used.
     */
    public final void showNotification(Context context, String pkgName, String title, Bitmap cover, boolean playing) {
        if (notificationCancelled) {
            return;
        }

        FastAppInfo3 application = AppContext2.INSTANCE.getAppInfo();

        String channelId = "ID";
        if (application != null) {
            channelId = channelId + "_" + application.getPackageName();
        }
        String channelName = "FastApp";
        if (application != null) {
            channelName = channelName + "_" + application.getName();
        }
        NotificationHelper.createChannel(context, channelId, channelName, false);
        // This manager passes style 2, where NotifyManager passes style 1. The cover is null when
        // no image was set.
        Notification notification = new MediaFastAppNotificationBuilder(context)
                .setStyle2(2)
                .setAction(getActionName())
                .setPlaying(playing)
                .setCover(cover)
                .setRpkName(pkgName)
                .setTitle(title)
                .setContentIntent(createContentIntent())
                .setChannelId(channelId).build2();
        // Assignment, not OR, replaces any flags build2 set, so the notification ends up exactly
        // ongoing and not clearable by the user.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        FastLogUtils.iF(TAG, " processName =" + processName);
        // The per-process icon id is also the notification id, so each update replaces the same
        // notification instead of adding a new one.
        service.startForeground(getIconId(), notification);
    }

    /**
     * Looks up processName in ICON_ID_MAP; a process that is not one of the six launcher packages
     * gets DEFAULT_ICON_ID.
     */
    public final int getIconId() {
        Integer iconId = ICON_ID_MAP.get(processName);
        if (iconId == null) {
            return DEFAULT_ICON_ID;
        }
        return iconId;
    }

    /**
     * Same lookup against REQUEST_CODE_MAP, falling back to DEFAULT_REQUEST_CODE.
     */
    public final int getRequestCode() {
        Integer requestCode = REQUEST_CODE_MAP.get(processName);
        if (requestCode == null) {
            return DEFAULT_REQUEST_CODE;
        }
        return requestCode;
    }

    /**
     * Falls back to the action name without a suffix when the process has no entry.
     */
    public final String getActionName() {
        String action = ACTION_NAME_MAP.get(processName);
        if (action == null) {
            return "fastapp.module.video.NOTIF_BAR_ACTIONS";
        }
        return action;
    }

    /**
     * Plain holder for the last posted package name, title, cover and playing flag. isStateChanged
     * compares against it, and updateState and cancelAll write to it.
     */
    public static class BgPlaybackState {

        public boolean playing;

        public String packageName;

        public String title;

        public String cover;

        public boolean isPlaying() {
            return playing;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public String getTitle() {
            return this.title;
        }

        public String getCover() {
            return this.cover;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public void setPackageName(String rpk) {
            this.packageName = rpk;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

    }

}
