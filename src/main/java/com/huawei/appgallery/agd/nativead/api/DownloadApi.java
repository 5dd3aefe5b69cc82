/*
 * Static facade that routes download actions for a native ad to one of two back ends. It covers
 * start, pause, resume, cancel, status, progress and listeners, and picks the back end from both
 * the ad's platform type and its concrete class. Type 1 with a NativeAdImpl goes to
 * NativeAdDownloadManager and AppStatusManager. Type 2 with a PpsNativeAdImpl goes to the SDK's
 * NativeAppDownloadManager, which receives the wrapped ad from getPpsNativeAd. Most entry points
 * log invalid arguments instead of throwing. start runs startInternal, which may open an installed
 * app or fast app instead of downloading, and then reports the result code for PPS ads.
 */
package com.huawei.appgallery.agd.nativead.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agd.base.api.AppMarketApi;
import com.huawei.appgallery.agd.base.download.AppStatusManager;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.appgallery.agd.core.impl.AgdAdManager;
import com.huawei.appgallery.agd.core.impl.report.MaintBi;
import com.huawei.appgallery.agd.core.internalapi.CoreApi;
import com.huawei.appgallery.agd.core.internalapi.OpenEventInfo;
import com.huawei.appgallery.agd.nativead.DownloadStatusListener;
import com.huawei.appgallery.agd.nativead.impl.NativeAdDownloadManager;
import com.huawei.appgallery.agd.nativead.impl.NativeAdImpl;
import com.huawei.appgallery.agd.nativead.impl.NativeAdLogger;
import com.huawei.appgallery.agd.nativead.impl.PpsNativeAdImpl;
import com.huawei.hms.ads.nativead.NativeAppDownloadManager;

public class DownloadApi {
    /**
     * Status compared against PPS status callbacks to decide when a download failure is reported.
     */
    private static final String STATUS_DOWNLOAD_FAILED = "DOWNLOADFAILED";
    private static final String TAG = "DownloadApi";

    /**
     * Returns the slot id, or an empty string when the ad has no slot; nativeAd must be non-null.
     */
    public static String getAdSlotId(INativeAd nativeAd) {
        return getSlotIdOrEmpty(nativeAd);
    }

    /**
     * Start also needs a non-null ad slot, while the pause and cancel checks only need a context
     * and an ad.
     */
    private static boolean checkStartParams(Activity context, INativeAd nativeAd) {
        if (context == null || nativeAd == null) {
            NativeAdLogger.LOG.e(TAG, "start params invalid, context = [" + context + "], nativeAd = [" + nativeAd + "]");
            return false;
        } else if (nativeAd.getAdSlot() != null) {
            return true;
        } else {
            NativeAdLogger.LOG.e(TAG, "start params invalid, AdSlot is null");
            return false;
        }
    }

    private static boolean checkPauseParams(Activity context, INativeAd nativeAd) {
        if (context != null && nativeAd != null) {
            return true;
        }
        NativeAdLogger.LOG.e(TAG, "pause params invalid, context = [" + context + "], nativeAd = [" + nativeAd + "]");
        return false;
    }


    /**
     * Does nothing unless the context and ad are non-null; an ad of neither platform is only
     * logged.
     */
    public static void cancel(Activity context, INativeAd nativeAd) {
        if (!checkCancelParams(context, nativeAd)) {
            return;
        }
        if (isAgPlatform(nativeAd)) {
            NativeAdDownloadManager.getInstance().cancelDownload(context, (NativeAdImpl) nativeAd);
        } else if (isPpsPlatform(nativeAd)) {
            NativeAppDownloadManager.getInstance(context).cancelDownload(context, nativeAd.getPpsNativeAd());
            // The PPS cancel is reported through MaintBi after being forwarded, with the ad's
            // unique id and slot id.
            MaintBi.reportPPSStartDownloadError(9, nativeAd.getUniqueId(), getAdSlotId(nativeAd));
        } else {
            NativeAdLogger.LOG.e(TAG, "cancel::NativeAd platform is error");
        }
    }

    private static boolean checkResumeParams(Activity context, INativeAd nativeAd) {
        if (context != null && nativeAd != null) {
            if (nativeAd.getAdSlot() != null) {
                return true;
            }
            NativeAdLogger.LOG.e(TAG, "start params invalid, AdSlot is null");
            return false;
        }
        NativeAdLogger.LOG.e(TAG, "resume params invalid, context = [" + context + "], nativeAd = [" + nativeAd + "]");
        return false;
    }

    /**
     * Returns a code with a message: 0 on success, -1 for invalid input, a failed open or an
     * unknown platform, otherwise the back end's own code. The branches are tried in order, so a
     * fast app or an installed app is opened and no download starts.
     */
    private static Pair<Integer, String> startInternal(Activity context, INativeAd nativeAd) {
        if (!checkStartParams(context, nativeAd)) {
            return Pair.create(-1, "can not download");
        }
        // packageType2 == 3: open as fast app
        if (!TextUtils.isEmpty(nativeAd.getPackageName()) && (nativeAd instanceof NativeAdImpl) && ((NativeAdImpl) nativeAd).getPackageType() == 3) {
            // The click is reported before opening, so it is counted even when the open fails.
            reportClickDownload(nativeAd);
            Pair<Boolean, String> openFastAppResult = AppMarketApi.openFastApp(context, nativeAd.getPackageName());
            // The open result's Boolean becomes 0 or -1, and its message is passed through.
            if (openFastAppResult.first.booleanValue()) {
                return Pair.create(0, openFastAppResult.second);
            }
            return Pair.create(-1, openFastAppResult.second);
        } else if (!TextUtils.isEmpty(nativeAd.getPackageName()) && PackageUtils4.isPackageInstalled(context, nativeAd.getPackageName())) {
            NativeAdLogger.LOG.i(TAG, "installed : " + nativeAd.getPackageName());
            reportClickDownload(nativeAd);
            Pair<Boolean, String> openNativeResult = AppMarketApi.openNative(context, nativeAd.getPackageName());
            if (openNativeResult.first.booleanValue()) {
                return Pair.create(0, openNativeResult.second);
            }
            return Pair.create(-1, openNativeResult.second);
        } else if (isAgPlatform(nativeAd)) {
            NativeAdLogger.LOG.i(TAG, "AD is AG native.");
            // The AG message is always empty; the code comes from startAgDownload, 0 or 6.
            return Pair.create(startAgDownload(context, (NativeAdImpl) nativeAd), "");
        } else if (isPpsPlatform(nativeAd)) {
            NativeAdLogger.LOG.i(TAG, "AD is PPS native.");
            // The PPS code is the SDK manager's return value, unchanged.
            return Pair.create(NativeAppDownloadManager.getInstance(context).startDownload(context, nativeAd.getPpsNativeAd()), "");
        } else {
            return Pair.create(-1, "start::NativeAd platform is error");
        }
    }


    /**
     * Returns the platform's status text, or an empty string for null arguments or an unrecognised
     * platform. PPS is checked first here, but the two platform checks exclude each other, so the
     * order does not change the result.
     */
    public static String getAppStatus(Context context, INativeAd nativeAd) {
        if (context != null && nativeAd != null) {
            if (isPpsPlatform(nativeAd)) {
                return NativeAppDownloadManager.getInstance(context).getAppStatus(context, nativeAd.getPpsNativeAd());
            }
            if (isAgPlatform(nativeAd)) {
                // AG status is read from the AppStatusManager record for the package name and
                // turned into text by DownloadStatusListener.getStatusText.
                return DownloadStatusListener.getStatusText(AppStatusManager.getInstance().getDownloadStatus(nativeAd.getPackageName()));
            }
            NativeAdLogger.LOG.e(TAG, "getAppStatus: ad type is invalid: " + nativeAd.getPlatformType());
            return "";
        }
        NativeAdLogger.LOG.e(TAG, "getAppStatus params are invalid: context = [" + context + "], nativeAd = [" + nativeAd + "]");
        return "";
    }

    /**
     * Returns 0 for invalid arguments or an unknown platform, so callers cannot tell these cases
     * from a download at 0 percent.
     */
    public static int getDownloadProgress(Context context, INativeAd nativeAd) {
        if (context != null && nativeAd != null) {
            if (isPpsPlatform(nativeAd)) {
                return NativeAppDownloadManager.getInstance(context).getDownloadProgress(context, nativeAd.getPpsNativeAd());
            }
            if (isAgPlatform(nativeAd)) {
                // Reads the progress field of the status record held for the package name.
                return AppStatusManager.getInstance().getDownloadStatus(nativeAd.getPackageName()).progress;
            }
            NativeAdLogger.LOG.e(TAG, "getDownloadProgress: ad type is invalid: " + nativeAd.getPlatformType());
            return 0;
        }
        NativeAdLogger.LOG.e(TAG, "getDownloadProgress params are invalid: context = [" + context + "], nativeAd = [" + nativeAd + "]");
        return 0;
    }

    /**
     * Mirrors cancel: it checks the context and ad, dispatches by platform and reports only the
     * PPS case through MaintBi.
     */
    public static void pause(Activity context, INativeAd nativeAd) {
        if (!checkPauseParams(context, nativeAd)) {
            return;
        }
        if (isAgPlatform(nativeAd)) {
            NativeAdDownloadManager.getInstance().pauseDownload(context, (NativeAdImpl) nativeAd);
        } else if (isPpsPlatform(nativeAd)) {
            NativeAppDownloadManager.getInstance(context).pauseDownload(context, nativeAd.getPpsNativeAd());
            MaintBi.reportPPSStartDownloadError(7, nativeAd.getUniqueId(), getAdSlotId(nativeAd));
        } else {
            NativeAdLogger.LOG.e(TAG, "pause::NativeAd platform is error");
        }
    }


    /**
     * Only AG ads release their app status listener here; for PPS ads nothing is removed.
     */
    public static void removeAppDownloadListener(Context context, INativeAd nativeAd) {
        if (context == null || nativeAd == null) {
            NativeAdLogger.LOG.e(TAG, "removeAppDownloadListener: param is invalid context = [" + context + "], nativeAd = [" + nativeAd + "]");
        } else if (isAgPlatform(nativeAd)) {
            ((NativeAdImpl) nativeAd).releaseAppStatusListener();
        }
    }


    /**
     * Releases the same AG status listener as removeAppDownloadListener but needs no context.
     */
    public static void removeAppRewardListener(INativeAd nativeAd) {
        if (nativeAd == null) {
            NativeAdLogger.LOG.e(TAG, "removeAppDownloadListener: param is invalid, nativeAd = [" + nativeAd + "]");
        } else if (isAgPlatform(nativeAd)) {
            ((NativeAdImpl) nativeAd).releaseAppStatusListener();
        }
    }

    /**
     * Returns 0 once an AG resume is handed to the download manager, the SDK's code for PPS, and
     * -1 for invalid arguments or an unknown platform.
     */
    public static int resume(Activity context, INativeAd nativeAd) {
        if (!checkResumeParams(context, nativeAd)) {
            return -1;
        }
        if (isAgPlatform(nativeAd)) {
            NativeAdDownloadManager.getInstance().resumeDownload(context, (NativeAdImpl) nativeAd, "native");
            return 0;
        } else if (isPpsPlatform(nativeAd)) {
            // The report is sent before the resume call, so it goes out even if resuming fails.
            // The slot cannot be null here because checkResumeParams rejected that case.
            MaintBi.reportPPSStartDownloadError(8, nativeAd.getUniqueId(), nativeAd.getAdSlot().getSlotId());
            return NativeAppDownloadManager.getInstance(context).resumeDownload(context, nativeAd.getPpsNativeAd());
        } else {
            NativeAdLogger.LOG.e(TAG, "resume::NativeAd platform is error");
            return -1;
        }
    }

    /**
     * Connects the caller's listener to the back end for the ad's platform; invalid arguments or
     * an unknown platform are only logged.
     */
    public static void setAppDownloadListener(Context context, IAppDownloadListener appDownloadListener, INativeAd nativeAd) {
        if (context == null || appDownloadListener == null || nativeAd == null) {
            NativeAdLogger.LOG.e(TAG, "setAppDownloadListener params are invalid: context = [" + context + "], appDownloadListener = [" + appDownloadListener + "], nativeAd = [" + nativeAd + "]");
        } else if (isPpsPlatform(nativeAd)) {
            registerPpsListener(context, appDownloadListener, nativeAd);
        } else if (isAgPlatform(nativeAd)) {
            registerAgListener(appDownloadListener, (NativeAdImpl) nativeAd);
        } else {
            NativeAdLogger.LOG.e(TAG, "setAppDownloadListener: ad type is invalid: " + nativeAd.getPlatformType());
        }
    }


    /**
     * Reward listeners are accepted for AG ads only. A null ad fails isAgPlatform and is logged by
     * the second branch.
     */
    public static void setAppRewardListener(IAppRewardListener appRewardListener, INativeAd nativeAd) {
        if (isAgPlatform(nativeAd)) {
            if (appRewardListener == null || nativeAd == null) {
                NativeAdLogger.LOG.e(TAG, "setAppRewardListener params are invalid:  appRewardListener = [" + appRewardListener + "], nativeAd = [" + nativeAd + "]");
            } else {
                ((NativeAdImpl) nativeAd).setRewardListener(appRewardListener);
            }
        } else if (nativeAd == null) {
            NativeAdLogger.LOG.e(TAG, "setAppRewardListener params are invalid:  appRewardListener = [" + appRewardListener + "], nativeAd = [" + nativeAd + "]");
        } else {
            NativeAdLogger.LOG.e(TAG, "setAppRewardListener: ad type is invalid: " + nativeAd.getPlatformType());
        }
    }


    /**
     * Returns startInternal's code. For PPS ads that have a slot, the code is also reported
     * through MaintBi whichever branch produced it, including the open-installed path.
     */
    public static int start(Activity context, INativeAd nativeAd) {
        Pair<Integer, String> startResult = startInternal(context, nativeAd);
        if (isPpsPlatform(nativeAd) && nativeAd.getAdSlot() != null) {
            MaintBi.reportPPSStartDownloadError(startResult.first.intValue(), nativeAd.getUniqueId(), nativeAd.getAdSlot().getSlotId());
        }
        NativeAdLogger.LOG.i(TAG, "start download result code: " + startResult.first + ", msg: " + startResult.second);
        return startResult.first.intValue();
    }


    /**
     * Reads the media package name and signature from the AgdAdManager config, reports the click,
     * then starts the download. Returns 6 when the package name or slot id is empty, and 0 once
     * the request is handed to the download manager.
     */
    private static int startAgDownload(final Activity context, final NativeAdImpl nativeAd) {
        String mediaPackageName = AgdAdManager.getConfig().getMediaPkgName();
        String mediaSignature = AgdAdManager.getConfig().getMediaPkgSign();
        // Runs before the input check, so a rejected request still reports a click.
        reportClickDownload(nativeAd);
        if (context == null || TextUtils.isEmpty(nativeAd.getPackageName()) || TextUtils.isEmpty(nativeAd.getSlotId())) {
            NativeAdLogger.LOG.e(TAG, "startDownload input param is empty");
            return 6;
        }
        NativeAdDownloadManager.getInstance().startDownload(context, mediaPackageName, mediaSignature, nativeAd);
        return 0;
    }

    /**
     * Callback contract that registerPpsListener and registerAgListener connect to their back
     * ends.
     */
    public interface IAppDownloadListener {

        void onAppOpen(String packageName, String reason);


        void onDownloadProgress(int progress, String packageName);

        void onStatusChanged(String status, String uniqueId);
    }

    public interface IAppRewardListener {
        void onRewardActive(String info);
    }

    /**
     * Both the type and the class must match, so an ad reporting type 2 that is not a
     * PpsNativeAdImpl counts as neither platform.
     */
    private static boolean isPpsPlatform(INativeAd nativeAd) {
        if (nativeAd == null) {
            NativeAdLogger.LOG.e(TAG, "isPps: nativeAd == null");
            return false;
        } else if (nativeAd.getPlatformType() == 2 && (nativeAd instanceof PpsNativeAdImpl)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same double check for AG; the instanceof test is what lets callers cast to NativeAdImpl
     * without a ClassCastException.
     */
    private static boolean isAgPlatform(INativeAd nativeAd) {
        if (nativeAd == null) {
            NativeAdLogger.LOG.e(TAG, "isPps: nativeAd == null");
            return false;
        } else if (nativeAd.getPlatformType() == 1 && (nativeAd instanceof NativeAdImpl)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean checkCancelParams(Activity context, INativeAd nativeAd) {
        if (context != null && nativeAd != null) {
            return true;
        }
        NativeAdLogger.LOG.e(TAG, "cancel params invalid, context = [" + context + "], nativeAd = [" + nativeAd + "]");
        return false;
    }

    /**
     * Adapts the SDK callback to IAppDownloadListener by forwarding each call; a user cancel is
     * only logged, not forwarded.
     */
    private static void registerPpsListener(Context context, final IAppDownloadListener appDownloadListener, final INativeAd nativeAd) {
        NativeAppDownloadManager.getInstance(context).setAppDownloadListener(new NativeAppDownloadManager.AppDownloadListener() {

            @Override
            public void onAppOpen(String packageName, String failReason) {
                appDownloadListener.onAppOpen(packageName, failReason);
            }

            @Override
            public void onDownloadProgress(int progress, String appUniqueId) {
                appDownloadListener.onDownloadProgress(progress, appUniqueId);
            }

            @Override
            public void onStatusChanged(String status, String packageName) {
                // The caller is notified first, then a DOWNLOADFAILED status is also reported
                // through MaintBi with the ad's slot id.
                appDownloadListener.onStatusChanged(status, packageName);
                if (STATUS_DOWNLOAD_FAILED.equals(status)) {
                    MaintBi.reportPPSDownloadFail(0, packageName, DownloadApi.getAdSlotId(nativeAd));
                }
            }

            @Override
            public void onUserCancel(String packageName, String appUniqueId) {
                NativeAdLogger.LOG.i(DownloadApi.TAG, "no need to handle user cancel");
            }
        });
    }

    private static void registerAgListener(@NonNull IAppDownloadListener appDownloadListener, NativeAdImpl nativeAd) {
        // Registers the same listener both as the ad's app status listener and as its download
        // listener; the remove methods call releaseAppStatusListener on the same ad.
        nativeAd.registerAppStatusListener(appDownloadListener);
        nativeAd.setAppDownloadListener(appDownloadListener);
    }

    /**
     * Only AG ads report a click event, built from the ad's slot id and detail id; for other ads
     * this does nothing.
     */
    private static void reportClickDownload(INativeAd nativeAd) {
        if (nativeAd instanceof NativeAdImpl) {
            final NativeAdImpl ad = (NativeAdImpl) nativeAd;
            CoreApi.reportEvent(ad.getSlotId(), new OpenEventInfo(2, "0", ad.getDetailId()));
            NativeAdLogger.LOG.i(TAG, "reportClickDownload#Call report click download");
        }
    }

    /**
     * Checks only for a missing slot; nativeAd itself must be non-null.
     */
    private static String getSlotIdOrEmpty(INativeAd nativeAd) {
        return nativeAd.getAdSlot() != null ? nativeAd.getAdSlot().getSlotId() : "";
    }
}
