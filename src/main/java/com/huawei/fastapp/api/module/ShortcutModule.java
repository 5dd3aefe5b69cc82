/*
 * Exposes shortcut and widget calls to the JS side of a quick app. install checks shortcut
 * ability, then on the main thread shows a confirm dialog; confirming goes through
 * ConfirmClickListener and ShortcutCreateCallback, which call back into addShortcut,
 * addCenterShortCut and updateDatabase here. hasInstalled looks for an existing shortcut built
 * from the same loader intent, and onInstalled listens for creation results by broadcast and
 * through a ShortcutUtils listener. The module keeps the receivers and dialogs it creates and
 * releases them in onActivityDestroy. addWidget and hasWidget pin or look up custom and history
 * widgets by type.
 */
package com.huawei.fastapp.api.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.ExitGuardManager;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.JumpBackgroundManager;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.ResultCallback;
import com.huawei.fastapp.ShortcutHelper;
import com.huawei.fastapp.ShortcutInfo3;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.WidgetUtil;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.TrivialDbLogic;
import com.huawei.fastapp.app.shortcut.ShortCutAbilityManager;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

/**
 * shortcut module
 *
 */
@Module(name = "system.shortcut", globalRegistration = false, registerType = BatchMode.BATCH)
public class ShortcutModule extends QAModule {

    /**
     * Log tag, also passed as the reporter name in reportToBI's exception report.
     */
    private static final String TAG = "ShortcutModule";

    /**
     * name(string): app name, icon(string): icon path, message(string): when the shortcut dialog is shown, display this message.
     */
    private static final String SHORTCUT_INSTALL_NAME = "name";
    private static final String SHORTCUT_INSTALL_ICON = "icon";
    private static final String SHORTCUT_INSTALL_MESSAGE = "message";
    /**
     * queryInstall reads this key as the page to look up; in tryInstall its mere presence makes
     * the app's icon url the default icon.
     */
    private static final String SHORTCUT_INSTALL_PATH = "path";
    /**
     * Key of the widget type in addWidget and hasWidget params; values other than customWidget and
     * historyWidget are rejected.
     */
    private static final String WIDGET_TYPE = "type";

    private static final int MAX_SHORTCUT_AMOUNT_WITH_PATH = 3;

    /**
     * Base action of the result broadcast the launcher fires through the PendingIntent on API 26
     * and above. Each call appends its own suffix, and its ShortcutReceiver is registered for that
     * action.
     */
    private static final String SHORTCUTMODULE_RESULT_CALLBACK = "shortcutModuleResultCallback";
    /**
     * Incremented once per addShortcut call on API 26 and above, so the first call's action ends
     * in .1 and the next in .2; being static and atomic, the numbers stay unique across module
     * instances and threads.
     */
    private static final AtomicInteger SHORTCUT_REQUEST_SEQ = new AtomicInteger();
    /**
     * Appended to the host package name to form the permission a sender must hold for a
     * ShortcutReceiver to receive its broadcast.
     */
    private static final String FASTAPP_SHORTCUT_RECV_BROADCAST_SUBFIX = ".permissions.SHORTCUT_RECV_BROADCAST";

    /**
     * Exposed to JS as systemPromptEnabled; for a FastSDKInstance the getter and setter below read
     * and write the per-package setting in ShortcutUtils, so this field is mostly a cache of it.
     */
    @JSField(alias = "systemPromptEnabled", target = "system.shortcut", targetType = TargetType.MODULE, readonly = false, uiThread = false)
    private boolean systemPromptEnabled = true;

    /**
     * Weak references, so keeping a shown dialog here does not keep it alive; onActivityDestroy
     * dismisses whichever ones are still reachable.
     */
    private List<WeakReference<DialogInterface>> dialogRefs = new ArrayList<>();

    /**
     * Gains one entry per addShortcut call on API 26 and above. A receiver that already fired
     * stays in the list, but unregistering it again does nothing because its context was cleared.
     */
    private List<ShortcutReceiver> shortcutReceivers = new ArrayList<>(1);
    /**
     * Only the latest registration from onInstalled is held here, because each call unregisters and replaces it.
     */
    private OnInstalledReceiver onInstalledReceiver;

    /**
     * The two widget types that addWidget and hasWidget accept.
     */
    private static final String CUSTOM_WIDGET = "customWidget";
    private static final String HISTORY_WIDGET = "historyWidget";

    private void addDialogToSafelist(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        dialogRefs.add(new WeakReference<>(dialog));
    }

    /**
     * Releases everything this module registered with the context, meaning all ShortcutReceivers,
     * the onInstalled receiver and still-open dialogs, before the base class teardown runs.
     */
    @Override
    public void onActivityDestroy() {
        // Each receiver unregisters from the context it was created with.
        for (ShortcutReceiver shortcutReceiver : shortcutReceivers) {
            if (null != shortcutReceiver) {
                shortcutReceiver.unregisterShortCutReceiver();
            }
        }
        shortcutReceivers.clear();

        // unregisterOnInstalledReceiver clears its own context, so a later second call is a no-op
        // even though this field is not reset.
        if (onInstalledReceiver != null) {
            onInstalledReceiver.unregisterOnInstalledReceiver();
        }
        
        for (WeakReference<DialogInterface> ref : dialogRefs) {
            // ref.get() is null for dialogs already collected, and safeDissmissDialog ignores
            // null.
            safeDissmissDialog(ref.get());
        }
        dialogRefs.clear();
        super.onActivityDestroy();
    }

    /**
     * Returns true when any of the three strings is null or empty, so true means incomplete.
     */
    private boolean checkString(String packageName, String appLoadPath, String appId) {
        return TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appLoadPath) || TextUtils.isEmpty(appId);
    }

    /**
     * Sends one BI exception report listing every loader field when any of the seven checked
     * values is missing; nothing is sent when all are present or no BI adapter is set.
     */
    private void reportToBI(LoaderInfo loadInfo) {
        String packageName = loadInfo.getPackageName();
        String appLoadPath = loadInfo.getUri();
        String appId = loadInfo.getAppId();
        String pathHash = loadInfo.getHash();
        String showDetailUrl = loadInfo.getShowDetailUrl();
        String appName = loadInfo.getRpkName();
        String iconUrl = loadInfo.getIconUrl();

        // Seven fields are checked in three groups; for example, an empty iconUrl alone is enough
        // to trigger the report.
        if (checkString(packageName, appLoadPath, appId) || checkString(pathHash, showDetailUrl, appName) || TextUtils.isEmpty(iconUrl)) {
            StringBuilder builder = new StringBuilder();
            builder.append("packageName:").append(loadInfo.getPackageName());
            builder.append(",appLoadPath:").append(loadInfo.getUri());
            builder.append(",appId:").append(loadInfo.getAppId());
            builder.append(",pathHash:").append(loadInfo.getHash());
            builder.append(",detailType:").append(loadInfo.getDetailType());
            builder.append(",showDetailUrl:").append(loadInfo.getShowDetailUrl());
            builder.append(",exemptionType:").append(loadInfo.getExemptionType());
            builder.append(",iconUrl:").append(loadInfo.getIconUrl());
            builder.append(",appName:").append(loadInfo.getRpkName());
            builder.toString();

            BiNormAdapter biAdapter = QASDKManager.getInstance().getmBiNormAdapter();
            if (biAdapter != null) {
                biAdapter.reportException(mQASDKInstance.getContext(), packageName, "",
                        TAG, "001", builder.toString());
            }
        }
    }

    /**
     * Builds the loader info of the running app.
     * @return the loader info, or null if the instance or its context is missing
     */
    private LoaderInfo getCurrentLoadInfo() {
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            FastLogUtils.eF(TAG, "getCurrentLoadPath: mQASDKInstance or context is null");
            return null;
        }
        // For instance types other than FastSDKInstance, the result is an empty LoaderInfo rather
        // than null.
        LoaderInfo loadInfo = new LoaderInfo();
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastAppInfo3 packageInfo = ((FastSDKInstance) mQASDKInstance).getPackageInfo();
            String packageName = packageInfo.getPackageName();
            // The installed-app record in the database is the first source for every field.
            InstalledAppItem tempItem = FastAppDBManager.getInstance(mQASDKInstance.getContext()).getInstalledAppByPkg(packageName);
            if (tempItem != null) {
                loadInfo.setPackageName(packageName);
                loadInfo.setUri(tempItem.getLoadPath());
                loadInfo.setAppId(tempItem.getAppId());
                loadInfo.setHash(tempItem.getLoadPathHash());
                loadInfo.setDetailType(tempItem.getDetailType());
                loadInfo.setShowDetailUrl(tempItem.getShowDetailUrl());
                loadInfo.setExemptionType(tempItem.getExemptionType());
                loadInfo.setIconUrl(tempItem.getIconUrl());
                loadInfo.setRpkName(tempItem.getName());

                StringBuilder builder = new StringBuilder();
                builder.append("getCurrentLoadPath: loadInfo: pkgName=").append(packageName)
                        .append(", loadPath=").append(tempItem.getLoadPath())
                        .append(", appId=").append(tempItem.getAppId())
                        .append(", hash=").append(tempItem.getLoadPathHash());
                builder.toString();
            } else {
                // This is the fallback source. Its load path and icon are the loader info's own
                // uri and icon url.
                Object loaderInfo = AppContextHolder2.INSTANCE.getLoaderInfo();
                if (loaderInfo instanceof LoaderInfo) {
                    LoaderInfo sourceInfo = (LoaderInfo) loaderInfo;
                    loadInfo.setPackageName(packageName);
                    loadInfo.setUri(sourceInfo.getUri());
                    loadInfo.setAppId(sourceInfo.getAppId());
                    loadInfo.setHash(sourceInfo.getHash());
                    loadInfo.setDetailType(sourceInfo.getDetailType());
                    loadInfo.setShowDetailUrl(sourceInfo.getShowDetailUrl());
                    loadInfo.setExemptionType(sourceInfo.getExemptionType());
                    loadInfo.setIconUrl(sourceInfo.getIconUrl());
                    loadInfo.setRpkName(sourceInfo.getRpkName());
                    // Only this fallback path reports to BI, and only when a field is missing.
                    reportToBI(loadInfo);
                } else {
                    // Here the returned loadInfo has no package name or other fields set, apart
                    // from needShortcut.
                    FastLogUtils.eF(TAG, "don`t instanceof LoaderInfo");
                }
            }
            // needShortcut is taken from the package info on every FastSDKInstance path;
            // queryInstall treats the value 3 as already installed.
            loadInfo.setNeedShortcut(packageInfo.getNeedShortcut());
        }
        return loadInfo;
    }

    /**
     * Creates the center shortcut for the given package.
     */
    final void addCenterShortCut(Activity activity, String packageName) {
        // Does nothing when no config or no center shortcut handler is set.
        if (FastAppManager.getInstance().getConfig() != null
            && FastAppManager.getInstance().getConfig().getCenterShortcutHandler() != null) {
            FastAppManager.getInstance().getConfig().getCenterShortcutHandler().createCenterShortcut(activity, packageName);
        }
    }

    /**
     * Shows and pre-checks the center-shortcut checkbox only when the host's guide adapter asks
     * for binding in the cp_install scene, and stores each toggle in preferences. Returns 1 in
     * that case and 0 otherwise, leaving the row hidden as the caller set it.
     */
    private int dealCheckBox(final Activity activity, final CheckBox checkBox, LinearLayout checkLayout) {
        int checkBoxType = 0;
        if (FastAppManager.getInstance().getHostAdapter() != null
                && FastAppManager.getInstance().getHostAdapter().getShortcutGuideAdapter() != null &&
                FastAppManager.getInstance().getHostAdapter().getShortcutGuideAdapter().needBindCenterShortcut(activity, "cp_install")) {
            FastLogUtils.iF(TAG, "NeedBindCreateCenterShortcut");
            //need bind
            checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
                FastLogUtils.eF(TAG, "CompoundButton b." + b);

                FastAppPreferenceManager.getInstance(activity).putBooleanByProvider("key_center_shortcut_checkbox", b);
            });
            String text = mQASDKInstance.getContext().getResources().getString(1897005506);
            checkBox.setText(text);
            // The listener is attached before this call, so if the checkbox starts unchecked,
            // setChecked(true) already fires it and stores true.
            checkBox.setChecked(true);
            checkBox.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
            checkBoxType = 1;
        }
        return checkBoxType;
    }

    /**
     * With no instance it returns false whatever the field holds. For a FastSDKInstance it
     * refreshes the field from ShortcutUtils for the current package; otherwise it returns the
     * last stored value.
     */
    public boolean getSystemPromptEnabled() {
        if (mQASDKInstance == null) {
            return false;
        }
        if (mQASDKInstance instanceof FastSDKInstance) {
            String packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
            systemPromptEnabled = ShortcutUtils.shouldPromptShortcut(packageName);
        }
        return systemPromptEnabled;
    }

    /**
     * The field is updated even without an instance; the per-package setting is written only for a
     * FastSDKInstance.
     */
    public void setSystemPromptEnabled(boolean systemPromptEnabled) {
        this.systemPromptEnabled = systemPromptEnabled;
        if (mQASDKInstance == null) {
            return;
        }
        if (mQASDKInstance instanceof FastSDKInstance) {
            String packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
            ShortcutUtils.setShortcutPromptEnabled(packageName, this.systemPromptEnabled);
        }
    }

    /**
     * Called from ShortcutCreateCallback on a background thread. It marks the package's shortcut
     * as existing, sends the create report with the given agreement state and stores the shortcut
     * record; it returns silently when loadInfo, the context or the application context is null.
     */
    final void updateDatabase(LoaderInfo loadInfo, AgreementState bean) {
        if (null == loadInfo) {
            FastLogUtils.eF(TAG, "updateDatabase loadInfo is null.");
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (null == context) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        if (null == applicationContext) {
            return;
        }

        FastAppDBManager dbManager =
                FastAppDBManager.getInstance(mQASDKInstance.getContext().getApplicationContext());
        // 1 marks the shortcut as existing for this package.
        dbManager.updateShortcutExist(
                loadInfo.getPackageName(), 1);
        // The caller's AgreementState carries the origin, the agreement flag, the checkbox type
        // and whether the box was checked.
        AppOperationReporter.getInstance().reportCreateShortCutAsync(mQASDKInstance.getContext(), bean);
        ReportOperationUtils.reportCurrentUriOper26(mQASDKInstance.getContext());
        InstalledAppItem item = dbManager.getInstalledAppByPkg(loadInfo.getPackageName());
        ShortcutUtils.reportAndSaveShortcut(context, item);
        // The trivial db connection is opened for each call and closed right after the insert.
        TrivialDbLogic trivialDbLogic = new TrivialDbLogic(applicationContext);
        ShortcutInfo3 shortcutInfo = new ShortcutInfo3(item);
        trivialDbLogic.insertOrUpdateShortcutInfo(shortcutInfo);
        trivialDbLogic.close();
    }

    /**
     * Creates the launcher shortcut for the running app. Name and icon default to the package
     * info's values, and the icon is decoded from a file under the app path. On API 26 and above,
     * the JS result comes from a per-call ShortcutReceiver rather than being sent right away. Code
     * 203 covers a missing instance, a missing context or a wrong instance type; code 200 covers
     * missing loader info, name, icon or app path.
     */
    final void addShortcut(JSCallback callback, LoaderInfo loadInfo, String path, String name, String icon) {
        if (mQASDKInstance == null) {
            FastLogUtils.eF(TAG, "addShortcut: mQASDKInstance is null");
            callBackCreateShortcutRst(callback, 203, "instance is null");
            return;
        }

        Context context = mQASDKInstance.getContext();
        if (context == null) {
            FastLogUtils.eF(TAG, "addShortcut: context is null");
            callBackCreateShortcutRst(callback, 203, "context is null");
            return;
        }

        if (loadInfo == null) {
            FastLogUtils.eF(TAG, "addShortcut: the RPK loader info is null");
            callBackCreateShortcutRst(callback, 200, "addShortcut:the RPK loader info is null");
            return;
        }

        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance sdkInstance = (FastSDKInstance) mQASDKInstance;
            // get the local name and path of the RPK loader icon
            String appName = sdkInstance.getPackageInfo().getName();
            String iconPath = sdkInstance.getPackageInfo().getIconUrl();
            String packAgePath = sdkInstance.getPackageInfo().getAppPath();

            // Example: name "" keeps the package info's name, while name "Foo" replaces it; icon
            // works the same way.
            appName = TextUtils.isEmpty(name) ? appName : name;
            iconPath = TextUtils.isEmpty(icon) ? iconPath : icon;

            if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(iconPath) || TextUtils.isEmpty(packAgePath)) {
                FastLogUtils.eF(TAG, "addShortcut failed, the RPK name or icon path is null");
                callBackCreateShortcutRst(callback, 200,
                        "addShortcut failed, the RPK name or icon path is null");
                return;
            }
            Bitmap appBitmap = null;
            // The icon path is relative to the app path, so app path /data/app and icon img/a.png
            // give /data/app/img/a.png. A failed decode or an OOM leaves appBitmap null, which
            // falls through to the default icon below.
            try {
                File iconFile = new File(packAgePath + File.separator + iconPath);
                appBitmap = BitmapFactory.decodeFile(iconFile.getCanonicalPath());
            } catch (IOException | OutOfMemoryError e) {
                //ignore error
            }
            // For H5-generated packages, a stored base64 icon replaces the file icon when the
            // file's SHA-256 matches one of two fixed values.
            if (PackageNameUtil.isH5GeneratedPackage(loadInfo.getPackageName())) {
                FastAppDBManager dbManager = FastAppDBManager.getInstance(context);
                InstalledAppItem item = dbManager.getInstalledAppByPkg(loadInfo.getPackageName());
                // A record without a stored icon string keeps the decoded file icon.
                if (item != null && !TextUtils.isEmpty(item.getIconString())) {
                    String curIconSha256 = FileUtils2.sha256Of(new File(packAgePath + File.separator + iconPath));
                    if(curIconSha256.equals("3e7decba4386a4223f876d81263acc87fd5b36cd178b4283c00f6d5f9a9b7") || curIconSha256.equals("6d2c298cb450dba46b8384d778a75873f170c7bf8f9d1d4990721589d93b2")) {
                        appBitmap = BitmapUtil2.decodeBase64(item.getIconString());
                    }
                }
            }
            Bitmap finalBitmap = null;
            if (appBitmap != null) {
                // genAppIcon recycles appBitmap, so appBitmap must not be used after this call.
                finalBitmap = genAppIcon(context, appBitmap);
            }
            // if the bitmap is null, the default engine launcher icon is used
            if (finalBitmap == null) {
                try {
                    FastLogUtils.eF(TAG, "addShortcut: the RPK icon bitmap is null,"
                            + " and use the default engine launcher icon");
                    // If this decode also fails with an OOM, finalBitmap stays null and is passed
                    // on as null.
                    finalBitmap = BitmapFactory.decodeResource(mQASDKInstance.getContext().getResources(),
                        1896351348);
                } catch (OutOfMemoryError e) {
                    //ignore error
                }
            }
            // set intent for the shortcut
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
            FastAppInfo3 packageInfo = fastSDKInstance.getPackageInfo();
            // The same shortcut_api|<source> tag that ConfirmClickListener gives the bind
            // controller.
            loadInfo.setSource("shortcut_api|" + packageInfo.getSource());
            Intent intent = ShortcutUtils.buildLoaderIntent(mQASDKInstance.getContext(), loadInfo);
            // One leading slash is dropped, so "/pages/detail" becomes "pages/detail". An empty
            // path becomes null, which selects the package-name-only variant below.
            String pageUri = path;
            if (!TextUtils.isEmpty(pageUri)) {
                if (pageUri.startsWith("/")) {
                    pageUri = pageUri.substring(1);
                }
            } else {
                pageUri = null;
            }
            String pageUrl = null;
            JSONObject pathParams = new JSONObject();
            if (!TextUtils.isEmpty(path)) {
                // parsePathParams splits path into a page and its params; the page it returns, not
                // pageUri, is what the loader intent opens.
                Map<String, Object> results = ShortcutUtils.parsePathParams(path);
                pageUrl = results.get("page").toString();
                if (results.get("params") == null || results.get("params").toString().equals("invalid params")) {
                    return;
                }
                pathParams = (JSONObject) results.get("params");
            }
            if (!TextUtils.isEmpty(pageUrl)) {
                intent.putExtra("rpk_load_pageuri", pageUrl);
            }
            // Params are attached only when at least one key was parsed.
            if (pathParams.keySet().size() > 0) {
                intent.putExtra("params", pathParams.toString());
            }
            // From API 26 the request carries a PendingIntent, and success reaches JS only when
            // that broadcast arrives at the ShortcutReceiver; below API 26 success is reported
            // right after the request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String resultAction = SHORTCUTMODULE_RESULT_CALLBACK + "." + SHORTCUT_REQUEST_SEQ.incrementAndGet();
                Intent callbackIntent = new Intent(resultAction);
                try {
                    // Restricting the callback intent to the host package keeps the broadcast
                    // inside this app.
                    callbackIntent.setPackage(mQASDKInstance.getContext().getPackageName());
                } catch (IllegalArgumentException e) {
                    // do nothing
                }
                // The receiver holds the JS callback, so on this path the call's success is sent
                // only from the broadcast.
                ShortcutReceiver shortcutReceiver = new ShortcutReceiver(mQASDKInstance.getContext(), callback);
                IntentFilter filter = new IntentFilter();
                filter.addAction(resultAction);
                // Registered before the request is made, so the receiver is already in place when
                // the result broadcast is sent.
                mQASDKInstance.getContext().registerReceiver(shortcutReceiver, filter,
                        mQASDKInstance.getContext().getPackageName()
                                + FASTAPP_SHORTCUT_RECV_BROADCAST_SUBFIX, null);
                shortcutReceivers.add(shortcutReceiver);
                // Each call uses its own action, so each call gets its own PendingIntent and its
                // broadcast answers only this call's ShortcutReceiver.
                PendingIntent shortcutPendingIntent = SystemUtils3.getBroadcastPendingIntent(mQASDKInstance.getContext(),
                        0, callbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The first argument is the package name, with /pageUri appended when a page was
                // given, for example com.example.app/pages/detail.
                if (!TextUtils.isEmpty(pageUri)) {
                    ShortcutUtils.createShortcutInternal(mQASDKInstance.getContext(), loadInfo.getPackageName() + "/" + pageUri,
                            appName, finalBitmap, intent, shortcutPendingIntent);
                } else {
                    ShortcutUtils.createShortcutInternal(mQASDKInstance.getContext(), loadInfo.getPackageName(),
                            appName, finalBitmap, intent, shortcutPendingIntent);
                }
            } else {
                if (!TextUtils.isEmpty(pageUri)) {
                    ShortcutUtils.createShortcut(mQASDKInstance.getContext(), loadInfo.getPackageName() + "/" + pageUri,
                            appName, finalBitmap, intent);
                } else {
                    ShortcutUtils.createShortcut(mQASDKInstance.getContext(), loadInfo.getPackageName(), appName,
                            finalBitmap, intent);
                }
                callBackCreateShortcutRst(callback, 0,"addShortcut: success");
            }
        } else {
            callBackCreateShortcutRst(callback, 203, "instance type is error");
        }
    }

    /**
     * Recycles the input bitmap. The returned icon is rebuilt from the bitmap's encoded copy.
     */
    private Bitmap genAppIcon(Context context, Bitmap bitmapIcon) {
        // The base64 copy has to be made before the recycle below, because a recycled bitmap can
        // no longer be read.
        String fileName = BitmapUtil2.encodeToBase64(context, bitmapIcon);
        if (bitmapIcon != null && !bitmapIcon.isRecycled()) {
            bitmapIcon.recycle();
        }
        bitmapIcon = BitmapUtil2.createAppIcon(context, fileName, 101);

        return bitmapIcon;
    }

    /**
     * Swallows any exception from dismiss, so the teardown and button handlers do not throw from
     * here.
     */
    private static void safeDissmissDialog(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Shows the non-cancelable confirm dialog for shortcut creation. It fails early with 203 when
     * the context is missing or the activity is finishing, and with 201 on a kid pad. Confirm is
     * handled by ConfirmClickListener; deny records a "false" agreement and fails the call with
     * 201.
     */
    private void showAlertDialog(final JSCallback callback, String message,
                                 final LoaderInfo loadInfo, String path, String name, String icon) {
        if (mQASDKInstance != null) {
            final Context context = mQASDKInstance.getContext();
            if (null == context) {
                FastLogUtils.eF(TAG, "addShortcut: mQASDKInstance or context is null");
                callBackCreateShortcutRst(callback, 203,
                        "context is null");
                return;
            }
            if (DeviceInfoUtil2.isKidPad()) {
                callBackCreateShortcutRst(callback, 201,
                        "This device does not support adding shortcut.");
                Toast.makeText(context, context.getString(1897006414), Toast.LENGTH_SHORT).show();
                return;
            }
            // A finishing activity gets no dialog, and the call is reported with 203 instead.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                FastLogUtils.eF(TAG, "addShortcut: activity has been finished.");
                callBackCreateShortcutRst(callback, 203,
                        "activity has been finished");
                return;
            }
            final AlertDialog.Builder builder = DialogFactory.createDialogBuilder(context);
            LayoutInflater inflater = LayoutInflater.from(mQASDKInstance.getContext());
            View layout = inflater.inflate(1896677649, null);
            builder.setView(layout);
            builder.setTitle(mQASDKInstance.getContext().getString(1897006836));
            // dealCheckBox needs both the checkbox and its row from the inflated layout.
            final CheckBox checkBox = layout.findViewById(1896482749);
            LinearLayout checkLayout = layout.findViewById(1896482450);
            // The row starts hidden, and dealCheckBox shows it only when binding is needed.
            checkLayout.setVisibility(View.GONE);
            final int checkBoxType = dealCheckBox((Activity) context, checkBox, checkLayout);
            TextView textView = layout.findViewById(1896483272);
            textView.setVisibility(View.GONE);

            // Use the message from JS if given, otherwise build one from the app name.
            if (message != null && !TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            } else if (mQASDKInstance instanceof FastSDKInstance) {
                FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
                String appName = fastSDKInstance.getPackageInfo().getName();

                if (!TextUtils.isEmpty(appName)) {
                    builder.setMessage(mQASDKInstance.getContext().getString(
                            1897006828, appName));
                } else {
                    builder.setMessage(mQASDKInstance.getContext().getString(
                            1897006835));
                }
            } else {
                builder.setMessage(mQASDKInstance.getContext().getString(
                        1897006835));
            }

            // All of the dialog's state is handed to the listener, which passes it on to
            // ShortcutCreateCallback after the bind.
            builder.setPositiveButton(context.getString(1897006826),
                    new ConfirmClickListener(this, (Activity) context, loadInfo, callback, path,
                            name, icon, checkBox, checkBoxType, context));
            builder.setNegativeButton(context.getString(1897005652),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            safeDissmissDialog(dialog);
                            // The deny choice is recorded with "false" before the JS call fails
                            // with 201.
                            AppOperationReporter
                                    .getInstance()
                                    .reportCreateShortCutAsync(
                                            mQASDKInstance.getContext(),
                                            new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_JS, "false", checkBoxType, checkBox.isChecked()));
                            callBackCreateShortcutRst(callback, 201,
                                    "user denied to create the shortcut!");
                        }
                    });
            Dialog alertDialog = builder.create();
            // Neither touching outside nor pressing back closes it, so the user must answer with
            // one of the two buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
            // Tracked so onActivityDestroy can dismiss it if the activity goes away while it is
            // still open.
            addDialogToSafelist(alertDialog);
        } else {
            FastLogUtils.eF(TAG, "addShortcut: mQASDKInstance is null");
            callBackCreateShortcutRst(callback, 203, "instance is null");
        }
    }

    /**
     * Code 0 resolves the JS call with errorMsg as success data, and any other code fails it with
     * that code. A null callback is ignored.
     */
    final void callBackCreateShortcutRst(JSCallback callback, int errorCode, String errorMsg) {
        if (null == callback) {
            return;
        }
        if (0 == errorCode) {
            callback.invoke(Result.builder().success(errorMsg));
        } else {
            callback.invoke(Result.builder().fail(errorMsg, errorCode));
        }
    }

    /**
     * Asks the user to create a shortcut for the current app.
     * @param params shortcut Parameter
     * @param callback callback function
     *
     */
    @JSMethod
    public void install(String params, @Nullable final JSCallback callback) {
        if (callback == null) {
            return;
        }
        if (ShortcutHelper.shortcutRequested) {
            callback.invoke(Result.builder().fail("app is exiting", 200));
            return;
        }
        // The ability query answers asynchronously; InstallPermissionListener then either fails
        // the call or posts tryInstall to the main thread.
        ShortCutAbilityManager.queryStatusAsync(ShortCutAbilityManager.ShortCutCaller.API_SHORTCUT, new InstallPermissionListener(this, callback, params));
    }

    /**
     * Runs on the main thread. It marks the shortcut as created before the user answers, reads the
     * optional message, name and icon from params, then shows the dialog. Bad JSON is only logged,
     * and the dialog is still shown with whatever was read before the error.
     */
    final void tryInstall(String params, @Nullable final JSCallback callback) {
        String shortcutTip = null;
        String name = null;
        String iconPath = null;
        FastLogUtils.iF(TAG, "Call install");

        // Mark the shortcut of the current app as created
        LoaderInfo loadInfo = getCurrentLoadInfo();
        if (loadInfo != null) {
            String packageName = loadInfo.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                ShortcutUtils.setShortcutCreated(loadInfo.getPackageName(), true);
            }
        }
        ExitGuardManager.getInstance().updateBackPressEnabled(2);

        FastAppInfo3 info = AppContextHolder2.INSTANCE.getAppInfo();
        if (params != null) {
            try {
                org.json.JSONObject param = new org.json.JSONObject(params);
                if (param.has(SHORTCUT_INSTALL_MESSAGE)) {
                    shortcutTip = param.getString(SHORTCUT_INSTALL_MESSAGE);
                }
                // The name key only has to be present: its value is ignored, and the app info's
                // name is used instead.
                if (param.has(SHORTCUT_INSTALL_NAME) && info != null) {
                    name = info.getName();
                }
                // The presence of path sets the app's icon url as iconPath; an icon key, read
                // afterwards, overrides it.
                if (param.has(SHORTCUT_INSTALL_PATH) && info != null) {
                    iconPath = info.getIconUrl();
                }

                if (param.has(SHORTCUT_INSTALL_ICON)) {
                    iconPath = param.getString(SHORTCUT_INSTALL_ICON);
                }
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "install: json exception");
            }
        }

        // path is passed as null, so addShortcut later creates the package-level shortcut.
        showAlertDialog(callback, shortcutTip, loadInfo, null, name, iconPath);
    }

    /**
     * @param params query shortcut parameter
     * @param callback callback function
     */
    @JSMethod
    public void hasInstalled(@Nullable final String params, @Nullable final JSCallback callback) {
        if (callback == null) {
            return;
        }
        // Status 1 answers true without looking for a shortcut, and 0 runs queryInstall; other
        // values leave the call unanswered.
        ShortCutAbilityManager.queryStatusAsync(ShortCutAbilityManager.ShortCutCaller.API_SHORTCUT, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer integer) {
                if (integer.intValue() == 1) {
                    callback.invoke(Result.builder().success(true));
                } else if (integer.intValue() == 0) {
                    queryInstall(params, callback);
                }
            }
        });
    }

    /**
     * Checks whether a shortcut of the current app exists.
     *
     * @param params   query parameter with an optional page path
     * @param callback receives the result
     */
    private void queryInstall(@Nullable final String params, @Nullable final JSCallback callback) {
        if (callback == null) {
            return;
        }

        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            FastLogUtils.eF(TAG, "hasInstalled: mQASDKInstance is null");
            callback.invoke(Result.builder().fail("hasInstalled: mQASDKInstance is null",
                200));
            return;
        }
        LoaderInfo loadInfo = getCurrentLoadInfo();
        if (loadInfo == null) {
            FastLogUtils.eF(TAG, "hasInstalled: the RPK loader info is null");
            callback.invoke(Result.builder().fail("hasInstalled:the RPK loader info is null",
                200));
            return;
        }
        String pageUrl = null;
        if (params != null) {
            try {
                org.json.JSONObject param = new org.json.JSONObject(params);
                if (param.has(SHORTCUT_INSTALL_PATH)) {
                    pageUrl = param.getString(SHORTCUT_INSTALL_PATH);
                }
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "install: json exception");
            }
        }
        // One leading slash is dropped, so "/pages/a" becomes "pages/a".
        if (!TextUtils.isEmpty(pageUrl)) {
            if (pageUrl.startsWith("/")) {
                pageUrl = pageUrl.substring(1);
            }
        }
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance sdkInstance = (FastSDKInstance) mQASDKInstance;

            // The lookup intent is built from the current loader info, with the page added when
            // one is given.
            Intent intent = ShortcutUtils.buildLoaderIntent(mQASDKInstance.getContext(), loadInfo);
            if (!TextUtils.isEmpty(pageUrl)) {
                intent.putExtra("rpk_load_pageuri", pageUrl);
            }
            String appName = sdkInstance.getPackageInfo().getName();
            boolean isInstalled;
            // needShortcut 3 counts as installed without any launcher lookup.
            if (3 == loadInfo.getNeedShortcut()) {
                FastLogUtils.iF(TAG, "NONE_CREATE_SHORTCUT");
                isInstalled = true;
            } else {
                isInstalled = ShortcutUtils.checkShortcutExists(mQASDKInstance.getContext(), appName, intent, true);
            }
            FastLogUtils.iF(TAG, "hasInstalled: isInstalled = " + isInstalled);
            callback.invoke(Result.builder().success(isInstalled));
        } else {
            FastLogUtils.eF(TAG, "hasInstalled: sdk instance is not right.");
            callback.invoke(Result.builder().fail("sdk instance is not right.",
                200));
        }

    }

    /**
     * Listens for the result of shortcut creation.
     *
     * @param callback receives the result
     */
    @JSMethod(target = "system.shortcut")
    public void onInstalled(@Nullable final JSCallback callback) {
        if (callback == null) {
            return;
        }
        if (mQASDKInstance == null) {
            return;
        }
        Context context = mQASDKInstance.getContext();
        if (context == null) {
            return;
        }

        // Only one listener is kept: a new call unregisters the previous receiver, so broadcast
        // results go only to the latest JS callback.
        if (onInstalledReceiver != null) {
            onInstalledReceiver.unregisterOnInstalledReceiver();
        }
        onInstalledReceiver = new OnInstalledReceiver(context, callback);
        // Results arrive two ways, as a SHORTCUT_INSTALL broadcast from a sender holding the
        // host's SHORTCUT_BROADCAST permission and through the ShortcutUtils result listener; both
        // go through handleOnInstalled.
        IntentFilter filter = new IntentFilter("com.huawei.fastapp.SHORTCUT_INSTALL");
        context.registerReceiver(onInstalledReceiver, filter, context.getPackageName() + "" +
            ".permissions.SHORTCUT_BROADCAST", null);
        ShortcutUtils.setResultListener(new ShortcutUtils.ShortcutResultListener() {
            @Override
            public void onResult(boolean result, String packageName) {
                handleOnInstalled(result, packageName, callback);
            }
        });
    }

    /**
     * Answers only for results about this app's own package. Results for other packages, or any
     * result under a non-FastSDKInstance, are dropped without invoking the callback.
     */
    private void handleOnInstalled(boolean result, String packageName, @NonNull JSCallback callback) {
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance sdkInstance = (FastSDKInstance) mQASDKInstance;
            String pkg = sdkInstance.getPackageInfo().getPackageName();
            if (packageName != null && packageName.equals(pkg)) {
                if (result) {
                    callback.invoke(Result.builder().success());
                } else {
                    callback.invoke(Result.builder().fail("Create shortcut failed.",
                        200));
                }
            }
        }
    }

    /**
     * Non-static so that it can call handleOnInstalled on the module; a missing result extra
     * counts as false.
     */
    public class OnInstalledReceiver extends BroadcastReceiver {

        private Context mContext;
        private JSCallback mCallback;

        public OnInstalledReceiver(Context context, JSCallback callback) {
            this.mCallback = callback;
            this.mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                SafeIntent safeIntent = new SafeIntent(intent);
                boolean result = safeIntent.getBooleanExtra("result", false);
                String packageName = safeIntent.getStringExtra("packageName");
                if (mCallback != null) {
                    handleOnInstalled(result, packageName, mCallback);
                }
            }
        }

        /**
         * Clearing mContext makes repeated calls harmless, since unregistering a receiver that is
         * not registered throws.
         */
        public void unregisterOnInstalledReceiver() {
            if (mContext != null) {
                mContext.unregisterReceiver(this);
                mContext = null;
            }
        }
    }

    /**
     * Any broadcast on its action resolves the JS call with success, without reading the intent,
     * and then unregisters the receiver, so it answers at most once.
     */
    public static class ShortcutReceiver extends BroadcastReceiver {

        private Context mContext;
        private JSCallback mCallback;

        public ShortcutReceiver(Context context, JSCallback callback) {
            this.mCallback = callback;
            this.mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != mCallback) {
                mCallback.invoke(Result.builder().success("addShortcut: success"));
            }

            unregisterShortCutReceiver();
        }

        public void unregisterShortCutReceiver() {
            if (null != mContext) {
                mContext.unregisterReceiver(this);
                mContext = null;
            }
        }
    }

    /**
     * JumpBackgroundManager decides whether the call may run in the current state. A null answer
     * is only logged; false fails with WIDGET_USER_REJECT 201; true continues in proAddWidget.
     */
    @JSMethod
    public void addWidget(final String params, @Nullable final JSCallback callback) {
        if (callback == null) {
            return;
        }
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            callback.invoke(Result.builder().fail("addWidget: mWXSDKInstance is null", 200));
            return;
        }
        JumpBackgroundManager.judgeExecuteInInstance(mQASDKInstance, 1,
                "addWidget", false, result -> {
                    if (result == null) {
                        FastLogUtils.eF(TAG, "addWidget para error.");
                        return;
                    }
                    if (!result) {
                        FastLogUtils.iF(TAG, "addWidget background restrict.");
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("WIDGET_USER_REJECT", 201));
                        }
                        return;
                    }
                    proAddWidget(params, callback);
                });
    }

    /**
     * Pins the widget named by type on API 26 and above. A missing or unparsable type is illegal
     * and fails with 200; a refused pin request, or any device below API 26, fails with 2001.
     */
    private void proAddWidget(final String params, @Nullable final JSCallback callback) {
        String type = null;
        if (params != null) {
            try {
                org.json.JSONObject param = new org.json.JSONObject(params);
                // getString throws when type is missing, and type then stays null.
                type = param.getString(WIDGET_TYPE);
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "addWidget: json exception");
            }
        }
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
            String packageName = fastSDKInstance.getPackageName();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean success = false;
                if (CUSTOM_WIDGET.equals(type)) {
                    success = WidgetUtil.requestPinCustomWidgetWithSource(
                            fastSDKInstance.getContext(), packageName);
                } else if (HISTORY_WIDGET.equals(type)) {
                    success = WidgetUtil.requestPinHistoryWidgetWithSource(
                            fastSDKInstance.getContext(), packageName);
                } else {
                    callback.invoke(Result.builder().fail("type is illegal ", 200));
                    return;
                }
                if (success) {
                    callback.invoke(Result.builder().success(success));
                } else {
                    callback.invoke(Result.builder().fail("Request pin AppWidget is not supported",
                            2001));
                }
            } else {
                callback.invoke(Result.builder().fail("WIDGET_NOT_SUPPORT",
                        2001));
            }
        } else {
            callback.invoke(Result.builder().fail("sdk instance is not right",
                    200));
        }
    }

    /**
     * Reports whether widgets of the requested type exist, using the same type values as addWidget
     * but without any API level check.
     */
    @JSMethod
    public void hasWidget(final String params, @Nullable final JSCallback callback) {
        if (callback == null) {
            return;
        }
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            callback.invoke(Result.builder().fail("hasWidget: mWXSDKInstance is null",
                    200));
            return;
        }
        LoaderInfo loadInfo = getCurrentLoadInfo();
        if (loadInfo == null) {
            FastLogUtils.eF(TAG, "hasWidget: the RPK loader info is null");
            callback.invoke(Result.builder().fail("hasWidget:the RPK loader info is null",
                    200));
            return;
        }
        String type = null;
        if (params != null) {
            try {
                org.json.JSONObject param = new org.json.JSONObject(params);
                type = param.getString(WIDGET_TYPE);
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "hasWidget: json exception");
            }
        }
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
            // Any other type, including null from missing or bad JSON, is rejected with 200.
            if (CUSTOM_WIDGET.equals(type)) {
                boolean isInstalled = WidgetUtil.hasCustomWidgets(
                        fastSDKInstance.getContext());
                callback.invoke(Result.builder().success(isInstalled));
            } else if (HISTORY_WIDGET.equals(type)) {
                boolean isInstalled = WidgetUtil.hasHistoryWidgets(
                        fastSDKInstance.getContext());
                callback.invoke(Result.builder().success(isInstalled));
            } else {
                callback.invoke(Result.builder().fail("type is illegal ", 200));
            }
        } else {
            callback.invoke(Result.builder().fail("sdk instance is not right",
                    200));
        }
    }
}
