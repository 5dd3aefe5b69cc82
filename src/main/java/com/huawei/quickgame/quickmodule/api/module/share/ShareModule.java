/*
 * Handles a JavaScript "share" call by parsing a JSON param with "type" and "data" and launching
 * the system chooser with an ACTION_SEND intent. Text types carry the data inline. Other types
 * resolve the data to a local file, copy it into the cache directory when it lies under the app's
 * resource root, and attach a content URI for it. If the app type is neither "fastapp" nor
 * "webapp" and the instance is not resumed, share stores the param and callback, and
 * onActivityResume runs doShare later. The callback field links startShareActivity to
 * onActivityResult, which reports cancel or failure for request code 3 and then clears the pending
 * state.
 */
package com.huawei.quickgame.quickmodule.api.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.api.module.share.ShareFileProvider;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

import java.io.File;
import java.io.IOException;

/**
 * The type Share module.
 */
@SuppressWarnings("unused")
public class ShareModule extends QAModule {
    private static final String TAG = "ShareModule";
    private static final String TYPE = "type";
    private static final String DATA = "data";
    private static final String TEXT_MIME_TYPE_PREF = "text/";
    private static final String TEXT_HTML_MIME_TYPE = "text/html";
    private static final String FILE_SHACHEMA = "file://";
    private static final String CONTENT_SHACHEMA = "content://";
    private static final String EXTERNAL_FILE = "external_files";
    private static final String TYPE_OF_WEBAPP = "webapp";

    private static final int API_LEVEL_N = 24;

    /**
     * Holds a share that was deferred by share(); onActivityResume consumes and clears it, so the
     * share runs once.
     */
    private String mParam;
    /**
     * Set by startShareActivity, or by share() when deferring; onActivityResult reads it to report
     * the outcome and then clears it.
     */
    private JSCallback callback;
    /**
     * Read only in onActivityResult: when false, the result is reported as a 202 failure and the
     * flag resets to true.
     */
    private boolean isFileExist = true; //文件是否存在

    /**
     * Returns true when the param is invalid: a missing "type" or "data" key has already been
     * reported with code 202, and the caller must stop.
     */
    private boolean checkParam(JSCallback callback, JSONObject jsObj) {
        if (!jsObj.containsKey(TYPE)) {
            this.notifyInvalidParam(callback, "[ShareModule] No value for type.");
            FastLogUtils.print2Ide(Log.ERROR, "[ShareModule] No value for type.");
            return true;
        }

        if (!jsObj.containsKey(DATA)) {
            this.notifyInvalidParam(callback, "[ShareModule] No value for data.");
            FastLogUtils.print2Ide(Log.ERROR, "[ShareModule] No value for data.");
            return true;
        }
        return false;
    }

    /**
     * Copies a file from the app's resource directory into the cache directory,
     * e.g. data "/image/abc.jpg".
     */
    private String copyAppResourceToCache(String path, QASDKInstance instance, String data) {
        // Only a FastSDKInstance exposes the native bridge, so any other instance gets the path
        // back unchanged.
        if (!(instance instanceof FastSDKInstance)) {
            return path;
        }
        FastSDKInstance quickAppInstance = (FastSDKInstance) instance;
        String appResources = quickAppInstance.getNativeBridge().resolvePagePath("/")
                + File.separator;
        String filePath = path;
        // Only files under the app's resolved page root are copied; any other path is shared from
        // where it is.
        if (path.startsWith(appResources)) {
            try {
                String cacheDir = quickAppInstance.getNativeBridge().getCacheDir().getCanonicalPath();
                String targetPath;
                // Example: with cacheDir "/c", data "/image/abc.jpg" and data "image/abc.jpg" both
                // give "/c/image/abc.jpg".
                if (data.startsWith("/")) {
                    targetPath = cacheDir + data;
                } else {
                    targetPath = cacheDir + File.separator + data;
                }
                // Canonicalizing resolves ".." in data; the prefix check with a trailing separator
                // also rejects siblings such as "/c2/x", and the original path is returned
                // instead.
                String canonicalTarget = new File(targetPath).getCanonicalPath();
                if (!canonicalTarget.startsWith(cacheDir + File.separator)) {
                    FastLogUtils.eF(TAG, " copyAppResourceToCache target outside cache dir");
                    return path;
                }
                filePath = canonicalTarget;
                FileUtils2.copyFile(path, filePath);
            } catch (IOException e) {
                // On an I/O failure the share falls back to the original resource path rather than
                // failing.
                filePath = path;
                FastLogUtils.eF(TAG, " copyAppResourceToCache fail");
            }
        }
        return filePath;
    }

    private void doShare(String param, JSCallback callback) {
        // In prefetch mode it returns without invoking the callback.
        if (mQASDKInstance.isPrefetchMode()) {
            return;
        }
        if (TextUtils.isEmpty(param)) {
            notifyInvalidParam(callback, "[ShareModule] Param is empty.");
            FastLogUtils.eF("[ShareModule] Param is empty.");
            FastLogUtils.print2Ide(Log.ERROR, "[ShareModule] Param is empty.");
            return;
        }

        try {
            Context context = mQASDKInstance.getContext();
            JSONObject jsObj = JSON.parseObject(param);
            if (checkParam(callback, jsObj)) {
                return;
            }

            String type = jsObj.getString(TYPE);
            String data = jsObj.getString(DATA);
            // Any "text/" type sends data as EXTRA_TEXT, and "text/html" also sets
            // EXTRA_HTML_TEXT; every other type treats data as a file path.
            if (type.startsWith(TEXT_MIME_TYPE_PREF)) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, data);
                if (TEXT_HTML_MIME_TYPE.equals(type)) {
                    shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, data);
                }
                shareIntent.setType(type);
                startShareActivity(shareIntent, callback);
            } else {
                shareOtherType(callback, context, type, data);
            }
        } catch (Exception e) {
            notifyInvalidParam(callback, "[ShareModule] Invalid Param");
            FastLogUtils.eF("[ShareModule] " + "confirm param parse error ", e);
            FastLogUtils.print2Ide(Log.ERROR, "[ShareModule] " + "confirm param parse error "
                    + System.lineSeparator() + Log.getStackTraceString(e));
        }
    }

    private void notifyInvalidParam(JSCallback callback, String errMsg) {
        if (callback != null) {
            // Code 202 marks every parameter and file error in this module; a null callback is
            // skipped silently.
            callback.invoke(Result.builder().fail(errMsg, 202));
        }
    }

    private void shareOtherType(JSCallback callback, Context context, String type, String data) {
        // Network data is rejected before any resolution is attempted.
        if (!FileUtils2.isLocalPath(data)) {
            FastLogUtils.eF("[ShareModule] Data cannot be network file!");
            notifyInvalidParam(callback, "[ShareModule] Data cannot be network file!");
            return;
        }
        // An empty result from resolving the app-visible path is reported as a missing file.
        String filePath = FileUtils2.resolveUri(mQASDKInstance, data);
        if (TextUtils.isEmpty(filePath)) {
            FastLogUtils.eF("[ShareModule] Cannot find data file!");
            notifyInvalidParam(callback, "[ShareModule] Cannot find data file!");
            return;
        }
        String path = copyAppResourceToCache(filePath, mQASDKInstance, data);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // setFlags replaces any existing flags; the read grant lets the receiving app open the
        // content URI.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareIntent.setType(type);
        File file = new File(path);
        if (file.exists()) {
            // The provider authority is the package name plus ".fastappfileprovider".
            Uri uri = ShareFileProvider.getUriForFile(context, context.getPackageName() + ".fastappfileprovider", file);
            if (uri != null && uri.toString().contains(EXTERNAL_FILE) &&
                    android.os.Build.VERSION.SDK_INT < API_LEVEL_N) {
                uri = Uri.fromFile(file);
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startShareActivity(shareIntent, callback);
        } else {
            FastLogUtils.eF("[ShareModule] File does not exist!");
            notifyInvalidParam(callback, "[ShareModule] File does not exist!");
        }
    }

    private void startShareActivity(Intent shareIntent, JSCallback callback) {
        // The callback is stored before launching, so onActivityResult can report the outcome
        // later; a launch exception is reported with code 203 instead.
        this.callback = callback;
        try {
            Context context = mQASDKInstance.getContext();
            // When the context is not an Activity, nothing is launched and the callback is never
            // invoked.
            if (context instanceof Activity) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity) context).startActivityForResult(Intent.createChooser(shareIntent,
                        context.getResources().getString(1897006625)), 3);
                GameBiReportUtil.reportGameShare(context, "SYSTEM");
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("share fail", 203));
            }
            FastLogUtils.eF("[ShareModule] start share Activity exception ", e);
            FastLogUtils.print2Ide(Log.ERROR, "[ShareModule] start share Activity ecxeption "
                    + System.lineSeparator() + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or with no pending callback, are ignored and leave
        // state untouched.
        if (requestCode != 3 || this.callback == null) {
            return;
        }
        if (!isFileExist) {
            FastLogUtils.eF("[ShareModule] Invalid Param file not exist");
            this.callback.invoke(Result.builder().fail("[ShareModule] Invalid Param file not exist", 202));
            isFileExist = true;
            return;
        }
        switch (resultCode) {
            // RESULT_OK invokes nothing, so success is not reported to the script; any code other
            // than OK or CANCELED is reported as 202.
            case Activity.RESULT_OK:
                break;
            case Activity.RESULT_CANCELED:
                this.callback.invoke(Result.builder().cancel("[ShareModule] cancel"));
                break;
            default:
                FastLogUtils.eF("[ShareModule] Invalid Param file not exist");
                this.callback.invoke(Result.builder()
                        .fail("[ShareModule] Invalid Param file not exist", 202));
                break;
        }
        // Clearing both fields keeps a later result from reaching a stale callback or replaying
        // the share.
        this.callback = null;
        this.mParam = null;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (mParam == null) {
            return;
        }
        // mParam is cleared before doShare, so a further resume cannot repeat the deferred share.
        String param = mParam;
        mParam = null;
        doShare(param, callback);
    }

    /**
     * Share void.
     *
     * @param param  the param
     * @param jsback the jsback
     */
    @JSMethod(uiThread = true)
    public void share(String param, JSCallback jsback) {
        // Instances that are not FastSDKInstance return without invoking the callback.
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }

        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            biNormAdapter.useSystemSource();
            biNormAdapter.reportAppShare(mQASDKInstance.getContext(), mQASDKInstance.getPackageName());
        }

        String appType = ((FastSDKInstance) mQASDKInstance).getAppType();
        boolean isResume = ((FastSDKInstance) mQASDKInstance).isResumed();
        if (TextUtils.isEmpty(appType)) {
            FastLogUtils.eF(TAG, " The app type is null ");
            return;
        }
        // Share is deferred only for other app types when the instance is not resumed; fastapp and
        // webapp always share immediately.
        if (!appType.equals("fastapp") && !appType.equals(TYPE_OF_WEBAPP)
                && !isResume) {
            // defer the share until the activity resumes
            this.mParam = param;
            this.callback = jsback;
            FastLogUtils.iF(TAG, " The app type is not fast app or webapp");
        } else {
            this.doShare(param, jsback);
        }
    }
}
