/*
 * Keeps an audio-playback service in the foreground with one ongoing notification that shows
 * package name, title, artist, an optional cover and the play/pause state. Callers set the fields
 * through init, showPlay, showPause and showMoreParamsNotification. refreshNotification compares
 * them with the NotifyPlaybackState snapshot and posts only when something differs. With a cover
 * URL, postNotification queues a NotifyCoverLoader on the main looper, and the bitmap arrives
 * later through NotifyCoverTarget and showNotificationWithBitmap; without one, the notification is
 * shown at once. The process name resolved in init picks the icon id, request code and action
 * name, and cancelAll blocks posting until the next refresh.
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
import com.huawei.fastapp.api.module.audio.service.INotifyManager;
import com.huawei.fastapp.api.module.notification.MediaFastAppNotificationBuilder;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * NotifyManager
 *
 */
public final class NotifyManager implements INotifyManager {

    public static final String TAG = "NotifyManager";

    public static final int REQUEST_CODE_ACTION2 = 0x213;

    public static final int REQUEST_CODE_ACTION3 = 0x214;
    public static final int REQUEST_CODE_ACTION4 = 0x215;
    public static final int REQUEST_CODE_ACTION5 = 0x216;
    public static final int REQUEST_CODE_ACTION6 = 0x217;

    public static final String EXTRA_LOAD_PATH = "rpk_load_path";
    public static final String EXTRA_LOAD_HASH = "rpk_load_hash";
    public static final String EXTRA_LOAD_APP_ID = "rpk_load_app_id";
    public static final String EXTRA_LOAD_PACKAGE = "rpk_load_package";
    public static final String EXTRA_LOAD_SOURCE = "rpk_load_source";

    public static final int DEFAULT_ICON_ID = 0x111;

    public static final int ICON_ID_ACTION0 = 0x112;
    public static final int ICON_ID_ACTION1 = 0x113;
    public static final int ICON_ID_ACTION2 = 0x114;
    public static final int ICON_ID_ACTION3 = 0x115;
    public static final int ICON_ID_ACTION4 = 0x116;
    public static final int ICON_ID_ACTION5 = 0x117;

    public static final int DEFAULT_REQUEST_CODE = 0x211;
    public static final int REQUEST_CODE_ACTION0 = 0x212;

    /**
     * Lookup tables keyed by process name and filled in the static block. Launcher packages 1 to 5
     * map to REQUEST_CODE_ACTION2 through ACTION6, one step above their index. H5_PACKAGE appears
     * only in ACTION_NAME_MAP, so an H5 process gets its own action name but DEFAULT_ICON_ID and
     * DEFAULT_REQUEST_CODE.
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
        REQUEST_CODE_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_1, REQUEST_CODE_ACTION2);
        REQUEST_CODE_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_2, REQUEST_CODE_ACTION3);
        REQUEST_CODE_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_3, REQUEST_CODE_ACTION4);
        REQUEST_CODE_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_4, REQUEST_CODE_ACTION5);
        REQUEST_CODE_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_5, REQUEST_CODE_ACTION6);
        ACTION_NAME_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_0,
                "fastapp.module.audio.STATUS_BAR_ACTIONS0");
        ACTION_NAME_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_1,
                "fastapp.module.audio.STATUS_BAR_ACTIONS1");
        ACTION_NAME_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_2,
                "fastapp.module.audio.STATUS_BAR_ACTIONS2");
        ACTION_NAME_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_3,
                "fastapp.module.audio.STATUS_BAR_ACTIONS3");
        ACTION_NAME_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_4,
                "fastapp.module.audio.STATUS_BAR_ACTIONS4");
        ACTION_NAME_MAP.put(PackageNameUtil.LAUNCHER_PACKAGE_5,
                "fastapp.module.audio.STATUS_BAR_ACTIONS5");
        ACTION_NAME_MAP.put(PackageNameUtil.H5_PACKAGE,
                "fastapp.module.audio.STATUS_BAR_ACTIONSH5");
    }

    /**
     * Source of the live playing and pausing flags. refreshNotification, updateState and
     * onConfigurationChanged all read it, so init must run first.
     */
    public PlaybackStateSource playerCallback;

    public Service service;

    public Handler handler;

    public String packageName;

    public String title;

    public String artist;

    public String coverUrl;

    public String processName;

    public NotificationGuideHelper notificationHelper;

    /**
     * Raised by cancelAll and cleared by refreshNotification. While it is set, showNotification
     * posts nothing, including cover bitmaps that finish loading after the cancel.
     */
    public boolean notificationCancelled = false;

    public static volatile NotifyManager INSTANCE;

    /**
     * Values last passed to postNotification. It stays null until refreshNotification or
     * updateState creates it.
     */
    public NotifyPlaybackState state;

    /**
     * Gets the instance of NotifyManager
     *
     * @return NotifyManager instance
     */
    public static synchronized INotifyManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NotifyManager();
        }

        return INSTANCE;
    }

    /**
     * Called by NotifyCoverTarget with the values captured when the cover load was queued. These
     * can be older than the manager's current fields.
     */
    public static void showNotificationWithBitmap(NotifyManager manager, Context context, String pkgName,
            String title, String artist, Bitmap cover, boolean playing) {
        manager.showNotification(context, pkgName, title, artist, cover, playing);
    }

    /**
     * The process name resolved here decides the icon id, request code and action name of every
     * later notification.
     */
    @Override
    public void init(Service service, PlaybackStateSource playerCallback) {
        this.service = service;
        this.playerCallback = playerCallback;
        this.processName = PackageNameUtil.getCurrentProcessName(service.getApplicationContext());
    }

    @Override
    public void showPlay(String packageName) {
        this.packageName = packageName;
        refreshNotification();
        stopForegroundIfIdle();
    }

    /**
     * With isHideNotify set, the notification is removed through cancelAll. Otherwise this behaves
     * like showPlay, because refreshNotification reads the real playing state from playerCallback.
     */
    @Override
    public void showPause(String packageName, boolean isHideNotify) {
        new StringBuilder().append("showPause, isHideNotify: ").append(isHideNotify);
        this.packageName = packageName;

        if (isHideNotify) {
            cancelAll();
        } else {
            refreshNotification();
            stopForegroundIfIdle();
        }
    }

    /**
     * stopForeground(true) removes the notification. Setting the snapshot's playing flag to false
     * means the next refresh during playback differs from it, so the notification returns even if
     * nothing else changed.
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
     * updateState then creates the snapshot if it does not exist yet.
     */
    @Override
    public void onConfigurationChanged() {
        postNotification(service, packageName, title, artist, coverUrl, playerCallback.isPlaying());
        updateState();
    }

    /**
     * The cover argument is stored as coverUrl; the package name stays as showPlay or showPause
     * last set it.
     */
    @Override
    public void showMoreParamsNotification(String title, String artist, String cover) {
        this.title = title;
        this.artist = artist;
        this.coverUrl = cover;
        refreshNotification();
    }

    /**
     * Does nothing before init. A pausing player gets stopForeground(false), which leaves the
     * notification visible but takes the service out of the foreground. When the fields differ
     * from the snapshot, the notification is posted again and the snapshot refreshed.
     */
    public final void refreshNotification() {
        if (service == null) {
            return;
        }

        // Clearing the flag here is what lets showNotification post again after cancelAll.
        notificationCancelled = false;
        if (playerCallback.isPausing()) {
            service.stopForeground(false);
        }

        if (state == null) {
            state = new NotifyPlaybackState();
        }

        if (isStateChanged()) {
            postNotification(service, packageName, title, artist,
                    coverUrl, playerCallback.isPlaying());
            updateState();
        }
    }

    /**
     * Can run before any refresh when called from onConfigurationChanged, so it creates the
     * snapshot if needed. The playing flag is read again from playerCallback at this moment.
     */
    public final void updateState() {
        if (state == null) {
            state = new NotifyPlaybackState();
        }
        state.setPackageName(packageName);
        state.setArtist(artist);
        state.setCover(coverUrl);
        state.setTitle(title);
        state.setPlaying(playerCallback.isPlaying());
    }

    /**
     * The intent opened by tapping the notification: a main-launch intent in a new, cleared task,
     * with the current audio resource details as extras when AudioModuleConfig has one. The
     * per-process request code and FLAG_UPDATE_CURRENT keep one pending intent per process and
     * replace its extras on each build.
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

        return ActivityUtils.getActivityPendingIntent(service, getRequestCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT, PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Creates the guide helper on first use and shows its guide from the service when the helper
     * says it should. Foreground state is left as it is.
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
     * Compares package name, title, artist, cover URL and finally the playing flag, returning true
     * at the first difference. Example: if only the artist changed from null to "x", the first two
     * checks match, equalsNullable(null, "x") is false, and the method returns true without
     * checking further.
     */
    public final boolean isStateChanged() {
        if (!equalsNullable(state.getPackageName(), packageName)) {
            return true;
        }

        if (!equalsNullable(state.getTitle(), title)) {
            return true;
        }

        if (!equalsNullable(state.getArtist(), artist)) {
            return true;
        }

        if (!equalsNullable(state.getCover(), coverUrl)) {
            return true;
        }

        return state.isPlaying() != playerCallback.isPlaying();
    }

    /**
     * Two nulls count as equal, exactly one null as different, and otherwise String.equals
     * decides.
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
     * TextUtils.isEmpty treats null and "" alike, so either one shows the notification right away
     * with no image. Otherwise a main-looper Handler, created on first use, runs the Glide load,
     * and the notification appears only once the bitmap is delivered.
     */
    public final void postNotification(Context context, String pkgName, String title, String artist,
                                  String cover, boolean playing) {
        if (TextUtils.isEmpty(cover)) {
            showNotification(context, pkgName, title, artist, null, playing);
            return;
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // Side of the square cover in pixels, which is 40dp times the density; for example, 40 x
        // 2.0 = 80.
        final float length = 40 * context.getResources().getDisplayMetrics().density;
        handler.post(new NotifyCoverLoader(this,
                context, cover, length, pkgName, title, artist, playing));
    }

    /**
     * Returns early after cancelAll. When AppContext2 has app info, the channel id and name get
     * the current app's package name and name appended; the channel is created before the
     * notification refers to it.
     */
    public final void showNotification(Context context, String pkgName, String title, String artist,
                                  Bitmap cover, boolean playing) {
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
        // Style 1 here, against style 2 in BgPlayNotifyManager. The artist becomes the text line,
        // and the cover may be null.
        Notification notification = new MediaFastAppNotificationBuilder(context)
                .setStyle2(1)
                .setAction(getActionName())
                .setPlaying(playing)
                .setCover(cover)
                .setRpkName(pkgName)
                .setTitle(title)
                .setText(artist)
                .setContentIntent(createContentIntent())
                .setChannelId(channelId)
                .build2();
        // Plain assignment replaces whatever flags build2 set, so the notification is exactly
        // ongoing and not clearable by the user.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        FastLogUtils.iF(TAG, " processName =" + processName);
        // Using the per-process icon id as the notification id means every update replaces the
        // same notification.
        service.startForeground(getIconId(), notification);
    }

    /**
     * Process names outside ICON_ID_MAP, including H5_PACKAGE, get DEFAULT_ICON_ID.
     */
    public final int getIconId() {
        Integer iconId = ICON_ID_MAP.get(processName);
        if (iconId == null) {
            return DEFAULT_ICON_ID;
        }
        return iconId;
    }

    /**
     * Process names outside REQUEST_CODE_MAP get DEFAULT_REQUEST_CODE.
     */
    public final int getRequestCode() {
        Integer requestCode = REQUEST_CODE_MAP.get(processName);
        if (requestCode == null) {
            return DEFAULT_REQUEST_CODE;
        }
        return requestCode;
    }

    /**
     * Falls back to the action name without a suffix for a process with no entry.
     */
    public final String getActionName() {
        String action = ACTION_NAME_MAP.get(processName);
        if (action == null) {
            return "fastapp.module.audio.STATUS_BAR_ACTIONS";
        }
        return action;
    }

    /**
     * Snapshot of the last posted package name, title, artist, cover URL and playing flag.
     * isStateChanged reads it, and updateState and cancelAll write to it.
     */
    public static class NotifyPlaybackState {
        public boolean playing;

        public String packageName;

        public String title;

        public String artist;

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

        public String getArtist() {
            return this.artist;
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

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
