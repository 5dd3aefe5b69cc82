/*
 * Drives the download-or-open button of a native ad inside a quick-app page, turning button clicks
 * into download manager calls and sending status and progress back to a listener. Callers store
 * the ids with setAdId and setAdState, then onResume looks up the ad module by slotId in the
 * registry, fetches the native ad by adId, and calls onClose, which registers download callbacks
 * once. attachAdView and onTouchEvent fill the shared clickInfo, which goes with every click
 * report. A click enters notifyAdResult, which may ask the dialog policy and show a confirm dialog
 * before handleStatus maps the current status to pause, resume or start. destroy unregisters the
 * manager listeners and drops the UI listener.
 */
package com.huawei.fastapp.app.ad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agd.nativead.api.INativeAd;
import com.huawei.fastapp.AdClickInfo;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.BiReportUtils;
import com.huawei.fastapp.ComponentValidControlUtils;
import com.huawei.fastapp.DownloadListener2;
import com.huawei.fastapp.DynaTypeModuleRegistry;
import com.huawei.fastapp.FastAppAdController;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.NativeAdDialogs;
import com.huawei.fastapp.ResultCallback;
import com.huawei.fastapp.api.module.ad.agdnative.AgdNativeDownloadManager;
import com.huawei.fastapp.api.module.ad.agdnative.AgdNativeModule;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;
import com.huawei.uikit.phone.hwprogressbutton.widget.HwProgressButton;

import java.util.Locale;

public class AdDownloadTask implements FastAppAdController {
    public static final String TAG = "AdDownloadTask";

    public static final String OPEN_TEXT = "\u6253\u5f00";

    public static final String AD_BUTTON_TYPE = "AdButton";

    public static final String ZERO_CODE = "0";

    public static final String ONE_CODE = "1";

    public static final String ACTION_OPEN = "open";

    public static final String ACTION_INSTALL = "install";
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_RESUME = "resume";

    /**
     * Set to true after the user confirms a dialog; from then on notifyAdResult skips the dialog
     * query and acts at once.
     */
    public boolean userConfirmed = false;

    /**
     * UI上下文
     */
    public final Context context;

    public String adId;

    public String slotId;

    public INativeAd nativeAd;

    /**
     * Guard read and written by onClose so download callbacks are registered at most once per
     * task; the shown code only ever sets it to true, and destroy does not reset it.
     */
    public volatile boolean callbacksRegistered = false;

    public AgdNativeModule nativeModule;

    /**
     * Kept so registerDownloadCallbacks and destroy can unregister the same lambda later.
     */
    public AgdNativeDownloadManager.StatusListener<String> statusCallback = null;

    public AgdNativeDownloadManager.StatusListener<Integer> progressCallback = null;

    /**
     * Receives forwarded status and progress; once destroy sets it to null, the two callbacks
     * return without doing anything.
     */
    public DownloadListener2 statusListener;

    /**
     * Collects button geometry and touch data over time; the same object is passed to every button
     * click report.
     */
    public AdClickInfo clickInfo;

    public AdDownloadTask(@NonNull Context context) {
        this.context = context;
        this.clickInfo = new AdClickInfo();
    }

    @Override
    public void attachAdView(View view) {
        // Only a progress button hosted in an Activity is measured; any other view or context
        // leaves clickInfo as it was.
        if (!(view instanceof HwProgressButton)) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }

        HwProgressButton button = (HwProgressButton) view;
        // 设置slotId和adId
        clickInfo.setSlotId(slotId);
        clickInfo.setAdId(adId);
        // 设置设备分辨率
        int realScreenWidth = QAViewUtils.getRealScreenWidth((Activity) context);
        int realScreenHeight = QAViewUtils.getRealScreenHeight((Activity) context);
        // Height comes first, e.g. a 1080 by 2340 screen gives "2340*1080".
        clickInfo.setDeviceSize(realScreenHeight + "*" + realScreenWidth);
        // 设置按钮位置
        int[] location = new int[2];
        // Screen coordinates are written into location as x then y, giving a value such as
        // "40,1800".
        button.getLocationOnScreen(location);
        int buttonX = location[0];
        int buttonY = location[1];
        clickInfo.setButtonPosition(buttonX + "," + buttonY);
        // 设置按钮尺寸
        int buttonHeight = button.getHeight();
        int buttonWidth = button.getWidth();
        // Same height*width order as the device size, e.g. "144*960".
        clickInfo.setButtonSize(buttonHeight + "*" + buttonWidth);
        // 设置按钮文本
        if (button.getPercentage() != null) {
            clickInfo.setButtonText(button.getPercentage().getText().toString());
        }
        // 设置按钮透明度
        clickInfo.setButtonAlpha(String.valueOf(button.getAlpha()));
        // 设置按钮背景颜色
        int background = getButtonColor(button);
        int[] channel = QAResourceUtils.intToRgb(background);
        String buttonColor = channel[0] + "," + channel[1] + "," + channel[2];
        clickInfo.setButtonColor(buttonColor);
        // 设置按钮缩放
        float scaleX = button.getScaleX();
        float scaleY = button.getScaleY();
        clickInfo.setButtonScale(scaleX + "," + scaleY);
    }

    @Override
    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Returns the localized install string, not the stored id; the stored adId is read through
     * getAdId2.
     */
    @Override
    public String getAdId() {
        return context.getResources().getString(R.string.install);
    }

    public String getAdId2() {
        return this.adId;
    }

    /**
     * Stores the value as slotId, which onResume uses as the registry key.
     */
    @Override
    public void setAdState(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * True once onResume has resolved a native ad; the download entry points use it as their
     * guard.
     */
    @Override
    public boolean isAdShowing() {
        return nativeAd != null;
    }

    /**
     * Exactly three statuses count as enabled; any other value, including null, gives false.
     */
    @Override
    public boolean isAdEnabled(String currentStatus) {
        return TextUtils.equals(currentStatus, "DOWNLOAD")
                || TextUtils.equals(currentStatus, "DOWNLOADFAILED")
                || TextUtils.equals(currentStatus, "INSTALLED");
    }

    /**
     * 创意类型不大于100的广告直接打开，不走下载
     *
     * @return true 是，false 否
     */
    @Override
    public boolean isAdLoaded() {
        // With no ad, or with no inner native ad, this is false; a creative type of 100 gives true
        // and 101 gives false, and a true result sends the start, pause and resume paths to
        // triggerClick instead of the download manager.
        if (nativeAd != null) {
            NativeAd ppsNativeAd = nativeAd.getPpsNativeAd();
            return ppsNativeAd != null && ppsNativeAd.getCreativeType() <= 100;
        } else {
            return false;
        }
    }

    @Override
    public void setAdListener(@NonNull DownloadListener2 listener) {
        this.statusListener = listener;
    }

    /**
     * 判断广告文本是否为"打开"
     *
     * @return true是，false不是
     */
    public boolean isCallToActionOpen() {
        // Both strings are lower-cased with the default locale before comparing, so a difference
        // in letter case alone still counts as a match.
        if (nativeAd != null) {
            return context.getResources().getString(R.string.open).toLowerCase(Locale.getDefault())
                    .equals(nativeAd.getCallToAction().toLowerCase(Locale.getDefault()));
        } else {
            return false;
        }
    }

    /**
     * A scale within range passes at once; otherwise code -8 is reported with "scaleX|scaleY",
     * e.g. "1.5|1.5", and the view still passes unless the f_s_s_check key blocks it.
     */
    public boolean isScaleValid(View view, QASDKInstance qasdkInstance, String templateId) {
        boolean isValidScale = ComponentValidControlUtils.isScaleWithinRange(view);
        FastLogUtils.iF("AdDownloadTask",
                "isScaleLimitValid: " + isValidScale + ", scaleX: " + view.getScaleX() + ", scaleY: " + view.getScaleY());
        if (isValidScale) {
            return true;
        }
        String scale = view.getScaleX() + "|" + view.getScaleY();
        MaintainDataReporter.getInstance().reportComponentStyleInvalidAsync(context, templateId, "-8", scale,
                BiReportUtils.getPagePath2(qasdkInstance));
        return !ComponentValidControlUtils.isComponentBlockedByKey(context, "f_s_s_check");
    }

    /**
     * Same pattern as isScaleValid, but reports code -6 with the slotId as keyword and uses the
     * f_a_s_check key.
     */
    public boolean isScaleOpacityValid(View view, QASDKInstance qasdkInstance, String templateId) {
        boolean isValidScaleOpacity = ComponentValidControlUtils.hasValidScaleChain(view);
        FastLogUtils.iF("AdDownloadTask", "isValidScaleOpacity: " + isValidScaleOpacity);
        if (isValidScaleOpacity) {
            return true;
        }
        MaintainDataReporter.getInstance().reportComponentStyleInvalidAsync(context, templateId, "-6", getSlotId(), BiReportUtils
                .getPagePath2(qasdkInstance));
        return !ComponentValidControlUtils.isComponentBlockedByKey(context, "f_a_s_check");
    }

    @Override
    public boolean showAdView(View view, QASDKInstance qasdkInstance, String templateId) {
        // Visibility and overlap are both computed first so that a single report can describe the
        // combined case.
        boolean isOutOfScreen = !ComponentValidControlUtils.isViewInScreen(view, view.getContext());
        boolean isCovered = ComponentValidControlUtils.isOverlapped(view);
        FastLogUtils.iF("AdDownloadTask", "isCovered: " + isCovered + ", isOutOfScreen: " + isOutOfScreen);
        if (!isOutOfScreen && !isCovered) {
            return true;
        }
        // -5：被遮挡且超出屏幕，-3：仅超出屏幕，-4：仅被遮挡
        String errorCode = isCovered && isOutOfScreen ? "-5" : !isCovered ? "-3" : "-4";
        MaintainDataReporter.getInstance().reportComponentStyleInvalidAsync(context, templateId, errorCode, getSlotId(),
                BiReportUtils.getPagePath2(qasdkInstance));
        // An invisible or covered view is still allowed unless the f_a_v_f_check key blocks it.
        return !ComponentValidControlUtils.isComponentBlockedByKey(context, "f_a_v_f_check");
    }

    /**
     * 开始或暂停下载
     *
     * @param callback 结果回调
     * @param status   当前下载状态
     */
    @Override
    public void notifyAdResult(ResultCallback<Integer> callback, String status) {
        // Before the first confirmation, and only when an ad is present, the dialog policy is
        // queried asynchronously and handleDialogResult decides later; an INSTALLED status asks
        // for the open dialog and any other status asks for the install dialog.
        if (!userConfirmed && isAdShowing()) {
            NativeAdDialogs.AdCondition adCondition = "INSTALLED".equals(status)
                    ? NativeAdDialogs.AdCondition.AD_BUTTON_OPEN : NativeAdDialogs.AdCondition.AD_BUTTON_INSTALL;
            NativeAdDialogs.queryAdStatus(adCondition, canShowDialog -> handleDialogResult(callback, status, canShowDialog));
        } else {
            handleStatus(callback, status);
        }
    }

    /**
     * 设置广告点击坐标和时间
     */

    @Override
    public void onTouchEvent(MotionEvent event, long timeInMillis, int touchType) {
        // A null event leaves clickInfo unchanged.
        if (event == null) {
            return;
        }
        // Raw coordinates are truncated toward zero, so 123.7 becomes "123".
        String rawX = String.valueOf((int) event.getRawX());
        String rawY = String.valueOf((int) event.getRawY());
        // touchType 0 records the press and 1 records the release; any other value is only logged.
        if (touchType == 0) {
            clickInfo.setClickDownCoordinate(rawX + "," + rawY);
            clickInfo.setClickDownTime(String.valueOf(timeInMillis));
        } else if (1 == touchType) {
            clickInfo.setClickUpCoordinate(rawX + "," + rawY);
            clickInfo.setClickUpTime(String.valueOf(timeInMillis));
        } else {
            FastLogUtils.wF(TAG, "set click info other case");
        }
    }

    /**
     * 根据系统广告状态设置UI文本
     */

    @Override
    public String getAdValue(String adStatus) {
        // adStatus must be non-null because a switch on a null String throws NullPointerException;
        // unknown statuses give an empty string.
        String text;
        switch (adStatus) {
            case "INSTALL":
            case "INSTALLING":
                text = context.getResources().getString(R.string.install);
                break;
            case "INSTALLED":
                text = context.getResources().getString(R.string.open);
                break;
            case "PAUSE":
                text = context.getResources().getString(R.string.resume);
                break;
            default:
                text = "";
        }
        return text;
    }

    @SuppressWarnings("checkstyle:ForbidRString")
    @Override
    public String getAdParam(@NonNull String codeValue) {
        String codeText;
        // Only the CN effective country code uses the configured value-type map; an empty or
        // missing entry, or any other country, falls back to R.string.australia.
        if ("CN".equals(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode())) {

            // The map is untyped, so the entry is cast to String; a non-String value would throw
            // ClassCastException here.
            codeText = (String) WhitelistUtils.getAdButtonValueTypeMap(context).get(codeValue);
            if (TextUtils.isEmpty(codeText)) {
                codeText = context.getResources().getString(R.string.australia);
            }
        } else {
            FastLogUtils.iF(TAG, "service country is not china");
            codeText = context.getResources().getString(R.string.australia);
        }
        FastLogUtils.iF(TAG, "getInstallText: valueTypeCode = " + codeValue + ", text = " + codeText);
        return codeText;
    }

    @Override
    public String getAdExtra(String openTypeCode) {
        // The localized open text is the default, and the CN branch replaces it only with a
        // non-empty configured value for openTypeCode.
        String openText = context.getResources().getString(R.string.open);
        if ("CN".equals(FastAppConfigHolder.INSTANCE.getEffectiveCountryCode())) {

            String configuredText = (String) WhitelistUtils.getAdButtonOtlMap(context).get(openTypeCode);
            if (!TextUtils.isEmpty(configuredText)) {
                openText = configuredText;
            } else {
                FastLogUtils.iF(TAG,
                        "open code is default or open code is not supported,set to default open text value");
            }
        } else {
            FastLogUtils.iF(TAG, "service country is not china");
        }
        FastLogUtils.iF(TAG, "getInstallText: openTypeCode = " + openTypeCode + ", openText = " + openText);

        return openText;
    }

    @Override
    public String getAdSlot() {
        // Returns the localized resume string.
        return context.getResources().getString(R.string.resume);
    }

    @Override
    public String getAdType() {
        String status;
        // Ads opened directly, and ads whose call-to-action is the open text, are always reported
        // as INSTALLED before the download manager is asked.
        if (isAdLoaded() || isCallToActionOpen()) {
            status = "INSTALLED";
        } else if (isAdShowing()) {
            status = AgdNativeDownloadManager.Companion.get().getAppStatus2(context, nativeAd);
        } else {
            FastLogUtils.iF(TAG, "getAppStatus: return default value, DOWNLOAD");
            // Without a resolved ad, DOWNLOAD is the default status.
            status = "DOWNLOAD";
        }
        return status;
    }

    @Override
    public int getStatusCode() {
        // Progress comes from the download manager for a resolved ad; with no ad it is 0.
        return isAdShowing() ? AgdNativeDownloadManager.Companion.get().getDownloadProgress(context, nativeAd) : 0;
    }

    /**
     * 根据slotId和adId获取广告
     */
    @Override
    public void onResume() {
        // Both ids must already be set by setAdId and setAdState, otherwise nothing is resolved.
        if (slotId == null || adId == null) {
            FastLogUtils.iF(TAG, "slotId or adId is null");
            return;
        }
        // 获取相应模块
        FastLogUtils.iF(TAG, "resolveAdModule");
        // The registry is keyed by slotId; a missing factory or instance means the native module
        // has not been created yet.
        DynaTypeModuleFactory cacheModule = DynaTypeModuleRegistry.getInstance().getModule(slotId);
        if (cacheModule == null || cacheModule.getInstance() == null) {
            FastLogUtils.eF(TAG, "cacheModule is null ,please create native");
            return;
        }
        // The cached instance is cast to AgdNativeModule, so the registry entry for this slotId
        // must hold that type.
        nativeModule = (AgdNativeModule) cacheModule.getInstance().get();
        if (nativeModule != null) {
            // nativeAd can stay null when the module has no ad for adId, and then onClose
            // registers nothing.
            nativeAd = nativeModule.getNativeAd(adId);
        }
        // Registers download callbacks as soon as the ad is known, so status changes reach
        // statusListener without waiting for a click.
        onClose();
    }

    @Override
    public void onClose() {
        // Once registered, repeated calls from onResume, onConfirmClick and handleStatus return
        // immediately.
        if (callbacksRegistered) {
            return;
        }
        // With no ad the flag stays false, so a later call can still register once the ad is
        // resolved.
        if (isAdShowing()) {
            callbacksRegistered = true;
            registerDownloadCallbacks();
        }
    }

    @Override
    public void onPause() {
        // The toast needs a UI thread, so it is posted through the Activity; with a non-Activity
        // context nothing is shown.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(this::showToast);
        }
    }

    @Override
    public void destroy() {
        // Manager listeners are unregistered only while an ad is present, but statusListener is
        // always cleared.
        if (isAdShowing()) {
            if (statusCallback != null) {
                AgdNativeDownloadManager.Companion.get().unregisterStatusChangedListener(statusCallback);
            }
            statusCallback = null;

            if (progressCallback != null) {
                AgdNativeDownloadManager.Companion.get().unregisterDownloadProgressListener(progressCallback);
            }
            progressCallback = null;
        }
        statusListener = null;
    }

    /**
     * Captures callback and status so the dialog's positive button can finish the same click.
     */
    public final DialogInterface.OnClickListener createConfirmListener(ResultCallback<Integer> callback, String status) {
        return (dialog, which) -> onConfirmClick(status, callback, dialog, which);
    }

    /**
     * The inner native ad's app info name is preferred; otherwise the wrapper's app name is used,
     * and with no ad the result is an empty string.
     */
    public final String getAppName2() {
        if (nativeAd == null) {
            return "";
        }
        String appName = "";
        NativeAd ppsNativeAd = nativeAd.getPpsNativeAd();
        if (ppsNativeAd != null && ppsNativeAd.getAppInfo() != null) {
            appName = ppsNativeAd.getAppInfo().getAppName();
        } else {
            appName = nativeAd.getAdAppName();
        }
        return appName;
    }

    public final DialogInterface.OnClickListener createCancelListener(ResultCallback<Integer> callback, String status) {
        return (dialog, which) -> onCancelClick(status, callback, dialog, which);
    }

    /**
     * Downloading, waiting and paused buttons show the progress-bar background, and every other
     * status shows the button background; the colour is read from the first layer when it is a
     * GradientDrawable.
     */
    public final int getButtonColor(HwProgressButton progressButton) {
        Drawable background;
        String status = getAdType();
        if ("DOWNLOADING".equals(status) || "WAITING".equals(status)
                || "PAUSE".equals(status)) {
            background = progressButton.getProgressBarBackgroundDrawable().mutate();
        } else {
            background = progressButton.getProgressButtonBackgroundDrawable().mutate();
        }

        if (background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            Drawable layerDrawableDrawable;
            // A LayerDrawable with no layers throws here, and that case falls through to the 0
            // result.
            try {
                layerDrawableDrawable = layerDrawable.getDrawable(0);
            } catch (IndexOutOfBoundsException e) {
                layerDrawableDrawable = null;
                FastLogUtils.eF(TAG, "get ad-button bg color IndexOutOfBoundsException");
            }

            if (layerDrawableDrawable instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) layerDrawableDrawable;
                // GradientDrawable.getColor exists only from API 24 (N), so older devices always
                // return 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (gradientDrawable.getColor() != null) {
                        return gradientDrawable.getColor().getDefaultColor();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Picks the report key for dialog actions: directly opened ads use the revitalize key whatever
     * the status, then INSTALLED selects open and anything else selects install.
     */
    public final String getAdButtonKey(String activity) {
        if (isAdLoaded()) {
            return "adButtonRevitalize";
        }
        return "INSTALLED".equals(activity) ? "adButtonOpen" : "adButtonInstall";
    }

    /**
     * 点击事件触发代码
     *
     * @param callback 结果回调
     * @param activity 当前下载状态
     */
    @SuppressWarnings("unchecked")
    public final void handleStatusClick(ResultCallback<Integer> callback, String activity) {
        if (isAdLoaded()) {
            String appName = getAppName2();
            NativeAdDialogs.showAdDialog(context, NativeAdDialogs.AdCondition.AD_API, appName,
                    createConfirmListener(callback, activity), createCancelListener(callback, activity));
        } else if ("INSTALLED".equals(activity)) {
            String appName = getAppName2();
            NativeAdDialogs.showAdDialog(context, NativeAdDialogs.AdCondition.AD_BUTTON_OPEN, appName,
                    createConfirmListener(callback, activity), createCancelListener(callback, activity));
        } else if ("PAUSE".equals(activity) || "DOWNLOAD".equals(activity)
                || "DOWNLOADFAILED".equals(activity)) {
            String appName = getAppName2();
            NativeAdDialogs.showAdDialog(context, NativeAdDialogs.AdCondition.AD_BUTTON_INSTALL, appName,
                    createConfirmListener(callback, activity), createCancelListener(callback, activity));
        } else {
            handleStatus(callback, activity);
            FastLogUtils.iF(TAG, "other case,do not show dialog");
            return;
        }
        // Action 2 records that a dialog was shown; cancel reports 0 and confirm reports 1.
        AppOperationReporter.getInstance().reportAdDialogActionAsync(context, getAdButtonKey(activity), slotId, adId, 2);
    }

    @Override
    public int startDownload() {
        int result;
        // Without a resolved ad, -1 is returned and the manager is not called; pauseDownload and
        // resumeDownload use the same guard.
        if (isAdShowing()) {
            result = startDownload0();
        } else {
            FastLogUtils.eF(TAG, "startDownload: ad is null");
            result = -1;
        }
        return result;
    }

    @Override
    public int pauseDownload() {
        int result;
        if (isAdShowing()) {
            result = pauseDownload0();
        } else {
            FastLogUtils.eF(TAG, "pauseDownload: ad is null");
            result = -1;
        }
        return result;
    }

    @Override
    public int resumeDownload() {
        int result;
        if (isAdShowing()) {
            result = resumeDownload0();
        } else {
            FastLogUtils.eF(TAG, "resumeDownload: ad is null");
            result = -1;
        }
        return result;
    }

    /**
     * context must be an Activity on the direct-open path, because it is cast for triggerClick.
     */
    public final int startDownload0() {
        FastLogUtils.iF(TAG, "call startAgdDownload");
        int result = -1;
        if (nativeAd == null || adId == null) {
            FastLogUtils.iF(TAG, "INativeAd is null");
            return -1;
        }
        // Direct-open ads are clicked through and reported as open with code "0", and the result
        // is always 0.
        if (isAdLoaded()) {
            nativeAd.triggerClick((Activity) context, null);
            AppOperationReporter.getInstance().reportAdButtonClickAsync(context, AD_BUTTON_TYPE, ACTION_OPEN, ZERO_CODE, clickInfo);
            return 0;
        } else {
            result = AgdNativeDownloadManager.Companion.get().startDownload(context, nativeAd);
            // The status is read after startDownload returns, so the report says open or install
            // according to the state at that moment, with code "1".
            if ("INSTALLED".equals(getAdType())) {
                AppOperationReporter.getInstance().reportAdButtonClickAsync(context, AD_BUTTON_TYPE, ACTION_OPEN, ONE_CODE, clickInfo);
            } else {
                AppOperationReporter.getInstance().reportAdButtonClickAsync(context, AD_BUTTON_TYPE, ACTION_INSTALL, ONE_CODE, clickInfo);
            }
        }
        return result;
    }

    public final int pauseDownload0() {
        FastLogUtils.iF(TAG, "call pauseAgdDownload");
        if (nativeAd == null || adId == null) {
            FastLogUtils.iF(TAG, "INativeAd is null");
            return -1;
        }
        if (isAdLoaded()) {
            nativeAd.triggerClick((Activity) context, null);
            AppOperationReporter.getInstance().reportAdButtonClickAsync(context, AD_BUTTON_TYPE, ACTION_OPEN, ZERO_CODE, clickInfo);
            return 0;
        } else {
            // The manager's pause result is not read; this path always returns 0.
            AgdNativeDownloadManager.Companion.get().pauseDownload(context, nativeAd);
            AppOperationReporter.getInstance().reportAdButtonClickAsync(context, AD_BUTTON_TYPE, ACTION_PAUSE, ONE_CODE, clickInfo);
            return 0;
        }
    }

    public final int resumeDownload0() {
        FastLogUtils.iF(TAG, "call resumeAgdDownload");
        int result;
        if (nativeAd == null || adId == null) {
            FastLogUtils.iF(TAG, "INativeAd is null");
            return -1;
        }
        if (isAdLoaded()) {
            nativeAd.triggerClick((Activity) context, null);
            AppOperationReporter.getInstance().reportAdButtonClickAsync(context, AD_BUTTON_TYPE, ACTION_OPEN, ZERO_CODE, clickInfo);
            return 0;
        } else {
            // The resume result from the manager is passed back to the caller.
            result = AgdNativeDownloadManager.Companion.get().resumeDownload(context, nativeAd);
            AppOperationReporter.getInstance().reportAdButtonClickAsync(context, AD_BUTTON_TYPE, ACTION_RESUME, ONE_CODE, clickInfo);
        }
        return result;
    }

    /**
     * Reports action 0 and always returns -4 through the callback, so callers can tell a cancel
     * from a download result.
     */
    public final void onCancelClick(String status, ResultCallback callback, DialogInterface dialog, int which) {
        FastLogUtils.iF(TAG, "ad-button dialog user click cancel");
        AppOperationReporter.getInstance().reportAdDialogActionAsync(context, getAdButtonKey(status), slotId, adId, 0);
        callback.onResult(-4);
    }

    public final void onConfirmClick(String status, ResultCallback callback, DialogInterface dialog, int which) {
        FastLogUtils.iF(TAG, "ad-button dialog user click ok");
        // Ensures listeners are registered before the download starts, so its first status change
        // is delivered.
        onClose();
        int result = 0;
        // A paused download is resumed; every other status, including INSTALLED, goes through
        // startDownload.
        if ("PAUSE".equals(status)) {
            result = resumeDownload();
        } else {
            result = startDownload();
        }
        AppOperationReporter.getInstance().reportAdDialogActionAsync(context, getAdButtonKey(status), slotId, adId, 1);
        // Set only after the download call, so a later click skips the dialog query in
        // notifyAdResult.
        userConfirmed = true;
        callback.onResult(result);
    }

    public final void handleStatus(ResultCallback<Integer> callback, String activity) {
        onClose();
        int result = 0;
        // DOWNLOADING or WAITING pauses, PAUSE resumes, and any other status starts; the call's
        // result is passed to the callback.
        if ("DOWNLOADING".equals(activity) || "WAITING".equals(activity)) {
            result = pauseDownload();
        } else if ("PAUSE".equals(activity)) {
            result = resumeDownload();
        } else {
            result = startDownload();
        }
        callback.onResult(result);
    }

    public final void handleDialogResult(ResultCallback<Integer> callback, String status, Boolean canShowDialog) {
        // A null or false answer from the dialog policy is treated as "no dialog", so the click
        // acts at once.
        if (canShowDialog != null && canShowDialog) {
            handleStatusClick(callback, status);
        } else {
            handleStatus(callback, status);
        }
    }

    @Override
    public boolean dispatchAdEvent(String key, String errorCode, String moduleName, QASDKInstance instance, String keyWord) {
        MaintainDataReporter.getInstance().reportComponentStyleInvalidAsync(context, moduleName,
                errorCode, keyWord, BiReportUtils.getPagePath2(instance));
        return ComponentValidControlUtils.isComponentBlockedByKey(context, key);
    }

    public final void registerDownloadCallbacks() {
        // Any earlier listener is unregistered before a new lambda replaces it, so repeated
        // registration does not stack callbacks.
        if (statusCallback != null) {
            AgdNativeDownloadManager.Companion.get().unregisterStatusChangedListener(statusCallback);
        }
        statusCallback = (status, uniqueId) -> onStatusChanged(status, uniqueId);
        AgdNativeDownloadManager.Companion.get().registerStatusChangedListener(statusCallback);
        // Binds this ad to the download manager between the status and progress registrations.
        AgdNativeDownloadManager.Companion.get().setAppDownloadListener(context, nativeAd);
        if (progressCallback != null) {
            AgdNativeDownloadManager.Companion.get().unregisterDownloadProgressListener(progressCallback);
        }
        // The progress value is cast to int before forwarding.
        progressCallback = (progress, uniqueId) -> onProgressCallback((int) progress, uniqueId);
        AgdNativeDownloadManager.Companion.get().registerDownloadProgressListener(progressCallback);
    }

    public final void onStatusChanged(String status, String path) {
        new StringBuilder().append("onStatusChangeCallback: status = ").append(status).append(", uniqueId = ")
                .append(path).append(", this.adId = ").append(adId);
        // After destroy, or before setAdListener, callbacks are dropped.
        if (statusListener == null) {
            return;
        }
        // An event whose uniqueId matches adId forwards its own status; any other event makes this
        // task re-read its status through getAdType, so the listener always gets this ad's state.
        if (!TextUtils.isEmpty(adId) && adId.equals(path)) {
            statusListener.onDownloadSuccess(status);
        } else {
            String newStatus = getAdType();
            new StringBuilder().append("onStatusChangeCallback: newStatus = ").append(newStatus);
            statusListener.onDownloadSuccess(newStatus);
        }
    }

    public final void onProgressCallback(int progress, String path) {
        new StringBuilder().append("onDownloadProgressCallback: progress = ").append(progress).append(", uniqueId = ")
                .append(path).append(", this.adId = ").append(adId);
        if (statusListener == null) {
            return;
        }
        // Same matching as onStatusChanged: a foreign uniqueId makes the task forward its own
        // progress from getStatusCode.
        if (!TextUtils.isEmpty(adId) && adId.equals(path)) {
            statusListener.onDownloadProgress(progress);
        } else {
            int newProgress = getStatusCode();
            new StringBuilder().append("onDownloadProgressCallback: newProgress = ").append(newProgress);
            statusListener.onDownloadProgress(newProgress);
        }
    }

    public final void showToast() {
        // Uses the short duration, with the message taken from the back_to_effective_area_toast
        // resource.
        Toast.makeText(context, R.string.back_to_effective_area_toast, Toast.LENGTH_SHORT).show();
    }
}
