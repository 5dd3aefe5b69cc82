/*
 * Decides whether a jump to another app or deep link goes ahead, is blocked, or needs the user to
 * confirm, and reports the decision through a JumpCallback. When checking applies, both entry
 * points query the rule engine asynchronously. They map the returned status on a background
 * executor to RESULT_PROCEED, RESULT_BLOCK or RESULT_SHOW_DIALOG, and send the dialog case to the
 * main thread. A per-source day stamp and disable flag in preferences let the user skip the dialog
 * for the rest of a day. One shared instance holds the open dialog, its context and checkbox
 * state, which the button listeners read and reset.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.QASDKManager;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class JumpToOtherAppUtils {
    /**
     * Intent extra set when the user confirms the dialog; showDialogForActivityJump sees it and
     * confirms at once, so the same intent is not asked about twice.
     */
    public static final String EXTRA_DIALOG_SHOWN = "isDialogShown";

    /**
     * Keys of arrays in the activity jump-out policy JSON, read by isJumpBlockedByPolicy; the
     * white keys below are checked before these block keys.
     */
    public static final String KEY_BLOCK_PACKAGE_NAME = "block_packageName";

    public static final String KEY_BLOCK_URI = "block_uri";

    /**
     * Action codes passed to reportDialogJumpOut: the 1x pair for decisions made without a dialog,
     * the 2x pair for dialog button clicks.
     */
    public static final String ACTION_CONFIRM_DIRECT = "11";

    public static final String ACTION_CANCEL_DIRECT = "12";

    public static final String ACTION_CANCEL_DIALOG = "21";

    public static final String ACTION_CONFIRM_DIALOG = "22";

    public static final String KEY_WHITE_PACKAGE_NAME = "white_packageName";

    public static final String KEY_WHITE_URI = "white_uri";

    public static final String KEY_STATUS = "status";

    /**
     * Preference key prefixes; the source package from getSourceName is appended, so each source
     * app keeps its own day stamp and disable flag.
     */
    public static final String KEY_NO_ASK_CHECKED = "key_check_set_deep_link_no_ask";

    public static final String KEY_DISABLE_DEEP_LINK = "key_is_disable_deep_link";

    /**
     * Rule-engine status strings, compared with equals, so a null or unknown status falls through
     * to the final branch of each status mapping.
     */
    public static final String STATUS_PASS = "0";

    public static final String STATUS_CONFIRM = "1";

    public static final String STATUS_DENY = "2";

    public static final String STATUS_BLOCK = "3";

    public static final String STATUS_ASK = "4";

    public static final String EVENT_QUICKAPP_JUMP_OUT = "quickappJumpOut";

    public static final String EVENT_JUMP_OUT_DIALOG = "quickappJumpOutDialog";

    public static final String EVENT_CANCEL_CLICK = "cancelClick";

    public static final String EVENT_CONFIRM_CLICK = "confirmClick";

    /**
     * Outcomes of the status mappings; in both switch statements any value other than proceed or
     * block takes the dialog path.
     */
    public static final int RESULT_PROCEED = 0;
    public static final int RESULT_SHOW_DIALOG = 1;
    public static final int RESULT_BLOCK = 2;
    public static final int RESULT_SKIP = 3;

    /**
     * Codes handed back through JumpCallback; activity jumps use JUMP_CODE_9, and showJumpDialog
     * treats a null URI with code 9 as a jump that needs a resolved app label.
     */
    public interface JumpCode {
        int JUMP_CODE_1 = 1;
        int JUMP_CODE_2 = 2;
        int JUMP_CODE_3 = 3;
        int JUMP_CODE_4 = 4;
        int JUMP_CODE_5 = 5;
        int JUMP_CODE_6 = 6;
        int JUMP_CODE_7 = 7;
        int JUMP_CODE_8 = 8;
        int JUMP_CODE_9 = 9;
    }

    public static final String TAG = "JumpToOtherAppUtils";

    /**
     * Shared instance; the dialog, context and checkbox state below live here, so only one jump
     * dialog is tracked at a time.
     */
    public static JumpToOtherAppUtils INSTANCE = new JumpToOtherAppUtils();

    /**
     * Dialog currently shown, or null; showJumpDialog returns early while it is showing, and the
     * button listeners and dismissDialog clear it.
     */
    public AlertDialog mDialog = null;

    /**
     * Context of the last shown dialog; reporting uses it, and dismissDialog acts only when given
     * this same context.
     */
    public Context mContext = null;

    /**
     * Checkbox state of the open dialog, read by the button listeners to write the disable flag
     * and reset to false after each click.
     */
    public boolean mNoRemindChecked = false;

    /**
     * Package name used by getSourceName when the running app's info has none.
     */
    public String mFallbackName = HostUtil.getPackageName();

    public static JumpToOtherAppUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Receives the final decision, confirm with the intent to launch or cancel; it may be called
     * off the main thread, since both status handlers run on the background executor.
     */
    public interface JumpCallback {
        void confirm(Context context, Intent intent, int code);

        void cancel(Context context, int code);
    }

    /**
     * Every early exit and any exception confirm with JUMP_CODE_9, so the jump proceeds by
     * default; only a policy whose status is 1 leads to a rule-engine query with a 2000 ms
     * timeout.
     */
    public void showDialogForActivityJump(final Intent intent, final String packageName, final String uriStr, final Context context, final JumpCallback callback) {
        try {
            if (intent.getBooleanExtra(EXTRA_DIALOG_SHOWN, false)) {
                FastLogUtils.iF(TAG, "has shown dialog");
                callback.confirm(context, intent, JumpCode.JUMP_CODE_9);
                return;
            }
            // Jumps into this one package are confirmed without checking the policy.
            if ("com.huawei.android.internal.app".equals(packageName)) {
                callback.confirm(context, intent, JumpCode.JUMP_CODE_9);
                return;
            }
            if (context == null) {
                FastLogUtils.eF(TAG, "showDialogForActivityJump context or intent is null");
                callback.confirm(context, intent, JumpCode.JUMP_CODE_9);
                return;
            }
            IFastAppWhiteList proxy = FastAppWhiteListProvider.getWhiteList();
            if (proxy == null) {
                FastLogUtils.eF(TAG, "showDialogForActivityJump proxy is null");
                callback.confirm(context, intent, JumpCode.JUMP_CODE_9);
                return;
            }
            final String intentType = proxy.getActivityJumpOutPolicy();
            if (TextUtils.isEmpty(intentType)) {
                callback.confirm(context, intent, JumpCode.JUMP_CODE_9);
            } else {
                // getIntValue yields 0 for a missing status, so only an explicit 1 turns checking
                // on.
                JSONObject intentJson = JSON.parseObject(intentType);
                if (intentJson.getIntValue("status") != 1) {
                    callback.confirm(context, intent, JumpCode.JUMP_CODE_9);
                    return;
                }
                // The parsed JSON is captured so the white and block lists can be tested after the
                // rule engine answers; a null result bean is handled in onActivityJumpPolicy.
                RuleEngineHolder.getEngine().queryRuleCallbackWithTimeout("jumpOut", (res) -> onActivityJumpPolicy(
                        context, packageName, uriStr, intentJson, callback, intent, res), 2000L);
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "showDialogForActivityJump exception");
            callback.confirm(context, intent, JumpCode.JUMP_CODE_9);
            return;
        }
    }

    /**
     * Moves the decision from the rule-engine callback onto the background executor; a null bean
     * gives a null status, which getJumpStatusResult treats like any unknown status.
     */
    public final void onActivityJumpPolicy(Context context, String packageName, String uriStr, JSONObject intentJson,
                                      JumpCallback callback, Intent intent, RuleEngineResultBean bean) {
        String status = bean == null ? null : bean.getStatus();
        ExecutorHolder.getBackgroundExecutor().execute(() ->
                handleActivityJumpStatus(context, packageName, uriStr, intentJson, status, callback, intent));
    }

    /**
     * The dialog path and any unexpected value go to showJumpDialog with a null URI and
     * JUMP_CODE_9, which reposts itself to the main thread.
     */
    public final void handleActivityJumpStatus(Context context, String packageName, String uriStr,
                                          JSONObject intentJson, String status,
                                          JumpCallback callback, Intent intent) {
        int result = getJumpStatusResult(context, packageName, uriStr, intentJson, status);
        switch (result) {
            case RESULT_PROCEED:
                callback.confirm(context, intent, JumpCode.JUMP_CODE_9);
                break;
            case RESULT_BLOCK:
                callback.cancel(context, JumpCode.JUMP_CODE_9);
                break;
            case RESULT_SHOW_DIALOG:
            default:
                showJumpDialog(intent, context, null, JumpCode.JUMP_CODE_9, callback);
                break;
        }
    }

    /**
     * Order matters: status 3 blocks, 2 proceeds and 1 defers to the day-stamp check before the
     * policy lists are read. For 4 a list hit blocks; for any other status, null included, a list
     * hit goes to the dialog check and no hit proceeds. Example: status null with the package on a
     * block list calls getDialogStatus, so the dialog shows unless the user ticked the box today.
     */
    public final int getJumpStatusResult(Context context, String packageName, String uriStr,
                                    JSONObject intentJson, String status) {
        FastLogUtils.iF(TAG, "jump status:" + status);
        if (STATUS_BLOCK.equals(status)) {
            return RESULT_BLOCK;
        }
        if (STATUS_DENY.equals(status)) {
            return RESULT_PROCEED;
        }
        if (STATUS_CONFIRM.equals(status)) {
            return getDialogStatus(context, null);
        }

        boolean isInBlockList = isJumpBlockedByPolicy(packageName, uriStr, intentJson);
        if (STATUS_ASK.equals(status)) {
            return isInBlockList ? RESULT_BLOCK : RESULT_PROCEED;
        }
        return isInBlockList ? getDialogStatus(context, null) : RESULT_PROCEED;
    }

    /**
     * White lists win: a package or URI on a white list returns false even if it is also blocked.
     * Package lists match exactly, URI lists by prefix, so an entry abc matches abc/def. Any parse
     * error is logged and counts as not blocked.
     */
    public final boolean isJumpBlockedByPolicy(String packageName, String uriStr, JSONObject intentJson) {
        try {
            JSONArray packageNameWhiteLists = intentJson.getJSONArray(KEY_WHITE_PACKAGE_NAME);
            if (packageNameWhiteLists != null && !TextUtils.isEmpty(packageName)) {

                if (packageNameWhiteLists.contains(packageName)) {
                    return false;
                }
            }

            JSONArray dumpDataWhiteLists = intentJson.getJSONArray(KEY_WHITE_URI);
            if (dumpDataWhiteLists != null && !TextUtils.isEmpty(uriStr)) {
                for (int i = 0; i < dumpDataWhiteLists.size(); i++) {
                    if (uriStr.startsWith(dumpDataWhiteLists.get(i).toString())) {
                        return false;
                    }
                }
            }

            JSONArray packageNameBlockLists = intentJson.getJSONArray(KEY_BLOCK_PACKAGE_NAME);
            if (packageNameBlockLists != null && !TextUtils.isEmpty(packageName)) {
                if (packageNameBlockLists.contains(packageName)) {
                    return true;
                }
            }

            JSONArray dumpDataBlockLists = intentJson.getJSONArray(KEY_BLOCK_URI);
            if (dumpDataBlockLists != null && !TextUtils.isEmpty(uriStr)) {
                for (int i = 0; i < dumpDataBlockLists.size(); i++) {
                    if (uriStr.startsWith(dumpDataBlockLists.get(i).toString())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "getOptionForActivityJump parse json exception");
        }
        return false;
    }

    /**
     * With a null context it only logs and returns, without calling the callback. Otherwise it
     * asks the pay rule with a 2000 ms timeout and continues in onPayRuleResult.
     */
    public void showDialogForJump(Intent intent, Context context, Uri data, int jumpCode, JumpCallback callback) {
        if (context == null) {
            FastLogUtils.eF(TAG, "showDialogForJump context or intent is null");
            return;
        }
        FastLogUtils.iF(TAG, "jumpOut subChannel: " + StartInfo.INSTANCE.getSubChannel());
        RuleEngineHolder.getEngine().queryRuleCallbackWithTimeout("pay", (res) ->
                        onPayRuleResult(callback, context, jumpCode, data, intent, res),
                2000L);
    }

    /**
     * A missing pay result cancels the jump, unlike the activity path, which proceeds. Once the
     * pay check passes it queries the jumpOut rule, here without a timeout.
     */
    public final void onPayRuleResult(JumpCallback callback, Context context,
                                 int jumpCode, Uri data, Intent intent, RuleEngineResultBean bean) {
        if (bean == null) {
            callback.cancel(context, jumpCode);
            return;
        }
        if (checkPayIntercept(context, data, bean)) {
            FastLogUtils.iF(TAG, "is in f_p_dp list");
            callback.cancel(context, jumpCode);
            return;
        }
        RuleEngineHolder.getEngine().queryRuleCallback("jumpOut", (res) ->
                onPayJumpPolicy(context, intent, data, callback, jumpCode, res));
    }

    /**
     * A status that is not an integer is taken as 0 before PayRuleManager checks the URI against
     * the metadata list; a failed check reports an event with the URI scheme and returns true,
     * meaning the jump is intercepted.
     */
    public final boolean checkPayIntercept(Context context, Uri data, RuleEngineResultBean bean) {
        int status;
        try {
            status = Integer.parseInt(bean.getStatus());
        } catch (NumberFormatException e) {
            FastLogUtils.wF(TAG, "pay error: parseInt exception");
            status = 0;
        }
        if (!PayRuleManager.INSTANCE.checkUriStatus(status, data, bean.getMetaDataList())) {
            BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                biNormAdapter.reportCustomEvent(context, "deeplinkPayIntercept", data.getScheme());
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the status on the callback thread and makes the decision on the background executor.
     */
    public final void onPayJumpPolicy(Context context, Intent intent,
                                 Uri data, JumpCallback callback, int jumpCode, RuleEngineResultBean bean) {
        String status = bean.getStatus();
        ExecutorHolder.getBackgroundExecutor().execute(() ->
                handlePayJumpStatus(context, intent, data, status, callback, jumpCode));
    }

    /**
     * Both direct outcomes are reported with the 1x action codes before the callback runs; the
     * dialog path reports later from the button listeners.
     */
    public final void handlePayJumpStatus(Context context, Intent intent, Uri data,
                                     String status, JumpCallback callback, int jumpCode) {
        int result = getPayJumpStatusResult(context, intent, data, status);

        switch (result) {
            case RESULT_PROCEED:
                reportDialogJumpOut(context, data, ACTION_CONFIRM_DIRECT);
                callback.confirm(context, intent, jumpCode);
                break;

            case RESULT_BLOCK:
                reportDialogJumpOut(context, data, ACTION_CANCEL_DIRECT);
                callback.cancel(context, jumpCode);
                break;

            case RESULT_SHOW_DIALOG:
            default:
                showJumpDialog(intent, context, data, jumpCode, callback);
                break;
        }
    }

    /**
     * System hosts and intents that do not resolve to exactly one package proceed before any
     * status is read, so an intent matching two packages never sees a dialog. Then 3 blocks, 2
     * proceeds and 1 goes to getDialogStatus; otherwise the deep-link white list decides: 4 blocks
     * anything unlisted, any other status sends unlisted URIs to the dialog check.
     */
    public final int getPayJumpStatusResult(Context context, Intent intent, Uri data, String status) {
        FastLogUtils.iF(TAG, "jump status:" + status);
        if (HostUtil.isSystemType() || !hasSingleReceiver(context, intent)) {
            return RESULT_PROCEED;
        }
        if (STATUS_BLOCK.equals(status)) {
            return RESULT_BLOCK;
        }
        if (STATUS_DENY.equals(status)) {
            return RESULT_PROCEED;
        }
        if (STATUS_CONFIRM.equals(status)) {
            return getDialogStatus(context, data);
        }
        boolean isInWhiteList = isDeepLinkWhitelisted(data);

        if (STATUS_ASK.equals(status)) {
            return isInWhiteList ? RESULT_PROCEED : RESULT_BLOCK;
        }
        return isInWhiteList ? RESULT_PROCEED : getDialogStatus(context, data);
    }

    /**
     * Reposts itself to the main looper when called from another thread, then returns if the
     * activity is finishing or a dialog is already showing; in those cases the callback is not
     * called.
     */
    public final void showJumpDialog(Intent finalIntent, Context context, Uri data, int jumpCode, JumpCallback callback) {
        // the jump policies are decided on the background pool; the dialog is built on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showJumpDialog(finalIntent, context, data, jumpCode, callback));
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                FastLogUtils.iF(TAG, "activity is finish");
                return;
            }
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mContext = context;
        String appLabel = "";
        // True when no app label is needed: with no URI, any code other than JUMP_CODE_9; with a
        // URI, any scheme DeepLinkChecker does not call third-party. Example: a null URI with
        // JUMP_CODE_9 resolves the label from the intent, while a non-third-party URI leaves the
        // message blank until updateDisplayLabel fills it.
        boolean dataIsNotNull = (data == null) ? jumpCode != JumpCode.JUMP_CODE_9
                : !DeepLinkChecker.isThirdPartyScheme(data);
        if (!dataIsNotNull) {
            appLabel = getAppLabel(context, finalIntent);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialog = inflater.inflate(R.layout.router_jump_dialog_layout, null);
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
        String appName = null;
        if (appInfo != null) {
            appName = appInfo.getName();
        }
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            if (TextUtils.isEmpty(appName)) {
                FastLogUtils.iF(TAG, "leave current page");
                tvTitle.setText(context.getResources().getString(R.string.quick_app_is_going_to_leave));
            } else {
                String title = context.getResources().getString(R.string.quick_app_title, appName);
                tvTitle.setText(title);
            }
        }
        TextView tvMessage = dialog.findViewById(R.id.tv_message);
        if (tvMessage != null) {
            // Three message forms: blank for the later async fill, the resolved app label, or the
            // generic jump text when no label resolves.
            if (dataIsNotNull) {
                tvMessage.setText("");
            } else if (!TextUtils.isEmpty(appLabel)) {
                String label = context.getResources().getString(R.string.message_3_without_crack, appLabel);
                tvMessage.setText(label);
            } else {
                FastLogUtils.iF(TAG, "native app open other app");
                tvMessage.setText(context.getResources().getString(R.string.jump_to_other_app));
            }
        }
        final AlertDialog.Builder builder = DialogFactory.createBuilder(context);
        builder.setView(dialog);
        CheckBox checkBox = dialog.findViewById(R.id.disagree_check);
        final boolean finalDataIsNotNull = dataIsNotNull;
        // Captured once so the preference keys the listeners write match those getDialogStatus
        // reads for the same source app.
        final String packageName = getSourceName();
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mNoRemindChecked = isChecked;
                // Ticking stores today's yyyyMMdd number, which makes getDialogStatus skip the
                // dialog for the rest of the day; unticking removes it.
                if (isChecked) {
                    Long dateLong = getCurrentDateLong();
                    FastAppPreferencesUtil.getPreferences().putLongByProvider(KEY_NO_ASK_CHECKED + packageName, dateLong);
                } else {
                    FastAppPreferencesUtil.getPreferences().removeByProvider(KEY_NO_ASK_CHECKED + packageName);
                }
            }
        });

        // Cancel calls the callback first; if the box was ticked it stores the disable flag, so
        // later jumps that day are blocked with a toast, then reports and resets the shared state.
        builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.cancel(context, jumpCode);
                        if (isNoRemindChecked(JumpToOtherAppUtils.this)) {
                            FastAppPreferencesUtil.getPreferences().putBooleanByProvider(KEY_DISABLE_DEEP_LINK + packageName, true);
                        }
                        reportJumpOutStatic(JumpToOtherAppUtils.this, finalIntent, data, finalDataIsNotNull,
                                EVENT_CANCEL_CLICK, isNoRemindChecked(JumpToOtherAppUtils.this));
                        reportDialogJumpOutStatic(JumpToOtherAppUtils.this, getContext(JumpToOtherAppUtils.this),
                                data, ACTION_CANCEL_DIALOG);
                        setNoRemindChecked(JumpToOtherAppUtils.this, false);
                        setDialog(JumpToOtherAppUtils.this, null);
                    }
                });
        // Confirm marks the intent with EXTRA_DIALOG_SHOWN, so re-entry through
        // showDialogForActivityJump confirms without asking; a ticked box stores false, so later
        // jumps that day proceed silently.
        builder.setPositiveButton(context.getResources().getString(R.string.i_know),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finalIntent != null) {
                            finalIntent.putExtra(EXTRA_DIALOG_SHOWN, true);
                        }
                        callback.confirm(context, finalIntent, jumpCode);
                        if (isNoRemindChecked(JumpToOtherAppUtils.this)) {
                            FastAppPreferencesUtil.getPreferences().putBooleanByProvider(KEY_DISABLE_DEEP_LINK + packageName, false);
                        }
                        reportJumpOutStatic(JumpToOtherAppUtils.this, finalIntent, data, finalDataIsNotNull,
                                EVENT_CONFIRM_CLICK, isNoRemindChecked(JumpToOtherAppUtils.this));
                        reportDialogJumpOutStatic(JumpToOtherAppUtils.this, getContext(JumpToOtherAppUtils.this),
                                data, ACTION_CONFIRM_DIALOG);
                        setNoRemindChecked(JumpToOtherAppUtils.this, false);
                        setDialog(JumpToOtherAppUtils.this, null);
                    }
                });
        // Neither back nor an outside touch closes it, so a button is the only way for the user to
        // dismiss it.
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();

        // The label lookup starts only after the dialog is shown, and its result is written to the
        // message view on the main thread.
        if (dataIsNotNull) {
            updateDisplayLabel(context, tvMessage, data);
        }

    }

    /**
     * Prefix match of the whole URI string against the proxy's deep-link list, with empty entries
     * skipped; a null URI or a missing proxy gives false.
     */
    public boolean isDeepLinkWhitelisted(Uri uri) {
        IFastAppWhiteList proxy = FastAppWhiteListProvider.getWhiteList();
        if (uri == null || proxy == null) {
            return false;
        }
        String url = uri.toString();

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        List<String> whiteLis = proxy.getDeepLinkList();
        for (int i = 0; i < whiteLis.size(); i++) {
            if (!TextUtils.isEmpty(whiteLis.get(i))) {
                if (url.startsWith(whiteLis.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Today as a yyyyMMdd number in the default locale, so later days compare greater and a plain
     * numeric comparison orders days.
     */
    public final Long getCurrentDateLong() {
        Long current = DateUtils.getCurrentDateLong("yyyyMMdd", Locale.getDefault());
        return current;
    }

    /**
     * Shows the dialog when the stored day stamp is before today; a missing stamp reads as 0, so a
     * source that never ticked the box always gets it. With today's stamp the disable flag
     * decides: true posts a toast to the main looper and blocks, false proceeds. Example: ticking
     * and then pressing cancel stores today's stamp and true, so the next jump that day is
     * blocked.
     */
    public final int getDialogStatus(Context context, Uri data) {
        String packageName = getSourceName();
        boolean checkIsShow = FastAppPreferencesUtil.getPreferences().getLongByProvider(KEY_NO_ASK_CHECKED + packageName, 0L) < getCurrentDateLong();
        boolean disableShow = false;
        if (!checkIsShow) {
            disableShow = FastAppPreferencesUtil.getPreferences().getBooleanByProvider(KEY_DISABLE_DEEP_LINK + packageName, false);
            FastLogUtils.iF(TAG, "packageName =" + packageName + " uri =" + data + " isShow =" + checkIsShow + " disableShow =" + disableShow);
            if (disableShow) {
                // the jump policies are decided on the background pool; the toast is shown on the main thread
                new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(context, context.getString(R.string.forbid_deep_link), Toast.LENGTH_SHORT).show());
                return RESULT_BLOCK;
            }
        }
        if (checkIsShow) {
            return RESULT_SHOW_DIALOG;
        }
        FastLogUtils.iF(TAG, "packageName =" + packageName + " uri =" + data + " isShow =" + checkIsShow);
        return RESULT_PROCEED;
    }

    /**
     * Source package for keys and reports: the running app's package name, or mFallbackName when
     * that is empty.
     */
    public final String getSourceName() {
        String packageName = "";
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
        if (appInfo != null) {
            packageName = appInfo.getPackageName();
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = mFallbackName;
        }
        return packageName;
    }

    /**
     * Label of the activity the intent resolves to, falling back to its application's label; null
     * when nothing resolves.
     */
    public static String getAppLabel(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        String label = null;
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        if (resolveInfo != null) {
            label = resolveInfo.loadLabel(packageManager).toString();
            // fall back to the application label
            if (TextUtils.isEmpty(label) &&
                    resolveInfo.activityInfo != null &&
                    resolveInfo.activityInfo.applicationInfo != null) {
                label = resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString();
            }
        }

        return label;
    }

    /**
     * True only when the matching activities come from exactly one distinct package; entries
     * without application info are skipped. Example: two activities from one package count as one,
     * while no package or two packages give false.
     */
    public boolean hasSingleReceiver(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        FastLogUtils.iF(TAG, "Intent receiver size: " + resolveInfoList.size());
        Set<String> userUninstallApp = new HashSet<>();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = (resolveInfo != null && resolveInfo.activityInfo != null
                    && resolveInfo.activityInfo.applicationInfo != null) ?
                    resolveInfo.activityInfo.applicationInfo.packageName : null;
            if (packageName == null) {
                FastLogUtils.iF(TAG, "packageName null");
                continue;
            }
            if (!userUninstallApp.contains(packageName)) {
                userUninstallApp.add(packageName);
            }
        }
        return userUninstallApp.size() == 1;
    }

    /**
     * Needs mContext, so it reports only after a dialog has been shown. When isIntent, the
     * dialog's no-label flag, is set, the target is the app id parsed from the URI; otherwise it
     * is the intent's explicit package or, failing that, a resolved one.
     */
    public final void reportQuickAppJumpOut(Intent data, Uri uri, boolean isIntent, String event, boolean noRemindChecked) {
        if (mContext == null) {
            return;
        }
        BiNormAdapter reportAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (reportAdapter != null) {
            String src = getSourceName();
            String dst;
            if (isIntent) {
                dst = getAppIdFromUri(uri);
            } else {
                dst = data.getPackage();
                if (TextUtils.isEmpty(dst)) {
                    dst = getTargetPackageName(data);
                }
            }
            reportAdapter.reportJumpDialogAction(mContext, EVENT_QUICKAPP_JUMP_OUT, event, noRemindChecked ? 1 : 0, src, dst);
        }
    }

    /**
     * Returns the package of the last resolved activity, or an empty string when none resolves.
     */
    public final String getTargetPackageName(Intent intent) {
        String packageName = "";
        List<ResolveInfo> resolveInfoList = mContext.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            packageName = resolveInfo.activityInfo.packageName;
        }
        return packageName;
    }

    /**
     * Skipped without a context or when QAEnvironment.isApkLoader() is true.
     */
    public final void reportDialogJumpOut(Context context, Uri uri, String dialogEvent) {
        if (context == null) {
            return;
        }
        if (QAEnvironment.isApkLoader()) {
            return;
        }
        BiNormAdapter reportAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (reportAdapter != null) {
            String src = getSourceName();
            reportAdapter.reportRpkJumpOut(context, EVENT_JUMP_OUT_DIALOG, src, uri, dialogEvent);
        }
    }

    /**
     * hap URIs need the host app, and the app id is the first path segment. Example: path
     * /abc/page becomes abc/page, and the slash at index 3 cuts it to abc; /abc alone gives abc.
     * For the other accepted scheme prefix the host is the id, and any other scheme gives null.
     */
    public String getAppIdFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String appId = null;
        String scheme = uri.getScheme();
        if ("hap".equalsIgnoreCase(scheme)) {
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host) && host.equals("app")) {
                String path = uri.getPath();
                if (path == null || path.length() < 1) {
                    return null;
                }

                path = path.substring(1); // remove first "/"
                int index = path.indexOf("/");
                appId = (index != -1) ? path.substring(0, index) : path;
            } else {
                FastLogUtils.eF(TAG, "host is wrong!");
            }
        } else if (scheme != null && scheme.startsWith("hwfastapp")) {
            appId = uri.getHost();
        }
        return appId;
    }

    /**
     * The label lookup runs on the IO executor; the main-looper handler passed in lets the tasks
     * write the view on the main thread.
     */
    public void updateDisplayLabel(Context context, TextView tvMessage, Uri uri) {
        if (context == null) {
            return;
        }
        Looper looper = Looper.getMainLooper();
        Handler handler = new Handler(looper);
        ExecutorHolder.getIoExecutor().execute(new DelayedLabelTask(this, handler, tvMessage, context, uri));
    }

    /**
     * A call with null or any context other than the one that showed the dialog does nothing;
     * dismissing here does not call the callback.
     */
    public void dismissDialog(Context context) {
        if (mDialog != null && mDialog.isShowing()) {
            if (context != null && context == mContext) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    public String getFallbackName() {
        return mFallbackName;
    }

    public void setFallbackName(String fallbackName) {
        mFallbackName = fallbackName;
    }

    // Accessors used by the dialog listeners.
    public static Context getContext(JumpToOtherAppUtils jumpToOtherAppUtils) {
        return jumpToOtherAppUtils.mContext;
    }

    /**
     * Assigns the new value and returns it.
     */
    public static boolean setNoRemindChecked(JumpToOtherAppUtils jumpToOtherAppUtils, boolean value) {
        return jumpToOtherAppUtils.mNoRemindChecked = value;
    }

    public static boolean isNoRemindChecked(JumpToOtherAppUtils jumpToOtherAppUtils) {
        return jumpToOtherAppUtils.mNoRemindChecked;
    }

    public static Long getCurrentDateLong(JumpToOtherAppUtils jumpToOtherAppUtils) {
        return jumpToOtherAppUtils.getCurrentDateLong();
    }

    public static void reportJumpOutStatic(JumpToOtherAppUtils jumpToOtherAppUtils, Intent finalIntent, Uri data, boolean finalDataIsNotNull, String event, boolean checked) {
        jumpToOtherAppUtils.reportQuickAppJumpOut(finalIntent, data, finalDataIsNotNull, event, checked);
    }

    public static void reportDialogJumpOutStatic(JumpToOtherAppUtils jumpToOtherAppUtils, Context context, Uri uri, String ACTION_CANCEL_DIALOG) {
        jumpToOtherAppUtils.reportDialogJumpOut(context, uri, ACTION_CANCEL_DIALOG);
    }

    /**
     * Stores and returns the given dialog; the listeners pass null to clear it.
     */
    public static AlertDialog setDialog(JumpToOtherAppUtils jumpToOtherAppUtils, AlertDialog mDialog) {
        jumpToOtherAppUtils.mDialog = mDialog;
        return mDialog;
    }
}
