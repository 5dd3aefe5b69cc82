/*
 * Handles a script request to pin a home-screen shortcut for the running quick app, and a query
 * for whether one already exists. callJsMethod builds a LoaderInfo, either from the installed-app
 * database or from the process-wide current loader info, and then shows a confirm dialog that
 * cannot be cancelled. Agreeing runs addShortcut on the dialog's thread and queues the database
 * and report update on the shared executor; declining answers the callback with a failure. On API
 * 26 and later, success is reported only when the launcher fires a per-request broadcast that a
 * ShortcutReceiver catches; below that, success is reported right away. Dialogs and receivers are
 * tracked in two lists that destroy releases.
 */
package com.huawei.quickgame;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.AgreementState;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.LoaderInfo;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.QuickAppJsBridge;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * shortCut adapter.
 */
public class ShortCutAdapter implements QuickAppJsBridge {
    public static final String LOG_TAG = "ShortCutAdapter";

    public static final String KEY_MESSAGE = "message";

    public static final String RESULT_CALLBACK_ACTION = "shortcutModuleResultCallback";

    /**
     * Shared by all adapter instances. Each API 26+ request increments it to form its own action,
     * so the third request listens on "shortcutModuleResultCallback.3".
     */
    private static final AtomicInteger REQUEST_SEQ = new AtomicInteger();

    /**
     * Appended to the host package name to form the permission a sender must hold for the result
     * broadcast to reach a ShortcutReceiver.
     */
    public static final String RECEIVER_PERMISSION_SUFFIX = ".permissions.SHORTCUT_RECV_BROADCAST";

    /**
     * Weak references let shown dialogs be collected while still letting destroy dismiss any that
     * remain. Entries are removed only by destroy.
     */
    public List<WeakReference<DialogInterface>> dialogRefs = new ArrayList<>();

    /**
     * One entry is added per API 26+ request, so destroy can unregister receivers whose launcher
     * broadcast never arrived.
     */
    public List<ShortcutReceiver> receivers = new ArrayList<>(1);

    @Override
    public void callJsMethod(QASDKInstance instance, String metaData, final JSCallback cb) {
        LoaderInfo loadInfo = buildLoadInfo(instance);
        if (loadInfo != null && !TextUtils.isEmpty(loadInfo.getPackageName())) {
            // The package is flagged before the dialog is shown, so the flag stays set even if the
            // user declines or the environment check fails.
            ShortcutUtils.setShortcutCreated(loadInfo.getPackageName(), true);
        }
        String message = null;
        // metaData is JSON whose "message" string replaces the default dialog text. A null
        // argument, a missing key or malformed JSON leaves message null, and the default text is
        // then used.
        if (null != metaData) {
            try {
                JSONObject jsonObject = new JSONObject(metaData);
                message = jsonObject.getString(KEY_MESSAGE);
            } catch (JSONException e) {
                FastLogUtils.eF(LOG_TAG, "install: json exception");
            }
        }
        // loadInfo may be null here. showConfirmDialog does not check it; a null is rejected only
        // later, by checkAddShortcutPrecondition, after the user agrees.
        showConfirmDialog(instance, cb, message, loadInfo);
    }

    @Override
    public void registerCallback(QASDKInstance instance, JSCallback cb) {
        // Answers the callback exactly once in each branch: a failure with code 200 when no loader
        // info can be built, otherwise the existence check or the instance-type failure.
        LoaderInfo loadInfo = buildLoadInfo(instance);
        if (loadInfo == null) {
            FastLogUtils.eF(LOG_TAG, "hasInstalled: the RPK loader info is null");
            cb.invoke(Result.builder().fail("hasInstalled:the RPK loader info is null",
                200));
            return;
        }

        if (instance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) instance;

            Intent intent = ShortcutUtils.buildLoaderIntent(instance.getContext(), loadInfo);
            // The display name from the package info, not the package name, is what
            // checkShortcutExists matches against.
            String pkgName = fastSDKInstance.getPackageInfo().getAppName();
            boolean isInstalled = false;
            // A needShortcut value of 3 is reported as installed without asking the launcher.
            if (3 == loadInfo.getNeedShortcut()) {
                FastLogUtils.iF(LOG_TAG, "NONE_CREATE_SHORTCUT");
                isInstalled = true;
            } else {
                isInstalled = ShortcutUtils.checkShortcutExists(instance.getContext(), pkgName, intent, true);
            }
            FastLogUtils.iF(LOG_TAG, "hasInstalled: isInstalled = " + isInstalled);
            cb.invoke(Result.builder().success(isInstalled));
        } else {/**不匹配*/
            FastLogUtils.eF(LOG_TAG, "hasInstalled: sdk instance is not right.");
            cb.invoke(Result.builder().fail("sdk instance is not right.", 200));
        }
    }

    @Override
    public void destroy() {
        // Receivers are unregistered first, so a launcher broadcast that arrives later no longer
        // invokes a callback. A receiver that already fired has a null context, so calling
        // unregister on it again does nothing.
        for (ShortcutReceiver receiver : receivers) {
            if (receiver != null) {
                receiver.unregisterShortCutReceiver();
            }
        }
        receivers.clear();

        // A reference whose dialog was already collected yields null, which dismissDialog ignores.
        for (WeakReference<DialogInterface> dialog : dialogRefs) {
            dismissDialog(dialog.get());
        }
        dialogRefs.clear();
    }

    public final void showConfirmDialog(final QASDKInstance instance, final JSCallback cb,
        String message, final LoaderInfo loadInfo) {
        // A failed check has already answered the callback, so returning here leaves nothing
        // pending.
        if (!checkEnvironment(instance, cb)) {
            return;
        }
        final Context context = instance.getContext();
        AlertDialog.Builder builder = DialogFactory.createBuilder(instance.getContext());
        builder.setMessage(TextUtils.isEmpty(message) ? getDialogMessage(instance) : message);
        builder.setPositiveButton(context.getString(R.string.dialog_agree),
            (dialog, which) -> onPositiveClick(instance, cb, loadInfo, context, dialog, which));
        builder.setNegativeButton(context.getString(R.string.dialog_disagree),
            (dialog, which) -> onNegativeClick(context, cb, dialog, which));
        AlertDialog dialog = builder.create();
        // With both flags cleared, touching outside or pressing back cannot close the dialog; only
        // the two buttons can, and each runs a handler that continues the request.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // Recorded after show so destroy can dismiss the dialog if the page goes away while it is
        // open.
        addDialogReference(dialog);
    }

    public final String getDialogMessage(@NonNull QASDKInstance instance) {
        // The named prompt is used only for a FastSDKInstance with a non-empty app name, so an app
        // called "Chess" gets create_shortcut_request formatted with "Chess". Every other case
        // gets the generic prompt.
        String appName = "";
        if (instance instanceof FastSDKInstance) {
            appName = ((FastSDKInstance) instance).getPackageInfo().getAppName();
        }
        return !TextUtils.isEmpty(appName) ? instance.getContext().getString(R.string.create_shortcut_request, appName)
            : instance.getContext().getString(R.string.create_shortcut_request_null);
    }

    @Nullable
    public final boolean checkEnvironment(QASDKInstance instance, JSCallback cb) {
        // Checks run in order and the first failure answers the callback and returns false. Null
        // instance and null context use code 203; an unsupported device uses 201 and also shows a
        // toast.
        if (instance == null) {
            FastLogUtils.eF(LOG_TAG, "addShortcut: mQASDKInstance is null");
            invokeCallbackResult(cb, 203, "instance is null");
            return false;
        }
        Context context = instance.getContext();
        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "addShortcut: mQASDKInstance or context is null");
            invokeCallbackResult(cb, 203, "context is null");
            return false;
        }
        if (DeviceInfoUtil2.isKidPad()) {
            invokeCallbackResult(cb, 201, "This device does not support adding shortcut.");
            Toast.makeText(context, context.getString(R.string.shortcut_not_support), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Stops a dialog from being shown on an activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            FastLogUtils.eF(LOG_TAG, "addShortcut: activity has been finished.");
            invokeCallbackResult(cb, 203, "activity has been finished");
            return false;
        }
        return true;
    }

    @Nullable
    public final boolean checkAddShortcutPrecondition(QASDKInstance instance, JSCallback cb, LoaderInfo loadInfo) {
        // Runs from the agree button, after the dialog, so the instance and context are checked
        // again there. A null loadInfo is rejected with code 200.
        if (null == instance) {
            FastLogUtils.eF(LOG_TAG, "addShortcut: mQASDKInstance is null");
            invokeCallbackResult(cb, 203, "instance is null");
            return false;
        }

        if (null == instance.getContext()) {
            FastLogUtils.eF(LOG_TAG, "addShortcut: context is null");
            invokeCallbackResult(cb, 203, "context is null");
            return false;
        }

        if (loadInfo == null) {
            FastLogUtils.eF(LOG_TAG, "addShortcut: the RPK loader info is null");
            invokeCallbackResult(cb, 200, "addShortcut:the RPK loader info is null");
            return false;
        }
        return true;
    }

    public final void onPositiveClick(QASDKInstance instance, JSCallback cb, LoaderInfo loadInfo,
        final Context context, DialogInterface dialog, int which) {
        // addShortcut answers the callback itself. The database task below is queued even when
        // addShortcut returns early on a failed check.
        addShortcut(instance, cb, loadInfo);
        final Context finalContext = context;
        final LoaderInfo finalLoadInfo = loadInfo;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                updateDatabase(finalContext, finalLoadInfo);
            }
        };
        // The update runs off the dialog's thread on the shared executor and may finish after
        // addShortcut has returned.
        ExecutorHolder.getExecutor().execute(task);
    }

    public final void onNegativeClick(Context context, JSCallback cb, DialogInterface dialog, int which) {
        // The dialog is dismissed before the "false" agreement is reported and the callback is
        // answered with code 201.
        dismissDialog(dialog);

        // Report shortcut result
        AppOperationReporter.getInstance().reportCreateShortCutAsync(context,
            new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_JS, "false"));

        invokeCallbackResult(cb, 201, "user denied to create the shortcut!");
    }

    public final LoaderInfo buildLoadInfo(QASDKInstance instance) {
        // Returns null only when the instance or its context is missing. Any other instance that
        // is not a FastSDKInstance gets an empty LoaderInfo.
        if (instance == null || instance.getContext() == null) {
            FastLogUtils.eF(LOG_TAG, "getCurrentLoadPath: mQASDKInstance or context is null");
            return null;
        }
        LoaderInfo loadInfo = new LoaderInfo();
        if (instance instanceof FastSDKInstance) {
            FastAppInfo3 appInfo = ((FastSDKInstance) instance).getPackageInfo();
            String packageName = appInfo.getPackageName();
            InstalledAppItem installedAppItem = FastAppDBManager.getInstance(instance.getContext())
                .getInstalledAppByPkg(packageName);
            // An installed-app row is preferred, and all its fields, including the extras, are
            // copied.
            if (installedAppItem != null) {
                loadInfo.setPackageName(packageName);
                loadInfo.setUri(installedAppItem.getLoadPath());
                loadInfo.setAppId(installedAppItem.getAppId());
                loadInfo.setHash(installedAppItem.getLoadPathHash());
                loadInfo.setDetailType(installedAppItem.getDetailType());
                loadInfo.setShowDetailUrl(installedAppItem.getShowDetailUrl());
                loadInfo.setExemptionType(installedAppItem.getExemptionType());
                loadInfo.setIconUrl(installedAppItem.getIconUrl());
                loadInfo.setRpkName(installedAppItem.getName());
                loadInfo.setAppExtras(installedAppItem.getExtra());
                StringBuilder builder = new StringBuilder();
                builder.append("getCurrentLoadPath: loadInfo: pkgName=").append(packageName)
                    .append(", loadPath=").append(installedAppItem.getLoadPath())
                    .append(", appId=").append(installedAppItem.getAppId())
                    .append(", hash=").append(installedAppItem.getLoadPathHash());
            } else {
                // The fallback copies the current loader info but not its app extras, and then
                // reports the result if any required field is empty. When there is neither a row
                // nor a LoaderInfo, the package name stays unset.
                Object currentLoaderInfo = AppContextHolder2.INSTANCE.getLoaderInfo();
                if (currentLoaderInfo instanceof LoaderInfo) {
                    LoaderInfo loaderInfo = (LoaderInfo) currentLoaderInfo;
                    loadInfo.setPackageName(packageName);
                    loadInfo.setUri(
                        loaderInfo.getUri());
                    loadInfo.setAppId(loaderInfo.getAppId());
                    loadInfo.setHash(loaderInfo.getHash());
                    loadInfo.setDetailType(loaderInfo.getDetailType());
                    loadInfo.setShowDetailUrl(loaderInfo.getShowDetailUrl());
                    loadInfo.setExemptionType(loaderInfo.getExemptionType());
                    loadInfo.setIconUrl(
                        loaderInfo.getIconUrl());
                    loadInfo.setRpkName(loaderInfo.getRpkName());
                    reportLoadInfo(instance.getContext(), loadInfo);
                } else {
                    FastLogUtils.eF(LOG_TAG, "don`t instanceof LoaderInfo");
                }
            }
            // Launch params always come from the running package info, whichever source filled the
            // other fields.
            loadInfo.setLaunchParams(appInfo.getLaunchParams());
        }
        return loadInfo;
    }

    public final void reportLoadInfo(Context context, LoaderInfo loadInfo) {
        String pkgName = loadInfo.getPackageName();
        // Called only on the fallback path. It sends one exception event with all eight fields
        // joined into a single string.
        if (isLoadInfoIncomplete(loadInfo)) {
            String reportContent = "packageName:" + loadInfo.getPackageName() + ",appLoadPath:" + loadInfo
                .getUri() + ",appId:" + loadInfo.getAppId() + ",pathHash:" + loadInfo
                .getHash() + ",detailType:" + loadInfo.getDetailType() + ",showDetailUrl:" + loadInfo
                .getShowDetailUrl() + ",exemptionType:" + loadInfo.getExemptionType() + ",iconUrl:" + loadInfo
                .getIconUrl() + ",appName:" + loadInfo.getRpkName();
            BiNormAdapter biAdapter =
                QASDKManager.getInstance().getmBiNormAdapter();
            if (biAdapter != null) {
                biAdapter
                    .reportException(context, pkgName, "", "ShortCutAdapter",
                        "001", reportContent);
            }
        }
    }

    public final boolean isLoadInfoIncomplete(@NonNull LoaderInfo loadInfo) {
        String pkgName = loadInfo.getPackageName();
        String appLoadPath = loadInfo.getUri();
        String appId = loadInfo.getAppId();
        String pathHash = loadInfo.getHash();
        String detailPageUrl = loadInfo.getShowDetailUrl();
        String appName = loadInfo.getRpkName();
        String iconUrl = loadInfo.getIconUrl();
        // Seven fields are required, so, for example, an empty iconUrl makes the result true.
        // detailType and exemptionType are not checked.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(appLoadPath) || TextUtils.isEmpty(appId) || TextUtils
            .isEmpty(pathHash) || TextUtils.isEmpty(detailPageUrl) || TextUtils.isEmpty(appName) || TextUtils
            .isEmpty(iconUrl)) {
            return true;
        }
        return false;
    }

    public final void addShortcut(QASDKInstance instance, JSCallback cb, LoaderInfo loadInfo) {
        if (!checkAddShortcutPrecondition(instance, cb, loadInfo)) {
            return;
        }
        Context context = instance.getContext();
        if (instance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) instance;

            /**获取到快应用名称*/
            String appName = fastSDKInstance.getPackageInfo().getAppName();

            /**获取到快应用图片相对于APP根目录的路径*/
            String iconUrl = fastSDKInstance.getPackageInfo().getIconUrl();

            /**刚下载的快应用的路径*/
            String appLoadPath2 = fastSDKInstance.getPackageInfo().getAppPath();

            // All three values are required because the icon file path is built from the load path
            // plus the icon's relative path.
            if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(appLoadPath2)) {
                FastLogUtils
                    .eF(LOG_TAG, "addShortcut failed, the RPK name or icon path is null");
                invokeCallbackResult(cb, 200,
                    "addShortcut failed, the RPK name or icon path is null");
                return;
            }

            Bitmap srcIconBitmap = loadIconBitmap(loadInfo, context, iconUrl, appLoadPath2);

            // The prefix travels in the launch intent, so a package source of "menu" becomes
            // "shortcut_api|menu".
            loadInfo.setSource("shortcut_api|" + fastSDKInstance.getPackageInfo().getSource());
            Intent launchIntent = ShortcutUtils.buildLoaderIntent(context, loadInfo);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The launcher fires this intent through the PendingIntent once the shortcut is
                // pinned. Each call uses its own action, which only its receiver filters on.
                String resultAction = RESULT_CALLBACK_ACTION + "." + REQUEST_SEQ.incrementAndGet();
                Intent resultIntent = new Intent(resultAction);
                try {
                    // Limits delivery of the result intent to this app. If this throws, the
                    // exception is swallowed and the intent stays unrestricted.
                    resultIntent.setPackage(context.getPackageName());
                } catch (IllegalArgumentException e) {
                    // ignore
                }

                // Each request gets its own receiver bound to its own callback, so concurrent
                // requests answer the correct callers.
                ShortcutReceiver shortcutReceiver = new ShortcutReceiver(context, cb);
                IntentFilter filter = new IntentFilter();
                filter.addAction(resultAction);
                // Registered with the permission, so only a sender holding it can deliver the
                // result.
                context.registerReceiver(shortcutReceiver, filter,
                    context.getPackageName() + RECEIVER_PERMISSION_SUFFIX, null);
                receivers.add(shortcutReceiver);
                // Request code 0 and FLAG_UPDATE_CURRENT are shared by every request, but the
                // actions differ, and actions take part in intent matching. This keeps each
                // request's PendingIntent separate.
                PendingIntent pendingIntent = ActivityUtils.getBroadcastPendingIntent(context, 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
                ShortcutUtils
                    .createShortcutInternal(context, loadInfo.getPackageName(), appName, srcIconBitmap, launchIntent,
                        pendingIntent);
            } else {
                // Before API 26 there is no pin confirmation, so success is reported as soon as
                // createShortcut returns.
                ShortcutUtils.createShortcut(context, loadInfo.getPackageName(), appName, srcIconBitmap, launchIntent);
                invokeCallbackResult(cb, 0, "addShortcut: success");
            }

        } else {
            invokeCallbackResult(cb, 203, "instance type is error");
        }
    }

    /**
     *
     * @param loadInfo 软件包信息
     * @param context 上下文
     * @param iconUrl 快应用图片相对于APP根目录的路径
     * @param appLoadPath2 刚下载的快应用的路径
     * @return 快捷方式图标
     */
    public final Bitmap loadIconBitmap(LoaderInfo loadInfo, Context context, String iconUrl, String appLoadPath2) {
        /**sourceBitmap:快应用图片*/
        Bitmap sourceBitmap = null;
        try {/**刚下载的快应用的图片*/
            // The icon is decoded from the canonical path of the load path joined with the icon's
            // relative path. A decode failure or out-of-memory error leaves the bitmap null.
            sourceBitmap = BitmapFactory
                .decodeFile(new File(appLoadPath2 + File.separator + iconUrl).getCanonicalPath());
        } catch (IOException | OutOfMemoryError e) {// OOM may happen when device memory is scarce
        }

        // H5 生成的包：图标为两种已知图标之一时，改用本地保存的图标
        if (PackageNameUtil.isH5GeneratedPackage(loadInfo.getPackageName())) {
            // For packages generated from H5 that have a stored icon string, the database row is
            // read again here.
            InstalledAppItem h5Pkg = FastAppDBManager.getInstance(context)
                .getInstalledAppByPkg(loadInfo.getPackageName());
            if (h5Pkg != null && !TextUtils.isEmpty(h5Pkg.getIconString())) {
                // When the icon file's SHA-256 equals one of the two fixed digests, the stored
                // Base64 icon replaces the decoded file.
                String bitmapHash = FileUtils2.sha256Of(new File(appLoadPath2 + File.separator + iconUrl));
                if ("3e7decba4386a4223f876d81263acc87fd5b36cd178b4283c00f6d5f9a9b7".equals(bitmapHash)
                    || "6d2c298cb450dba46b8384d778a75873f170c7bf8f9d1d4990721589d93b2".equals(bitmapHash)) {
                    sourceBitmap = BitmapUtil2.decodeBase64(h5Pkg.getIconString());
                }
            }
        }
        Bitmap dstIconBitmap = null;
        // 2 转换icon
        if (sourceBitmap != null) {
            // convertIcon recycles sourceBitmap, so the source bitmap must not be used after this
            // call.
            dstIconBitmap = convertIcon(context, sourceBitmap);
        }
        // Falls back to the engine's own icon when the source or the conversion gave nothing. The
        // result can still be null if that decode runs out of memory.
        if (dstIconBitmap == null) { // 默认使用引擎的icon图标
            FastLogUtils.eF(LOG_TAG,
                "addShortcut: the RPK icon bitmap is null, and use the default engine launcher icon");
            try {
                dstIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.engine_icon);
            } catch (OutOfMemoryError error) {
                // ignore
            }
        }
        return dstIconBitmap;
    }

    public final void invokeCallbackResult(JSCallback cb, int rstCode, String tipInfo) {
        // A null callback is ignored. Code 0 sends tipInfo as the success payload; any other code
        // is sent as a failure carrying tipInfo.
        if (cb != null) {
            if (rstCode == 0) {
                cb.invoke(Result.builder().success(tipInfo));
            } else {
                cb.invoke(Result.builder().fail(tipInfo, rstCode));
            }
        }
    }

    public final void updateDatabase(Context context, LoaderInfo loadInfo) {
        if (loadInfo == null) {
            FastLogUtils.eF(LOG_TAG, "updateDatabase loadInfo is null.");
            return;
        }
        if (context != null) {
            // The database is opened with the application context because this runs on the
            // executor, possibly after the dialog's activity is gone. A null context, or a null
            // application context, skips every step.
            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                FastAppDBManager manager = FastAppDBManager.getInstance(appContext);
                // The package is marked as having a shortcut before the "true" agreement and the
                // operation are reported.
                manager.updateShortcutExist(loadInfo.getPackageName(), 1);
                AppOperationReporter.getInstance().reportCreateShortCutAsync(context,
                    new AgreementState(AppOperationReporter.ShortCutOrigin.FROM_JS, "true"));
                ReportOperationUtils.reportCurrentUriOper26(context);
                // The installed-app row is read back after the update, so the saved record
                // reflects the flag just written.
                ShortcutUtils.reportAndSaveShortcut(context, manager.getInstalledAppByPkg(loadInfo.getPackageName()));
            }
        }
    }

    /**
     * 转换图标
     * @param context  上下文
     * @param bitmap 图片
     * @return 转换后的图标
     */
    public final Bitmap convertIcon(Context context, Bitmap bitmap) {
        /**获取到保存到本地的图片并返回图片路径*/
        String imagePath = BitmapUtil2.encodeToBase64(context, bitmap);
        // The caller's bitmap is recycled here, so this method takes ownership of it.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // The icon is decoded again from its Base64 copy, so the result does not depend on the
        // bitmap recycled above.
        return BitmapUtil2
            .createAppIcon(context, imagePath, 101);
    }

    public final void addDialogReference(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        // A null dialog is ignored. Otherwise only a weak reference is stored, so this list alone
        // does not keep a dialog alive.
        dialogRefs.add(new WeakReference<DialogInterface>(dialog));
    }

    public static void dismissDialog(DialogInterface dialog) {
        if (dialog == null) {
            return;
        }
        // Exceptions from dismiss, for example when its window is already gone, are swallowed so
        // destroy can go on to the next dialog.
        try {
            dialog.dismiss();
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * A one-shot receiver for one API 26+ request. It answers its callback on the first broadcast
     * and then unregisters itself.
     */
    public static class ShortcutReceiver extends BroadcastReceiver {
        private JSCallback mCallback;

        private Context mContext;

        public ShortcutReceiver(Context context, JSCallback cb) {
            mCallback = cb;
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast on this receiver's action counts as success; the intent's contents are
            // not read.
            if (null != mCallback) {
                mCallback.invoke(Result.builder().success("addShortcut: success"));
            }
            unregisterShortCutReceiver();
        }

        public void unregisterShortCutReceiver() {
            // Clearing mContext makes a second call do nothing, so destroy after onReceive does
            // not unregister the receiver twice.
            if (mContext != null) {
                mContext.unregisterReceiver(this);
                mContext = null;
            }
        }
    }
}
