/*
 * Keeps one foreground media notification for background audio playback and updates it only when
 * something shown has changed. Callers pass track metadata through showMoreParamsNotification and
 * play state through showPlay or showPause. Each of these goes through updateNotification, which
 * compares the current fields with the PlayState snapshot and rebuilds only on a difference. If
 * there is cover art, it is loaded with Glide on the main looper before showNotification calls
 * startForeground; with no cover the notification is posted at once. init must run first to store
 * the service and callback, find the process name and fill the static per-process maps that choose
 * the notification id, request code and broadcast action.
 */
package com.huawei.ascf.framework.capability;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.ascf.api.backgroundaudio.INotifyManager;
import com.huawei.ascf.api.backgroundaudio.LoaderCache;
import com.huawei.ascf.api.backgroundaudio.LoaderInfoForSDK;
import com.huawei.ascf.api.backgroundaudio.NotifyCallBackInterface;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.ProcessUtil;
import com.huawei.ascf.framework.capability.notification.AscfAppNotification;
import com.huawei.ascf.framework.capability.notification.MediaAscfAppNotificationBuilder;
import com.huawei.ascf.framework.control.entry.AscfFramework;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the background playback notification.
 *
 */
@KeepNotProguard
public final class BgPlayNotifyManager implements INotifyManager {
    // Media Bar Key
    public static final String INTENT_BUNDLE_KEY_RPK_LOADER_PATH = "rpk_load_" + "path";

    /**
     * These five keys name the extras that getContentIntent copies from the LoaderCache info into
     * the launch intent.
     */
    public static final String INTENT_BUNDLE_KEY_RPK_LOADER_HASH = "rpk_load_" + "hash";

    public static final String INTENT_BUNDLE_KEY_RPK_LOADER_APP_ID = "rpk_load_" + "app_id";

    public static final String INTENT_BUNDLE_KEY_RPK_LOADER_PACKAGE_NAME = "rpk_load_" + "package";

    public static final String INTENT_BUNDLE_KEY_RPK_LOADER_SOURCE = "rpk_load_" + "source";

    private static final String TAG = "BgPlayNotifyManager";

    /**
     * Default foreground notification id, used when processName has no entry in
     * NOTIFICATION_ID_PROCESS_MAP; processes ending in :ascf1 to :ascf5 get 275 to 279 instead.
     */
    private static final int NOTIFICATION_ID = 273;

    private static final int NOTIFICATION_ID1 = 275;

    private static final int NOTIFICATION_ID2 = 276;

    private static final int NOTIFICATION_ID3 = 277;

    private static final int NOTIFICATION_ID4 = 278;

    private static final int NOTIFICATION_ID5 = 279;

    /**
     * Default PendingIntent request code; init maps :ascf1 to :ascf5 to 531 to 535, so each
     * process keeps a PendingIntent of its own.
     */
    private static final int NOTIFICATION_REQ_ID = 529;

    private static final int NOTIFICATION_REQ_ID1 = 531;

    private static final int NOTIFICATION_REQ_ID2 = 532;

    private static final int NOTIFICATION_REQ_ID3 = 533;

    private static final int NOTIFICATION_REQ_ID4 = 534;

    private static final int NOTIFICATION_REQ_ID5 = 535;

    /**
     * Static maps filled by init and keyed by "<package>:ascfN"; the getters fall back to the
     * defaults when a key is missing.
     */
    private static final Map<String, Integer> NOTIFICATION_ID_PROCESS_MAP = new HashMap<>();

    private static final Map<String, Integer> NOTIFICATION_REQ_ID_PROCESS_MAP = new HashMap<>();

    private static final Map<String, String> STATUS_BAR_PROCESS_MAP = new HashMap<>();

    /**
     * Volatile so that the instance created inside the synchronized getInstance is seen fully
     * built by every thread.
     */
    private static volatile BgPlayNotifyManager mInstance;

    /**
     * Supplies isPlaying and isPausing; it is dereferenced without a null check, so init must come
     * before any show or update call.
     */
    private NotifyCallBackInterface callback;

    /**
     * mTitle, mArtist, mCover and mEpname hold the latest requested metadata, which isNeedToUpdate
     * compares with mPlatState.
     */
    private String mTitle;

    private String mArtist;

    private String mCover;

    private String mEpname;

    private Service mService;

    private String mPackageName;

    private Handler mHandle;

    /**
     * Set by cancelAll and cleared by updateNotification; showNotification checks it, so a cover
     * load that finishes after a cancel does not post the notification again.
     */
    private boolean isCancelAll = false;

    /**
     * Guards isCancelAll, mPlatState and the startForeground and stopForeground calls across
     * updateNotification, cancelAll and showNotification.
     */
    private final Object lock = new Object();

    private String processName;

    /**
     * Snapshot of the values last handed to sendNotification; it is null until the first update.
     */
    private PlayState mPlatState;

    /**
     * Plain holder for the last sent state; isNeedToUpdate and cancelAll read and write its
     * playing field directly.
     */
    static class PlayState {
        private String packageName;

        private String artist;

        private String cover;

        private String title;

        private String epname;

        private boolean playing;

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setEpname(String epname) {
            this.epname = epname;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public String getCover() {
            return cover;
        }

        public String getArtist() {
            return artist;
        }

        public String getEpname() {
            return epname;
        }

        public String getPackageName2() {
            return packageName;
        }

        public String getTitle() {
            return title;
        }
    }

    private BgPlayNotifyManager() {

    }

    /**
     * Builds the tap action: an ACTION_MAIN intent limited to the host package, with NEW_TASK and
     * CLEAR_TASK so the app opens in a fresh task. When LoaderCache has loader info, that info is
     * copied into the extras.
     */
    private PendingIntent getContentIntent() {
        Intent newIntent = new Intent();
        try {
            newIntent.setPackage(AscfFramework.getContext().getPackageName());
        } catch (IllegalArgumentException e) {
            // If setPackage fails, the error is logged and the intent is still built without a
            // package.
            AscfTrace.e("BgPlayNotifyManager", "setPackage error");
        }
        newIntent.setAction(Intent.ACTION_MAIN);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LoaderInfoForSDK loaderInfoForSDK = LoaderCache.getInstance().getLoaderInfo();
        if (loaderInfoForSDK != null) {
            newIntent.putExtra(INTENT_BUNDLE_KEY_RPK_LOADER_PATH, loaderInfoForSDK.getLoaderPath());
            newIntent.putExtra(INTENT_BUNDLE_KEY_RPK_LOADER_HASH, loaderInfoForSDK.getAppName());
            newIntent.putExtra(INTENT_BUNDLE_KEY_RPK_LOADER_APP_ID, loaderInfoForSDK.getIcon());
            newIntent.putExtra(INTENT_BUNDLE_KEY_RPK_LOADER_PACKAGE_NAME, loaderInfoForSDK.getAppId());
            newIntent.putExtra(INTENT_BUNDLE_KEY_RPK_LOADER_SOURCE, loaderInfoForSDK.getExtraInfo());
        }
        // The request code comes from getRequestID, and FLAG_UPDATE_CURRENT lets a rebuilt
        // notification replace the extras of a PendingIntent that already exists.
        return CommonUtils.getActivityPendingIntent(mService, getRequestID(), newIntent, PendingIntent.FLAG_UPDATE_CURRENT,
                PendingIntent.FLAG_MUTABLE);
    }

    /**
     * get the single instance of BgPlayNotifyManager
     *
     * @return the single instance of BgPlayNotifyManager
     */
    public static synchronized INotifyManager getInstance() {
        if (mInstance == null) {
            mInstance = new BgPlayNotifyManager();
        }
        return mInstance;
    }

    /**
     * For example, a processName ending in ":ascf3" gives 277; the main process, or a null
     * processName before init, finds no entry and gives 273.
     */
    private int getNotificationID() {
        Integer id = NOTIFICATION_ID_PROCESS_MAP.get(processName);
        return (id == null) ? NOTIFICATION_ID : id;
    }

    /**
     * For example, ":ascf2" gives the action ending in NOTIF_BAR_ACTIONS2; processes without an
     * entry use the unsuffixed action.
     */
    private String getNotifyIntentAction() {
        String action = STATUS_BAR_PROCESS_MAP.get(processName);
        return (action == null) ? "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS" : action;
    }

    private int getRequestID() {
        Integer id = NOTIFICATION_REQ_ID_PROCESS_MAP.get(processName);
        return (id == null) ? NOTIFICATION_REQ_ID : id;
    }

    /**
     * Null-safe string equality: two nulls count as equal, and exactly one null counts as
     * different.
     */
    private boolean isEqual(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        } else if (str1 != null && str2 != null) {
            return str1.equals(str2);
        } else {
            return false;
        }

    }

    /**
     * Returns true at the first field that differs from the snapshot. A new PlayState has only
     * nulls and playing false, so the first update sends unless every field is null and nothing is
     * playing. A play/pause toggle with the same metadata is caught by the last check.
     */
    private boolean isNeedToUpdate() {
        if (!isEqual(mPlatState.getPackageName2(), mPackageName)) {
            return true;
        }
        if (!isEqual(mPlatState.getTitle(), mTitle)) {
            return true;
        }
        if (!isEqual(mPlatState.getArtist(), mArtist)) {
            return true;
        }
        if (!isEqual(mPlatState.getCover(), mCover)) {
            return true;
        }
        if (!isEqual(mPlatState.getEpname(), mEpname)) {
            return true;
        }
        if (mPlatState.playing != callback.isPlaying()) {
            return true;
        }
        return false;

    }

    /**
     * With no cover URL, the notification is shown at once on the calling thread. Otherwise the
     * Glide load is posted to the main looper, and on success or failure it ends in
     * showNotification, with artwork only on success. The final parameters capture the values, so
     * later field changes do not affect a load that is still running.
     */
    private void sendNotification(final Context context, final String packageName, final String title, final String artist,
            final String epname, final String coverUrl, final boolean playing) {

        if (TextUtils.isEmpty(coverUrl)) {
            showNotification(context, packageName, title, artist, epname, null, playing);
            return;
        }

        if (mHandle == null) {
            mHandle = new Handler(Looper.getMainLooper());
        }

        // The cover is a 40 dp square in pixels; for example, density 3.0 gives 120 by 120.
        float iconSize = context.getResources().getDisplayMetrics().density * 40.0F;

        mHandle.post(new Runnable() {
            @Override
            public void run() {
                // The cover is decoded as an ARGB_8888 bitmap with hardware config disallowed,
                // resized to iconSize, and the resized resource is cached on disk.
                Glide.with(context.getApplicationContext()).asBitmap().load(coverUrl)
                        .apply(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888)
                                .disallowHardwareConfig()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .override((int) iconSize, (int) iconSize))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(
                                    @NonNull Bitmap resource,
                                    @Nullable Transition<? super Bitmap> transition) {
                                showNotification(context, packageName, title, artist, epname, resource, playing);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                AscfTrace.e(TAG, "sendNotification: load coverImgUrl failed.");
                                showNotification(context, packageName, title, artist, epname, null, playing);
                            }
                        });
            }
        });
    }

    /**
     * Runs under lock and does nothing after cancelAll. Otherwise it creates the channel, builds
     * the media layout and promotes mService with the per-process id. Calling startForeground
     * again with the same id replaces the notification already shown.
     */
    final void showNotification(Context context, String packageName, String title, String artist, String epname, Bitmap bitmap,
            boolean playing) {

        synchronized (lock) {
            if (isCancelAll) {
                return;
            }
            String appPackageName = context.getPackageName();
            // The channel id is the host package name, and setChannelId below uses the same value.
            AscfAppNotification.createChannel(context, appPackageName, "ASCF", true);
            // The artist is shown when it is not empty, otherwise epname; for example, an empty
            // artist with epname "Ep 3" shows "Ep 3".
            String description = TextUtils.isEmpty(artist) ? epname : artist;
            Notification notification = new MediaAscfAppNotificationBuilder(context)
                    .setLayoutType(1)
                    .setAction(getNotifyIntentAction())
                    .setPlaying(playing)
                    .setArtwork(bitmap)
                    .setContentTitle(title)
                    .setContentText2(description)
                    .setContentIntent(getContentIntent())
                    .setChannelId(appPackageName)
                    .build3();

            // This replaces any flags the builder set: the notification is ongoing and can't be
            // cleared by the user.
            notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
            AscfTrace.i(TAG, " processName =" + processName);
            int pid = getNotificationID();
            mService.startForeground(pid, notification);
        }

    }

    /**
     * Records what was just requested. sendNotification may still be loading the cover, so the
     * snapshot reflects the requested state and not what is on screen yet.
     */
    private void syncPlayState() {

        if (mPlatState == null) {
            mPlatState = new PlayState();
        }
        mPlatState.setPackageName(mPackageName);
        mPlatState.setArtist(mArtist);
        mPlatState.setCover(mCover);
        mPlatState.setTitle(mTitle);
        mPlatState.setEpname(mEpname);
        mPlatState.setPlaying(callback.isPlaying());
    }

    /**
     * Does nothing before init sets mService. It clears isCancelAll so that any new update can
     * show the notification again. While the callback reports pausing, the service leaves the
     * foreground but the notification stays. A new notification is sent only when isNeedToUpdate
     * finds a difference.
     */
    private void updateNotification() {
        synchronized (lock) {
            if (mService == null) {
                return;
            }
            isCancelAll = false;
            if (callback.isPausing()) {
                mService.stopForeground(false);
            }
            if (mPlatState == null) {
                mPlatState = new PlayState();
            }
            AscfTrace.d(TAG, "updateNotification");
            if (isNeedToUpdate()) {
                AscfTrace.d(TAG, "updateNotification need update");
                sendNotification(mService, mPackageName, mTitle, mArtist, mEpname, mCover, callback.isPlaying());
                // The snapshot is taken after sending, so the next call compares against the
                // values just sent.
                syncPlayState();
            }
        }
    }

    /**
     * Sets the cancel flag and leaves the foreground with the notification removed. Resetting the
     * snapshot's playing flag makes the next update resend whenever the callback then reports
     * playing.
     */
    @Override
    public void cancelAll() {
        synchronized (lock) {
            if (mService == null) {
                return;
            }
            AscfTrace.d(TAG, "cancelAll");
            isCancelAll = true;
            mService.stopForeground(true);
            if (mPlatState != null) {
                mPlatState.playing = false;
            }
        }
    }

    /**
     * Stores the service and callback and finds the current process name. It then maps each
     * "<pkg>:ascfN" to its id, request code and action; for example, "<pkg>:ascf4" gets 278, 534
     * and NOTIF_BAR_ACTIONS4. Calling it again only overwrites the same keys.
     */
    @Override
    public void init(Service mPlayBackgroundService, NotifyCallBackInterface callback) {
        this.mService = mPlayBackgroundService;
        this.callback = callback;
        processName = ProcessUtil.getCurrentProcessName(mPlayBackgroundService.getApplicationContext());

        String pkgName = mService.getPackageName();
        NOTIFICATION_ID_PROCESS_MAP.put(pkgName + ":ascf1", NOTIFICATION_ID1);
        NOTIFICATION_ID_PROCESS_MAP.put(pkgName + ":ascf2", NOTIFICATION_ID2);
        NOTIFICATION_ID_PROCESS_MAP.put(pkgName + ":ascf3", NOTIFICATION_ID3);
        NOTIFICATION_ID_PROCESS_MAP.put(pkgName + ":ascf4", NOTIFICATION_ID4);
        NOTIFICATION_ID_PROCESS_MAP.put(pkgName + ":ascf5", NOTIFICATION_ID5);

        NOTIFICATION_REQ_ID_PROCESS_MAP.put(pkgName + ":ascf1", NOTIFICATION_REQ_ID1);
        NOTIFICATION_REQ_ID_PROCESS_MAP.put(pkgName + ":ascf2", NOTIFICATION_REQ_ID2);
        NOTIFICATION_REQ_ID_PROCESS_MAP.put(pkgName + ":ascf3", NOTIFICATION_REQ_ID3);
        NOTIFICATION_REQ_ID_PROCESS_MAP.put(pkgName + ":ascf4", NOTIFICATION_REQ_ID4);
        NOTIFICATION_REQ_ID_PROCESS_MAP.put(pkgName + ":ascf5", NOTIFICATION_REQ_ID5);

        STATUS_BAR_PROCESS_MAP.put(pkgName + ":ascf1", "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS1");
        STATUS_BAR_PROCESS_MAP.put(pkgName + ":ascf2", "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS2");
        STATUS_BAR_PROCESS_MAP.put(pkgName + ":ascf3", "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS3");
        STATUS_BAR_PROCESS_MAP.put(pkgName + ":ascf4", "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS4");
        STATUS_BAR_PROCESS_MAP.put(pkgName + ":ascf5", "ascf.api.backgroundAudio.NOTIF_BAR_ACTIONS5");
    }

    /**
     * Skips isNeedToUpdate and always rebuilds, then refreshes the snapshot. showNotification
     * still drops the result after cancelAll.
     */
    public void onConfigurationChanged() {
        sendNotification(mService, mPackageName, mTitle, mArtist, mEpname, mCover, callback.isPlaying());
        syncPlayState();
    }

    @Override
    public void showMoreParamsNotification(String title, String artist, String epname, String cover) {
        mTitle = title;
        mArtist = artist;
        mCover = cover;
        mEpname = epname;
        updateNotification();
    }

    @Override
    public void showPause(String packageName, boolean isHideNotify) {
        AscfTrace.d(TAG, "showPause, isHideNotify: " + isHideNotify);
        mPackageName = packageName;
        if (isHideNotify) {
            cancelAll();
        } else {
            updateNotification();
        }

    }

    @Override
    public void showPlay(String packageName) {
        mPackageName = packageName;
        updateNotification();
    }
}
