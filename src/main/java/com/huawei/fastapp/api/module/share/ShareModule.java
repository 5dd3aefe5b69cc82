/*
 * Implements the share JavaScript API, which hands text or a local file to another app through the
 * system chooser. share reports the event, asks ForegroundStartChecker whether the instance may
 * start an activity now, and then passes the request to proShare. proShare either shares at once
 * or, for other app types while not resumed, stores the request until onActivityResume replays it.
 * doShare validates the JSON and builds an ACTION_SEND intent: text types carry the data inline,
 * and other types are resolved to a file passed as a stream URI from ShareFileProvider. The
 * callback field links startShareActivity to onActivityResult, which turns the chooser's result
 * into a callback result.
 */
package com.huawei.fastapp.api.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.ForegroundStartChecker;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.io.IOException;

/**
 * JS API Share
 *
 */
@Module(name = "system.share", registerType = BatchMode.BATCH)
public class ShareModule extends QAModule {

    /**
     * Appended to the package name to form the provider authority. It must match an authority name
     * in the provider's XML for getUriForFile to produce a URI.
     */
    public static final String AUTHRIOTY_SUFFIX = ".fastappfileprovider";

    private static final String TAG = "ShareModule";

    private static final String TYPE = "type";

    private static final String DATA = "data";

    private static final String CONTENT_SHACHEMA = "content://";

    private static final String FILE_SHACHEMA = "file://";

    private static final int N = 24;

    private static final String TEXT_HTML_MIME_TYPE = "text/html";

    private static final String TEXT_MIME_TYPE_PREF = "text/";

    private static final String TYPE_OF_WEBAPP = "webapp";

    /**
     * Substring looked for in the generated content URI, to decide whether to use a file URI on
     * platforms before N.
     */
    private static final String EXTERNAL_FILE = "external_files";

    /**
     * Holds either a deferred request's callback (together with mParam) or the callback of a
     * launched chooser, which onActivityResult answers.
     */
    private JSCallback callback;

    private boolean isFileExist = true;

    /**
     * Non-null only while a share is waiting for the activity to resume.
     */
    private String mParam;

    /**
     * Web apps and "fastapp" apps share straight away. Any other app type shares only while
     * resumed; otherwise the request replaces any earlier deferred one.
     */
    private void proShare(String param, JSCallback callback) {
        String appType = ((FastSDKInstance) mQASDKInstance).getAppType();
        boolean isResumed = ((FastSDKInstance) mQASDKInstance).isResumed();
        if (TextUtils.isEmpty(appType)) {
            // An empty app type logs and returns without invoking the callback.
            FastLogUtils.eF(TAG, " The app type is null ");
            return;
        } else if (TYPE_OF_WEBAPP.equals(appType) || "fastapp".equals(appType)) {
            doShare(param, callback);
        } else {
            if (isResumed) {
                doShare(param, callback);
            } else {
                mParam = param;
                this.callback = callback;
                FastLogUtils.iF(TAG, " The app type is not fast app or webapp");
            }
        }
    }

    private void doShare(String param, JSCallback callback) {
        // In prefetch mode nothing is shared and no callback is invoked.
        if (mQASDKInstance.isPrefetchMode()) {
            return;
        }

        if (TextUtils.isEmpty(param)) {
            notifyInvalidParam(callback, "[" + TAG + "] Param is empty.");
            FastLogUtils.eF("[" + TAG + "] Param is empty.");
            FastLogUtils.print2Ide(Log.ERROR, "[" + TAG + "] Param is empty.");
            return;
        }

        try {
            final Context context = mQASDKInstance.getContext();
            // A malformed JSON string, or a null type value reaching startsWith, throws and is
            // reported by the catch block as Invalid Param with code 202.
            JSONObject paraJObject = JSON.parseObject(param);
            if (!paraJObject.containsKey(TYPE)) {
                notifyInvalidParam(callback, "[" + TAG + "] No value for type.");
                FastLogUtils.print2Ide(Log.ERROR, "[" + TAG + "] No value for type.");
                return;
            }

            if (!paraJObject.containsKey(DATA)) {
                notifyInvalidParam(callback, "[" + TAG + "] No value for data.");
                FastLogUtils.print2Ide(Log.ERROR, "[" + TAG + "] No value for data.");
                return;
            }

            String type = paraJObject.getString(TYPE);
            final String data = paraJObject.getString(DATA);
            if (type.startsWith(TEXT_MIME_TYPE_PREF)) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, data);
                if (TEXT_HTML_MIME_TYPE.equals(type)) {
                    shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, data);
                }
                shareIntent.setType(type);
                startShareActivity(shareIntent, callback);
                return;
            }
            shareOtherType(callback, context, type, data);
        } catch (Exception e) {
            notifyInvalidParam(callback, "[" + TAG + "] Invalid Param");
            FastLogUtils.eF("[" + TAG + "] confirm param parse error ", e);
            FastLogUtils.print2Ide(Log.ERROR,
                "[" + TAG + "] confirm param parse error " + System.lineSeparator()
                    + Log.getStackTraceString(e));
        }
    }

    private void shareOtherType(JSCallback callback, Context context, String type, String data) {
        // Non-text data must name a local file; network URLs are rejected with 202 before any
        // resolving.
        if (!FileUtils2.isLocalPath(data)) {
            FastLogUtils.eF("[" + TAG + "] Data cannot be network file!");
            notifyInvalidParam(callback, "[" + TAG + "] Data cannot be network file!");
            return;
        }
        String filePath = FileUtils2.resolveUri(mQASDKInstance, data);
        if (TextUtils.isEmpty(filePath)) {
            FastLogUtils.eF("[" + TAG + "] Cannot find data file!");
            notifyInvalidParam(callback, "[" + TAG + "] Cannot find data file!");
            return;
        }
        // Files inside the app's page package are copied into the cache first, so the path checked
        // and shared below may differ from the resolved one.
        filePath = copyAppResourceToCache(filePath, mQASDKInstance, data);
        Intent shareFileIntent = new Intent();
        shareFileIntent.setAction(Intent.ACTION_SEND);
        // The read grant lets the chosen receiver open the content URI served by
        // ShareFileProvider.
        shareFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareFileIntent.setType(type);
        File shareFile = new File(filePath);
        if (!shareFile.exists()) {
            FastLogUtils.eF("[" + TAG + "] File does not exist!");
            notifyInvalidParam(callback, "[" + TAG + "] File does not exist!");
            return;
        }
        // getUriForFile returns null when no authority in the provider XML matches the package
        // name plus the suffix.
        Uri u = ShareFileProvider.getUriForFile(context,
            context.getPackageName() + AUTHRIOTY_SUFFIX, shareFile);
        if (null != u && u.toString().contains(EXTERNAL_FILE)
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            u = Uri.fromFile(shareFile);
        }
        shareFileIntent.putExtra(Intent.EXTRA_STREAM, u);
        startShareActivity(shareFileIntent, callback);
    }

    private String copyAppResourceToCache(String path, QASDKInstance qASDKInstance, String url) {
        if (!(qASDKInstance instanceof FastSDKInstance)) {
            return path;
        }
        // Detects paths under the page root by prefix. Adding a separator keeps a sibling
        // directory such as root-other from matching.
        if (path.startsWith(((FastSDKInstance) qASDKInstance).getNativeBridge().resolvePagePath(
            "/") + File.separator)) {
            try {
                String assetCachePath = null;
                // The cache copy mirrors the original url: "/img/a.png" becomes
                // <cacheDir>/img/a.png, and "img/a.png" gets the separator added, giving the same
                // result.
                if (url.startsWith("/")) {
                    assetCachePath = ((FastSDKInstance) qASDKInstance).getNativeBridge().getCacheDir()
                        .getCanonicalPath() + url;
                } else {
                    assetCachePath = ((FastSDKInstance) qASDKInstance).getNativeBridge().getCacheDir()
                        .getCanonicalPath() + File.separator + url;
                }
                FileUtils2.copyFile(path, assetCachePath);
                path = assetCachePath;
            } catch (IOException e) {
                FastLogUtils.eF(TAG, " copyAppResourceToCache fail");
            }
        }
        return path;
    }

    private void startShareActivity(Intent intent, JSCallback jsCallback) {
        // Stored before launching so onActivityResult can answer this call; if launching throws,
        // the callback is invoked here instead.
        callback = jsCallback;
        try {
            Context context = mQASDKInstance.getContext();
            // Only an activity context can start the chooser for a result; with any other context
            // nothing is launched.
            if (context instanceof Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 3 is the only one onActivityResult accepts, and the chooser title
                // comes from a string resource.
                ActivityNavigator.startActivityForResult(
                    (Activity) context,
                    Intent.createChooser(intent, context.getResources().getString(1897006822)),
                    3);
            }
        } catch (Exception exception) {
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("share fail", 203));
            }
            FastLogUtils.eF("[" + TAG + "] start share Activity exception ", exception);
            FastLogUtils.print2Ide(Log.ERROR,
                "[" + TAG + "] start share Activity ecxeption " + System.lineSeparator()
                    + Log.getStackTraceString(exception));
        }
    }

    /**
     * Code 202 is used for every parameter or file problem; a null callback is ignored.
     */
    private void notifyInvalidParam(JSCallback callback, String errorMSG) {
        if (null != callback) {
            callback.invoke(Result.builder().fail(errorMSG, 202));
        }
    }

    /**
     * Only the chooser's result (request code 3) is handled. RESULT_OK invokes no callback, and
     * the isFileExist branch returns without clearing callback or mParam.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 3 || null == callback) {
            return;
        }

        if (!isFileExist) {
            FastLogUtils.eF("[" + TAG + "] Invalid Param file not exist");
            callback.invoke(
                Result.builder().fail("[" + TAG + "] Invalid Param file not exist", 202));
            isFileExist = true;
            return;
        }

        // Cancel produces a cancel result, and any code other than cancel or OK produces a 202
        // failure.
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.invoke(Result.builder().cancel("[" + TAG + "] cancel"));
        } else if (resultCode != Activity.RESULT_OK) {
            FastLogUtils.eF("[" + TAG + "] Invalid Param file not exist");
            callback.invoke(Result.builder().fail(
                "[" + TAG + "] Invalid Param file not exist",
                202));
        }
        // Cleared so that a later activity result with code 3 does not answer this call a second
        // time.
        callback = null;
        mParam = null;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Replays a deferred share once; the saved param and callback are cleared so a failed
        // share is not replayed on every later resume.
        if (mParam == null) {
            return;
        }
        String param = mParam;
        JSCallback pendingCallback = callback;
        mParam = null;
        callback = null;
        doShare(param, pendingCallback);
    }

    /**
     * Shares text or a local file through the system chooser.
     *
     * @param param string
     * @param callback JSCallback
     */
    @JSMethod(uiThread = true, targetType = TargetType.MODULE, target = "system.share")
    public void share(final String param, final JSCallback callback) {
        // Only FastSDKInstance hosts are served, since proShare casts the instance to that type.
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            return;
        }
        BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
        if(null != biNormAdapter){
            biNormAdapter.useSystemSource();
            biNormAdapter.reportAppShare(mQASDKInstance.getContext(),mQASDKInstance.getPackageName());
        }
        // The checker's answer is a Boolean. Null logs a parameter error, false rejects with
        // USER_REJECT and code 201, and true continues to proShare.
        ForegroundStartChecker.judgeExecuteInInstance(mQASDKInstance, 1,
            "share", true, banned -> {
                if (banned == null) {
                    FastLogUtils.eF(TAG, "share para error.");
                    return;
                }
                if (!banned) {
                    FastLogUtils.iF(TAG, "share background restrict.");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("USER_REJECT", 201));
                    }
                    return;
                }
                proShare(param, callback);
            });
    }
}
