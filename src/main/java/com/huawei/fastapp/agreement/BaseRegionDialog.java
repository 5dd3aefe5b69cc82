/*
 * Base class for region-specific agreement dialogs. startAgreement stores the activity, callback
 * and AccountInfo, seeds three switch values in SettingsCache, and shows the subclass's view and
 * texts in a TwoBtnDialog. A positive click fetches agreement version info or falls back to
 * defaults, may report the sign record, dismisses the dialog and confirms with code 0. Negative
 * clicks and errors reject with code 2. Both outcomes end in finishWithCallback, which clears
 * references and the cache and posts the result on the main thread. Subclasses change behaviour by
 * overriding the hook methods.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.AccountInfo;
import com.huawei.fastapp.ActivityActionHandler;
import com.huawei.fastapp.LoadingView;
import com.huawei.fastapp.AgreementInfo;
import com.huawei.fastapp.AgreementInfo2;
import com.huawei.fastapp.AgreementResponse;
import com.huawei.fastapp.AgreementUrlHelper;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AgreementUtils2;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.RestrictionsManager;
import com.huawei.fastapp.SettingsCache;
import com.huawei.fastapp.UserAgreementReporter;
import com.huawei.fastapp.ValueCallback3;
import com.huawei.fastapp.VersionCodes;
import com.huawei.fastapp.VersionQueryResponse;
import com.huawei.fastapp.VisibilityListener;
import com.huawei.fastapp.app.http.agreement.ASGetVersionRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base dialog for agreement. Use this to avoid duplicate code for
 * different region agreement dialog.
 *
 */
public abstract class BaseRegionDialog {
    public static final String TAG = "AgreementBaseRegionDialog";

    public Activity activity;

    public ActivityActionHandler callback;

    /**
     * Kept so dismissRegionDialog can release the dialog after confirmation.
     */
    public TwoBtnDialog dialog;

    /**
     * When true, onPositiveClick skips registerAgreementListener but still confirms the agreement.
     */
    public boolean cancelled = false;

    /**
     * Passed to TwoBtnDialog.setNotFocusable when the dialog is built.
     */
    public boolean hideSwitch = false;

    public AccountInfo agreementInfo;

    public String agreementId;

    /**
     * Home country taken from agreementInfo. It is used both to build the region view and as the
     * service country for the version request.
     */
    public String country;

    /**
     * True when RestrictionsManager is enabled; the three switch values are then blanked instead
     * of defaulted.
     */
    public boolean useDefaultSwitches;

    /**
     * Nothing is reported without an openIdHash. The listener's true result clears the stored
     * report record, and false records a failure for this agreementInfo.
     */
    public final void registerAgreementListener(@NonNull Activity activity) {
        if (TextUtils.isEmpty(agreementInfo.getOpenIdHash())) {
            return;
        }
        UserAgreementReporter.reportAgreement(
                activity.getApplication(), agreementInfo, new VisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean isVisible) {
                        if (isVisible) {
                            AgreementUtils.clearReportRecord();
                        } else {
                            AgreementUtils.recordReportFailure(agreementInfo);
                        }
                    }
                });
    }

    public final void requestVersionInfo(@NonNull Activity activity, View dialog, String serviceCountry,
                                    @NonNull final ValueCallback3<AccountInfo> callback) {
        // When both version infos already carry non-zero timestamps, the cached agreementInfo is
        // returned without a network call.
        if (agreementInfo.getPrimaryVersionInfo().getTimestamp() != 0L && agreementInfo.getSecondaryVersionInfo().getTimestamp() != 0L) {
            callback.onResult(agreementInfo);
            return;
        }
        // Showing the progress bar also makes isLoadingVisible true, so button clicks are ignored
        // while the request runs.
        setProgressVisible(dialog, true);
        // Record the time of request sending.
        ProtocolStorage.setRequestTime(System.currentTimeMillis());
        // Two entries are requested, one for the primary and one for the secondary agreement type,
        // with the same branch and country.
        AgreementInfo info = new AgreementInfo();
        info.setAgreementType(VersionCodes.getPrimaryVersionCode());
        info.setBranchId(AgreementUrlHelper.getBranchId());
        info.setCountry(serviceCountry);
        AgreementInfo info2 = new AgreementInfo();
        info2.setAgreementType(VersionCodes.getSecondaryVersionCode());
        info2.setBranchId(AgreementUrlHelper.getBranchId());
        info2.setCountry(serviceCountry);
        List<AgreementInfo> infoList = new ArrayList<>();
        infoList.add(info);
        infoList.add(info2);
        ASGetVersionRequest request = new ASGetVersionRequest(activity);
        request.getVersion(infoList, AgreementUtils2.getLanguage(), new BaseHttpRequest.ResultCallback2<VersionQueryResponse>() {
            @Override
            public void onSuccess(VersionQueryResponse version) {
            List<AgreementResponse> versionInfoList = version.getVersionInfo();
            // An empty response list, onFail and onHttpError all report null. The caller then
            // substitutes default version info.
            if (BooleanParser.isEmptyList(versionInfoList)) {
                callback.onResult(null);
                return;
            }
            AgreementInfo2 versionInfo = new AgreementInfo2();
            AgreementInfo2 versionInfo2 = new AgreementInfo2();
            // Entries are matched by agreement type, and a later entry of the same type overwrites
            // an earlier one. A type missing from the response leaves an empty AgreementInfo2. The
            // version is set before the link is computed, so getAgreementLink receives an object
            // whose version is already filled in.
            for (int i = 0; i < versionInfoList.size(); i++) {
                AgreementResponse responseVersionInfo = versionInfoList.get(i);
                if (responseVersionInfo.getAgreementType() == VersionCodes.getPrimaryVersionCode()) {
                    versionInfo = new AgreementInfo2(responseVersionInfo);
                    versionInfo.setVersion(String.valueOf(responseVersionInfo.getMatchedVersion()));
                    versionInfo.setLink(AgreementUtils2.getAgreementLink(versionInfo));
                    continue;
                }
                if (responseVersionInfo.getAgreementType() == VersionCodes.getSecondaryVersionCode()) {
                    versionInfo2 = new AgreementInfo2(responseVersionInfo);
                    versionInfo2.setVersion(String.valueOf(responseVersionInfo.getMatchedVersion()));
                    versionInfo2.setLink(AgreementUtils2.getAgreementLink(versionInfo2));
                }
            }
            agreementInfo.setPrimaryVersionInfo(versionInfo);
            agreementInfo.setSecondaryVersionInfo(versionInfo2);
            callback.onResult(agreementInfo);
            }

            @Override
            public void onFail(int code, String msg) {
            callback.onResult(null);
            }

            @Override
            public void onHttpError(int code, @Nullable Throwable throwable) {
            callback.onResult(null);
            }
        }, 4000, false);
    }

    /**
     * Set cancelled flag, then the sign record is not reported after confirmation.
     *
     * @param cancelled cancelled
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Set whether the switches are hidden on the agreement dialog.
     *
     * @param hideSwitch whether hide switch
     */
    public void setHideSwitch(boolean hideSwitch) {
        this.hideSwitch = hideSwitch;
    }

    /**
     * Start to agree protocol. Pop a agreement dialog to ask user to read
     * and agree the protocol.
     *
     * @param activityIn    activity
     * @param serviceCountry   serviceCountry
     * @param agreementInfo agreement info to return result
     * @param callback      callback
     */
    public void startAgreement(Activity activityIn, String serviceCountry, AccountInfo agreementInfo, ActivityActionHandler callback) {
        new StringBuilder().append("startAgreement:agreement dialog=").append(this.country).append("  this:").append(this);
        this.callback = callback;
        activity = activityIn;
        this.agreementInfo = agreementInfo;
        agreementId = agreementInfo.getOpenIdHash();
        this.country = agreementInfo.getHomeCountry();
        // An unusable activity ends the flow at once with code 3, without building any view.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            agreementInfo.setResultCode(3);
            finishWithCallback();
            return;
        }

        // Under restrictions, all three switches are blanked. Otherwise each defaults to "true"
        // only if absent, so values already in the cache are kept.
        useDefaultSwitches = RestrictionsManager.getInstance().isEnabled();
        if (useDefaultSwitches) {
            SettingsCache.put("VALUE_ADDED_SERVICE_RECOMMEND", "");
            SettingsCache.put("VALUE_USER_EXPERIENCE_SWITCH", "");
            SettingsCache.put("VALUE_PERSONALIZED_ADVERTISEMENT", "");
        } else {
            if (!SettingsCache.contains("VALUE_ADDED_SERVICE_RECOMMEND")) {
                SettingsCache.put("VALUE_ADDED_SERVICE_RECOMMEND", "true");
            }
            if (!SettingsCache.contains("VALUE_USER_EXPERIENCE_SWITCH")) {
                SettingsCache.put("VALUE_USER_EXPERIENCE_SWITCH", "true");
            }
            if (!SettingsCache.contains("VALUE_PERSONALIZED_ADVERTISEMENT")) {
                SettingsCache.put("VALUE_PERSONALIZED_ADVERTISEMENT", "true");
            }
        }


        String switchText = getContentText(activityIn);
        String checkText = getSubtitleText(activityIn);
        String titleText = getTitleText(activityIn);
        final View dialogView = createRegionView(activity, country);
        TwoBtnDialog.DialogStyle style = getDialogStyle();
        dialog = new TwoBtnDialog(style);
        // Hook methods map onto dialog settings: shouldShowTitle controls cancelability, and
        // shouldShowCheckbox controls dismiss-on-negative.
        dialog.setNegativeButtonView(getTitleView());
        dialog.setPositiveButtonView(getSubtitleView());
        dialog.setCancelable(shouldShowTitle());
        dialog.setDismissOnNegative(shouldShowCheckbox());
        dialog.setNotFocusable(hideSwitch);
        dialog.show(activityIn, switchText, null, dialogView, checkText, titleText, new TwoBtnDialog.TwoBtnCallback() {
            @Override
            public void onError(int msg) {
                if (isAutoAgree()) {
                    return;
                }
                new StringBuilder().append("startAgreement: cancel:").append(msg);
                rejectAgreement();
            }

            @Override
            public boolean onPositive() {
                // Clicks are ignored while the subclass blocks the agreement or while a version
                // request is still loading.
                if (isAgreementBlocked()) {
                    return true;
                }
                if (isLoadingVisible(dialogView)) {
                    return true;
                }
                onPositiveClick(dialogView);
                return true;
            }

            @Override
            public boolean onNegative() {
                // When shouldBlockConfirm returns true, the handler returns true without
                // rejecting. When it returns false, the agreement is rejected and false is
                // returned.
                if (isLoadingVisible(dialogView)) {
                    return true;
                }
                boolean dismiss = shouldBlockConfirm();
                if (!dismiss) {
                    // Negative click.
                    rejectAgreement();
                }
                return dismiss;
            }

            @Override
            public void onDismiss() {
                onDialogShown();
            }
        });
        // Host activities that show a loading view hide it once the dialog is up.
        if (activity instanceof LoadingView) {
            ((LoadingView) activity).dismissLoading(100L);
        }
    }

    /**
     * Does nothing when the region layout has no progress bar.
     */
    public final void setProgressVisible(View view, boolean visible) {
        ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.quick_app_center_progress_bar);
        if (progressbar != null) {
            progressbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public TextView getTitleView() {
        return null;
    }

    public TextView getSubtitleView() {
        return null;
    }

    public TwoBtnDialog.DialogStyle getDialogStyle() {
        return TwoBtnDialog.DialogStyle.NORMAL;
    }

    public boolean shouldShowTitle() {
        return false;
    }

    public boolean shouldShowCheckbox() {
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public final boolean isLoadingVisible(View dialog) {
        ProgressBar progressbar = (ProgressBar) dialog.findViewById(R.id.quick_app_center_progress_bar);
        return progressbar != null && progressbar.getVisibility() == View.VISIBLE;
    }

    /**
     * Callback and activity are captured before clearReferences nulls them. agreementInfo is not
     * cleared, so the posted runnable still reads it. SettingsCache is emptied so the next dialog
     * seeds the switches again. A second call finds a null callback and posts nothing.
     */
    public void finishWithCallback() {
        final ActivityActionHandler clickCallback = callback;
        final Activity uiActivity = activity;
        clearReferences();
        SettingsCache.clear();
        if (clickCallback == null) {
            return;
        }


        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                clickCallback.onResult(uiActivity, agreementInfo);
            }
        });
    }

    public abstract View createRegionView(Activity activity, String country);

    /**
     * To get title of switches.
     *
     * @param context   context
     * @return title line.
     */
    public abstract String getTitleText(Activity context);

    /**
     * To get check box text of switches.
     *
     * @param context   context
     * @return check box line.
     */
    public abstract String getSubtitleText(Activity context);

    /**
     * To get agreement text of switches.
     *
     * @param context   context
     * @return content line.
     */
    public abstract String getContentText(Activity context);

    /**
     * Copies the cached switch values, or "" when a value is absent, before finishWithCallback
     * clears the cache.
     */
    public final void confirmAgreement() {
        agreementInfo.setUserExperienceSwitch(SettingsCache.get("VALUE_USER_EXPERIENCE_SWITCH", ""));
        agreementInfo.setAddedServiceRecommend(SettingsCache.get("VALUE_ADDED_SERVICE_RECOMMEND", ""));
        agreementInfo.setPersonalizedAdvertisement(SettingsCache.get("VALUE_PERSONALIZED_ADVERTISEMENT", ""));
        agreementInfo.setResultCode(0);
        finishWithCallback();
    }

    public void onDialogShown() {

    }

    public boolean isAutoAgree() {
        return false;
    }

    public boolean shouldBlockConfirm() {
        return false;
    }

    public boolean isAgreementBlocked() {
        return false;
    }

    /**
     * A rejection forces all three switches to "false" and sets result code 2.
     */
    public final void rejectAgreement() {
        agreementInfo.setUserExperienceSwitch("false");
        agreementInfo.setAddedServiceRecommend("false");
        agreementInfo.setPersonalizedAdvertisement("false");
        agreementInfo.setResultCode(2);
        finishWithCallback();
    }

    /**
     * A null activity means the flow has already finished, so the click does nothing.
     */
    public void onPositiveClick(View dialog) {
        final Activity uiActivity = activity;
        if (uiActivity == null) {
            FastLogUtils.eF(TAG, "processPositiveClick activity is null.");
            return;
        }

        String serviceCountry = country;

        requestVersionInfo(uiActivity, dialog, serviceCountry, new ValueCallback3<AccountInfo>() {
            @Override
            public void onResult(AccountInfo updatedInfo) {
                // The flow may have finished while versions were loading. In that case the late
                // result is dropped.
                if (activity == null) {
                    return;
                }
                // When the fetch failed, default version info for the country fills both slots, so
                // the agreement can still be confirmed offline.
                if (updatedInfo == null) {
                    agreementInfo.setPrimaryVersionInfo(AgreementUtils.getDefaultVersionInfo(country));
                    agreementInfo.setSecondaryVersionInfo(AgreementUtils.getDefaultVersionInfo(country));
                }
                agreementInfo.setSignTime(System.currentTimeMillis());
                agreementInfo.setLanguage(AgreementUtils2.getLanguage());
                if (!cancelled) {
                    registerAgreementListener(activity);
                }
                dismissRegionDialog();

                confirmAgreement();
            }
        });
    }

    public final void clearReferences() {
        callback = null;
        activity = null;
    }

    /**
     * Releases the dialog but leaves the field set.
     */
    public void dismissRegionDialog() {
        TwoBtnDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.release();
        }
    }
}
