/*
 * Turns app-store download and install status events for one ad's package into the state strings
 * and progress calls of an ad download listener, and reports download and install failures to
 * maintenance statistics. onStatusChange drops events for other packages, then branches on the
 * status type: type 2 is the download stage and anything else the install stage. The paused field
 * carries state across events so that a resume is announced once when downloading restarts.
 * getStatusText is public and static, so it maps a status to text without an instance.
 */
package com.huawei.appgallery.agd.nativead;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agd.base.api.DownloadStatus;
import com.huawei.appgallery.agd.base.api.IAppStatusListener;
import com.huawei.appgallery.agd.core.impl.report.MaintBi;
import com.huawei.appgallery.agd.nativead.api.DownloadApi;
import com.huawei.appgallery.agd.nativead.impl.NativeAdImpl;

import java.util.HashMap;
import java.util.Map;

public class DownloadStatusListener implements IAppStatusListener {
    private static final Map<Integer, String> ERROR_MESSAGES = new HashMap<Integer, String>() {{
        put(2, "Install success");
        put(-1, "Install fail");
        put(-2, "Silent install fail");
        put(4, "Download success");
        put(8, "Download interrupted");
        put(5, "Download fail");
    }};

    private final NativeAdImpl adInfo;
    private final DownloadApi.IAppDownloadListener downloadListener;
    private boolean paused = false;

    public DownloadStatusListener(@NonNull DownloadApi.IAppDownloadListener downloadListener,
            @NonNull NativeAdImpl nativeAd) {
        this.adInfo = nativeAd;
        this.downloadListener = downloadListener;
    }

    @Override
    public void onStatusChange(@NonNull DownloadStatus downloadStatus) {
        if (!adInfo.getPackageName().equals(downloadStatus.packageName)) {
            return;
        }
        int agAppStatus = downloadStatus.getAgAppStatus();
        String statusText = getStatusText(downloadStatus);
        String adId = adInfo.getUniqueId();
        // Download-stage events are handled case by case because pause, resume, progress and
        // failure each need more than the mapped text.
        if (downloadStatus.getAgAppStatusType() == 2) {
            if (agAppStatus == -1 || agAppStatus == 8 || agAppStatus == 6) {
                paused = true;
                downloadListener.onStatusChanged("PAUSE", adId);
            } else if (agAppStatus == 1) {
                // RESUME is sent only for the first active event after a pause and always comes
                // before DOWNLOADING; clearing the flag makes later active events send DOWNLOADING
                // alone.
                if (paused) {
                    downloadListener.onStatusChanged("RESUME", adId);
                    paused = false;
                }
                downloadListener.onStatusChanged("DOWNLOADING", adId);
            } else if (agAppStatus == 2) {
                // Status 2 sends progress only, with no state string, although getStatusText would
                // map it to DOWNLOADING.
                downloadListener.onDownloadProgress(downloadStatus.progress, adId);
            } else if (agAppStatus == 3 || agAppStatus == 5) {
                downloadListener.onStatusChanged("DOWNLOADFAILED", adId);
                // Status 5 is reported as "Download fail"; status 3 has no entry in the message
                // map, so it is reported as "Other error".
                MaintBi.reportAgdDownloadFail(getErrorMessage(agAppStatus), adInfo.getPackageName(), adInfo.getSlotId());
            } else {
                // The remaining download codes use the mapped text, for example 4 gives DOWNLOADED
                // and 7 or 10 give DOWNLOADING.
                downloadListener.onStatusChanged(statusText, adId);
            }
        } else {
            // For type 1 the text comes from the install mapping; any other type that is not the
            // download stage yields DOWNLOAD.
            downloadListener.onStatusChanged(statusText, adId);
            if (agAppStatus == -1 || agAppStatus == -2) {
                MaintBi.reportAgdAppInstallFail(getErrorMessage(agAppStatus), adInfo.getPackageName(), adInfo.getSlotId());
            }
        }
    }

    public static String getStatusText(@NonNull DownloadStatus status) {
        if (status.getAgAppStatusType() == 2) {
            return mapAgStatus(status.getAgAppStatus());
        } else if (status.getAgAppStatusType() == 1) {
            return mapInstallStatus(status.getAgAppStatus());
        } else {
            return "DOWNLOAD";
        }
    }

    private static String mapAgStatus(int downloadStatus) {
        switch (downloadStatus) {
            case 0:
                return "WAITING";
            case 1:
            case 2:
            case 7:
            case 10:
                return "DOWNLOADING";
            case 3:
            case 5:
                return "DOWNLOADFAILED";
            case 4:
                return "DOWNLOADED";
            case 6:
            case 8:
            case -1:
                return "PAUSE";
            default:
                return "DOWNLOAD";
        }
    }

    private static String mapInstallStatus(int status) {
        switch (status) {
            case -3:
                return "DOWNLOAD";
            case 0:
                return "INSTALL";
            case 1:
                return "INSTALLING";
            case 2:
                return "INSTALLED";
            default:
                return "DOWNLOAD";
        }
    }

    private String getErrorMessage(int errCode) {
        Map<Integer, String> map = ERROR_MESSAGES;
        if (map.containsKey(errCode)) {
            return map.get(errCode);
        }
        return "Other error";
    }
}
