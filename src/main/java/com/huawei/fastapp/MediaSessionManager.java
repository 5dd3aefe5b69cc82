/*
 * Bridges audio playback in app processes to one MediaSessionCompat that the system media controls
 * read. Processes report through intents handled by onMediaUpdate, which either sets the session's
 * playback state or builds its metadata and artwork on an executor, and records the process in
 * sessionStates. After each report, only that process's record is enabled: every other enabled
 * record is disabled and sent a pause broadcast. Transport commands from the session callback are
 * broadcast to a named process or the enabled one, with the action chosen per process through
 * statusBarActions.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class MediaSessionManager {
    public static final String TAG = "RpkMediaSessionManager";

    /**
     * Values of the updateType intent extra. updateSessionState also uses them to choose which
     * record fields to copy.
     */
    public static final int UPDATE_STATE = 1;

    public static final int UPDATE_INFO = 1 << 1;

    /**
     * Guards creation of the singleton in getInstance.
     */
    public static final Object LOCK = new Object();

    // stop, pause, play, skip to previous, skip to next and seek to
    public static final long ACTIONS_MASK = 311L;

    /**
     * Volatile, so the unsynchronised first read in getInstance sees a fully built instance
     * published by another thread.
     */
    public static volatile MediaSessionManager instance = null;

    /**
     * Stays null when there was no application context at construction. updateMetaData and
     * updatePlaybackState check for that before using it.
     */
    public MediaSessionCompat mediaSession;

    /**
     * Turns media-button and transport commands into broadcasts. A null process name makes the
     * send target the enabled process in sessionStates.
     */
    public MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            // Play and pause send the same toggle extra, so the receiving process decides which
            // one applies.
            sendAction(null, "play_pause");
        }

        @Override
        public void onPause() {
            sendAction(null, "play_pause");
        }

        @Override
        public void onSkipToNext() {
            sendAction(null, "next");
        }

        @Override
        public void onSkipToPrevious() {
            sendAction(null, "previous");
        }

        @Override
        public void onSeekTo(long position) {
            // Carries the seek position. A seek to 0 goes out without the position extra, because
            // only positive positions are added.
            sendMediaCenterUpdateToServiceActual(null, "seekto", position);
        }
    };

    /**
     * Keyed by the process name from the update intent's process extra. At most one value is
     * enabled after each updateSessionState call.
     */
    public Map<String, AppRecord> sessionStates;

    /**
     * Static, so it is shared by every instance. initSession fills it and getStatusBarAction reads
     * it.
     */
    public static final Map<String, String> statusBarActions = new HashMap<>();

    public MediaSessionManager() {
        Context context = ApplicationWrapper.d().b();
        // Without a context, the session, sessionStates and the statusBarActions entries are never
        // set up.
        if (context != null) {
            mediaSession = new MediaSessionCompat(context, "AudioModule");
            sessionStates = new HashMap<>();
            initSession();
        }
    }

    /**
     * Lazily creates one shared manager with double-checked locking on LOCK.
     */
    public static MediaSessionManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new MediaSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a copy of bitmap at its own size, with the rounded badge drawn at a quarter of its
     * width and height and centred. Returns null if either input is null.
     */
    public final Bitmap composeWithBadge(Context context, Bitmap bitmap, Bitmap badgeBitmap) {
        if (bitmap == null) {
            return null;
        }
        if (badgeBitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        Bitmap output = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        float badgePersent = 0.25F;
        float newBadgeWidth = bitmap.getWidth() * badgePersent;
        float newBadgeHeight = bitmap.getHeight() * badgePersent;
        float scaleWidthBadge = newBadgeWidth / badgeBitmap.getWidth();
        float scaleHeightBadge = newBadgeHeight / badgeBitmap.getHeight();
        // After this scale, one badge width maps to a quarter of the base width. For example, a
        // 200x200 base and a 40x40 badge give a factor of 50 / 40 = 1.25.
        canvas.scale(scaleWidthBadge, scaleHeightBadge);
        float radio = context.getResources().getDimension(1896284585);
        // Rounding happens at the badge's own pixel size, so the corner radius is then scaled
        // along with the badge.
        Bitmap roundBadgeBitmap = toRoundedBitmap(badgeBitmap, radio);
        // An offset of 1.5 badge sizes in scaled space lands at 0.375 of the base size, which
        // centres the quarter-size badge. With the numbers above, 60 * 1.25 = 75, so the badge
        // spans 75 to 125 of 200.
        canvas.drawBitmap(roundBadgeBitmap, roundBadgeBitmap.getWidth() * 1.5F,
                roundBadgeBitmap.getHeight() * 1.5F, paint);
        return output;
    }

    /**
     * Returns the bitmap a BitmapDrawable already holds. Any other drawable is rendered into a new
     * ARGB bitmap of its intrinsic size.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;

        // Drawables with no intrinsic size, such as plain colours that report -1, are rendered
        // into a 1x1 bitmap instead.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Clips bitmap to a rounded rectangle with the given corner radius, leaving the cut corners
     * transparent. A null input returns null.
     */
    public final Bitmap toRoundedBitmap(Bitmap bitmap, float radio) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectF, radio, radio, paint);
        // SRC_IN keeps the source bitmap only where the black rounded rectangle was drawn, so the
        // rectangle acts as a mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Builds the album art from coverImageUrl, or from a built-in drawable when the URL is empty.
     * It is scaled to the artwork size resource and badged with the icon when iconPath decodes.
     * Returns null when there is no context, no bitmap or any load failure.
     */
    public final Bitmap getAudioBitmap(String coverImageUrl, String iconPath) {
        Context context = ApplicationWrapper.d().b();
        if (context == null) {
            FastLogUtils.eF(TAG, "getAudioBitmap error: context null");
            return null;
        }
        int defaultArtworkSize = context.getResources().getDimensionPixelSize(1896284586);
        try {
            Bitmap badgeBitmap = null;
            if (!TextUtils.isEmpty(iconPath)) {
                // decodeFile yields null for an unreadable file, and then no badge is drawn.
                badgeBitmap = BitmapFactory.decodeFile(iconPath);
            }
            Bitmap bitmap;
            if (TextUtils.isEmpty(coverImageUrl)) {
                Drawable drawable = context.getDrawable(1896351453);
                bitmap = drawableToBitmap(drawable);
            } else {
                RequestOptions requestOptions =
                    new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).centerInside();
                // Blocks the calling thread until Glide finishes or fails. updateMetaDataAsync
                // keeps this off the caller's thread by running it on an executor.
                bitmap = Glide.with(context).asBitmap().apply(requestOptions).load(coverImageUrl).submit().get();
            }
            if (null == bitmap) {
                FastLogUtils.eF(TAG, "getAudioBitmap error: bitmap null");
                return null;
            }
            bitmap = BitmapUtils2.scaleBitmap(bitmap, (float) defaultArtworkSize, (float) defaultArtworkSize);

            if (badgeBitmap != null) {
                bitmap = composeWithBadge(context, bitmap, badgeBitmap);
            }

            return bitmap;
        } catch (InterruptedException | ExecutionException | RuntimeException | OutOfMemoryError exception) {
            // Load errors, interruption and out-of-memory all yield null, so the metadata is then
            // published without artwork.
            return null;
        }
    }

    /**
     * Names with no mapped action, null included, get the generic status-bar action.
     */
    public final String getStatusBarAction(String processName) {
        String action = statusBarActions.get(processName);
        return action == null ? "fastapp.module.audio.STATUS_BAR_ACTIONS" : action;
    }

    /**
     * Adds the record if the process is new, then copies the fields chosen by updateType onto it
     * and enables it. Every other record that is still enabled is disabled and sent a pause
     * broadcast.
     */
    public final void updateSessionState(String processName, AppRecord appRecord, int updateType) {
        // For a new process the passed record itself is stored, so the copy below writes its
        // fields onto itself.
        if (!sessionStates.containsKey(processName)) {
            sessionStates.put(processName, appRecord);
        }
        for (String key : sessionStates.keySet()) {
            AppRecord record = sessionStates.get(key);
            if (processName.equals(key)) {
                // Callers pass UPDATE_STATE after publishing metadata and UPDATE_INFO after
                // publishing playback state. So UPDATE_STATE copies the metadata fields here, and
                // UPDATE_INFO copies status and position.
                if (updateType == UPDATE_STATE) {
                    record.setUrl(appRecord.getUrl());
                    record.setPackageName(appRecord.getPackageName());
                    record.setTimestamp(appRecord.getTimestamp());
                    record.setTitle(appRecord.getTitle());
                } else if (updateType == UPDATE_INFO) {
                    record.setStatus(appRecord.getStatusCode());
                    record.setPosition(appRecord.getPosition());
                }
                record.setEnabled(true);
            } else {
                // Only records that are still enabled get a pause, so an already paused process is
                // not sent one again.
                if (record.isEnabled()) {
                    record.setEnabled(false);
                    sendAction(key, "pause");
                }
            }
        }
    }

    /**
     * The process extra, not processName, keys the session state, while processName is stored as
     * the record's name. An updateType matching neither flag, including the -1 default, is
     * ignored.
     */
    public void onMediaUpdate(String processName, SafeIntent safeIntent) {
        AppRecord appRecord = new AppRecord();
        int updateType = safeIntent.getIntExtra("updateType", -1);
        String appProcessName = safeIntent.getStringExtra("process");
        appRecord.setName(processName);
        if (updateType == UPDATE_STATE) {
            appRecord.setStatus(safeIntent.getIntExtra("state", 0));
            appRecord.setPosition(safeIntent.getIntExtra("pos", 0));
            appRecord.setSummary(safeIntent.getStringExtra("errorMsg"));
            updatePlaybackState(appProcessName, appRecord);
        } else if (updateType == UPDATE_INFO) {
            // Metadata is carried in record fields: title in url, artist in packageName, cover URL
            // in title and duration in timestamp. updateMetaData reads them back the same way.
            appRecord.setUrl(safeIntent.getStringExtra("title"));
            appRecord.setPackageName(safeIntent.getStringExtra("artist"));
            appRecord.setTitle(safeIntent.getStringExtra("cover"));
            appRecord.setTimestamp(safeIntent.getIntExtra("duration", 0));
            appRecord.setIconUrl(safeIntent.getStringExtra("appIcon"));
            updateMetaDataAsync(appProcessName, appRecord);
        }
    }

    /**
     * Publishes the title, artist, a positive duration and the artwork to the session. Empty
     * values are left out rather than set blank.
     */
    public final void updateMetaData(AppRecord appRecord, String processName) {
        String title = appRecord.getUrl();
        String artist = appRecord.getPackageName();
        long duration = appRecord.getTimestamp();
        String coverImageUrl = appRecord.getTitle();
        String iconUrl = appRecord.getIconUrl();
        new StringBuilder().append("updateMetaData processName = ").append(processName).append(",tilte = ").append(title)
                .append(",artist = ").append(artist).append(",duration = ").append(duration)
                .append(",cover url = ").append(coverImageUrl).append(",iconpath = ").append(iconUrl);

        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        if (!TextUtils.isEmpty(title)) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        }
        if (!TextUtils.isEmpty(artist)) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
        }
        if (duration > 0) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        }
        // May block on a network load. It runs off the caller's thread when reached through
        // updateMetaDataAsync.
        Bitmap bitmap = getAudioBitmap(coverImageUrl, iconUrl);
        if (bitmap != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
        }
        if (mediaSession != null) {
            mediaSession.setMetadata(builder.build());
        }

    }

    /**
     * Sends a command with no position. A null or empty processName targets the first enabled
     * process.
     */
    public final void sendAction(String processName, String extra) {
        sendMediaCenterUpdateToServiceActual(processName, extra, 0L);
    }

    /**
     * Resolves the target process, picks its broadcast action, and sends the command extra plus
     * any positive position.
     */
    public final void sendMediaCenterUpdateToServiceActual(String processName, String extra, long position) {
        // If no record is enabled, processName stays empty and getStatusBarAction falls back as it
        // does for any unmapped name.
        if (TextUtils.isEmpty(processName)) {
            for (String key : sessionStates.keySet()) {
                if (sessionStates.get(key).isEnabled()) {
                    processName = key;
                    break;
                }
            }
        }
        String action = getStatusBarAction(processName);
        Intent intent = new Intent(action);
        intent.putExtra("process_action", action);
        intent.putExtra("extra", extra);
        if (position > 0) {
            intent.putExtra("position", position);
        }
        Context context = ApplicationWrapper.d().b();
        if (context == null) {
            FastLogUtils.eF(TAG, "sendMediaCenterUpdateToServiceActual error: context null");
            return;
        }
        new StringBuilder().append("sendMediaCenterUpdateToServiceActual extra = ").append(extra);
        // Only receivers that hold the app's AUDIO_RECV_BROADCAST permission get the command.
        context.sendBroadcast(intent, context.getPackageName() + ".permissions.AUDIO_RECV_BROADCAST");
    }

    /**
     * Runs once from the constructor, after mediaSession exists. It enables media-button and
     * transport handling, attaches the callback, sets the controller extras and activates the
     * session.
     */
    public final void initSession() {
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(callback);

        Bundle extras = new Bundle();
        final String hmLyric = "HMOS_MEDIA_CONTROLLER_LYRIC";
        extras.putBoolean(hmLyric, false);
        extras.putBoolean("HMOS_MEDIA_CONTROLLER", true);
        mediaSession.setExtras(extras);
        mediaSession.setActive(true);

        // status bar actions for App

        statusBarActions.put(ProcessUtils.LAUNCHER_PACKAGE_0,
                "fastapp.module.audio.STATUS_BAR_ACTIONS0");
        // Each launcher process constant, 0 to 5, maps to the action with the same number. Names
        // not listed fall back in getStatusBarAction.
        statusBarActions.put(ProcessUtils.LAUNCHER_PACKAGE_1,
                "fastapp.module.audio.STATUS_BAR_ACTIONS1");
        statusBarActions.put(ProcessUtils.LAUNCHER_PACKAGE_2,
                "fastapp.module.audio.STATUS_BAR_ACTIONS2");
        statusBarActions.put(ProcessUtils.LAUNCHER_PACKAGE_3,
                "fastapp.module.audio.STATUS_BAR_ACTIONS3");
        statusBarActions.put(ProcessUtils.LAUNCHER_PACKAGE_4,
                "fastapp.module.audio.STATUS_BAR_ACTIONS4");
        statusBarActions.put(ProcessUtils.LAUNCHER_PACKAGE_5,
                "fastapp.module.audio.STATUS_BAR_ACTIONS5");
    }

    /**
     * Empty process names are dropped. Metadata, including the possibly slow artwork load, is
     * built on the shared executor while the session record is updated at once on this thread, so
     * the two may finish in either order.
     */
    public final void updateMetaDataAsync(String processName, AppRecord appRecord) {
        if (TextUtils.isEmpty(processName)) {
            return;
        }

        Runnable meteadataTask = () -> updateMetaData(appRecord, processName);

        ExecutorHolder.getExecutor().execute(meteadataTask);

        updateSessionState(processName, appRecord, UPDATE_STATE);
    }

    /**
     * The status code is passed straight through as the session state, with the int position and a
     * speed of 1.0. A non-empty summary becomes the error message, and session bookkeeping only
     * follows for a named process.
     */
    public final void updatePlaybackState(String processName, AppRecord appRecord) {
        int state = appRecord.getStatusCode();
        int statePosition = appRecord.getPosition();
        if (mediaSession != null) {
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
            // ACTIONS_MASK tells controllers which transport buttons this session supports.
            stateBuilder.setActions(ACTIONS_MASK);
            // the last 1.0F is the playback speed
            stateBuilder.setState(state, statePosition, 1.0F);
            if (!TextUtils.isEmpty(appRecord.getSummary())) {
                stateBuilder.setErrorMessage(appRecord.getSummary());
            }
            mediaSession.setPlaybackState(stateBuilder.build());
        }
        if (!TextUtils.isEmpty(processName)) {
            updateSessionState(processName, appRecord, UPDATE_INFO);
        }
    }
}
