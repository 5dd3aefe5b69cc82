/*
 * Reports events of the game exit dialog in two ways. BI operation events go through
 * GameBiReportUtil for the dialog show, each button click and grid-ad clicks; ad tracking URLs are
 * taken from an advertisement's extData JSON. The show and button events carry a shared relation
 * id that getRelationId creates on demand. GEP ads pick one track URL by event name from
 * trackUrls, while PPS ads pick a URL list by event type from monitor. Placeholder tokens in those
 * URLs are replaced with the click type, current time or touch coordinates before sending. Each
 * method logs and returns quietly on a null context, a missing advertisement or unusable extData.
 */
package com.huawei.quickgame.module.exitdialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.AdEventReporter;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.module.ad.gridads.GEPReportRequestCommand;
import com.huawei.quickgame.module.ad.gridads.PPSReportRequestCommand;
import com.huawei.quickgame.module.ad.gridads.bean.Advertisement;
import com.huawei.quickgame.module.ad.gridads.bean.EventTrack;
import com.huawei.quickgame.module.ad.gridads.bean.ExtDataGEP;
import com.huawei.quickgame.module.ad.gridads.bean.ExtDataPPS;
import com.huawei.quickgame.module.ad.gridads.bean.Monitor;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Exit dialog BI report
 */
public class ExitDialogBI {
    private static final String TAG = "ExitDialogBI";
    /**
     * Operation ids handed to GameBiReportUtil, one per BI event kind. Each show, button or
     * grid-ad report sends exactly one of them.
     */
    private static final String OPERATION_ID_EXIT_DIALOG_SHOW = "1540100101";
    private static final String OPERATION_ID_EXIT_DIALOG_CLICK_GRID_AD = "1540100201";
    private static final String OPERATION_ID_EXIT_DIALOG_CLICK_CHANGE_BUTTON = "1540100301";
    private static final String OPERATION_ID_EXIT_DIALOG_CLICK_EXIT_BUTTON = "1540100401";
    private static final String OPERATION_ID_EXIT_DIALOG_CLICK_CONTINUE_BUTTON = "1540100501";
    private static final String OPERATION_ID_EXIT_DIALOG_CLICK_AD_SHORTCUT_BUTTON = "1540100601";
    private static final String OPERATION_ID_EXIT_DIALOG_CLICK_CLOSE_ADS_BUTTON = "1540100701";

    // Links the events of one shown exit dialog: set when it shows, cleared when the user leaves it.
    private static String relationId;

    /**
     * Ends the current dialog's relation: the next show starts a new one.
     */
    public static synchronized void clearRelationId() {
        relationId = null;
    }

    /**
     * Creates a random UUID on the first call after a clear and reuses it afterwards, so the show
     * event and the button clicks that follow report the same id. Sharing the class lock with
     * clearRelationId keeps two threads from creating two different ids for one dialog.
     */
    private static synchronized String getRelationId() {
        if (relationId == null) {
            relationId = java.util.UUID.randomUUID().toString();
        }
        return relationId;
    }

    /**
     * Report the change-batch button click of the grid ads.
     */
    public static void reportChangeButtonClick(Context context) {
        FastLogUtils.iF(TAG, "reportChangeButtonClick().");
        reportButtonClick(context, OPERATION_ID_EXIT_DIALOG_CLICK_CHANGE_BUTTON);
    }

    /**
     * Get PPS url list.
     */
    @Nullable
    private static List<String> getPPSUrlList(Context context, Advertisement advertisement, String eventType) {
        // Parses extData as ExtDataPPS and returns the url list of the first monitor whose
        // eventType matches ("imp" for show, "click" for click). It returns null when any step
        // fails or nothing matches, and callers treat that like an empty list.
        if (isInvalidParam(context, advertisement)) {
            return null;
        }
        String extData = advertisement.getExtData();
        if (TextUtils.isEmpty(extData)) {
            FastLogUtils.eF(TAG, "getPPSUrlList() extData is empty.");
            return null;
        }
        ExtDataPPS extDataPPS;
        try {
            // Malformed extData JSON is caught and logged here, so a bad ad only skips its report.
            extDataPPS = JSON.parseObject(extData, ExtDataPPS.class);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getPPSUrlList() parse extData exception: " + e.getMessage());
            return null;
        }
        if (extDataPPS == null) {
            FastLogUtils.eF(TAG, "getPPSUrlList() extDataPPS is null.");
            return null;
        }
        List<Monitor> monitorList = extDataPPS.getMonitor();
        if (CollectionUtils.isEmpty(monitorList)) {
            FastLogUtils.eF(TAG, "getPPSUrlList() monitorList is null.");
            return null;
        }
        List<String> urlList = null;
        // Only the first matching monitor is used; later monitors with the same eventType are
        // ignored. Calling equals on the literal eventType means a monitor with a null type simply
        // does not match.
        for (Monitor monitor : monitorList) {
            if (eventType.equals(monitor.getEventType())) {
                urlList = monitor.getUrl();
                break;
            }
        }
        return urlList;
    }

    /**
     * Get the report URL from server configuration.
     */
    @Nullable
    private static String getTrackUrl(Context context, Advertisement advertisement, @NonNull String eventType) {
        // Reads the same extData string as the PPS path but parses it as ExtDataGEP. Returns the
        // trackUrl of the first entry whose event matches, or null on any failure.
        if (isInvalidParam(context, advertisement)) {
            return null;
        }
        String extData = advertisement.getExtData();
        if (TextUtils.isEmpty(extData)) {
            FastLogUtils.eF(TAG, "getTrackUrl() extData is empty.");
            return null;
        }
        ExtDataGEP extDataGEP;
        try {
            extDataGEP = JSON.parseObject(extData, ExtDataGEP.class);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getTrackUrl() parse extData exception: " + e.getMessage());
            return null;
        }
        if (extDataGEP == null) {
            FastLogUtils.eF(TAG, "getTrackUrl() extDataGEP is null.");
            return null;
        }
        List<EventTrack> trackList = extDataGEP.getTrackUrls();
        if (CollectionUtils.isEmpty(trackList)) {
            FastLogUtils.eF(TAG, "getTrackUrl() trackUrls list is empty.");
            return null;
        }
        for (EventTrack eventTrack : trackList) {
            if (eventType.equals(eventTrack.getEvent())) {
                return eventTrack.getTrackUrl();
            }
        }
        // An empty string rather than null when no entry matches; the callers' TextUtils.isEmpty
        // check treats both as "no URL".
        return "";
    }

    /**
     * Shared null guard for the ad-based reports, logging which argument was missing.
     */
    private static boolean isInvalidParam(Context context, Advertisement advertisement) {
        if (context == null) {
            FastLogUtils.eF(TAG, "isInvalidParam() context is null.");
            return true;
        }
        if (advertisement == null) {
            FastLogUtils.eF(TAG, "isInvalidParam() advertisement is null.");
            return true;
        }
        return false;
    }

    /**
     * Report ad shortcut button click.
     */
    public static void reportAdShortcutButtonClick(Context context) {
        FastLogUtils.iF(TAG, "reportAdShortcutButtonClick().");
        reportButtonClick(context, OPERATION_ID_EXIT_DIALOG_CLICK_AD_SHORTCUT_BUTTON);
    }

    /**
     * Calling getRelationId here creates an id if none exists. A click after clearRelationId
     * therefore gets a fresh id unrelated to the earlier show event.
     */
    private static void reportButtonClick(Context context, String operationId) {
        if (context == null) {
            FastLogUtils.eF(TAG, "reportButtonClick() context is null.");
            return;
        }
        // Button clicks carry only the dialog's relation id.
        LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();
        extraParams.put("relationId", getRelationId());
        GameBiReportUtil.reportOperationEvent(context, operationId, extraParams);
    }

    /**
     * Report close ad's button click.
     */
    public static void reportCloseAdsButtonClick(Context context) {
        FastLogUtils.iF(TAG, "reportCloseAdsButtonClick().");
        reportButtonClick(context, OPERATION_ID_EXIT_DIALOG_CLICK_CLOSE_ADS_BUTTON);
    }

    /**
     * Report continue button click.
     */
    public static void reportContinueButtonClick(Context context) {
        FastLogUtils.iF(TAG, "reportContinueButtonClick().");
        reportButtonClick(context, OPERATION_ID_EXIT_DIALOG_CLICK_CONTINUE_BUTTON);
    }

    /**
     * Report exit button click.
     */
    public static void reportExitButtonClick(Context context) {
        FastLogUtils.iF(TAG, "reportExitButtonClick().");
        reportButtonClick(context, OPERATION_ID_EXIT_DIALOG_CLICK_EXIT_BUTTON);
    }

    /**
     * Report exit dialog show event.
     */
    public static void reportExitDialogShow(Context context, @NonNull ExitDialogAdState withAd,
        @NonNull ExitDialogShortcutState withShortcut) {
        FastLogUtils.iF(TAG, "reportExitDialogShow().");
        if (context == null) {
            FastLogUtils.eF(TAG, "reportExitDialogShow() context is null.");
            return;
        }
        // isWithAd and isWithShortcut carry the enums' "0"/"1" values. LinkedHashMap keeps the
        // parameters in insertion order in the map handed to the reporter.
        LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();
        extraParams.put("isWithAd", withAd.value);
        extraParams.put("isWithShortcut", withShortcut.value);
        // Starts the dialog's relation id if none exists, or reuses the current one, so later
        // button clicks report the same value.
        extraParams.put("relationId", getRelationId());
        GameBiReportUtil.reportOperationEvent(context, OPERATION_ID_EXIT_DIALOG_SHOW, extraParams);
    }

    /**
     * Report GEP ad click.
     */
    public static void reportGEPAdClick(Context context, Advertisement advertisement,
        @NonNull GepClickType gepClickType) {
        FastLogUtils.iF(TAG, "reportGEPAdClick() gepClickType: " + gepClickType.value);
        // Only the "click" track entry is used, for both click types.
        String trackUrl = getTrackUrl(context, advertisement, "click");
        if (TextUtils.isEmpty(trackUrl)) {
            FastLogUtils.eF(TAG, "reportGEPAdClick() trackUrl is empty.");
            return;
        }
        // String.replace substitutes every occurrence of the token. For example, ct=__CLICKTYPE__
        // becomes ct=install for BUTTON_REGION and ct=icon for NO_BUTTON_REGION.
        trackUrl = trackUrl.replace(GepUrlReplaceParam.CLICK_TYPE, gepClickType.value);
        GEPReportRequestCommand reportRequestCommand = new GEPReportRequestCommand();
        // A new command object is created for each report and is given the finished URL.
        reportRequestCommand.sendRequest(context, trackUrl);
    }

    /**
     * Report GEP ad show.
     */
    public static void reportGEPAdShow(Context context, Advertisement advertisement) {
        FastLogUtils.iF(TAG, "reportGEPAdShow().");
        // Only the "show" track entry is used; a missing or empty URL skips the report.
        String trackUrl = getTrackUrl(context, advertisement, "show");
        if (TextUtils.isEmpty(trackUrl)) {
            FastLogUtils.eF(TAG, "reportGEPAdShow() trackUrl is empty.");
            return;
        }
        // The time token is filled with the current time in milliseconds. The URL is passed to
        // AdEventReporter as a one-element array instead of going through a request command.
        trackUrl = trackUrl.replace(GepUrlReplaceParam.TIME, String.valueOf(System.currentTimeMillis()));
        AdEventReporter.reportEvent(context, "GEP_AD_SHOW", new String[] {trackUrl});
    }

    /**
     * Report grid advertisement click.
     */
    public static void reportGridAdClick(final Context context, final Advertisement advertisement,
        final int screenPosition) {
        FastLogUtils.iF(TAG, "reportGridAdClick().");
        // Unlike the other dialog events, this one carries no relationId. It is keyed by the ad
        // instead: app name, numeric source and screen position, all as strings. For example,
        // screenPosition 3 gives adPos "3".
        if (isInvalidParam(context, advertisement)) {
            return;
        }
        LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();
        extraParams.put("pkgNameInAd", advertisement.getAppName());
        extraParams.put("adSource", String.valueOf(advertisement.getSource()));
        extraParams.put("adPos", String.valueOf(screenPosition));
        GameBiReportUtil.reportOperationEvent(context, OPERATION_ID_EXIT_DIALOG_CLICK_GRID_AD, extraParams);
    }

    /**
     * Report PPS ad click.
     */
    public static void reportPPSAdClick(Context context, Advertisement advertisement, int adWidth, int adHeight,
        int downX, int downY, int upX, int upY) {
        FastLogUtils.iF(TAG, "reportPPSAdClick() adWidth: " + adWidth + ", adHeight: " + adHeight + ", downX: "
            + downX + ", downY: " + downY + ", upX: " + upX + ", upY: " + upY);
        // Click URLs come from the "click" monitor, and each one gets its own
        // PPSReportRequestCommand once all six tokens are filled in.
        List<String> urlList = getPPSUrlList(context, advertisement, "click");
        if (CollectionUtils.isEmpty(urlList)) {
            FastLogUtils.eF(TAG, "reportPPSAdClick() urlList is empty.");
            return;
        }
        FastLogUtils.iF(TAG, "reportPPSAdClick() urlList size: " + urlList.size());
        for (String url : urlList) {
            // Each replace works on the local string, so the list parsed from extData keeps its
            // raw tokens. For example, w=__HW_W__ with adWidth 300 becomes w=300, and the down/up
            // pairs fill in the touch start and end points the same way.
            url = url.replace(PpsClickUrlReplaceParam.HW_W, String.valueOf(adWidth));
            url = url.replace(PpsClickUrlReplaceParam.HW_H, String.valueOf(adHeight));
            url = url.replace(PpsClickUrlReplaceParam.HW_DOWN_X, String.valueOf(downX));
            url = url.replace(PpsClickUrlReplaceParam.HW_DOWN_Y, String.valueOf(downY));
            url = url.replace(PpsClickUrlReplaceParam.HW_UP_X, String.valueOf(upX));
            url = url.replace(PpsClickUrlReplaceParam.HW_UP_Y, String.valueOf(upY));
            PPSReportRequestCommand reportRequestCommand = new PPSReportRequestCommand();
            reportRequestCommand.sendRequest(context, url);
        }
    }

    /**
     * Report PPS ad show.
     */
    public static void reportPPSAdShow(Context context, Advertisement advertisement) {
        FastLogUtils.iF(TAG, "reportPPSAdShow().");
        // Impressions use the "imp" monitor, and all its URLs go to AdEventReporter in one call
        // without token substitution. Clicks, by contrast, send one request per URL.
        List<String> urlList = getPPSUrlList(context, advertisement, "imp");
        if (CollectionUtils.isEmpty(urlList)) {
            FastLogUtils.eF(TAG, "reportPPSAdShow() urlList is empty.");
            return;
        }
        FastLogUtils.iF(TAG, "reportPPSAdShow() urlList size: " + urlList.size());
        AdEventReporter.reportEvent(context, "PPS_AD_SHOW", urlList.toArray(new String[] {}));
    }

    /**
     * Supplies the isWithAd value of the show event.
     */
    public enum ExitDialogAdState {
        // 0:No AD
        WITHOUT_AD("0"),
        // 1:With AD
        WITH_AD("1");

        private final String value;

        ExitDialogAdState(String value) {
            this.value = value;
        }
    }

    /**
     * Supplies the isWithShortcut value of the show event.
     */
    public enum ExitDialogShortcutState {
        // 0:No shortcut
        WITHOUT_SHORTCUT("0"),
        // 1:With shortcut
        WITH_SHORTCUT("1");

        private final String value;

        ExitDialogShortcutState(String value) {
            this.value = value;
        }
    }

    /**
     * GEP click type
     */
    public enum GepClickType {
        /**
         * value is written in place of __CLICKTYPE__ in the GEP click track URL; NO_BUTTON_REGION
         * gives "icon" and BUTTON_REGION gives "install".
         */
        NO_BUTTON_REGION("icon"),
        BUTTON_REGION("install");

        private final String value;

        GepClickType(String value) {
            this.value = value;
        }
    }

    /**
     * GEP url replace param
     */
    public static class GepUrlReplaceParam {
        // time
        private static final String TIME = "__TIME__";
        // clickType
        private static final String CLICK_TYPE = "__CLICKTYPE__";

        /**
         * Holds only private token constants used by the GEP report methods, so the constructor is
         * private and the class is never instantiated.
         */
        private GepUrlReplaceParam() {
        }
    }

    /**
     * PPS click url replace param
     */
    public static class PpsClickUrlReplaceParam {
        // Real width of the advertising space.
        private static final String HW_W = "__HW_W__";
        // Real height of the advertising space.
        private static final String HW_H = "__HW_H__";
        // The start X-coordinate of the ad.
        private static final String HW_DOWN_X = "__HW_DOWN_X__";
        // The start Y-coordinate of the ad.
        private static final String HW_DOWN_Y = "__HW_DOWN_Y__";
        // The end X-coordinate of the ad.
        private static final String HW_UP_X = "__HW_UP_X__";
        // The end Y-coordinate of the ad.
        private static final String HW_UP_Y = "__HW_UP_Y__";

        /**
         * Holds only private token constants for reportPPSAdClick, so the constructor is private
         * and the class is never instantiated.
         */
        private PpsClickUrlReplaceParam() {
        }
    }
}
