/*
 * Builds and updates the ongoing foreground notification of an audio-playing Service. Its
 * play/pause, previous, next and cancel buttons send broadcasts to the app's own package. init
 * must run first to store the Service, the PlaybackStatus callback and the current process name.
 * The show methods store text in fields and call updateNotification, which compares them with the
 * last sent NotifyState and rebuilds only on a change. A rebuild fills a RemoteViews layout, may
 * load a cover image through Glide on the main thread, and ends in startForeground; cancelAll
 * leaves foreground and sets a flag that stops a pending cover load from posting again.
 */
package com.huawei.fastapp.api.module.audio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.h;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.module.audio.AudioInfo;
import com.huawei.fastapp.api.module.audio.AudioLoaderManager;
import com.huawei.fastapp.api.utils.permissionguide.notification.NotificationGuideHelper;
import com.huawei.fastapp.app.helper.BitmapUtils;
import com.huawei.fastapp.commons.loader.RpkLoaderEntry;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;

import java.io.File;
import java.io.IOException;

/**
 * All state lives in the fields of the one instance from getInstance, so every caller in the
 * process shares the same service, callback and notification text.
 */
public final class NotifyManager implements INotifyManager {
    /**
     * These five keys carry AudioInfo values on the click intent built in buildNotification.
     */
    public static final String EXTRA_LOAD_PATH = "rpk_load_path";

    public static final String EXTRA_LOAD_HASH = "rpk_load_hash";

    public static final String EXTRA_LOAD_APP_ID = "rpk_load_app_id";

    public static final String EXTRA_LOAD_PACKAGE = "rpk_load_package";

    public static final String EXTRA_LOAD_SOURCE = "rpk_load_source";

    private static final String TAG = "NotifyManager";

    /**
     * Base id used when the process name matches no launcher case; launcher0 to launcher5 get 274
     * to 279, so each process posts its own notification instead of replacing another's.
     */
    private static final int NOTIFICATION_ID_DEFAULT = 273;

    private static final int NOTIFICATION_ID_LAUNCHER0 = NOTIFICATION_ID_DEFAULT + 1;

    private static final int NOTIFICATION_ID_LAUNCHER1 = NOTIFICATION_ID_DEFAULT + 2;

    private static final int NOTIFICATION_ID_LAUNCHER2 = NOTIFICATION_ID_DEFAULT + 3;

    private static final int NOTIFICATION_ID_LAUNCHER3 = NOTIFICATION_ID_DEFAULT + 4;

    private static final int NOTIFICATION_ID_LAUNCHER4 = NOTIFICATION_ID_DEFAULT + 5;

    private static final int NOTIFICATION_ID_LAUNCHER5 = NOTIFICATION_ID_DEFAULT + 6;

    /**
     * Request codes for the activity PendingIntent: 529 by default, 530 to 535 for launcher0 to
     * launcher5, so each process keeps a separate PendingIntent under FLAG_UPDATE_CURRENT.
     */
    private static final int REQUEST_CODE_DEFAULT = 529;

    private static final int REQUEST_CODE_LAUNCHER0 = REQUEST_CODE_DEFAULT + 1;

    private static final int REQUEST_CODE_LAUNCHER1 = REQUEST_CODE_DEFAULT + 2;

    private static final int REQUEST_CODE_LAUNCHER2 = REQUEST_CODE_DEFAULT + 3;

    private static final int REQUEST_CODE_LAUNCHER3 = REQUEST_CODE_DEFAULT + 4;

    private static final int REQUEST_CODE_LAUNCHER4 = REQUEST_CODE_DEFAULT + 5;

    private static final int REQUEST_CODE_LAUNCHER5 = REQUEST_CODE_DEFAULT + 6;

    /**
     * Volatile so a fully built instance is seen by threads that read the field.
     */
    private static volatile NotifyManager instance;

    /**
     * Set by showPlay and showPause, passed into the builder chain in buildNotification and
     * compared in needsUpdate.
     */
    private String status;

    /**
     * name and title both non-empty select the richer layout; artist, when non-empty, is loaded
     * through Glide as the cover image source.
     */
    private String name;

    private String title;

    private String artist;

    /**
     * Process name from init; getNotificationId, getActionRequestCode and getActionPrefix switch
     * on it, and a String switch on null throws NullPointerException, so init must run before any
     * notification is built.
     */
    private String launcherName;

    private PlaybackStatus callback;

    private Service service;

    /**
     * Snapshot of the last content sent, created lazily in updateNotification; needsUpdate reads
     * it.
     */
    private NotifyState state;

    /**
     * Main-looper handler created on first cover load and reused afterwards.
     */
    private Handler handler;

    /**
     * Set by cancelAll and cleared by updateNotification; asynchronous cover callbacks check it
     * before calling startForeground.
     */
    private boolean cancelled = false;

    private NotificationGuideHelper permissionGuideHelper;

    private NotifyManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized INotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }

    /**
     * Returns null when either argument is empty. The path is joined to AppId with no separator,
     * so path must already end with one. If getCanonicalPath throws, result stays null and still
     * goes through prepareIcon and decorateIcon.
     */
    private Bitmap loadAppIcon(Context context, String AppId, String path) {
        if (TextUtils.isEmpty(AppId) || TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap result = null;
        try {
            File iconFile = new File(path + AppId);
            result = BitmapFactory.decodeFile(iconFile.getCanonicalPath());
        } catch (IOException e) {
            FastAppLog.debug("NotifyManager", "getAppIcon IOException error:");
        }
        result = BitmapUtils.prepareIcon(context, result);
        result = BitmapUtils.decorateIcon(context, result);
        return result;
    }

    /**
     * Example: process "com.huawei.fastapp.app.launcher2" gives 273 + 3 = 276; any other name
     * gives 273.
     */
    private int getNotificationId() {
        switch (launcherName) {
            case "com.huawei.fastapp.app.launcher0":
                return NOTIFICATION_ID_LAUNCHER0;
            case "com.huawei.fastapp.app.launcher1":
                return NOTIFICATION_ID_LAUNCHER1;
            case "com.huawei.fastapp.app.launcher2":
                return NOTIFICATION_ID_LAUNCHER2;
            case "com.huawei.fastapp.app.launcher3":
                return NOTIFICATION_ID_LAUNCHER3;
            case "com.huawei.fastapp.app.launcher4":
                return NOTIFICATION_ID_LAUNCHER4;
            case "com.huawei.fastapp.app.launcher5":
                return NOTIFICATION_ID_LAUNCHER5;
            default:
                return NOTIFICATION_ID_DEFAULT;
        }
    }

    /**
     * Example: launcher2 gives 529 + 3 = 532; an unmatched process name gives 529.
     */
    private int getActionRequestCode() {
        switch (launcherName) {
            case "com.huawei.fastapp.app.launcher0":
                return REQUEST_CODE_LAUNCHER0;
            case "com.huawei.fastapp.app.launcher1":
                return REQUEST_CODE_LAUNCHER1;
            case "com.huawei.fastapp.app.launcher2":
                return REQUEST_CODE_LAUNCHER2;
            case "com.huawei.fastapp.app.launcher3":
                return REQUEST_CODE_LAUNCHER3;
            case "com.huawei.fastapp.app.launcher4":
                return REQUEST_CODE_LAUNCHER4;
            case "com.huawei.fastapp.app.launcher5":
                return REQUEST_CODE_LAUNCHER5;
            default:
                return REQUEST_CODE_DEFAULT;
        }
    }

    /**
     * The helper is created once and reused; the service serves as the context for both the check
     * and the guide.
     */
    private void checkPermissionGuide() {
        if (permissionGuideHelper == null) {
            permissionGuideHelper = new NotificationGuideHelper();
        }
        if (permissionGuideHelper.shouldShowNotificationGuide(service)) {
            permissionGuideHelper.showNotificationGuide(service);
        }
    }

    /**
     * The notification update runs before the permission guide check, and the check runs even when
     * needsUpdate finds nothing new.
     */
    @Override
    public void showPlay(String status) {
        this.status = status;
        updateNotification();
        checkPermissionGuide();
    }

    /**
     * Must be called before any show method, because updateNotification returns early while
     * service is null and later steps dereference callback and launcherName.
     */
    @Override
    public void init(Service service, PlaybackStatus callback) {
        this.service = service;
        this.callback = callback;
        this.launcherName = ProcessUtils.getCurrentProcessName(this.service.getApplicationContext());
    }

    @Override
    public void showPause(String status) {
        this.status = status;
        updateNotification();
        checkPermissionGuide();
    }

    /**
     * The first argument is stored in name, not in status, and no permission guide check follows.
     */
    @Override
    public void showMoreParamsNotification(String status, String title, String artist) {
        name = status;
        this.title = title;
        this.artist = artist;
        updateNotification();
    }

    /**
     * Returns silently before init. Otherwise it clears cancelled, so an update after cancelAll
     * can show the notification again.
     */
    private void updateNotification() {
        if (service == null) {
            return;
        }

        cancelled = false;

        if (state == null) {
            state = new NotifyState();
        }
        FastAppLog.debug("NotifyManager", "updateNotification");
        if (needsUpdate()) {
            FastAppLog.debug("NotifyManager", "updateNotification  need update");
            // While playing, it leaves foreground but keeps the notification, and startForeground
            // later posts it again under the same id.
            if (callback.isPlaying()) {
                service.stopForeground(false);
            }
            // callback.isPaused() arrives as the isPlaying argument; that value picks the state
            // text and the play/pause icon.
            sendNotification(service, status, name, title, artist, callback.isPaused());
            // Runs as soon as the send is started, so with a cover load the state is recorded
            // before the Glide callback posts the notification.
            recordState();
        }
    }

    /**
     * 判断通知是否需要更新
     *
     * @return true 需要更新，false 不需要更新
     */
    private boolean needsUpdate() {
        // Example: calling showPlay("x") twice with unchanged fields and callback gives false the
        // second time, so nothing is sent and foreground is not restarted.
        if (!isSameString(state.getStatus(), status)) {
            return true;
        }

        if (!isSameString(state.getName(), name)) {
            return true;
        }

        if (!isSameString(state.getTitle(), title)) {
            return true;
        }

        if (!isSameString(state.getArtist(), artist)) {
            return true;
        }

        // recordState stores callback.isPaused() in this flag, so any flip of that value forces a
        // resend even when all text is unchanged.
        if (state.isPlaying() != callback.isPaused()) {
            return true;
        }

        return false;
    }

    /**
     * 记录状态
     *
     */
    private void recordState() {
        state.setStatus(status);
        state.setTitle(title);
        state.setArtist(artist);
        state.setName(name);

        state.setPlaying(callback.isPaused());
    }

    /**
     * 判断是否相同
     *
     * @return 是否相同
     */
    private boolean isSameString(String left, String right) {
        // Null-aware equality; null and "" count as different, so switching between them forces an
        // update.
        if (left == null && right == null) {
            return true;
        }
        if (left != null && right == null) {
            return false;
        }
        if (left == null && right != null) {
            return false;
        }
        return left.equals(right);
    }

    /**
     * Requires init, since service is dereferenced. stopForeground(true) also removes the
     * notification. Clearing the stored flag changes the next check: with callback.isPaused()
     * true, needsUpdate sees false != true and rebuilds even with the same text; with false and
     * unchanged text, nothing is rebuilt.
     */
    @Override
    public void cancelAll() {
        FastAppLog.debug("NotifyManager", "cancelAll");
        cancelled = true;
        service.stopForeground(true);
        if (state != null) {
            state.setPlaying(false);
        }
    }

    /**
     * 发送notification通知
     *
     * @param context 应用上下文
     * @param status 播放状态
     * @param title 标题
     * @param artist 专辑描述
     * @param isPlaying 是否在播放
     */
    private void sendNotification(Context context, String status, String name, String title, String artist, boolean isPlaying) {
        doSendNotification(context, status, isPlaying, name, title, artist);
    }

    /**
     * The prefix serves as both the broadcast action and the process_action extra in
     * setControlIntents, so clicks from different launcher processes produce different intents.
     */
    private String getActionPrefix() {
        String prefix;
        switch (launcherName) {
            case "com.huawei.fastapp.app.launcher0":
                prefix = "fastapp.module.audio.STATUS_BAR_ACTIONS0";
                break;
            case "com.huawei.fastapp.app.launcher1":
                prefix = "fastapp.module.audio.STATUS_BAR_ACTIONS1";
                break;
            case "com.huawei.fastapp.app.launcher2":
                prefix = "fastapp.module.audio.STATUS_BAR_ACTIONS2";
                break;
            case "com.huawei.fastapp.app.launcher3":
                prefix = "fastapp.module.audio.STATUS_BAR_ACTIONS3";
                break;
            case "com.huawei.fastapp.app.launcher4":
                prefix = "fastapp.module.audio.STATUS_BAR_ACTIONS4";
                break;
            case "com.huawei.fastapp.app.launcher5":
                prefix = "fastapp.module.audio.STATUS_BAR_ACTIONS5";
                break;
            default:
                prefix = "fastapp.module.audio.STATUS_BAR_ACTIONS";
                break;
        }
        return prefix;
    }

    /**
     * Picks the playing or pause string resource for the tv_state text in the simple layout.
     */
    private String getPlayStateText(Context context, boolean isPlaying) {
        if (isPlaying) {
            return context.getResources().getString(R.string.playing);
        } else {
            return context.getResources().getString(R.string.pause);
        }
    }
    /**
     * 发送状态通知
     *
     * @param context 上下文
     * @param status 播放状态
     * @param title 说明文字
     * @param isPlaying 是否播放
     */
    private void doSendNotification(Context context, String status, boolean isPlaying, String name, String title, String artist) {
        // The layout choice uses the same name-and-title test that fillRemoteViews repeats, so the
        // views it sets exist in the chosen layout.
        FastAppLog.debug("NotifyManager", "doSendNotification isPlaying=" + isPlaying);
        boolean hasMoreParams = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(title);
        RemoteViews remoteViews;
        if (hasMoreParams) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.audio_notification_more);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.audio_notification);
        }
        fillRemoteViews(context, status, isPlaying, remoteViews, name, title, artist);
    }

    private void fillRemoteViews(Context context, String status, boolean isPlaying, RemoteViews remoteViews, String name, String title, String artist) {
        // The package name from AudioLoaderManager serves as the path argument. When no icon
        // decodes, the launcher mipmap is used only if it is a BitmapDrawable; otherwise iv_icon
        // is left unset.
        Bitmap img = loadAppIcon(context, AudioLoaderManager.getInstance().getAppId(),
                AudioLoaderManager.getInstance().getPackageName());
        if (img != null) {
            // 2 dp becomes the corner radius in pixels, e.g. 6 px at density 3.0.
            int margin = dpToPx(context, 2);
            remoteViews.setImageViewBitmap(R.id.iv_icon, roundCorners(img, margin));
        } else {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
            if (drawable instanceof BitmapDrawable) {
                img = ((BitmapDrawable) drawable).getBitmap();
                int margin = dpToPx(context, 2);
                remoteViews.setImageViewBitmap(R.id.iv_icon, roundCorners(img, margin));
            }
        }

        // The app_name view shows the version value from AudioLoaderManager.
        remoteViews.setTextViewText(R.id.app_name, AudioLoaderManager.getInstance().getVersion());

        boolean hasMoreParams = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(title);
        // The title view receives name and the artist view receives title.
        if (hasMoreParams) {
            remoteViews.setViewVisibility(R.id.more_params, View.VISIBLE);
            remoteViews.setTextViewText(R.id.title, name);
            remoteViews.setTextViewText(R.id.artist, title);
        } else {
            remoteViews.setViewVisibility(R.id.tv_state, View.VISIBLE);
            remoteViews.setTextViewText(R.id.tv_state, getPlayStateText(context, isPlaying));
        }
        // A non-empty artist makes the send asynchronous: showForeground runs later, from a Glide
        // callback.
        if (!TextUtils.isEmpty(artist)) {
            remoteViews.setViewVisibility(R.id.cover, View.VISIBLE);
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }

            // Final copies let the anonymous Runnable and target capture the arguments.
            final Context context_ = context;
            final String status_ = status;
            final String artist_ = artist;
            final RemoteViews remoteViews_ = remoteViews;
            final boolean isPlaying_ = isPlaying;
            // 40 dp in pixels, e.g. 110 at density 2.75; the cover is decoded to that square size.
            final float roundSize = context.getResources().getDisplayMetrics().density * 40;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread through the handler. A software ARGB_8888 bitmap is
                    // requested so roundCorners can draw it on a Canvas, and the disk cache keeps
                    // the resized resource.
                    Glide.with(context_).asBitmap().load(artist_)
                            .apply(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888).disallowHardwareConfig()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .override((int) roundSize, (int) roundSize))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The cover gets a 4 dp corner radius, twice the icon's.
                                    int margin = dpToPx(context_, 4);
                                    resource = roundCorners(resource, margin);
                                    remoteViews_.setImageViewBitmap(R.id.cover, resource);
                                    // If cancelAll ran while the image loaded, the notification is
                                    // not brought back.
                                    if (!cancelled) {
                                        showForeground(context_, isPlaying_, remoteViews_, status_);
                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // A failed load hides the cover but still posts the
                                    // notification without it.
                                    remoteViews_.setViewVisibility(R.id.cover, View.INVISIBLE);
                                    if (!cancelled) {
                                        showForeground(context_, isPlaying_, remoteViews_, status_);
                                    }
                                }
                            });
                }
            });
        } else {
            // No cover source, so the notification is posted at once in this call.
            remoteViews.setViewVisibility(R.id.cover, View.INVISIBLE);
            if (!cancelled) {
                showForeground(context, isPlaying, remoteViews, status);
            }
        }
    }

    /**
     * Button intents are attached before the notification is built from the same RemoteViews.
     * startForeground with the per-process id replaces that process's earlier notification.
     */
    private void showForeground(Context context, boolean isPlaying, RemoteViews remoteViews, String status) {
        setControlIntents(context, isPlaying, remoteViews);
        Notification notification = buildNotification(context, status, remoteViews);
        int id = getNotificationId();
        service.startForeground(id, notification);
    }

    /**
     * All four broadcasts share the process-specific action and go only to the app's package; the
     * "extra" value is one of play_pause, previous, next or cancel. Because the action differs per
     * process, PendingIntents with the same request code 0 to 3 in different processes stay
     * distinct.
     */
    private void setControlIntents(Context context, boolean isPlaying, RemoteViews remoteViews) {
        String prefix = getActionPrefix();

        Intent buttonIntent1 = new Intent();
        buttonIntent1.setAction(prefix);
        buttonIntent1.setPackage(context.getApplicationContext().getPackageName());
        buttonIntent1.putExtra("process_action", prefix);
        buttonIntent1.putExtra("extra", "play_pause");

        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0, buttonIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        // isPlaying true shows the play drawable and false shows the pause drawable.
        remoteViews.setImageViewBitmap(R.id.iv_play_pause, getTintedIcon(getPlayPauseIcon(isPlaying)));
        remoteViews.setOnClickPendingIntent(R.id.iv_play_pause, pendingIntent1);

        Intent buttonIntent2 = new Intent();
        buttonIntent2.setAction(prefix);
        buttonIntent2.setPackage(context.getApplicationContext().getPackageName());
        buttonIntent2.putExtra("process_action", prefix);
        buttonIntent2.putExtra("extra", "previous");
        // 获取到该通知栏位上的点击动作触发的PendingIntent对象；
        // 参数requestCode用于区分不同按钮的PendingIntent；
        // 参数flags取值PendingIntent.FLAG_UPDATE_CURRENT，表示如果描述Intent的PendingIntent已经存在，那么它们将被新意图中的额外数据更新。
        final PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 1, buttonIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setImageViewBitmap(R.id.iv_play_previous, getTintedIcon(R.drawable.ic_car_music_previous));
        remoteViews.setOnClickPendingIntent(R.id.iv_play_previous, pendingIntent2);

        Intent buttonIntent3 = new Intent();
        buttonIntent3.setAction(prefix);
        buttonIntent3.setPackage(context.getApplicationContext().getPackageName());
        buttonIntent3.putExtra("process_action", prefix);
        buttonIntent3.putExtra("extra", "next");
        final PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 2, buttonIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setImageViewBitmap(R.id.iv_play_next, getTintedIcon(R.drawable.ic_car_music_next));
        remoteViews.setOnClickPendingIntent(R.id.iv_play_next, pendingIntent3);

        Intent buttonIntent4 = new Intent();
        buttonIntent4.setAction(prefix);
        buttonIntent4.setPackage(context.getApplicationContext().getPackageName());
        buttonIntent4.putExtra("process_action", prefix);
        buttonIntent4.putExtra("extra", "cancel");
        final PendingIntent pendingIntent4 = PendingIntent.getBroadcast(context, 3, buttonIntent4, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setImageViewBitmap(R.id.iv_cancel, getTintedIcon(getCancelIcon()));
        remoteViews.setOnClickPendingIntent(R.id.iv_cancel, pendingIntent4);
    }

    /**
     * Clicking the notification opens the activity entry set by RpkLoaderEntry, with AudioInfo
     * extras when info is non-null.
     */
    @NonNull
    private Notification buildNotification(Context context, String status, RemoteViews remoteViews) {
        // 点击跳转的intent
        Intent notifyIntent = new Intent();
        notifyIntent.setAction("android.intent.action.MAIN");
        RpkLoaderEntry.attachEntryIntent(context, notifyIntent);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AudioInfo info = AudioLoaderManager.getInstance().getAudioInfo();
        if (info != null) {
            notifyIntent.putExtra(EXTRA_LOAD_PATH, info.getIcon());
            notifyIntent.putExtra(EXTRA_LOAD_HASH, info.getTag());
            notifyIntent.putExtra(EXTRA_LOAD_APP_ID, info.getName());
            notifyIntent.putExtra(EXTRA_LOAD_PACKAGE, info.getUrl());
            notifyIntent.putExtra(EXTRA_LOAD_SOURCE, info.getLabel());
        }

        int requestCode = getActionRequestCode();
        // 设置通知点击跳转的Intent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode,
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder;
        // The channel is created only from O on; before that the "ID" string is passed to the
        // builder, but channels do not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "ID";
            String name = "FastApp";
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            // Low importance and no sound keep frequent updates silent.
            mChannel.setSound(null, null);
            if (systemService instanceof NotificationManager) {
                NotificationManager notificationManager = (NotificationManager) systemService;
                notificationManager.createNotificationChannel(mChannel);
            }
            mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), mChannel.getId());
        } else {
            mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "ID");
        }
        mBuilder.a(pendingIntent)
                .a(R.mipmap.ic_launcher)
                .a((CharSequence) status)
                .f(false)
                .e(true)
                .a(System.currentTimeMillis())
                .c(remoteViews);
        Notification notification = mBuilder.c();
        // Plain assignment replaces every flag the builder set with just these two, so the
        // notification cannot be cleared by the user and is marked ongoing.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * Returns null when the drawable cannot be resolved. Otherwise it tints the drawable
     * notify_black (setTint from Lollipop, a SRC_ATOP color filter before) and draws it into a
     * bitmap of its intrinsic size.
     */
    private Bitmap getTintedIcon(int id) {
        Drawable unwrappedDrawable = h.b()
                .a(service, id);
        if (unwrappedDrawable == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            unwrappedDrawable.setTint(service.getResources()
                    .getColor(R.color.notify_black));
        } else {
            unwrappedDrawable.setColorFilter(service.getResources()
                            .getColor(R.color.notify_black),
                    PorterDuff.Mode.SRC_ATOP);
        }
        Bitmap bitmap = Bitmap.createBitmap(unwrappedDrawable.getIntrinsicWidth(),
                unwrappedDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        unwrappedDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        unwrappedDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * margin is the corner radius in pixels. The output has the input's size; drawing the rounded
     * rect first and then the bitmap with SRC_IN keeps the bitmap's pixels only inside the rounded
     * shape.
     */
    private Bitmap roundCorners(Bitmap bitmap, float margin) {
        Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawRoundRect(rectF, margin, margin, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return target;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 2 dp at density 1.5 gives 3.5, so
     * 3.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private int getPlayPauseIcon(boolean isPlaying) {
        if (isPlaying) {
            return R.drawable.ic_car_music_play;
        } else {
            return R.drawable.ic_car_music_pause;
        }
    }

    private int getCancelIcon() {
        return R.drawable.ic_music_cancel;
    }

    /**
     * Holds the last content sent; playing stores callback.isPaused() as written by recordState
     * and cleared by cancelAll.
     */
    static class NotifyState {

        private String title;

        private String artist;

        private String status;

        private String name;

        private boolean playing;

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public String getArtist() {
            return artist;
        }

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public boolean isPlaying() {
            return playing;
        }
    }
}
