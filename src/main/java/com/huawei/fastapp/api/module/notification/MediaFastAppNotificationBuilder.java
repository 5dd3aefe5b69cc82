/*
 * Builds the ongoing playback notification for a quick app media session: silent, alerting once
 * and not removed on tap. It has play/pause and cancel controls, plus previous and next in full
 * style. Each control is a broadcast PendingIntent to this app carrying the configured action, a
 * "process_action" copy of it and an "extra" naming the control. Each control has a fixed request
 * code, so a rebuild updates the same intents. On S and later, or when isEmui12OrAbove is true,
 * the controls are standard actions under MediaStyle; otherwise custom RemoteViews are built with
 * tinted button bitmaps and rounded album art. Cover, title and rpk name come from this builder's
 * fields, and icon and app name from the MediaSessionInfo singleton.
 */
package com.huawei.fastapp.api.module.notification;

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
import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.media.R;

import com.huawei.fastapp.DrawableLoader;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.I18nUtils;
import com.huawei.fastapp.MediaSessionInfo;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.IconUtils;

import java.io.File;
import java.io.IOException;

/**
 * Notification builder for fastapp media session.
 *
 */
public class MediaFastAppNotificationBuilder extends BaseFastAppNotificationBuilder {
    /**
     * Compact Style.
     */
    public static final int STYLE_COMPACT = 2;

    /**
     * Debug TAG
     */
    public static final String TAG = "MediaFastAppNotificationBuilder";

    /**
     * Request ID for play/pause.
     */
    public static final int REQUEST_PLAY_PAUSE = 0;

    /**
     * Request ID for previous.
     */
    public static final int REQUEST_PREVIOUS = 1;

    /**
     * Request ID for next.
     */
    public static final int REQUEST_NEXT = 2;

    /**
     * Request ID for cancel.
     */
    public static final int REQUEST_CANCEL = 3;

    /**
     * Label for previous.
     */
    public static final String LABEL_PREVIOUS = "Previous";

    /**
     * Label for pause.
     */
    public static final String LABEL_PAUSE = "Pause";

    /**
     * Lable for next.
     */
    public static final String LABEL_NEXT = "Next";

    /**
     * Lable for cancel.
     */
    public static final String LABEL_CANCEL = "Cancel";

    /**
     * Full Style.
     */
    public static final int STYLE_FULL = 1;

    /**
     * Current session status
     */
    public boolean playing;

    /**
     * RPK name
     */
    public String rpkName;

    /**
     * Notification style.
     */
    public int style = STYLE_FULL;

    /**
     * Music cover.
     */
    public Bitmap cover;

    /**
     * Current action for MediaSession.
     */
    public String action;

    /**
     * Constructor.
     *
     * @param pContext Application context.
     */
    public MediaFastAppNotificationBuilder(@NonNull Context pContext) {
        super(pContext);
    }

    @Override
    public NotificationCompat.Builder createBuilder() {
        NotificationCompat.Builder builder = super.createBuilder();
        // Silent and only-alert-once, so play/pause rebuilds don't sound again. Auto cancel is
        // off, so tapping the body keeps the controls.
        builder.setNotificationSilent().setAutoCancel(false).setOnlyAlertOnce(true);

        // Any style value other than STYLE_COMPACT, unknown values included, gets the full style.
        if (style == STYLE_COMPACT) {
            applyCompactStyle(builder);
        } else {
            applyFullStyle(builder);
        }
        return builder;
    }

    /**
     * Apply compact style
     *
     * @param builder Notification Builder.
     */
    public final void applyCompactStyle(NotificationCompat.Builder builder) {
        // Only the play/pause and cancel intents are needed here; previous and next exist only in
        // full style.
        PendingIntent playPausePendingIntent = createActionIntent(context, "play_pause",
                REQUEST_PLAY_PAUSE);
        PendingIntent cancelPendingIntent = createActionIntent(context, "cancel", REQUEST_CANCEL);
        // Swiping the notification away fires the same broadcast as the cancel control.
        builder.setDeleteIntent(cancelPendingIntent);
        if (EmuiVersionUtil.getInstance().isEmui12OrAbove()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            applyMediaStyleCompact(builder, playPausePendingIntent, cancelPendingIntent);
        } else {
            applyCustomCompactView(builder, playPausePendingIntent, cancelPendingIntent);
        }
    }

    /**
     * Apply full style
     *
     * @param builder Notification builder.
     */
    public final void applyFullStyle(NotificationCompat.Builder builder) {
        // All four control intents are created before the branch, so both renderings use the same
        // intents.
        PendingIntent playPausePendingIntent = createActionIntent(context, "play_pause",
                REQUEST_PLAY_PAUSE);
        PendingIntent previousPendingIntent = createActionIntent(context, "previous",
                REQUEST_PREVIOUS);
        PendingIntent nextPendingIntent = createActionIntent(context, "next", REQUEST_NEXT);
        PendingIntent cancelPendingIntent = createActionIntent(context, "cancel", REQUEST_CANCEL);
        builder.setDeleteIntent(cancelPendingIntent);
        if (EmuiVersionUtil.getInstance().isEmui12OrAbove()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            applyMediaStyleFull(builder, playPausePendingIntent, previousPendingIntent, nextPendingIntent,
                    cancelPendingIntent);
        } else {
            applyCustomExpandedView(builder, playPausePendingIntent, previousPendingIntent, nextPendingIntent,
                    cancelPendingIntent);
        }
    }

    /**
     * Dp to px
     *
     * @param context Context
     * @param dpValue dp
     * @return px.
     */
    public final int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel: 2 dp at density 2.75 gives 5.5 + 0.5 = 6.0, so 6 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Create click action intent.
     *
     * @param pContext Application context.
     * @param extra    Action extra.
     * @param reqId    Request ID.
     * @return Pending intent.
     */
    public final PendingIntent createActionIntent(Context pContext, String extra, int reqId) {
        Intent intent = new Intent();
        // All controls share this action and differ only by the "extra" string and the request
        // code. Until setAction is called, the action is null.
        intent.setAction(action);

        // setPackage limits delivery to receivers in this app. If an IllegalArgumentException is
        // thrown, the intent is left without a package.
        try {
            intent.setPackage(pContext.getApplicationContext().getPackageName());
        } catch (IllegalArgumentException exception) {
            // package name is not right.
        }
        intent.putExtra("process_action", action);
        intent.putExtra("extra", extra);
        // Request codes 0 to 3 keep the controls apart, because pending intents that differ only
        // in extras count as the same. FLAG_UPDATE_CURRENT refreshes their extras on each rebuild.
        return IntentUtils.getBroadcast(
                pContext, reqId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Load cover bitmap
     *
     * @param pContext  pContext
     * @param pIconUrl  Icon url.
     * @param pAppPath  App path.
     * @return cover image.
     */
    public final Bitmap loadCoverBitmap(Context pContext, String pIconUrl, String pAppPath) {
        // Returns null unless both values are non-empty; after this check only the URL is used.
        if (TextUtils.isEmpty(pIconUrl) || TextUtils.isEmpty(pAppPath)) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            // getLocalPath maps the URL to a local file. An IO error or running out of memory
            // leaves the bitmap null, and it is still handed to normalizeIcon and toIconBitmap.
            File file = new File(I18nUtils.getLocalPath(pIconUrl, true, true));
            bitmap = BitmapFactory.decodeFile(file.getCanonicalPath());
        } catch (IOException | OutOfMemoryError e) {
            // decode cover image exception and use default image
        }
        return IconUtils.toIconBitmap(pContext, IconUtils.normalizeIcon(pContext, bitmap));
    }

    /**
     * Get play/pause icon.
     *
     * @param pPlaying Session status.
     * @return icon type.
     */
    public final int getPlayPauseIcon(boolean pPlaying) {
        // The same drawable id serves the MediaStyle action and the tinted custom-view button.
        return pPlaying ? 1896351578 : 1896351577;
    }

    /**
     * Get play/pause text.
     *
     * @param pContext pContext
     * @param pPlaying Session status
     * @return play/pause text.
     */
    public final String getPlayPauseText(Context pContext, boolean pPlaying) {
        // Picks one of two string resources by session state. It serves as the content text when
        // the title or text is missing.
        return pPlaying
                ? pContext.getResources().getString(1897007135)
                : pContext.getResources().getString(1897007031);
    }

    /**
     * Creates a rounded bitmap.
     *
     * @param mBitmap Icon
     * @param value   Round radius.
     * @return Rounded bitmap.
     */
    public final Bitmap roundCorners(Bitmap mBitmap, float value) {
        // Draws a rounded rectangle the size of the icon, then draws the icon with SRC_IN so only
        // pixels inside the shape remain. value is the corner radius in pixels, such as
        // dpToPx(context, 2). The input bitmap is not recycled.
        Bitmap output = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        final RectF rectF = new RectF(rect);
        // The draw filter turns on anti-aliasing and bitmap filtering for every draw on this
        // canvas, which smooths the rounded edge.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawRoundRect(rectF, value, value, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mBitmap, rect, rect, paint);
        return output;
    }

    /**
     * Returns null when the loader has no drawable for the id. Otherwise it tints the drawable
     * with one color resource and draws it into a new bitmap of its intrinsic size.
     */
    public final Bitmap getTintedIconBitmap(int id) {
        Drawable iconDrawable = DrawableLoader.getInstance().getDrawable(context, id);
        if (iconDrawable == null) {
            return null;
        }
        iconDrawable.setTint(context.getResources().getColor(1896221294));
        Bitmap bitmap =
                Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(), iconDrawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        iconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        iconDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Set cover.
     *
     * @param pCover cover bitmap.
     * @return this builder.
     */
    public MediaFastAppNotificationBuilder setCover(Bitmap pCover) {
        cover = pCover;
        return this;
    }

    /**
     * Set intent action.
     *
     * @param pAction action name.
     * @return this builder.
     */
    public MediaFastAppNotificationBuilder setAction(String pAction) {
        action = pAction;
        return this;
    }

    /**
     * Set RPK status
     *
     * @param pPlaying RPK status.
     * @return this builder.
     */
    public MediaFastAppNotificationBuilder setPlaying(boolean pPlaying) {
        playing = pPlaying;
        return this;
    }

    /**
     * Uses the session icon from MediaSessionInfo, rounded by 2 dp. If it doesn't load, a drawable
     * resource is used instead, but only when it is a BitmapDrawable; any other type leaves the
     * image view as the layout defines it.
     */
    public final void setAlbumArt(RemoteViews remoteViews, int imageviewId) {
        Bitmap icon =
                loadCoverBitmap(context, MediaSessionInfo.getInstance().getIconUrl(),
                        MediaSessionInfo.getInstance().getAppPath());

        if (icon != null) {
            remoteViews.setImageViewBitmap(imageviewId, roundCorners(icon, dpToPx(context, 2)));
        } else {
            Drawable drawable =
                    ResourcesCompat.getDrawable(context.getResources(), 1896351614, null);
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                remoteViews.setImageViewBitmap(imageviewId, roundCorners(bitmap, dpToPx(context, 2)));
            }
        }
    }

    /**
     * Set RPK name
     *
     * @param pRpkName RPK Name
     * @return this builder
     */
    public MediaFastAppNotificationBuilder setRpkName(String pRpkName) {
        rpkName = pRpkName;
        return this;
    }

    /**
     * Set Style
     *
     * @param style Notification Style.
     * @return this builder.
     */
    public MediaFastAppNotificationBuilder setStyle2(int style) {
        this.style = style;
        return this;
    }

    /**
     * Adds two actions, play/pause then cancel, under MediaStyle, and labels the first LABEL_PAUSE
     * whichever icon is shown. The title becomes the rpk name and the text becomes the
     * notification title, overriding the base builder. A set cover wins; otherwise the session
     * icon is used if it loads.
     */
    public final void applyMediaStyleCompact(NotificationCompat.Builder builder,
                                             PendingIntent playPausePendingIntent,
                                             PendingIntent cancelPendingIntent) {
        builder.addAction(getPlayPauseIcon(playing), LABEL_PAUSE, playPausePendingIntent)
                .addAction(1896351713, LABEL_CANCEL, cancelPendingIntent).setStyle(
                new androidx.media.app.NotificationCompat.MediaStyle());
        builder.setContentTitle(rpkName).setContentText(title);
        if (cover != null) {
            builder.setLargeIcon(cover);
        } else {
            Bitmap bitmap = loadCoverBitmap(context, MediaSessionInfo.getInstance().getIconUrl(),
                    MediaSessionInfo.getInstance().getAppPath());
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        }
    }

    /**
     * The custom compact layout holds session album art, rpk name and title, and a rounded cover.
     * It also has tinted play/pause and cancel buttons wired to their intents.
     */
    public final void applyCustomCompactView(NotificationCompat.Builder builder,
                                             PendingIntent playPausePendingIntent,
                                             PendingIntent cancelPendingIntent) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), 1896678186);
        setAlbumArt(remoteViews, 1896483372);
        remoteViews.setTextViewText(1896484384, rpkName);
        remoteViews.setTextViewText(1896484323, title);
        // Without a cover, the view is made INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        if (cover != null) {
            remoteViews.setViewVisibility(1896481582, View.VISIBLE);
            remoteViews.setImageViewBitmap(1896481582, roundCorners(cover, dpToPx(context, 4)));
        } else {
            remoteViews.setViewVisibility(1896481582, View.INVISIBLE);
        }

        remoteViews.setImageViewBitmap(1896483232,
                getTintedIconBitmap(getPlayPauseIcon(playing)));
        remoteViews.setOnClickPendingIntent(1896483232, playPausePendingIntent);

        remoteViews.setImageViewBitmap(1896481383,
                getTintedIconBitmap(1896351739));

        remoteViews.setOnClickPendingIntent(1896481383, cancelPendingIntent);

        // Only the expanded view is custom; the collapsed view stays the standard one, titled with
        // the rpk name.
        builder.setContentTitle(rpkName).setCustomBigContentView(remoteViews);
    }

    public final void applyMediaStyleFull(NotificationCompat.Builder builder, PendingIntent playPausePendingIntent,
                                          PendingIntent previousPendingIntent, PendingIntent nextPendingIntent,
                                          PendingIntent cancelPendingIntent) {
        // Four actions in this order: previous, play/pause, next, cancel.
        builder.addAction(1896351579, LABEL_PREVIOUS, previousPendingIntent)
                .addAction(getPlayPauseIcon(playing), LABEL_PAUSE, playPausePendingIntent)
                .addAction(1896351576, LABEL_NEXT, nextPendingIntent)
                .addAction(1896351713, LABEL_CANCEL, cancelPendingIntent).setStyle(
                new androidx.media.app.NotificationCompat.MediaStyle());

        // With both title and text, for example rpk "Radio", title "Song" and text "Artist", the
        // title is "Radio [Song]" and the text "Artist". Otherwise the title is the rpk name and
        // the text comes from getPlayPauseText.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
            builder.setContentTitle(rpkName + " [" + title + "]").setContentText(text);
        } else {
            builder.setContentTitle(rpkName).setContentText(getPlayPauseText(context, playing));
        }

        // As in compact style, a set cover takes precedence over the session icon.
        if (cover != null) {
            builder.setLargeIcon(cover);
        } else {
            Bitmap bitmap = loadCoverBitmap(context, MediaSessionInfo.getInstance().getIconUrl(),
                    MediaSessionInfo.getInstance().getAppPath());
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        }
    }

    public final void applyCustomExpandedView(NotificationCompat.Builder builder,
                                              PendingIntent playPausePendingIntent,
                                              PendingIntent previousPendingIntent, PendingIntent nextPendingIntent,
                                              PendingIntent cancelPendingIntent) {
        RemoteViews remoteViews;
        // Two layouts are used. With both title and text, they fill two text views. Otherwise only
        // the play/pause status text is shown.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
            remoteViews = new RemoteViews(context.getPackageName(), 1896677597);
            remoteViews.setViewVisibility(1896483015, View.VISIBLE);
            // The title view is addressed by the media library's R.id.title, not by an app
            // resource id.
            remoteViews.setTextViewText(R.id.title, title);
            remoteViews.setTextViewText(1896481126, text);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), 1896677596);
            remoteViews.setViewVisibility(1896484238, View.VISIBLE);
            remoteViews.setTextViewText(1896484238, getPlayPauseText(context, playing));
        }
        setAlbumArt(remoteViews, 1896482582);
        // The name view shows MediaSessionInfo's app name; rpkName goes only to the notification
        // title.
        remoteViews.setTextViewText(1896481098, MediaSessionInfo.getInstance().getAppName());
        if (cover != null) {
            remoteViews.setViewVisibility(1896481582, View.VISIBLE);
            remoteViews.setImageViewBitmap(1896481582, roundCorners(cover, dpToPx(context, 4)));
        } else {
            remoteViews.setViewVisibility(1896481582, View.INVISIBLE);
        }

        // Each button gets a tinted bitmap of its drawable and its own pending intent. If
        // getTintedIconBitmap returns null, that image is cleared.
        remoteViews.setImageViewBitmap(1896482591,
                getTintedIconBitmap(getPlayPauseIcon(playing)));
        remoteViews.setOnClickPendingIntent(1896482591, playPausePendingIntent);

        remoteViews.setImageViewBitmap(1896482592,
                getTintedIconBitmap(1896351579));
        remoteViews.setOnClickPendingIntent(1896482592, previousPendingIntent);

        remoteViews.setImageViewBitmap(1896482590,
                getTintedIconBitmap(1896351576));
        remoteViews.setOnClickPendingIntent(1896482590, nextPendingIntent);

        remoteViews.setImageViewBitmap(1896482567,
                getTintedIconBitmap(1896351713));
        remoteViews.setOnClickPendingIntent(1896482567, cancelPendingIntent);
        // As in compact style, only the expanded view is replaced.
        builder.setContentTitle(rpkName).setCustomBigContentView(remoteViews);
    }
}
