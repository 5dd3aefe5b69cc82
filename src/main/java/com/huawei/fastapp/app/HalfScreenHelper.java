/*
 * Measures the screen for a half-screen sheet and binds an app's icon and title into views
 * supplied by the caller. The constructor caches the screen width, 80 percent of it, and the
 * system bar height, so these values do not follow later rotations. setAppInfo must be called
 * before bindViews or openAboutRpk, because both return early while appInfo is null. Static
 * helpers decide from the device whether the sheet's dialog colours the status bar, and format the
 * title from a string resource. They also load the icon either synchronously from a local file,
 * possibly replaced or refetched, or asynchronously from a URL with a circle crop.
 */
package com.huawei.fastapp.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.AppIconUpdater;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.ActivityLauncher;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.DesktopShortcutUtils;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.MagicApiLevel;
import com.huawei.fastapp.I18nProvider;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.IntentUtils;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

/**
 * This help class to process screen size match and view binding.
 */
public class HalfScreenHelper {
    public static final String LOG_TAG = "HalfScreenHelper";

    public static final int DEFAULT_WIDTH = 400;
    public static final int DEFAULT_HEIGHT = 100;
    /**
     * Fraction of the screen width used for halfWidth.
     */
    public static final float HALF_RATIO = 0.8f;

    public final Context context;
    /**
     * Null until setAppInfo is called; bindViews and openAboutRpk do nothing while it is null.
     */
    public AppInfo2 appInfo;

    public final int screenWidth;
    public final int halfWidth;
    public final int systemBarHeight;

    /**
     * Creates the helper and measures the screen.
     *
     * @param context context
     */
    public HalfScreenHelper(Context context) {
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(context);
        // The cast truncates the float product: a 1080 px screen gives 864, and 1081 px gives
        // 864.8, truncated to 864.
        halfWidth = (int) (screenWidth * HALF_RATIO);
        systemBarHeight = IntentUtils.getSystemBarHeight(context);
    }

    /**
     * Check if it is an special device.
     *
     * @return true the device is a Special device.
     */
    public static boolean isSpecialDevice() {
        // True only on API level R or newer, with a MagicApiLevel below 35, and a fold display
        // mode outside 0 to 3, for example -1 or 4.
        int displayMode = ActivityUtils.getFoldScreenDisplayMode();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && MagicApiLevel.getApiLevel() < 35
                && (displayMode < 0 ||
                displayMode > 3);
    }

    /**
     * Whether the sheet's dialog window colours the status bar itself. On a special device the
     * loader activity is laid out without limits under the sheet, so its decor is painted instead.
     */
    public static boolean isDialogStatusBarSupported() {
        return !isSpecialDevice();
    }

    /**
     * The title is changed only when the app name is non-empty. A name starting with "$" is
     * replaced by an empty string before formatting half_screen_title, so the resource is filled
     * with a blank name.
     */
    public static void setTitleWithAppName(@NonNull AppInfo2 appInfo, TextView titleView, Context mContext) {
        String appName;
        if (!TextUtils.isEmpty(appInfo.getAppName())) {
            appName = appInfo.getAppName().startsWith("$")
                    ? ""
                    : appInfo.getAppName();
            titleView.setText(mContext.getResources().getString(R.string.half_screen_title, appName));
        }
    }

    /**
     * Local icon paths are decoded on the calling thread into a rounded bitmap. Any other URL is
     * handed to the image loader with a circle crop. Every Exception and OutOfMemoryError is
     * caught, leaving the view as it was.
     */
    public static void loadAppIcon(@NonNull Context context, @NonNull AppInfo2 appInfo, ImageView iconView) {
        try {
            String iconUrlString = appInfo.getIconUrl();
            if (FileUtils2.isLocalPath(iconUrlString)) {
                File file = new File(I18nProvider.translate(iconUrlString, true, true));
                String canonicalPath = file.getCanonicalPath();
                // The local icon is replaced when the file is missing, or when its non-empty
                // canonical path contains "default". The && binds tighter than ||, so a missing
                // file triggers this regardless of the path.
                if (!file.exists() || !TextUtils.isEmpty(canonicalPath) && canonicalPath.contains("default")) {
                    String packageName = appInfo.getPackageName();
                    WhitelistUtils whitelistUtils = new WhitelistUtils(context.getApplicationContext());
                    // The whitelist lookup for this package decides between fetching a fresh icon
                    // remotely and switching to the stored icon path.
                    boolean isFetchIcon = whitelistUtils.checkInListByKey("f_r_a_i", packageName);
                    if (isFetchIcon) {
                        // With a remote fetch, the current local file is still decoded below right
                        // away. On success the callback decodes the refreshed file on the single
                        // background executor and replaces the image afterwards.
                        AppIconUpdater.fetchIconWithCallback(context, packageName, new AppIconUpdater.IconUpdateCallback() {
                            @Override
                            public void onSuccess() {
                                FastLogUtils.iF(LOG_TAG, "getIconFromRemote success");
                                File file = new File(I18nProvider.translate(iconUrlString, true, true));
                                BackgroundExecutor.getSingleExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Bitmap bitmap = BitmapFactory.decodeFile(file.getCanonicalPath());
                                            String iconKey = BitmapUtil2.encodeToBase64(context, bitmap);
                                            // The bitmap makes a round trip through a Base64
                                            // string before rounding, the same sequence as the
                                            // synchronous path below.
                                            Bitmap finalbitmap = BitmapUtil2.decodeBase64(iconKey);
                                            finalbitmap = BitmapUtil2.createRoundBitmap(context.getApplicationContext(), finalbitmap, -1, -1, 0);
                                            if (iconView != null) {
                                                final Bitmap roundBitmap = finalbitmap;
                                                // post moves setImageBitmap onto the view's UI
                                                // thread, since this code runs on the background
                                                // executor.
                                                iconView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        iconView.setImageBitmap(roundBitmap);
                                                    }
                                                });
                                            }
                                        } catch (Exception | OutOfMemoryError e) {
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    } else {
                        // Without a remote fetch, the file is swapped for the stored icon path of
                        // the package, translated the same way as the original path.
                        file = new File(I18nProvider.translate(AppIconUpdater.getIconPath(context, packageName), true, true));
                    }
                }
                Bitmap bitmap = BitmapFactory.decodeFile(file.getCanonicalPath());
                String iconKey = BitmapUtil2.encodeToBase64(context, bitmap);
                bitmap = BitmapUtil2.decodeBase64(iconKey);
                bitmap = BitmapUtil2.createRoundBitmap(context.getApplicationContext(), bitmap, -1, -1, 0);
                if (iconView != null) {
                    // The image is set directly on the calling thread, so bindViews and
                    // loadAppIcon are expected to run on the UI thread for local icons.
                    iconView.setImageBitmap(bitmap);
                }
            } else {
                ImageUtils.asyncLoadImage(iconUrlString, new ImageBuilder.Builder()
                        .setImageView(iconView)
                        .setTransformation(new CircleCropTransformation())
                        .build()
                );
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Get the current screen height.
     *
     * @param isFitScreen is this real size or fit screen.
     * @return current screen height.
     */
    public int getScreenHeight(boolean isFitScreen) {
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The bar height is queried again on each call rather than taken from the cached field;
        // for example, 2200 px plus a 100 px bar gives 2300.
        return (isFitScreen) ? screenHeight + IntentUtils.getSystemBarHeight(context) : screenHeight;
    }

    /**
     * Get half width by screen size.
     *
     * @return half width
     */
    public int getHalfWidth() {
        return halfWidth;
    }

    /**
     * Get system bar height.
     *
     * @return system bar height
     */
    public int getSystemBarHeight() {
        return systemBarHeight;
    }

    /**
     * Open about RPK.
     *
     * @param context context
     */
    public void openAboutRpk(Context context) {
        // Nothing is launched without a context or before setAppInfo has supplied app info.
        if (context == null || appInfo == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("appPath", appInfo.getAppPath());
        intent.putExtra("iconUrl", appInfo.getIconUrl());
        intent.putExtra("packageName", appInfo.getPackageName());
        intent.putExtra("appName", appInfo.getAppName());
        // The action bar settings come from the global AppContext2 instance, not from appInfo.
        intent.putExtra("options", AppContext2.INSTANCE.getActionBarSettings());
        intent.putExtra("versionName", appInfo.getVersionName());
        intent.setClass(context, AboutRpkActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Set app info.
     *
     * @param appInfo appInfo
     */
    public void setAppInfo(AppInfo2 appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * Binds the app icon and title to the given views.
     *
     * @param iconView  icon view
     * @param titleView title view
     */
    public void bindViews(ImageView iconView, TextView titleView) {
        if (appInfo == null) {
            return;
        }
        loadAppIcon(context, appInfo, iconView);
        setTitleWithAppName(appInfo, titleView, context);
    }

    public interface ViewCreatedListener {
        void onViewCreated();
    }
}
