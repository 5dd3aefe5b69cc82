/*
 * Registers the device's external channel number with the HMS AppTouch client as a single AppInfo
 * entry. cacheIfHmsSupported checks the installed HMS version code and then calls scheduleCache,
 * which runs cacheChannelInfo on TaskExecutor2. cacheChannelInfoNow runs the same work on the
 * caller's thread. cacheChannelInfo returns early, and never calls either listener, when the
 * channel is empty, when a Meizu channel appears on a device of another brand, when the user
 * agreement is unsigned, or when no client can be obtained.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.base.os.HwBuildEx;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.apptouch.AppInfo;
import com.huawei.hms.apptouch.AppTouch;
import com.huawei.hms.apptouch.AppTouchClient;

import java.util.ArrayList;
import java.util.List;

public class AppTouchChannelCache {

    public static final String logTag = "ChannelInfo";

    public static final String businessName = "Default";
    public static final String appId = "Global_2C";
    public static final String appPackageName = "Global_2C";
    public static final String homeCountry = "";
    public static final String meizuChannelNo = "A3000000001";
    public static final String meizuBrand = "MEIZU";
    /**
     * Lowest HMS version code that cacheIfHmsSupported lets through. Codes at or above it are
     * accepted.
     */
    public static final int minHmsCoreVersion = 60300000;

    public static void scheduleCache(final Context context,
                                     final OnSuccessListener onSuccessListener,
                                     final OnFailureListener onFailureListener) {
        // The listeners are called from whatever thread the AppTouch task delivers on, not from
        // the thread that called scheduleCache.
        TaskExecutor2.INSTANCE.execute(new RunnableTask() {
            @Override
            public void run() {
                cacheChannelInfoNow(context, onSuccessListener, onFailureListener);
            }
        });
    }

    public static void cacheChannelInfoNow(Context context,
                                           final OnSuccessListener onSuccessListener,
                                           final OnFailureListener onFailureListener) {
        cacheChannelInfo(context, onSuccessListener, onFailureListener);
    }

    public static void cacheChannelInfo(final Context context,
                                        final OnSuccessListener onSuccessListener,
                                        final OnFailureListener onFailureListener) {
        AppLogger.debug(logTag, "request cache channel info");
        // The channel is read with a context taken from ApplicationWrapper, not from the context
        // argument. That argument is used only for the AppTouch client and the package name.
        String extChannel = HwBuildEx.getExtChannel(ApplicationWrapper.d().b());

        if (TextUtils.isEmpty(extChannel)) {
            AppLogger.debug(logTag, "empty channel info,skip cache phase");
            return;
        }

        // The Meizu channel number is accepted only when the device brand equals the Meizu brand,
        // ignoring case. Any other channel passes this check whatever the brand.
        if (meizuChannelNo.equals(extChannel) && !meizuBrand.equalsIgnoreCase(HwBuildEx.BRAND)) {
            AppLogger.debug(logTag, "wrong channel info: brand is not meizu");
            return;
        }

        AppLogger.debug(logTag, "get extChannelNo successful,extChannelNo:" + extChannel);
        if (!SettingsManager.getInstance().isAgreementSigned()) {
            AppLogger.warn(logTag, "not agreed protocol,skip cache channel info");
            return;
        }

        AppTouchClient appTouchClient;
        // An Activity gets the Activity overload of getAppClientImpl. Any other context uses the
        // Context overload.
        if (context instanceof Activity) {
            appTouchClient = AppTouch.getAppClientImpl((Activity) context);
        } else {
            appTouchClient = AppTouch.getAppClientImpl(context);
        }
        if (appTouchClient == null) {
            AppLogger.warn(logTag, "report appTouchClient = null");
            return;
        }

        List<AppInfo> infoList = new ArrayList<>();
        infoList.add(buildAppInfo(context, extChannel));
        // Only at this point do the listeners get attached, so the early returns above finish
        // silently for the caller.
        appTouchClient.setAppInfos(infoList)
                .addOnFailureListener(onFailureListener)
                .addOnSuccessListener(onSuccessListener);
    }

    /**
     * Business, app id, app package name and home country are fixed constants. Only the AppTouch
     * package name, taken from the context, and the carrier id, set to the channel, change from
     * call to call.
     */
    public static AppInfo buildAppInfo(final Context context, String extChannel) {
        AppInfo info = new AppInfo();
        info.setBusiness(businessName);
        info.setAppTouchPackageName(context.getPackageName());
        info.setAppId(appId);
        info.setAppPackageName(appPackageName);
        info.setCarrierId(extChannel);
        info.setHomeCountry(homeCountry);
        return info;
    }

    public static void cacheIfHmsSupported(final Context context,
                                           final OnSuccessListener onSuccessListener,
                                           final OnFailureListener onFailureListener) {
        // For example, a code of -1 schedules caching, while a code one below minHmsCoreVersion
        // only logs and skips it.
        int hmsClientApkVersion = AppVersionUtils.getVersionCode(context, PackageNameUtils.getHmsPackageName(context));
        // a negative version means unknown and does not block caching
        if (hmsClientApkVersion < 0 || hmsClientApkVersion >= minHmsCoreVersion) {
            scheduleCache(context, onSuccessListener, onFailureListener);
        } else {
            AppLogger.info(logTag, "low HMS core version,skip cache stage,version:" + hmsClientApkVersion);
        }
    }
}
