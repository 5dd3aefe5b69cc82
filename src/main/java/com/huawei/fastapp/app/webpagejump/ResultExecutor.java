/*
 * Decides, on the UI thread, what happens when a web page asks to open a quick app: launch it at
 * once, ask through a dialog, block it with a rate-limited toast, or add a desktop shortcut.
 * dispatchWebJump is the entry point. It sends desktop-type requests to addWebShortcut when the
 * web-to-desktop switch is on, and sends the rest to handleWebJump. handleWebJump builds a
 * JumpReportInfo, narrows the switch type through resolveJumpType and picks a branch. The dialog
 * listeners write channelAgreeTime_ timestamps to KeyValueStore, and isChannelAgreeTimeMatch reads
 * them back, so allowing a dialog can turn a later type-2 request into a direct launch.
 */
package com.huawei.fastapp.app.webpagejump;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.UiThread;

import com.huawei.fastapp.FeatureFlags;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.ActivityLauncher2;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.CalendarUtils;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.JumpReportInfo;
import com.huawei.fastapp.HalfScreenUtils;
import com.huawei.fastapp.KeyValueStore;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.PolicyBuilder;
import com.huawei.fastapp.R;
import com.huawei.fastapp.WebJumpStatusResolver;
import com.huawei.fastapp.app.shortcut.ShortcutHelper;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.ruleengine.bean.RuleEngineMetaData;
import com.huawei.fastapp.utils.FastLogUtils;
import com.tencent.mmkv.MMKV;

import java.util.Calendar;
import java.util.List;

/**
 * Encapsulates jump decisioning logic for web page jump and RPK launch.
 *
 * <p>Determines the final flow result (web page, RPK, or desktop shortcut)
 * based on switch settings, user history, and configuration.</p>
 */
public class ResultExecutor {
    public static final String TAG = "ResultExecutor";

    /**
     * Dispatch web page jump flow.
     *
     * @param context     Context
     * @param jumpRequest Jump request
     * @param switchType  Switch type
     * @param modeList    Mode switch metadata list
     */
    @UiThread
    public static void dispatchWebJump(Context context, PolicyBuilder jumpRequest, int switchType,
            List<RuleEngineMetaData> modeList) {
        // Logs how long has passed since the policy's start time, in milliseconds.
        FastLogUtils.iF(TAG, "webJump costTime: " + (System.currentTimeMillis() - jumpRequest.getPolicy().getStartTime()));
        // A null desktop type means an ordinary web jump, and the web-to-desktop switch is never
        // read.
        if (jumpRequest.getDesktopType() == null) {
            handleWebJump(context, jumpRequest, switchType, modeList);
            return;
        }
        // Any switch value other than 1 ends the flow through the finish callback, with no jump
        // and no shortcut.
        if (WhitelistUtils.getWebToDesktopSwitch(context, false) != 1) {
            FastLogUtils.iF(TAG, "web to desktop switch close");
            jumpRequest.getFinishCallback().onLaunch();
        } else {
            // "1" adds a shortcut without the task flag and "2" adds one with it; any other
            // non-null desktop type falls back to the ordinary web jump.
            if (jumpRequest.getDesktopType().equals("1")) {
                addWebShortcut(context, jumpRequest, switchType, false);
            } else if (jumpRequest.getDesktopType().equals("2")) {
                addWebShortcut(context, jumpRequest, switchType, true);
            } else {
                handleWebJump(context, jumpRequest, switchType, modeList);
            }
        }
    }

    /**
     * Builds the report record from the resolved scene, the stored status (default "open") and the
     * launch source, then runs one of the dialog, block or direct-launch branches on the resolved
     * switch type.
     */
    public static void handleWebJump(Context context, PolicyBuilder jumpRequest, int switchType,
            List<RuleEngineMetaData> metaDataList) {
        FastLogUtils.iF(TAG, "web jump function");
        String appId = jumpRequest.getRouteInfo().getPackageName();
        String packageName = jumpRequest.getRouteInfo().getOriginSourcePackage();
        String scene = new WebJumpStatusResolver(context, appId, packageName).resolveStatus();
        String state = FastAppPreferenceManager.getInstance(context).getStringByProvider("key_web_jump_status",
                "open");
        // Deeplink launches are reported with applink "0"; every other source is reported with
        // "1".
        String applink = "Deeplink".equals(jumpRequest.getLaunchSource()) ? "0" : "1";
        JumpReportInfo reportInfo = new JumpReportInfo(state, scene, applink, appId);
        // Resolve final flow based on switch + mode configuration
        int resolvedSwitchType = resolveJumpType(switchType, metaDataList, appId, packageName);
        // Type 2 shows the older dialog, 3 blocks, 4 and 5 show the timed dialogs. Any other
        // value, including 1 and a 2 that resolveJumpType promoted to 1, reports code 11 and
        // launches directly.
        switch (resolvedSwitchType) {
            case 2:
                reportInfo.setReason("oldwebjump");
                showOldDeeplinkDialog(context, jumpRequest, reportInfo);
                break;
            case 3:
                // A resource id of 0 means the request carries no toast, so the block happens
                // silently apart from the reports.
                if (jumpRequest.getToastResId() != 0) {
                    showToastThrottled(context, jumpRequest.getToastResId());
                }
                BiReporter.getInstance().reportWebJumpClick(context, "block", jumpRequest.getRouteInfo());
                reportInfo.setResultCode("12");
                FastAppReporter.getInstance().reportRpkLaunchAsync(context, reportInfo);
                // The finish callback is still signalled on a block, even though nothing is
                // launched.
                jumpRequest.getFinishCallback().onLaunch();
                break;
            case 4:
                reportInfo.setReason("7dayjump");
                showDeeplinkDialog(context, jumpRequest, reportInfo, 4);
                break;
            case 5:
                reportInfo.setReason("30dayjump");
                showDeeplinkDialog(context, jumpRequest, reportInfo, 5);
                break;
            default:
                reportInfo.setResultCode("11");
                FastAppReporter.getInstance().reportRpkLaunchAsync(context, reportInfo);
                // 默认样式
                startJump(context, jumpRequest);
        }
    }

    /**
     * Only type 2 can change, and only to 1. The loop returns on the first match, in list order.
     * An entry matches when its first value is "1" and either its name is "0" with a recent
     * channel-agree record, or its name is "1" with a recent deep-use record. Entries with an
     * empty value list, another first value or another name are skipped. Example: type 2 with one
     * entry named "1" holding ["1"], and a deep-use time 2 days old, gives 1, which then takes the
     * direct-launch branch.
     */
    public static int resolveJumpType(int switchType, List<RuleEngineMetaData> metaDataList,
            String appId, String packageName) {
        if (switchType != 2) {
            return switchType;
        }
        if (CollectionUtils.isEmpty(metaDataList)) {
            return switchType;
        }
        for (RuleEngineMetaData metaData : metaDataList) {
            List<String> metaDataInfoList = metaData.getMetaDataList();
            if (CollectionUtils.isEmpty(metaDataInfoList)) {
                continue;
            }
            if ("1".equals(metaDataInfoList.get(0))) {
                if ("0".equals(metaData.getName())) {
                    if (isChannelAgreeTimeMatch(appId, packageName)) {
                        return 1;
                    }
                } else if ("1".equals(metaData.getName())) {
                    if (isDeepUseTimeMatch(appId, packageName)) {
                        return 1;
                    }
                }
            }
        }
        return switchType;
    }

    /**
     * Reads channelAgreeTime_ plus the source package from the store keyed by appId. A missing key
     * yields -1, so a source with no record never matches.
     */
    public static boolean isChannelAgreeTimeMatch(String appId, String packageName) {
        long lastAgreeTime = KeyValueStore.getStore(appId).getLong("channelAgreeTime_" + packageName, -1L);
        new StringBuilder().append("crp record: ").append(lastAgreeTime);
        // Zero or negative stored times count as no record.
        if (lastAgreeTime <= 0) {
            return false;
        }
        Calendar recordTime = Calendar.getInstance();
        recordTime.setTimeInMillis(lastAgreeTime);
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        // The window check is whatever CalendarUtils.isWithinDays applies for a span of 1.
        if (CalendarUtils.isWithinDays(recordTime, currentTime, 1)) {
            FastLogUtils.iF(TAG, "crp match");
            return true;
        }
        return false;
    }

    /**
     * Same check as isChannelAgreeTimeMatch, on the lastDeepUseTime_ key with a span of 3. This
     * class only reads that key and never writes it.
     */
    public static boolean isDeepUseTimeMatch(String appId, String packageName) {
        long lastAgreeTime = KeyValueStore.getStore(appId).getLong("lastDeepUseTime_" + packageName, -1L);
        new StringBuilder().append("frp record: ").append(lastAgreeTime);
        if (lastAgreeTime <= 0) {
            return false;
        }
        Calendar recordTime = Calendar.getInstance();
        recordTime.setTimeInMillis(lastAgreeTime);
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        if (CalendarUtils.isWithinDays(recordTime, currentTime, 3)) {
            FastLogUtils.iF(TAG, "frp match");
            return true;
        }
        return false;
    }

    /**
     * Marks the policy as having shown a dialog before branching. Only Deeplink sources get the
     * in-process day dialog; other sources open ShowDialogActivity with jump type 0 and get no
     * listener here.
     */
    public static void showDeeplinkDialog(Context context, PolicyBuilder jumpRequest,
            JumpReportInfo reportInfo, int type) {
        FastLogUtils.iF(TAG, "show dialog");
        jumpRequest.getPolicy().setDialogShown(true);
        if ("Deeplink".equals(jumpRequest.getLaunchSource())) {
            BaseDialog.DialogListener listener = new BaseDialog.DialogListener() {
                @Override
                public void onAllow() {
                    // Reports code 22 and stores the agree time under the same key format that
                    // isChannelAgreeTimeMatch reads, then launches.
                    reportInfo.setResultCode("22");
                    FastAppReporter.getInstance().reportRpkLaunchAsync(context, reportInfo);
                    KeyValueStore.getStore(reportInfo.getPackageName())
                            .putLong("channelAgreeTime_" +
                                            jumpRequest.getRouteInfo().getOriginSourcePackage(),
                                    System.currentTimeMillis());
                    startJump(context, jumpRequest);
                }

                @Override
                public void onAllowTimed() {
                    // Reports 24 for type 5 and 23 for type 4, then launches. Unlike onAllow, it
                    // records no agree time.
                    String resultCode = null;
                    if (type == 5) {
                        resultCode = "24";
                    } else if (type == 4) {
                        resultCode = "23";
                    }
                    reportInfo.setResultCode(resultCode);
                    FastAppReporter.getInstance().reportRpkLaunchAsync(context, reportInfo);
                    startJump(context, jumpRequest);
                }

                @Override
                public void onReject() {
                    // Rejecting reports code 21 only. It neither launches nor calls the finish
                    // callback.
                    reportInfo.setResultCode("21");
                    FastAppReporter.getInstance().reportRpkLaunchAsync(context, reportInfo);
                }

                @Override
                public void onCancel() {
                    //doNothing .
                }
            };
            DeeplinkDialog.getInstance().showDayDialog(context, jumpRequest, listener, type);
        } else {
            startDefaultDialogActivity(context, jumpRequest);
        }
    }

    /**
     * Works like showDeeplinkDialog, except the allow and reject reports also carry the policy's
     * elapsed time, and onAllowTimed does nothing.
     */
    public static void showOldDeeplinkDialog(Context context, PolicyBuilder jumpRequest,
            JumpReportInfo reportInfo) {
        FastLogUtils.iF(TAG, "show dialog");
        jumpRequest.getPolicy().setDialogShown(true);
        if ("Deeplink".equals(jumpRequest.getLaunchSource())) {
            BaseDialog.DialogListener listener = new BaseDialog.DialogListener() {
                @Override
                public void onAllow() {
                    reportInfo.setResultCode("22");
                    reportInfo.setDuration(jumpRequest.getPolicy().getElapsedTime());
                    FastAppReporter.getInstance().reportRpkLaunchAsync(context, reportInfo);
                    KeyValueStore.getStore(reportInfo.getPackageName())
                            .putLong("channelAgreeTime_" +
                                            jumpRequest.getRouteInfo().getOriginSourcePackage(),
                                    System.currentTimeMillis());
                    startJump(context, jumpRequest);
                }

                @Override
                public void onAllowTimed() {
                }

                @Override
                public void onReject() {
                    reportInfo.setResultCode("21");
                    reportInfo.setDuration(jumpRequest.getPolicy().getElapsedTime());
                    FastAppReporter.getInstance().reportRpkLaunchAsync(context, reportInfo);
                }

                @Override
                public void onCancel() {
                    //doNothing .
                }
            };
            DeeplinkDialog.getInstance().showDeepLinkDialog(context, jumpRequest, listener);
        } else {
            startDefaultDialogActivity(context, jumpRequest);
        }
    }

    /**
     * The gap limit, in seconds, comes from the "toastTime" entry of the MMKV "white_list" store,
     * default 6. The last show time defaults to 0, so the first toast always appears. Example:
     * with limit 6 and the last toast 4 s ago, 4000 is not greater than 6000, so the toast is
     * skipped.
     */
    public static void showToastThrottled(Context context, int toastResId) {
        MMKV mmkv = MMKV.mmkvWithID("white_list", 2);
        int limit = mmkv.getInt("toastTime", 6);
        Long time = FastAppPreferenceManager.getInstance(context)
                .getLongByProvider("latest_show_toast_time", 0L);
        FastLogUtils.iF(TAG, "showToastWithControl latest: " + time + " limit: " + limit);
        if (System.currentTimeMillis() - time > limit * 1000L) {
            Toast.makeText(context, toastResId, Toast.LENGTH_LONG).show();
            // The timestamp moves only when a toast is actually shown, so skipped calls do not
            // extend the quiet period.
            FastAppPreferenceManager.getInstance(context)
                    .putLongByProvider("latest_show_toast_time", System.currentTimeMillis());
        }
    }

    /**
     * Opens ShowDialogActivity in a new, cleared task with jump type 0. It passes the route info
     * and the whole request, and flags the H5 component only when a page path is present.
     */
    public static void startDefaultDialogActivity(Context context, PolicyBuilder jumpRequest) {
        Intent intent = new Intent();
        intent.setClass(context, ShowDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("rpk_load_page", jumpRequest.getRouteInfo());
        intent.putExtra("rpk_jump_request_bean", jumpRequest);
        intent.putExtra("web_jump_type", 0);
        if (jumpRequest.getPagePath() != null) {
            intent.putExtra("key_from_h5_component", true);
        }
        ActivityLauncher2.safeStartActivity(context, intent);
    }

    /**
     * Same intent as startDefaultDialogActivity, except the jump type is 2 with the task flag and
     * 1 without it.
     */
    public static void startShowDialogActivity(Context context, PolicyBuilder jumpRequest,
            boolean isShortCutWithTask) {
        Intent intent = new Intent();
        intent.setClass(context, ShowDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("rpk_load_page", jumpRequest.getRouteInfo());
        intent.putExtra("rpk_jump_request_bean", jumpRequest);
        intent.putExtra("web_jump_type", isShortCutWithTask ? 2 : 1);
        if (jumpRequest.getPagePath() != null) {
            intent.putExtra("key_from_h5_component", true);
        }
        ActivityLauncher2.safeStartActivity(context, intent);
    }

    /**
     * Only switch type 3 blocks the shortcut, with a rate-limited toast. Every other type, 2, 4
     * and 5 included, goes ahead without any dialog decision.
     */
    public static void addWebShortcut(Context context, PolicyBuilder jumpRequest, int switchType,
            boolean isShortCutWithTask) {
        FastLogUtils.iF(TAG, "web add shortcut function");
        // 3: jump not allowed
        if (switchType == 3) {
            showToastThrottled(context, R.string.shortcut_jumpto_not_allowed);
            jumpRequest.getFinishCallback().onLaunch();
            return;
        }
        // Deeplink sources try to create the shortcut directly; other sources hand the choice to
        // ShowDialogActivity.
        if ("Deeplink".equals(jumpRequest.getLaunchSource())) {
            addShortcutOrLaunch(context, jumpRequest, isShortCutWithTask);
        } else {
            startShowDialogActivity(context, jumpRequest, isShortCutWithTask);
        }
    }

    /**
     * Shows a failure toast and signals the finish callback when there is no host activity or when
     * creating the shortcut returns false. After a success this method does not call the callback.
     */
    public static void addShortcutOrLaunch(Context context, PolicyBuilder jumpRequest,
            boolean isShortCutWithTask) {
        if (jumpRequest.getHostActivity() == null || !ShortcutHelper.tryCreateShortcut(
                jumpRequest.getRouteInfo(), jumpRequest.getHostActivity(),
                isShortCutWithTask, false, 0)) {
            Toast.makeText(context, R.string.shortcut_fail, Toast.LENGTH_LONG).show();
            jumpRequest.getFinishCallback().onLaunch();
        }
    }

    /**
     * The launch source must be non-null here, because it is compared with equals on the value
     * itself. No component is set on the intent; the target is left to AppContext.launchActivity.
     */
    public static void startJump(Context context, PolicyBuilder jumpRequest) {
        FastLogUtils.iF(TAG, "jump");
        Intent intent = new Intent();
        String jType = jumpRequest.getLaunchSource();
        if (jType.equals("JSJump")) {
            // JS jumps to full-screen pages start in a new, cleared task. Half-screen pages keep
            // the current task, and every JS jump suppresses animation.
            if (!HalfScreenUtils.isHalfScreenPage(jumpRequest.getRouteInfo())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            if (jumpRequest.getPagePath() != null) {
                intent.putExtra("key_from_h5_component", true);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else if ("Deeplink".equals(jType)) {
            if (HalfScreenUtils.isHalfScreenPage(jumpRequest.getRouteInfo())) {
                // setFlags replaces flags rather than adding them, which is harmless because the
                // intent is still empty at this point.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
        }
        // The jump click is reported only for requests with a page path, and only while the
        // feature flag is enabled.
        if (jumpRequest.getPagePath() != null && FeatureFlags.INSTANCE.isEnabled()) {
            BiReporter.getInstance().reportWebJumpClick(context, "jump", jumpRequest.getRouteInfo());
        }
        // NEW_TASK is copied from the original launch intent after the source branches, so the
        // setFlags call above cannot erase it.
        if (jumpRequest.getLaunchIntent() != null
                && (jumpRequest.getLaunchIntent().getFlags()
                & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("fromDeeplinkOrJs", jumpRequest.getLaunchSource());
        intent.putExtra("rpk_load_page", jumpRequest.getRouteInfo());
        // A null route info gives empty caller and sub-channel extras instead of failing.
        intent.putExtra("caller_package", jumpRequest.getRouteInfo() == null
                ? "" : jumpRequest.getRouteInfo().getOriginSourcePackage());
        intent.putExtra("sub_channel",
                jumpRequest.getRouteInfo() != null ? jumpRequest.getRouteInfo().getSubChannel() : "");
        intent.putExtra("start_url", jumpRequest.getAppId());
        // Passes on whether the policy shows a dialog; the dialog paths set that flag before they
        // can reach this method.
        intent.putExtra("rpk_is_show_dialog", jumpRequest.getPolicy().isShowDialog());
        // The finish callback goes along with the launch, so this method never calls it itself.
        AppContext.getInstance().launchActivity(context, intent, jumpRequest.getFinishCallback());
    }
}
