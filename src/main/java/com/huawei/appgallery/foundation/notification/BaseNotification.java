/*
 * Builds and posts notifications described by a NotifyArgms. On the instance path, the constructor
 * stores the context and arguments, getNotification turns them into a NotificationCompat.Builder,
 * and showNotify or showBroadcastNotify post it through NotificationUtil under TAG and the
 * arguments' notify id; cancel clears by the same pair. The static path, loadLargeIconAndNotify,
 * loads a large icon through the ImageLoader component, falls back to the local package icon and
 * then to the app's default icon, and setAndNotify scales it and posts. The large-icon width and
 * the default icon bitmap are cached in static fields, guarded by the class lock.
 */
package com.huawei.appgallery.foundation.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.huawei.appgallery.imageloader.api.IImageLoader;
import com.huawei.appgallery.imageloader.api.ILocalApkIcon;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.api.OnImageLoadedListener;
import com.huawei.appgallery.resourceskit.api.ResourcesKit;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ImagePreloadUtils;
import com.huawei.fastapp.Logger6;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.hmf.repository.ComponentRepository;

public class BaseNotification {
    private static final String TAG = "BaseNotification";
    /**
     * A value of -1 means not computed yet; getLargeIconWidth fills it once.
     */
    private static float largeIconWidth = -1.0f;
    /**
     * Cached default icon shared by all callers until clear() sets it back to null.
     */
    private static Bitmap notifyBarIcon = null;
    private Context mContext;
    private NotifyArgms mArgms;

    public BaseNotification(Context context, NotifyArgms config) {
        this.mContext = context;
        this.mArgms = config;
    }

    public static synchronized void clear() {
        notifyBarIcon = null;
    }

    /**
     * Returns null below API 23, because getActiveNotifications exists only from that level.
     * Otherwise it returns the first active notification whose id matches; the tag is not
     * compared.
     */
    public static Notification getActiveNotification(int notifyId) {
        if (Build.VERSION.SDK_INT < 23) {
            return null;
        }
        NotificationManager manager = (NotificationManager) ApplicationWrapper.d().b().getSystemService("notification");
        if (manager != null) {
            StatusBarNotification[] notifications = manager.getActiveNotifications();
            if (!(notifications == null || notifications.length == 0)) {
                for (StatusBarNotification notification : notifications) {
                    if (notification != null && notifyId == notification.getId()) {
                        return notification.getNotification();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Draws the app's own icon into a square bitmap that is the large-icon width on each side.
     * Example: a 144px target and a 192px intrinsic width give a scale of 0.75, applied to both
     * axes. If a call fails, the cache stays null and the next call tries again. A null context
     * returns whatever is already cached.
     */
    public static synchronized Bitmap getDefaultIcon(Context context) {
        if (notifyBarIcon == null && context != null) {
            float iconWith = getLargeIconWidth();
            try {
                Drawable applicationIcon = context.getPackageManager().getApplicationIcon(context.getPackageName());
                Matrix matrix = new Matrix();
                float scaleX = iconWith / applicationIcon.getIntrinsicWidth();
                matrix.postScale(scaleX, scaleX);
                int iWitdh = (int) iconWith;
                // getOpacity() of -1 selects RGB_565; any other opacity keeps alpha with
                // ARGB_8888.
                notifyBarIcon = Bitmap.createBitmap(iWitdh, iWitdh, applicationIcon.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(notifyBarIcon);
                canvas.setMatrix(matrix);
                applicationIcon.setBounds(0, 0, applicationIcon.getIntrinsicWidth(), applicationIcon.getIntrinsicHeight());
                applicationIcon.draw(canvas);
            } catch (PackageManager.NameNotFoundException e) {
                Logger6.warn(TAG, "icon can not get:" + e.toString());
            } catch (OutOfMemoryError e2) {
                Logger6.warn(TAG, "icon can not get:");
            } catch (IllegalArgumentException e3) {
                Logger6.warn(TAG, "icon can not get : " + e3.toString());
            }
        }
        return notifyBarIcon;
    }

    /**
     * Starts from 48dp converted to pixels and uses the system's notification_large_icon_width
     * only if it is positive and smaller. Example at 3x density: 48dp is 144px, so a system value
     * of 128 gives 128 and a value of 192 gives 144. The result is cached even when the resource
     * lookup fails.
     */
    public static synchronized float getLargeIconWidth() {
        if (largeIconWidth == -1.0f) {
            float iconWidth = UiMetricsHelper.dpToPx(ApplicationWrapper.d().b(), 48);
            try {
                float iconWidth2 = ApplicationWrapper.d().b().getResources().getDimension(android.R.dimen.notification_large_icon_width);
                if (iconWidth2 > 0.0f && iconWidth2 < iconWidth) {
                    iconWidth = iconWidth2;
                }
            } catch (Resources.NotFoundException e) {
                Logger6.error(TAG, "get notification_large_icon_width failed!!!!!!NotFoundException");
            }
            largeIconWidth = iconWidth;
        }
        return largeIconWidth;
    }

    /**
     * Builds an activity-intent builder without posting it.
     */
    public static NotificationCompat.Builder getNotification(Context context, NotifyArgms argms) {
        return new BaseNotification(context, argms).getNotification(false);
    }

    /**
     * A null builder only logs, and nothing is posted. A null URL or package name posts at once
     * with the cached default icon.
     */
    public static void loadLargeIconAndNotify(final NotificationCompat.Builder builder, final int notifyId, final NotificationChannel channel, String iconUrl, final String pkgName) {
        if (builder == null) {
            Logger6.error(TAG, "loadLargeIconAndNotify: builder is null");
        } else if (iconUrl == null || pkgName == null) {
            Logger6.error(TAG, "loadLargeIconAndNotify: param is null");
            setAndNotify(getDefaultIcon(ApplicationWrapper.d().b()), builder, notifyId, channel);
        } else {
            final Context context = ApplicationWrapper.d().b();
            ComponentRepository.getRepository().lookup("ImageLoader").create(IImageLoader.class).asyncLoad(iconUrl, new ImageBuilder.Builder().setImageLoadedListener(new OnImageLoadedListener() {
                @Override
                public void onImageLoaded(Object obj) {
                    // Bitmap and BitmapDrawable results are accepted; any other object, including
                    // null, takes the fallback path.
                    if ((obj instanceof Bitmap) || (obj instanceof BitmapDrawable)) {
                        BaseNotification.setAndNotify(obj instanceof BitmapDrawable ? ((BitmapDrawable) obj).getBitmap() : (Bitmap) obj, builder, notifyId, channel);
                        return;
                    }
                    onImageLoadFailed();
                }

                private void onImageLoadFailed() {
                    // The fallback runs on a new thread. If that thread runs out of memory, it
                    // logs the error and does not post the notification.
                    new Thread("onImageLoadFailed") {
                        @Override
                        public void run() {
                            try {
                                Bitmap appBitmap = ComponentRepository.getRepository().lookup("ImageLoader").create(ILocalApkIcon.class).getAppBitmap(pkgName, false);
                                if (appBitmap == null) {
                                    appBitmap = BaseNotification.getDefaultIcon(context);
                                }
                                BaseNotification.setAndNotify(appBitmap, builder, notifyId, channel);
                            } catch (OutOfMemoryError e) {
                                Logger6.info(BaseNotification.TAG, "getNotifyLargeIcon(Context context,String url,String packagename ) ");
                            }
                        }
                    }.start();
                }
            }).build());
        }
    }

    /**
     * Builds and posts immediately, returning the instance so it can later be cancelled.
     */
    public static BaseNotification newInstance(Context context, NotifyArgms argms) {
        BaseNotification notification = new BaseNotification(context, argms);
        notification.showNotify();
        return notification;
    }

    /**
     * Scales the bitmap to a square of the large-icon width before passing it to the builder, then
     * posts with the given channel.
     */
    private static void setAndNotify(Bitmap bmp, NotificationCompat.Builder builder, int notifyId, NotificationChannel channel) {
        double largeIconfWidth = getLargeIconWidth();
        builder.c0(ImagePreloadUtils.scaleBitmap(bmp, largeIconfWidth, largeIconfWidth));
        NotificationUtil.sendNotification(ApplicationWrapper.d().b(), TAG, notifyId, builder, channel);
    }

    /**
     * Clears by TAG and the notify id, the same pair that the show methods post under.
     */
    public void cancel() {
        NotificationUtil.clearNotification(ApplicationWrapper.d().b(), TAG, this.mArgms.getNotifyId());
    }

    /**
     * Returns null when the arguments or context are missing, so every caller here checks before
     * posting.
     */
    public NotificationCompat.Builder getNotification(boolean isBroadcast) {
        Bitmap lageIcon = null;
        if (this.mArgms == null || this.mContext == null) {
            return null;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.mContext);
        builder.P(this.mArgms.getTitle());
        builder.O(this.mArgms.getContent());
        builder.D(this.mArgms.isAutoCancel());
        builder.i0(this.mArgms.isGoing());
        if (this.mArgms.getBigIcon() != null) {
            lageIcon = this.mArgms.getBigIcon();
        }
        if (lageIcon != null) {
            double largeIconfWidth = getLargeIconWidth();
            lageIcon = ImagePreloadUtils.scaleBitmap(lageIcon, largeIconfWidth, largeIconfWidth);
        }
        if (lageIcon != null) {
            builder.c0(lageIcon);
        }
        // A small icon of 0 means none was given; the drawable named appicon_notification is then
        // looked up in this package through the resources overlay.
        if (this.mArgms.getSmallIcon() != 0) {
            builder.t0(this.mArgms.getSmallIcon());
        } else {
            builder.t0(ResourcesKit.newResourcesOverlay(this.mContext, this.mContext.getResources()).getIdentifier("appicon_notification", "drawable", this.mContext.getPackageName()));
        }
        if (this.mArgms.getWatchIcon() != null) {
            Bitmap bm = this.mArgms.getWatchIcon();
            NotificationCompat.k watchStyle = new NotificationCompat.k();
            watchStyle.D(bm);
            builder.o(watchStyle);
        }
        // The notify id doubles as the PendingIntent request code, so notifications with different
        // ids keep separate intents. isBroadcast chooses a broadcast PendingIntent instead of an
        // activity one.
        if (this.mArgms.getIntent() != null) {
            if (isBroadcast) {
                builder.N(PendingIntent.getBroadcast(this.mContext, this.mArgms.getNotifyId(), this.mArgms.getIntent(), 134217728));
            } else {
                builder.N(PendingIntent.getActivity(this.mContext, this.mArgms.getNotifyId(), this.mArgms.getIntent(), 268435456));
            }
        }
        return builder;
    }

    /**
     * Posts without a channel; the overload below passes one through to NotificationUtil.
     */
    public void showBroadcastNotify() {
        NotificationCompat.Builder builder = getNotification(true);
        if (builder != null) {
            NotificationUtil.sendNotification(this.mContext, TAG, this.mArgms.getNotifyId(), builder);
        }
    }

    public void showBroadcastNotify(NotificationChannel channel) {
        NotificationCompat.Builder builder = getNotification(true);
        if (builder != null) {
            NotificationUtil.sendNotification(this.mContext, TAG, this.mArgms.getNotifyId(), builder, channel);
        }
    }

    public void showNotify() {
        NotificationCompat.Builder builder = getNotification(false);
        if (builder != null) {
            NotificationUtil.sendNotification(this.mContext, TAG, this.mArgms.getNotifyId(), builder);
        }
    }
}
