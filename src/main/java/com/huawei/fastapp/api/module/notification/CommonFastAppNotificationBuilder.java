/*
 * Extends the base notification with the details of one installed quick app, set through setItem.
 * The app's name leads the title, a tap dismisses the notification, and the tap target opens
 * either the app's detail page or the local history info screen. Without an item, the base
 * builder's output is returned unchanged. On S and later, or when isEmui12OrAbove is true, the app
 * icon becomes the large icon and an action button carries the detail intent. Otherwise a custom
 * RemoteViews layout, filled by fillRemoteViews, shows icon, title, text and name, and one
 * clickable view fires the same kind of intent.
 */
package com.huawei.fastapp.api.module.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.AppUtils3;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.BitmapUtil2;

/**
 * 常规主推通知
 *
 */
public class CommonFastAppNotificationBuilder extends BaseFastAppNotificationBuilder {
    /**
     * Debug TAG
     */
    public static final String TAG = "CommonFastAppNotification";

    /**
     * RPK Information
     */
    public InstalledAppItem fastAppInfo;

    /**
     * Constructor.
     *
     * @param pContext Application context.
     */
    public CommonFastAppNotificationBuilder(@NonNull Context pContext) {
        super(pContext);
    }

    @Override
    public NotificationCompat.Builder createBuilder() {
        // The base builder has already set the title and text; they are overwritten below once an
        // item is present.
        NotificationCompat.Builder builder = super.createBuilder();
        if (fastAppInfo == null) {
            return builder;
        }

        // With both title and text, for example app "Maps", title "Update" and text "Done", the
        // title becomes "Maps [Update]" and the text "Done". With only one of them, the app name
        // is the title and the text is the text if set, else the title.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(title)) {
            builder.setContentTitle(fastAppInfo.getName() + " [" + title + "]");
            builder.setContentText(text);
        } else {
            builder.setContentTitle(fastAppInfo.getName())
                    .setContentText(TextUtils.isEmpty(text) ? title : text);
        }

        // Remove after click.
        builder.setAutoCancel(true);
        if (EmuiVersionUtil.getInstance().isEmui12OrAbove()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Replaces any large icon set by the base builder with the item's Base64 icon.
            builder.setLargeIcon(BitmapUtil2.decodeBase64(fastAppInfo.getIconString()));
            PendingIntent intent = createContentIntent(context, fastAppInfo);
            if (intent != null) {
                // The button is added only when an intent could be built. Its label is read
                // through getString, and its icon is the same drawable the base uses as the small
                // icon.
                int buttonTextRes = 1897005810;
                builder.addAction(
                        1896351614, context.getResources().getString(buttonTextRes), intent);
            }
        } else {
            // Custom remote views.
            RemoteViews remoteViews = createRemoteViews(context, fastAppInfo, title, text);
            // createRemoteViews can't return null here, because fastAppInfo was checked above.
            // Only the standard-size content view is replaced.
            builder.setCustomContentView(remoteViews);
        }

        return builder;
    }

    /**
     * Returns null for a null item. Otherwise it inflates the layout from this app's package,
     * fills it, and attaches a click intent to one view when createContentIntent yields one.
     */
    public static RemoteViews createRemoteViews(Context context, InstalledAppItem item, String title, String desp) {
        if (item == null) {
            return null;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), 1896678262);

        fillRemoteViews(context, remoteViews, item, title, desp);

        PendingIntent intent = createContentIntent(context, item);
        if (intent != null) {
            remoteViews.setOnClickPendingIntent(1896482905, intent);
        }
        return remoteViews;
    }

    public static PendingIntent createContentIntent(Context context, InstalledAppItem item) {
        Intent intent;
        // When the host is available, the detail navigator supplies the intent, which may be null.
        // Otherwise an explicit intent to HistoryAppInfoActivity carries the name, package, type,
        // the icon URL if one is set, the detail extras and the service type.
        if (DeviceInfoUtil3.isHostAvailable(context)) {
            // normal open
            intent = AppDetailNavigator.getDetailIntent(context, item);
        } else {
            Intent historyIntent = new Intent(context, HistoryAppInfoActivity.class);
            historyIntent.putExtra("open_by", "open_by_notification");

            historyIntent.putExtra("app_name", item.getName());
            historyIntent.putExtra("app_package_name", item.getPackageName());
            historyIntent.putExtra("app_type", item.getAppType());
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                historyIntent.putExtra("app_icon", item.getIconUrl());
            }
            // The returned intent replaces historyIntent, so the detail extras travel with it.
            intent = AppUtils3.putDetailExtras(historyIntent, item.getDetailType(), item.getShowDetailUrl(),
                    item.getExemptionType());
            intent.putExtra("is_game", item.getServiceType());
        }
        if (intent != null) {
            // CLEAR_TOP brings an existing instance of the target activity to the top instead of
            // stacking another on it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code is the clock modulo 1,000,000, so 5,123,456 ms gives 123456 and
            // successive notifications usually get distinct pending intents. FLAG_CANCEL_CURRENT
            // drops an earlier one with the same code, and the new one is immutable.
            return IntentUtils.getActivity(context, (int) (System.currentTimeMillis() % 1000000), intent,
                    PendingIntent.FLAG_CANCEL_CURRENT, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return null;
        }
    }

    /**
     * Fill remote views
     *
     * @param context     context
     * @param remoteViews remote views.
     * @param item        quick app info
     * @param title       notification title
     * @param desp        notification description text.
     */
    public static void fillRemoteViews(Context context, RemoteViews remoteViews, InstalledAppItem item, String title,
            String desp) {
        // A stored icon is decoded and scaled to a square whose side comes from a dimension
        // resource. The unscaled bitmap is recycled only when createScaledBitmap returned a new
        // object, because it can return the same instance.
        if (!TextUtils.isEmpty(item.getIconString())) {
            Bitmap bitmap = BitmapUtil2.decodeBase64(item.getIconString());
            if (bitmap != null) {
                int imageSize = (int) context.getResources().getDimension(1896286336);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, imageSize, imageSize, false);
                if (scaledBitmap != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaledBitmap;
            }

            // A failed decode leaves the image view as the layout defines it.
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(1896482582, bitmap);
            }
        } else {
            // No icon on the record: the default drawable is shown instead.
            remoteViews.setImageViewResource(1896482582, 1896351614);
        }

        // Title and description are set as given, null included.
        remoteViews.setTextViewText(1896484181, title);
        remoteViews.setTextViewText(1896484180, desp);

        // The name view keeps its layout default when the item has no name.
        if (!TextUtils.isEmpty(item.getName())) {
            remoteViews.setTextViewText(1896481098, item.getName());
        }
    }

    /**
     * Holds the item by reference; its fields are read only when createBuilder runs.
     */
    public CommonFastAppNotificationBuilder setItem(InstalledAppItem pFastAppInfo) {
        fastAppInfo = pFastAppInfo;
        return this;
    }
}
