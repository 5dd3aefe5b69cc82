/*
 * Extends the base builder to produce a silent media playback notification with a play/pause
 * control, plus previous and next controls in the full layout. createBuilder picks the compact
 * layout when layoutType is 2 and the full layout otherwise. Each layout uses hand-built
 * RemoteViews when isEmui31OrAbove is false and the SDK is below S, and the platform MediaStyle in
 * every other case. Control taps are sent as broadcasts that carry the configured action and an
 * extra naming the control. Artwork and the app icon, read from the sandbox path held by
 * LoaderCache, are rounded before they are shown.
 */
package com.huawei.ascf.framework.capability.notification;

import android.app.PendingIntent;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.media.R;

import com.huawei.ascf.api.backgroundaudio.LoaderCache;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.BitmapUtil;
import com.huawei.ascf.common.utils.CommonUtils;
import com.huawei.ascf.common.utils.EMUISupportUtil;

import java.io.File;
import java.io.IOException;

/**
 * MediaAscfAppNotificationBuilder
 **/
public class MediaAscfAppNotificationBuilder extends BaseAscfAppNotificationBuilder {
    /**
     * Read only by the compact layout paths, which show it as the title with contentTitle as the
     * text.
     */
    private String title;

    /**
     * Optional cover image; when it is null the layouts fall back to the app icon or hide the
     * artwork view.
     */
    private Bitmap artwork;

    /**
     * Intent action for every control broadcast, also copied into the process_action extra.
     */
    private String action;

    private boolean playing;

    /**
     * 2 selects the compact layout; 1, the default, and any other value select the full layout.
     */
    private int layoutType = 1;

    public MediaAscfAppNotificationBuilder(@NonNull Context context) {
        super(context);
    }

    /**
     * Picks one icon resource while playing and the other while paused, so rebuilding after a
     * state change swaps the button image.
     */
    private int getPlayPauseIcon(boolean playing) {
        int playPauseStringResId;
        if (playing) {
            playPauseStringResId = 1896349956;
        } else {
            playPauseStringResId = 1896349955;
        }
        return playPauseStringResId;
    }

    /**
     * setPlaying
     *
     * @param playing playing
     * @return MediaAscfAppNotificationBuilder
     */
    public MediaAscfAppNotificationBuilder setPlaying(boolean playing) {
        this.playing = playing;
        return this;
    }

    /**
     * setAction
     *
     * @param action action
     * @return MediaAscfAppNotificationBuilder
     */
    public MediaAscfAppNotificationBuilder setAction(final String action) {
        this.action = action;
        return this;
    }

    /**
     * setArtwork
     *
     * @param artwork artwork
     * @return MediaAscfAppNotificationBuilder
     */
    public MediaAscfAppNotificationBuilder setArtwork(Bitmap artwork) {
        this.artwork = artwork;
        return this;
    }

    @Override
    protected NotificationCompat.Builder createBuilder() {
        NotificationCompat.Builder builder = super.createBuilder();
        // Silent, kept after a tap, and alerting only once, so repeated rebuilds for state changes
        // do not alert again.
        builder.setNotificationSilent().setAutoCancel(false).setOnlyAlertOnce(true);
        if (layoutType == 2) {
            applyCompactLayout(builder);
        } else {
            applyLayout(builder);
        }
        return builder;
    }

    /**
     * setLayoutType
     *
     * @param layoutType layoutType
     * @return MediaAscfAppNotificationBuilder
     */
    public MediaAscfAppNotificationBuilder setLayoutType(final int layoutType) {
        this.layoutType = layoutType;
        return this;
    }

    /**
     * Adds the control actions in the order previous, play/pause, next, and applies MediaStyle.
     * The title and text set by the base builder are replaced here with fallbacks: the app name
     * when contentTitle is empty, and a single space when contentText is empty. The large icon is
     * the artwork, or else the app icon if it loads.
     */
    private void applyMediaStyle(NotificationCompat.Builder builder, PendingIntent playPause, PendingIntent previous,
        PendingIntent nextAction) {
        builder.addAction(1896349957, "Previous", previous)
            .addAction(getPlayPauseIcon(playing), "Pause", playPause)
            .addAction(1896349954, "Next", nextAction)
            .setStyle(new androidx.media.app.NotificationCompat.MediaStyle());
        if (!TextUtils.isEmpty(contentTitle)) {
            builder.setContentTitle(contentTitle);
        } else {
            builder.setContentTitle(LoaderCache.getInstance().getAppName2());
        }
        if (!TextUtils.isEmpty(contentText)) {
            builder.setContentText(contentText);
        } else {
            builder.setContentText(" ");
        }
        // Only this path marks the notification ongoing; the compact path sets a delete intent
        // instead.
        builder.setOngoing(true);

        if (artwork != null) {
            builder.setLargeIcon(artwork);
        } else {
            Bitmap bitmap = loadAppIcon(context, LoaderCache.getInstance().getIcon2(),
                LoaderCache.getInstance().getSandboxPath());
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        }
    }

    /**
     * Request codes 0, 1 and 2 keep the three PendingIntents apart. Intents that differ only in
     * extras would otherwise share one PendingIntent, and FLAG_UPDATE_CURRENT would overwrite
     * their extras.
     */
    private void applyLayout(NotificationCompat.Builder builder) {
        PendingIntent playPause = createActionIntent(context, "play_pause", 0);
        PendingIntent previous = createActionIntent(context, "previous", 1);
        PendingIntent nextAction = createActionIntent(context, "next", 2);

        // The custom RemoteViews path is taken only when both checks report an older platform; if
        // either reports a newer one, MediaStyle is used.
        if (!EMUISupportUtil.getInstance().isEmui31OrAbove() && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            applyCustomLayout(builder, playPause, previous, nextAction);
        } else {
            applyMediaStyle(builder, playPause, previous, nextAction);
        }
    }

    /**
     * Inflates one layout when the title or text is missing and another when both are present, and
     * makes a different view visible in each. Empty text is set to "" rather than left as it was.
     * Artwork is rounded with a 4 dp radius, or its view is hidden. Each control image is tinted
     * and wired to its PendingIntent.
     */
    private void applyCustomLayout(NotificationCompat.Builder builder, PendingIntent playPause, PendingIntent previous,
        PendingIntent nextAction) {
        RemoteViews remoteViews;
        if (TextUtils.isEmpty(contentTitle) || TextUtils.isEmpty(contentText)) {
            remoteViews = new RemoteViews(context.getPackageName(), 1896743059);
            remoteViews.setViewVisibility(1896549444, View.VISIBLE);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), 1896743060);
            remoteViews.setViewVisibility(1896548396, View.VISIBLE);
        }
        if (!TextUtils.isEmpty(contentTitle)) {
            remoteViews.setTextViewText(R.id.title, contentTitle);
        }
        if (!TextUtils.isEmpty(contentText)) {
            remoteViews.setTextViewText(1896546515, contentText);
        } else {
            remoteViews.setTextViewText(1896546515, "");
        }
        setAppIcon(remoteViews, 1896547988);
        remoteViews.setTextViewText(1896546490, LoaderCache.getInstance().getAppName2());
        if (artwork != null) {
            remoteViews.setViewVisibility(1896546918, View.VISIBLE);
            remoteViews.setImageViewBitmap(1896546918, roundCorners(artwork, dpToPx(context, 4f)));
        } else {
            // INVISIBLE rather than GONE keeps the space the artwork would take, so the rest of
            // the layout does not move.
            remoteViews.setViewVisibility(1896546918, View.INVISIBLE);
        }
        remoteViews.setImageViewBitmap(1896548001, getTintedIcon(getPlayPauseIcon(playing)));
        remoteViews.setOnClickPendingIntent(1896548001, playPause);

        remoteViews.setImageViewBitmap(1896548002, getTintedIcon(1896349957));
        remoteViews.setOnClickPendingIntent(1896548002, previous);

        remoteViews.setImageViewBitmap(1896548000, getTintedIcon(1896349954));
        remoteViews.setOnClickPendingIntent(1896548000, nextAction);

        // The collapsed title becomes the package name, while the expanded view shows the custom
        // RemoteViews.
        builder.setContentTitle(context.getPackageName()).setCustomBigContentView(remoteViews);
    }

    /**
     * Only play/pause and cancel are wired. Request code 3 keeps the cancel intent apart from the
     * others, and it is sent as the delete intent when the user dismisses the notification.
     */
    private void applyCompactLayout(NotificationCompat.Builder builder) {
        PendingIntent playPause = createActionIntent(context, "play_pause", 0);
        PendingIntent cancelPendingIntent = createActionIntent(context, "cancel", 3);
        builder.setDeleteIntent(cancelPendingIntent);

        if (!EMUISupportUtil.getInstance().isEmui31OrAbove() && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            applyLegacyCustomLayout(builder, playPause);
        } else {
            applyCompactStyle(builder, playPause);
        }
    }

    /**
     * Shows title as the title and contentTitle as the text, replacing the base values. The single
     * play/pause action, index 0, is kept visible in the compact view.
     */
    private void applyCompactStyle(NotificationCompat.Builder builder, PendingIntent playPause) {
        builder.setContentTitle(title).setContentText(contentTitle);
        builder.addAction(getPlayPauseIcon(playing), "Pause", playPause)
            .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0));
        if (artwork != null) {
            builder.setLargeIcon(artwork);
        } else {
            Bitmap bitmap = loadAppIcon(context, LoaderCache.getInstance().getIcon2(),
                LoaderCache.getInstance().getSandboxPath());
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        }
    }

    /**
     * Builds a broadcast limited to this app's package. Example: extra "next" with code 2 yields
     * an intent whose action and process_action both equal the action field, with extra "next". If
     * setPackage throws, the broadcast is sent without a package. FLAG_UPDATE_CURRENT makes a
     * rebuild replace the extras of an existing PendingIntent with the same code.
     */
    private PendingIntent createActionIntent(Context context, String extra, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(action);
        try {
            intent.setPackage(context.getApplicationContext().getPackageName());
        } catch (IllegalArgumentException e) {
            AscfTrace.e("MediaAscfAppNotificationBuilder", "setPackage error");
        }
        intent.putExtra("process_action", action);
        intent.putExtra("extra", extra);
        return CommonUtils.getBroadcastPendingIntent(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Custom compact view with the app icon, title, contentTitle, optional rounded artwork and one
     * tinted play/pause button.
     */
    private void applyLegacyCustomLayout(NotificationCompat.Builder builder, PendingIntent playPause) {
        RemoteViews remoteViews;
        remoteViews = new RemoteViews(context.getPackageName(), 1896743084);
        setAppIcon(remoteViews, 1896548696);
        remoteViews.setTextViewText(1896549589, title);
        remoteViews.setTextViewText(1896549527, contentTitle);
        if (artwork != null) {
            remoteViews.setViewVisibility(1896546918, View.VISIBLE);
            remoteViews.setImageViewBitmap(1896546918, roundCorners(artwork, dpToPx(context, 4f)));
        } else {
            remoteViews.setViewVisibility(1896546918, View.INVISIBLE);
        }

        remoteViews.setImageViewBitmap(1896548622, getTintedIcon(getPlayPauseIcon(playing)));
        remoteViews.setOnClickPendingIntent(1896548622, playPause);
        builder.setContentTitle(title).setCustomBigContentView(remoteViews);
    }

    /**
     * Rounds the sandbox icon with a 2 dp radius; when it cannot be loaded, a bundled drawable is
     * used instead.
     */
    private void setAppIcon(RemoteViews remoteViews, int viewId) {
        Bitmap bitmap = loadAppIcon(context, LoaderCache.getInstance().getIcon2(),
            LoaderCache.getInstance().getSandboxPath());
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(viewId, roundCorners(bitmap, dpToPx(context, 2f)));
        } else {
            setDefaultAppIcon(remoteViews, viewId);
        }
    }

    /**
     * Only a BitmapDrawable can be rounded here; any other drawable type leaves the view
     * unchanged.
     */
    private void setDefaultAppIcon(RemoteViews remoteViews, int viewId) {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
            1896349952, null);
        if (drawable instanceof BitmapDrawable) {
            remoteViews.setImageViewBitmap(viewId, roundCorners(((BitmapDrawable) drawable).getBitmap(),
                dpToPx(context, 2f)));
        }
    }

    /**
     * Tints the drawable with one color and draws it at its intrinsic size into a bitmap for
     * setImageViewBitmap. Returns null when the resource cannot be loaded.
     */
    private Bitmap getTintedIcon(int iconResId) {
        Drawable drawable = AppCompatResources.getDrawable(context, iconResId);
        if (drawable == null) {
            return null;
        }
        drawable.setTint(context.getResources().getColor(1896218916));
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Empty icon or path returns null without touching the file system. Otherwise the icon file
     * under the sandbox path is decoded through its canonical path. An IOException or
     * OutOfMemoryError leaves the bitmap null, and the null is still passed to the rounding
     * helper.
     */
    private Bitmap loadAppIcon(Context context, String icon, String path) {
        if (TextUtils.isEmpty(icon) || TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bm = null;
        File pic = null;
        try {
            pic = new File(path, icon);
            String ssPic = pic.getCanonicalPath();
            bm = BitmapFactory.decodeFile(ssPic);
        } catch (IOException e) {
            AscfTrace.d("MediaAscfAppNotificationBuilder", "getAppIcon IOException error:");
        } catch (OutOfMemoryError error) {
            AscfTrace.e("MediaAscfAppNotificationBuilder", "getAppIcon decodeFile OutOfMemoryError");
        }
        return BitmapUtil.getRoundBitmapForAppIcon(context, bm, -1, -1, 102);
    }

    /**
     * Draws an anti-aliased rounded rectangle, then draws the bitmap with SRC_IN so only the
     * pixels inside that shape remain. The result is a new ARGB_8888 bitmap of the same size, and
     * the input bitmap is not drawn into.
     */
    private Bitmap roundCorners(Bitmap bitmap, float cornerRadius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        canvas.setDrawFilter(
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Rounds to the nearest pixel; for example, 4 dp at density 2.75 gives 4 × 2.75 + 0.5 = 11.5,
     * which the cast truncates to 11.
     */
    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
