/*
 * Decides whether leaving the current quick app for another app or deep link goes ahead directly,
 * is refused with a toast, or waits for a confirmation dialog, and reports the user's choice.
 * Callers use the shared singleton and call showDialogForJump. That method runs
 * isNeedDialogConfirm, which calls getShowDialog to pick NO_DIALOG, TOAST or DIALOG from the
 * whitelist, the stored "no remind" state and how many activities can accept the intent. For
 * DIALOG it builds the dialog, fills the leave text (directly for native targets, asynchronously
 * for quick-app targets) and wires the buttons to the callback, the preferences and
 * reportQuickAppJumpOut. mDialog, mNativeAppContext, mCheckBoxIsCheck and mFromPackageName are
 * plain instance fields shared by every caller.
 */
package com.huawei.quickgame.quickmodule.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.FastAppPreferencesUtil;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.FastAppWhiteListProvider;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.TaskExecutor3;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickgame.quickmodule.api.module.deeplink.DeeplinkUtils;
import com.huawei.quickgame.quickmodule.api.module.router.ThirdAppJumpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JumpToOtherAppManager {
    /**
     * Result codes of getShowDialog, read by the switch in isNeedDialogConfirm.
     */
    private static final int DIALOG = 1;

    /**
     * Key prefix; the current quick app's package is appended, and the value is the yyyyMMdd day
     * from getDate on which "no remind" was checked.
     */
    private static final String KEY_CHECK_SET_DEEP_LINK_NO_ASK = "key_check_set_deep_link_no_ask";

    /**
     * Key prefix plus package for a boolean: true if the user cancelled while "no remind" was
     * checked, false if they proceeded.
     */
    private static final String KEY_IS_DISABLE_DEEP_LINK = "key_is_disable_deep_link";

    private static final int NO_DIALOG = 0;

    private static final String OPER_CANCEL_CLICK = "cancelClick";

    private static final String OPER_CONFIRM_CLICK = "confirmClick";

    private static final String TAG = "JumpToOtherAppUtils";

    private static final int TOAST = 2;

    private static final String TYPE_JUMP_OUT_QUICK_APP = "quickappJumpOut";

    /**
     * Created eagerly, so every caller shares one dialog slot and one set of fields.
     */
    private static JumpToOtherAppManager sInstance = new JumpToOtherAppManager();

    /**
     * Mirrors the dialog checkbox; both button handlers reset it to false after use so it does not
     * carry over to the next dialog.
     */
    private boolean mCheckBoxIsCheck = false;

    /**
     * Only one dialog is tracked; showDialogForJump returns early while it is showing, and the
     * button handlers and destroyDialog null it.
     */
    private AlertDialog mDialog = null;

    /**
     * Used by getCurrentQuickAppPackageName when AppContextHolder2 yields no package name.
     */
    private String mFromPackageName = null;

    /**
     * Context of the most recent dialog; destroyDialog only dismisses for this same context,
     * reportQuickAppJumpOut does nothing while it is null, and getNativePackageName uses its
     * package manager.
     */
    private Context mNativeAppContext = null;

    /**
     * 获取跳转目标原生应用的应用名
     *
     * @param context native应用的context
     * @param intent native应用的intent
     * @return 调起的native应用名 
     */
    public static String getAppNameForJump(Context context, Intent intent) {
        // Resolves the single best activity for the intent and returns its label, falling back to
        // the application label when that label is empty; returns null when nothing resolves.
        PackageManager applicationPackageManager = context.getPackageManager();
        ResolveInfo resolveInfo = applicationPackageManager.resolveActivity(intent, 0);
        String packageName = null;
        if (resolveInfo != null) {
            packageName = resolveInfo.loadLabel(applicationPackageManager).toString();
            // 若第一步获取不到应用名，则第二步从ApplicationInfo获取
            if (TextUtils.isEmpty(packageName) && resolveInfo.activityInfo != null
                    && resolveInfo.activityInfo.applicationInfo != null) {
                packageName =
                        resolveInfo.activityInfo.applicationInfo.loadLabel(applicationPackageManager)
                                .toString();
            }
        }
        new StringBuilder().append(" to app name :: ").append(packageName);
        return packageName;
    }

    public static JumpToOtherAppManager getInstance() {
        return sInstance;
    }

    private JumpToOtherAppManager() {
    }

    /**
     * 获取当前快应用的包名
     *
     * @return 返回调起方的快应用包名
     */
    private String getCurrentQuickAppPackageName() {
        // An empty name from the app info (or no app info at all) falls back to mFromPackageName,
        // which may itself be null.
        FastAppInfo3 appInfo = AppContextHolder2.INSTANCE.getAppInfo();
        String pkgName = appInfo != null ? appInfo.getPackageName() : "";
        pkgName = TextUtils.isEmpty(pkgName) ? mFromPackageName : pkgName;
        return pkgName;
    }

    /**
     * 获取弹窗选择不再提醒的设置日期
     *
     * @return 日期
     */
    private Long getDate() {
        // The day becomes a number like yyyyMMdd, so a later day is always a larger long;
        // getShowDialog relies on this comparison.
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String format = formatter.format(date);
        return Long.parseLong(format);
    }

    /**
     * 获取目标方的包名
     *
     * @param isQuickAppWhiteList 是否为快应用跳转
     * @param uri 目标uri
     * @param intent 目标Intent
     * @return 返回目标包名
     */
    private String getDstPkgName(boolean isQuickAppWhiteList, Uri uri, Intent intent) {
        String dstPkgName;
        // 快应用则从uri中解析包名
        if (isQuickAppWhiteList) {
            dstPkgName = getQuickAppPackageName(uri);
        } else {
            dstPkgName = intent.getPackage();
            if (TextUtils.isEmpty(dstPkgName)) {
                dstPkgName = getNativePackageName(intent);
            }
        }
        return dstPkgName;
    }

    /**
     * 获取调起的native应用的包名
     *
     * @param intent 原生应用的Intent
     * @return 返回包名
     */
    private String getNativePackageName(Intent intent) {
        // Starts empty so an intent with no matching activities yields "".
        String dstPkgName = "";
        PackageManager packageManager = mNativeAppContext.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        // Each match overwrites the result, so the package of the last activity in the query list
        // is returned.
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            dstPkgName = activityInfo.packageName;
        }
        return dstPkgName;
    }

    /**
     * 获取跳转应用提示信息
     *
     * @param whiteListName 目标应用名
     * @param context context
     * @return 提示信息
     */
    private String getOpenTips(String whiteListName, Context context) {
        String openTips;
        // A non-empty target name uses the named-app message; an empty one (as posted by the
        // one-second fallback) uses the generic "open other app" message.
        if (!TextUtils.isEmpty(whiteListName)) {
            openTips = context.getResources().getString(R.string.hapjs_leave_tips_package_name, whiteListName);
        } else {
            FastLogUtils.iF(TAG, "native app open other app");
            openTips = context.getResources().getString(R.string.hapjs_leave_tips_open_other_app);
        }
        return openTips;
    }

    /**
     * 快应用内部调起另一个快应用的，快应用名
     *
     * @param context context
     * @param leaveTips 离开提示信息view
     * @param uri 跳转目的uri
     * @param handler 主线程handler
     * @param isMessageSet 是否已经接收到消息
     */
    private void setAppNameText(final Context context, final TextView leaveTips, final Uri uri,
                               Handler handler, final boolean[] isMessageSet) {
        // Runs on the executor thread, so the name lookup stays off the main thread and only the
        // text update is posted to the main handler.
        if (uri == null) {
            return;
        }
        String quickAppPackageName = getQuickAppPackageName(uri);
        final String quickAppName = ComponentModuleRegistry.getInstance().getModuleLoader()
                .getQuickAppName(context, quickAppPackageName);
        // 获取快应用名成功，则显示名称等待弹层出现，否则使用其他应用提示
        if (TextUtils.isEmpty(quickAppName)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Shares the flag with the delayed fallback from setOtherAppNameText; both run on
                // the same main-thread handler, so whichever runs first sets the text and the
                // other returns.
                if (isMessageSet[0]) {
                    return;
                }
                isMessageSet[0] = true;
                setLeaveViewText(leaveTips, context, quickAppName);
            }
        });
    }

    /**
     * 设置弹框观察者
     *
     * @param view 弹窗界面
     * @param packageName 包名
     */
    private void setCheckNotRemind(View view, final String packageName) {
        // The preference is written as soon as the box changes, not when a button is pressed:
        // checking stores today's date for this package and unchecking removes it.
        CheckBox checkBoxView = view.findViewById(R.id.tv_no_remind);
        checkBoxView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCheckBoxIsCheck = isChecked;
                if (isChecked) {
                    Long dateNow = getDate();
                    new StringBuilder().append("check no remind, dateNowStr :").append(dateNow);
                    // 设置不再提醒时间为当前日期
                    FastAppPreferencesUtil.getPreferences()
                            .putLongByProvider(KEY_CHECK_SET_DEEP_LINK_NO_ASK + packageName, dateNow);
                } else {
                    FastAppPreferencesUtil.getPreferences()
                            .removeByProvider(KEY_CHECK_SET_DEEP_LINK_NO_ASK + packageName);
                }
            }
        });
    }

    /**
     * 设置跳转原因
     * @param isQuickApp 是否为快应用
     * @param leaveTips 离开提示信息view
     * @param context context
     * @param intent intent
     */
    private void setLeaveTips(boolean isQuickApp, TextView leaveTips, Context context, Intent intent) {
        // 快应用之间以快应用形式调起快应用时需要在快应用加载完成后才能获取到快应用名称，故特殊处理
        if (isQuickApp) {
            // Left empty here because the quick-app name is filled in after the dialog shows, via
            // setQuickAppNameForJump.
            FastLogUtils.iF(TAG, "leaveTips isQuickApp");
        } else {
            // 其他方式获取离开的应用名称
            String packageName = getAppName(false, context, intent);
            setLeaveViewText(leaveTips, context, packageName);
        }
    }

    /**
     *获取离开的应用名称提示信息的方法
     *
     * @param isQuickApp 是否为快应用跳转
     * @param context context
     * @param intent intent
     */
    private String getAppName(boolean isQuickApp, Context context, Intent intent) {
        // With isQuickApp true this returns "", which getOpenTips turns into the generic message.
        String packageName = "";
        if (!isQuickApp) {
            packageName = getAppNameForJump(context, intent);
        }
        return packageName;
    }

    /**
     * 取当前快应用引用名
     *
     * @return 快应用名
     */
    private String getRpkName() {
        FastAppInfo3 appInfo = AppContextHolder2.INSTANCE.getAppInfo();
        return appInfo != null ? appInfo.getName() : "";
    }

    /**
     * 设置离开view的文字的方法
     *
     * @param leaveTips 离开view
     * @param context context
     * @param packageName 目标应用名
     */
    private void setLeaveViewText(TextView leaveTips, Context context, String packageName) {
        // The message has two templates: with the calling quick app's name when getRpkName finds
        // one, otherwise a template without the caller.
        if (leaveTips == null) {
            FastLogUtils.eF(TAG, "leaveTips view null");
            return;
        }
        String callingApkName = getRpkName();
        String openTips = getOpenTips(packageName, context);
        if (TextUtils.isEmpty(callingApkName)) {
            FastLogUtils.iF(TAG, "leave current page");
            leaveTips.setText(
                    context.getResources().getString(R.string.hapjs_title_leave_without_calling, openTips));
        } else {
            leaveTips.setText(context.getResources()
                    .getString(R.string.hapjs_title_leave_tips, callingApkName, openTips));
        }
    }

    /**
     *处理点击事件
     *
     * @param keyDisablePkgName 键值对的key
     * @param isDisableShow 是否禁止跳转
     * @param clickType 点击事件类型
     * @param intent 跳转意图
     * @param uri 跳转目标链接
     */
    private void setOnClickProcessing(String keyDisablePkgName, boolean isDisableShow, String clickType,
                                     Intent intent, Uri uri) {
        // 如果勾选了不再提醒，记录本次选择
        if (mCheckBoxIsCheck) {
            // The choice is stored only when "no remind" is checked: cancel stores true and
            // confirm stores false, which later decides between TOAST and a direct jump in
            // getShowDialog.
            FastAppPreferencesUtil.getPreferences().putBooleanByProvider(keyDisablePkgName, isDisableShow);
        }
        // The quick-app flag is derived from the uri again in the same way as in
        // showDialogForJump, so the report resolves the target package the same way the dialog
        // did.
        reportQuickAppJumpOut(intent, uri, !ThirdAppJumpUtils.isThirdAppOpen(uri), clickType,
                mCheckBoxIsCheck);
    }

    /**
     * 设置other app名称
     *
     * @param context context
     * @param leaveTips 离开提示信息view
     * @param handler 主线程handler
     * @param isMessageSet 是否已经接收到消息
     */
    private void setOtherAppNameText(final Context context, final TextView leaveTips, Handler handler,
                                    final boolean[] isMessageSet) {
        /**
         * 快应用的名称获取方法是异步方法，消息返回可能比弹层慢，故使用占位符
         * 如果等不到快应用名返回，则展示外部应用提示
         */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isMessageSet[0]) {
                    return;
                }
                isMessageSet[0] = true;
                setLeaveViewText(leaveTips, context, "");
            }
        }, 1000L);
    }

    /**
     * 销毁dialog
     *
     * @param context context
     */
    public void destroyDialog(Context context) {
        // Dismisses only when the caller passes the same context that showed the dialog, so
        // another page cannot close it.
        if (mDialog != null && mDialog.isShowing() && context != null && context == mNativeAppContext) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 返回来源快应用包名
     *
     * @return 包名
     */
    public String getFromPackageName() {
        return mFromPackageName;
    }

    /**
     * 解析跳转的uri判断跳转的是哪个快应用
     *
     * @param uri 目标uri
     * @return 快应用包名
     */
    public String getQuickAppPackageName(Uri uri) {
        String packageName = null;
        if (uri == null) {
            return packageName;
        }
        String scheme = uri.getScheme();
        if ("hap".equalsIgnoreCase(scheme)) {
            String host = DeeplinkUtils.getHostFromUri(uri);
            if (TextUtils.isEmpty(host) || !host.equals("app")) {
                FastLogUtils.eF(TAG, "host is wrong!");
                return packageName;
            }
            String path = uri.getPath();
            if (path == null || path.length() < 1) {
                return packageName;
            }
            packageName = path.substring(1);
            int index = packageName.indexOf("/");
            if (index != -1) {
                packageName = packageName.substring(0, index);
            }
        } else if ("hwfastapp".equals(scheme)) {
            packageName = DeeplinkUtils.getHostFromUri(uri);
        }
        return packageName;
    }

    /**
     * 获取dialog对话框
     *
     * @param context context
     * @param intent intent
     * @param uri uri
     * @return 弹框类型
     */
    public int getShowDialog(Context context, Intent intent, Uri uri) {
        // 在白名单中，直接跳转
        if (isDeepLinkWhiteList(uri)) {
            // Whitelisted links skip every check, including a disable stored earlier.
            FastLogUtils.iF(TAG, "is in DeepLinkWhiteList");
            return NO_DIALOG;
        }
        // 获取当前快应用包名
        String packageName = getCurrentQuickAppPackageName();
        // 不再提醒的时间
        long checkNoRemindTime =
                FastAppPreferencesUtil.getPreferences().getLongByProvider(
                        KEY_CHECK_SET_DEEP_LINK_NO_ASK + packageName, 0L);
        // 今天没有勾选过不再提醒
        boolean isShow = checkNoRemindTime < getDate();
        // Reached only when "no remind" was checked today and the stored choice was cancel; the
        // jump is refused for the rest of that day.
        if (isNeedShowToast(isShow, packageName, uri)) {
            Toast.makeText(context, context.getString(R.string.hapjs_leave_tips_disable_day), Toast.LENGTH_SHORT)
                    .show();
            return TOAST;
        }
        // 只有一个响应方才显示弹框提醒，否则，直接跳转
        if (isIntentHasOnly1Acceptor(context, intent)) {
            if (isShow) {
                return DIALOG;
            } else {
                FastLogUtils.iF(TAG,
                        "packageName =" + packageName + " uri =" + uri + " isShow =" + isShow);
            }
        }
        return NO_DIALOG;
    }

    /**
     * 判断deepLink是否在白名单中
     *
     * @param uri 目标uri
     * @return true 在白名单
     */
    public boolean isDeepLinkWhiteList(Uri uri) {
        // A missing uri or a missing dynamic whitelist counts as not whitelisted.
        IFastAppWhiteList whiteList = FastAppWhiteListProvider.getWhiteList();
        if (uri == null || whiteList == null) {
            return false;
        }
        String url = uri.toString();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return isUrlInWhiteList(whiteList, url);
    }

    /**
     * 判断是否可以跳转，并且只有一个响应方
     *
     * @param context context
     * @param intent intent
     * @return true 只有一个响应方
     */
    public boolean isIntentHasOnly1Acceptor(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        FastLogUtils.iF(TAG, "Intent receiver size: " + list.size());
        // 只有一个响应方时返回true
        if (list.size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 是否需要提示，今天勾选过不再提醒的快应用，根据用户上次的选择判断是否禁止跳转
     *
     * @param isShow isShow
     * @param packageName 快应用包名
     * @param uri 目标uri
     * @return true 显示toast
     */
    private boolean isNeedShowToast(boolean isShow, String packageName, Uri uri) {
        // 今天没有勾选过不再提醒，不需要toast
        if (isShow) {
            return false;
        }
        // 勾选不再提醒时是否取消过跳转
        boolean disableShow = FastAppPreferencesUtil.getPreferences().getBooleanByProvider(
                KEY_IS_DISABLE_DEEP_LINK + packageName, false);
        FastLogUtils.iF(TAG,
                "packageName =" + packageName + " uri =" + uri + " isShow =" + isShow + " disableShow =" + disableShow);
        return disableShow;
    }

    /**
     * 判断url是否在白名单中
     *
     * @param whiteList whiteList
     * @param url 判断的url
     * @return true 在白名单
     */
    private boolean isUrlInWhiteList(IFastAppWhiteList whiteList, String url) {
        List<String> list = whiteList.getDeepLinkList();
        new StringBuilder().append("Dynamic whiteLis deepLink:").append(whiteList.toString())
                .append(" url =").append(url);
        // Prefix match: a url is whitelisted when it starts with any non-empty entry; empty
        // entries are skipped because every string starts with "".
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i)) && url.startsWith(list.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上报跳转数据
     *
     * @param intent intent
     * @param uri uri
     * @param isQuickAppWhiteList 是否为快应用跳转
     * @param actionType actionType
     * @param mnoRemindChecked 是否选中了不再提醒
     */
    private void reportQuickAppJumpOut(Intent intent, Uri uri, boolean isQuickAppWhiteList, String actionType,
                                      boolean mnoRemindChecked) {
        // Nothing is reported until a dialog has set mNativeAppContext.
        if (mNativeAppContext == null) {
            return;
        }
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            String srcPkgName = getCurrentQuickAppPackageName();
            String dstPkgName = getDstPkgName(isQuickAppWhiteList, uri, intent);
            new StringBuilder().append("reportQuickAppJumpOut src = ").append(srcPkgName).append(",dst = ")
                    .append(dstPkgName);
            // The "no remind" state is sent as 1 or 0.
            biNormAdapter.reportJump(mNativeAppContext, TYPE_JUMP_OUT_QUICK_APP, actionType,
                    mnoRemindChecked ? 1 : 0, srcPkgName, dstPkgName);
        }
    }

    /**
     * 设置跳转来源包名
     * @param packageName 包名
     */
    public void setFromPackageName(String packageName) {
        mFromPackageName = packageName;
    }

    /**
     * 当前快应用调起其他的快应用
     *
     * @param context context
     * @param leaveTips 离开显示的view
     * @param uri uri
     */
    public void setQuickAppNameForJump(final Context context, final TextView leaveTips, final Uri uri) {
        // The name is resolved on TaskExecutor3 and the text is applied on a main-looper handler,
        // since the view must be changed on the main thread.
        if (context == null) {
            return;
        }
        Looper mainLooper = Looper.getMainLooper();
        final Handler handler = new Handler(mainLooper);
        TaskExecutor3.executor.execute(new Runnable() {
            @Override
            public void run() {
                /**
                 * 标识是否已经设置显示消息
                 * 1，快应用的名称获取方法是异步方法，消息返回可能比弹层慢，故使用占位符
                 * 2，如果等不到快应用名返回，则展示外部应用提示
                 */
                boolean[] isMessageSet = {false};
                setAppNameText(context, leaveTips, uri, handler, isMessageSet);
                setOtherAppNameText(context, leaveTips, handler, isMessageSet);
            }
        });
    }

    /**
     * 调起对话框
     *
     * @param intent intent
     * @param context 调起的context
     * @param uri 调起的uri
     * @param requestId requestId
     * @param callback callback
     */
    public void showDialogForJump(final Intent intent, final Context context, final Uri uri,
                                  final int requestId, final IDialogCallback callback) {
        // isNeedDialogConfirm already invokes the callback for NO_DIALOG and TOAST, so the code
        // below runs only when a dialog is wanted.
        if (context == null) {
            FastLogUtils.eF(TAG, "showDialogForJump context or intent is null");
            return;
        }
        if (!isNeedDialogConfirm(intent, context, uri, requestId, callback)) {
            return;
        }
        // A request that arrives while a dialog is showing is dropped here without any callback.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        // Set before the buttons can be pressed, because setOnClickProcessing reports through this
        // context and destroyDialog compares against it.
        mNativeAppContext = context;
        final boolean isQuickAppWhiteList = !ThirdAppJumpUtils.isThirdAppOpen(uri);
        View view = LayoutInflater.from(context).inflate(R.layout.leave_tips_layout, null);
        TextView leaveTips = view.findViewById(R.id.tv_leave_tip);
        setLeaveTips(isQuickAppWhiteList, leaveTips, context, intent);
        TextView titleToTips = view.findViewById(R.id.tv_title_to_tip);
        titleToTips.setVisibility(View.GONE);
        AlertDialog.Builder builder = DialogFactory.createBuilder(context);
        builder.setView(view);
        // 当前快应用包名
        final String finalPackageName = getCurrentQuickAppPackageName();
        setCheckNotRemind(view, finalPackageName);
        // Cancel
        builder.setNegativeButton(context.getResources().getString(R.string.hapjs_dialog_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.cancel(context, requestId);
                        // The callback runs before the preference write and the report, so the
                        // caller's cancel happens even if reporting does nothing.
                        setOnClickProcessing(KEY_IS_DISABLE_DEEP_LINK + finalPackageName, true,
                                OPER_CANCEL_CLICK, intent, uri);
                        mCheckBoxIsCheck = false;
                        mDialog = null;
                    }
                });
        // Proceed
        builder.setPositiveButton(context.getResources().getString(R.string.hapjs_dailog_proceed),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.confirm(context, intent, requestId);
                        setOnClickProcessing(KEY_IS_DISABLE_DEEP_LINK + finalPackageName, false,
                                OPER_CONFIRM_CLICK, intent, uri);
                        mCheckBoxIsCheck = false;
                        mDialog = null;
                    }
                });
        mDialog = builder.create();
        // Outside touches and back cannot close the dialog, so it ends only through one of the two
        // buttons and the callback always gets cancel or confirm.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        // 如果是快应用调起快应用，快应用名称则是异步获取，故放到后面处理
        if (isQuickAppWhiteList) {
            setQuickAppNameForJump(context, leaveTips, uri);
        }
    }

    /**
     * 是否需要弹框，能否收到uri
     *
     * @param intent intent
     * @param context 调起的context
     * @param uri 调起uri
     * @param requestId requestId
     * @param callback callback
     * @return true 需要弹框
     */
    private boolean isNeedDialogConfirm(Intent intent, Context context, Uri uri, int requestId,
                                        IDialogCallback callback) {
        // For NO_DIALOG and TOAST the callback is invoked here and false is returned; only DIALOG
        // or an unknown code returns true.
        int typeDialog = getShowDialog(context, intent, uri);
        switch (typeDialog) {
            case NO_DIALOG:
                // 不需要弹框，直接跳转
                callback.confirm(context, intent, requestId);
                return false;
            case TOAST:
                // 取消跳转
                FastLogUtils.iF("disable jump today");
                callback.cancel(context, requestId);
                return false;
            case DIALOG:
            default:
                return true;
        }
    }

    /**
     * Implemented by callers; confirm receives the intent to launch and cancel only the request
     * id, and both carry back the requestId passed to showDialogForJump.
     */
    public interface IDialogCallback {
        void cancel(Context context, int requestId);

        void confirm(Context context, Intent intent, int requestId);
    }

    /**
     * Request-id values that callers pass as requestId; this class only forwards them to
     * IDialogCallback.
     */
    public interface JumpAppRequestID {
        // 快应用内调起其他快应用
        int QG_NAVIGATE_TO_QUICK_APP_1 = 1;

        int QG_NAVIGATE_TO_QUICK_APP_2 = 2;

        // 快应用内调起原生应用
        int QG_LAUNCH_NATIVE_APP = 3;

        // 快应用内调起DeepLink
        int QG_OPEN_DEEP_LINK = 4;

        int QA_NAVIGATE_TO_QUICK_APP = 5;

        // 路由到快应用
        int ROUTER_PUSH = 6;

        // 路由调起原生应用
        int ROUTER_LAUNCHER_TO_NATIVE_APP = 7;

        int WEB_VIEW_JUMP = 8;
    }
}
