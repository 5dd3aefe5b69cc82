/*
 * Serves the system.app module to quick-app scripts: app information, a lookup of installed native
 * packages, an update-manager factory, and a QR code that links to a page of the running app. A QR
 * request goes from createQuickAppQRCode, which reads the page path from JSON, to getIcon on a
 * background executor, which builds the share URL and an optional local logo. It then goes to
 * createQRCode, which renders and writes the PNG and returns its internal URI through the
 * callback. getInfo describes the launch source with getSourceInfo, which parses a pipe-separated
 * string and hands shortcut scenes to getShortcutSource.
 */
package com.huawei.fastapp.api.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.BaiduMapUtils2;
import com.huawei.fastapp.BitmapUtils;
import com.huawei.fastapp.BitmapUtils2;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.FingerPrintUtils;
import com.huawei.fastapp.IoUtils;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.ShareUrlUtil;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.api.module.update.UpdateManagerModule;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This module is used to interact with the application system.
 */
@Module(name = "system.app", registerType = BatchMode.BATCH)
public class AppModule extends QAModule {

    private static final String TAG = "AppModule";
    private static final String FAST_APP_VERSION_CODE = "versionCode";
    /**
     * Key in the extra map under which a two-part underscore-separated source is stored as its own
     * packageName and type map.
     */
    private static final String SOURCE_EXTRA_ORIGINAL = "original";
    /**
     * The three engine tags below are matched by getSourceInfo and are split on their own
     * underscore, so hwfastapp_url reports packageName hwfastapp and type url.
     */
    private static final String ENGINE_HWFASTAPP_URL = "hwfastapp_url";
    private static final String ENGINE_APP_MARKET_URL = "com.huawei.appmarket_url";
    private static final String ENGINE_MANAGER_HISTORY_OTHER = "history_other";
    private static final String SOURCE_PKG_NAME = "packageName";
    private static final String SOURCE_TYPE = "type";
    private static final String SOURCE_EXTRA = "extra";
    private static final String SOURCE_EXTRA_SCENE = "scene";
    private static final String SOURCE_EXTRA_SCENE_SHORTCUT_API = "api";
    /**
     * Scene tags matched against the first pipe-separated field of a source; getShortcutSource
     * maps shortcut_api to scene api and shortcut_dialog to scene dialog.
     */
    private static final String ENGINE_SHORTCUT_API = "shortcut_api";
    private static final String SOURCE_TYPE_SHORTCUT = "shortcut";
    private static final String SOURCE_TYPE_UNKNOWN = "unknown";
    private static final String SOURCE_TYPE_OTHER = "other";
    private static final String SOURCE_EXTRA_SCENE_SHORTCUT_DIALOG = "dialog";
    private static final String ENGINE_SHORTCUT_DIALOG = "shortcut_dialog";
    private static final String SOURCE_EXTRA_SCENE_OTHER = "other";
    private static final String ENGINE_SHORTCUT_APK = "shortcut_apk";
    private static final String SOURCE_EXTRA_IS_NATIVE = "isNative";
    /**
     * Reported as the launcher package only when no Context is available to resolve the real home
     * app.
     */
    private static final String SOURCE_PKG_NAME_HUAWEI_LAUNCHER = "com.huawei.android.launcher";
    private static final String PATH = "path";
    /**
     * Width and height passed to BitmapUtils.scaleBitmap for a logo embedded in the QR code.
     */
    private static final float LOGO_SIZE = 80f;
    /**
     * Width and height passed to ScanUtil.buildBitmap, so every generated QR image is square.
     */
    private static final int BITMAP_SIZE = 300;

    /**
     * Created on the first getUpdateManager call and returned unchanged on every later call for
     * this module instance.
     */
    DynaTypeModuleFactory<UpdateManagerModule> updateManagerRef = null;

    /**
     * Invokes the JS callback only when one was supplied, so callers can pass results without
     * their own null check.
     */
    private static void callbackJs(JSCallback success, Result.Payload payload) {
        if (success != null) {
            success.invoke(payload);
        }
    }

    /**
     * Turns a local icon reference into a logo for the QR code. It returns null when the resolved
     * path is empty or memory runs out, and getIcon passes that null on to createQRCode.
     */
    private Bitmap createLocalFileLogo(Context mContext, String iconRawStr) {
        String logoPath = BaiduMapUtils2.resolveImagePath(mQASDKInstance, iconRawStr);
        try {
            if (TextUtils.isEmpty(logoPath)) {
                return null;
            }
            Bitmap logoOriginBitmap = BitmapFactory.decodeFile(logoPath);
            float logoSize = LOGO_SIZE;
            // The decoded image is scaled to LOGO_SIZE on both axes before overlayDefaultLogo
            // produces the final logo bitmap.
            Bitmap logoScaleBitmap = BitmapUtils.scaleBitmap(logoOriginBitmap, logoSize, logoSize);
            return BitmapUtils2.overlayDefaultLogo(mContext, logoScaleBitmap);
        } catch (OutOfMemoryError error) {
            return null;
        }
    }

    /**
     * Renders parameterUrl as a BITMAP_SIZE square QR image with error correction level M and the
     * given logo. It writes the image as a PNG into a QuickAppCode folder of the native bridge
     * cache dir and returns its internal URI under the key uri. Each call writes a new file named
     * after the current time in milliseconds. Failures reach the callback with code 200. When the
     * instance is not a FastSDKInstance, nothing is written and the callback is not invoked.
     */
    private void createQRCode(JSCallback callback, String parameterUrl, Bitmap logoBitmap) {
        HmsBuildBitmapOption.Creator creator = new HmsBuildBitmapOption.Creator();
        creator.setQRErrorCorrection(HmsBuildBitmapOption.ErrorCorrectionLevel.M);
        creator.setQRLogoBitmap(logoBitmap);
        HmsBuildBitmapOption options = creator.create();
        FileOutputStream fos = null;
        try {
            if (mQASDKInstance instanceof FastSDKInstance) {
                FastSDKInstance instance = (FastSDKInstance) mQASDKInstance;
                Bitmap bitmap = ScanUtil.buildBitmap(parameterUrl, HmsScanBase.QRCODE_SCAN_TYPE,
                        BITMAP_SIZE, BITMAP_SIZE, options);
                // getCanonicalPath can throw IOException, which falls to the catch below and is
                // reported as a generic failure.
                File qrCodeDir = new File(instance.getNativeBridge().getCacheDir().getCanonicalPath(), "QuickAppCode");
                // mkdirs runs only when the folder is missing; if creation fails, the call reports
                // failure and returns, and the finally block still runs.
                if (!qrCodeDir.exists() && !qrCodeDir.mkdirs()) {
                    FastLogUtils.eF(TAG, "create QR code qrCodeDir failure");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("create QR code qrCodeDir failure", 200));
                    }
                    return;
                }
                File qrCodeFile = new File(qrCodeDir, "code_" + System.currentTimeMillis() + ".png");
                fos = new FileOutputStream(qrCodeFile);
                // Quality 100 is passed, but PNG is lossless, so Android ignores the quality value
                // for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                // The existence check guards the URI conversion; toInternalUri receives the
                // canonical path of the file just written.
                if (qrCodeFile.exists()) {
                    String internalUri = FileUtils2.toInternalUri(instance.getNativeBridge(),
                            FileUtils2.getCanonicalPathOrNull(qrCodeFile));
                    if (callback != null) {
                        JSONObject retObj = new JSONObject();
                        retObj.put("uri", internalUri);
                        callback.invoke(Result.builder().success(retObj));
                    }
                } else {
                    FastLogUtils.eF(TAG, "createQuickAppQRCode qrCodeDir is not exists");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("createQuickAppQRCode qrCodeDir is not exists",
                                200));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from rendering, path resolution or writing ends here with one generic
            // failure message.
            FastLogUtils.eF(TAG, "createQuickAppQRCode exception " + e.getMessage());
            if (callback != null) {
                callback.invoke(Result.builder().fail("createQuickAppQRCode exception", 200));
            }
        } finally {
            // Closes the stream on every path, including the early return after a failed mkdirs
            // and the case where it was never opened.
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * get default launcher package name
     *
     * @param context context
     * @return default launcher package name
     */
    public static String getDefaultLauncherPkgName(Context context) {
        // Without a Context the home app cannot be resolved, so the fixed launcher package is used
        // as a fallback.
        if (context == null) {
            return SOURCE_PKG_NAME_HUAWEI_LAUNCHER;
        }
        // Resolves the default activity for a HOME intent, which is the current launcher, and
        // returns that activity's package.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager()
                .resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.activityInfo.packageName;
    }

    private void getIcon(final JSCallback callback, final String url) {
        // Runs on the shared executor so the host lookup, logo decoding and file writing stay off
        // the calling thread; the callback is invoked from this worker thread.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FastAppInfo3 packageInfo = AppContext2.INSTANCE.getPackageInfo();
                Context context = mQASDKInstance.getContext();
                if (packageInfo != null) {
                    // The share info supplies the URL host and a type number that chooses how the
                    // page path is attached.
                    ShareUrlUtil.ShareUrlInfo qrHost = ShareUrlUtil.getQrShareUrlInfo(context,
                            packageInfo.getPackageName());
                    if (TextUtils.isEmpty(qrHost.getHost())) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("createQuickAppQRCode fail host is null",
                                    200));
                        }
                        return;
                    }
                    String qrCodeUrl;
                    // Type 1 appends the package and page as path segments, so host H, package p
                    // and page pages/a give Hp/pages/a. Any other type uses query parameters. The
                    // first ? in the page becomes &, so pages/a?x=1 yields ...&path=pages/a&x=1. A
                    // null page there gives an empty path.
                    if (qrHost.getType() == 1) {
                        qrCodeUrl = qrHost.getHost() + packageInfo.getPackageName()
                                + File.separator + url;
                    } else {
                        qrCodeUrl = qrHost.getHost() + "?packageName=" + packageInfo.getPackageName()
                                + "&srcUrl=hapjs" + "&path="
                                + ((url == null) ? "" : url.replaceFirst("\\?", "&"));
                    }
                    String logo = packageInfo.getIconUrl();
                    Bitmap logoBitmap = null;
                    // Only an icon that FileUtils2.isLocalPath accepts is decoded into a logo;
                    // otherwise logoBitmap stays null.
                    if (FileUtils2.isLocalPath(logo)) {
                        logoBitmap = createLocalFileLogo(context, logo);
                    }
                    createQRCode(callback, qrCodeUrl, logoBitmap);
                } else {
                    FastLogUtils.eF(TAG, "packageInfo is null");
                    if (callback != null) {
                        callback.invoke(Result.builder().fail("createQuickAppQRCode fail packageInfo is null",
                                200));
                    }
                }
            }
        });
    }

    /**
     * this interface is used to get manager/history 's source info
     *
     * @param source source
     * @param context context
     * @return Map source info
     */
    public static Map<String, Object> getManagerHistoryShortcutSource(String source, Context context) {
        // Builds the shortcut source map for manager or history entries. packageName is the
        // default launcher, type is shortcut, and extra always holds scene other. A source of
        // exactly two underscore-separated parts adds extra.original, so com.a_b gives packageName
        // com.a and type b. Any other part count, including a package name that itself contains an
        // underscore, leaves original out.
        Map<String, Object> hybridSourceInfoMap = new HashMap<>(3);
        Map<String, Object> extraSourceInfoMap = new HashMap<>(2);
        Map<String, Object> extraDataSourceInfoMap = new HashMap<>(2);
        hybridSourceInfoMap.put(SOURCE_PKG_NAME, AppModule.getDefaultLauncherPkgName(context));
        hybridSourceInfoMap.put(SOURCE_TYPE, SOURCE_TYPE_SHORTCUT);
        extraSourceInfoMap.put(SOURCE_EXTRA_SCENE, SOURCE_EXTRA_SCENE_OTHER);
        if (!TextUtils.isEmpty(source)) {
            String[] extraData = source.split("_");
            if (extraData.length == 2) {
                extraDataSourceInfoMap.put("packageName", extraData[0]);
                extraDataSourceInfoMap.put("type", extraData[1]);
                extraSourceInfoMap.put(SOURCE_EXTRA_ORIGINAL, extraDataSourceInfoMap);
            }
        }
        hybridSourceInfoMap.put(SOURCE_EXTRA, extraSourceInfoMap);
        return hybridSourceInfoMap;
    }

    /**
     * this interface is used to get shortcut's source info
     *
     * @param scene scene
     * @param source source
     * @param context context
     * @param isShellApkKey whether the source is a native shell apk
     * @return Map source info
     */
    public static Map<String, Object> getShortcutSource(String scene, String source,
                                                        Context context, boolean isShellApkKey) {
        // Has the same shape as getManagerHistoryShortcutSource. The scene comes from the engine
        // tag, and any other tag leaves scene absent. extra.isNative always carries isShellApkKey.
        Map<String, Object> hybridSourceInfoMap = new HashMap<>(3);
        Map<String, Object> extraSourceInfoMap = new HashMap<>(2);
        Map<String, Object> extraDataSourceInfoMap = new HashMap<>(2);

        hybridSourceInfoMap.put(SOURCE_PKG_NAME, AppModule.getDefaultLauncherPkgName(context));
        hybridSourceInfoMap.put(SOURCE_TYPE, SOURCE_TYPE_SHORTCUT);
        if (ENGINE_SHORTCUT_API.equals(scene)) {
            extraSourceInfoMap.put(SOURCE_EXTRA_SCENE, SOURCE_EXTRA_SCENE_SHORTCUT_API);
        } else if (ENGINE_SHORTCUT_DIALOG.equals(scene)) {
            extraSourceInfoMap.put(SOURCE_EXTRA_SCENE, SOURCE_EXTRA_SCENE_SHORTCUT_DIALOG);
        }
        if (!TextUtils.isEmpty(source)) {
            String[] extraData = source.split("_");
            if (extraData.length == 2) {
                extraDataSourceInfoMap.put("packageName", extraData[0]);
                extraDataSourceInfoMap.put("type", extraData[1]);
                extraSourceInfoMap.put(SOURCE_EXTRA_ORIGINAL, extraDataSourceInfoMap);
            }
        }
        extraSourceInfoMap.put(SOURCE_EXTRA_IS_NATIVE, isShellApkKey);
        hybridSourceInfoMap.put(SOURCE_EXTRA, extraSourceInfoMap);
        return hybridSourceInfoMap;
    }

    /**
     * this interface uses to get source info
     *
     * @param source source
     * @param context context
     * @param isShellApkKey whether the source is a native shell apk
     * @return Object source info
     */
    public static Object getSourceInfo(String source, Context context, boolean isShellApkKey) {
        // Every field starts as unknown, with the string {} as extra, so an empty source or an
        // unmatched format still yields a complete map.
        Map<String, Object> hybridSourceInfoMap = new HashMap<>(5);
        hybridSourceInfoMap.put(SOURCE_PKG_NAME, SOURCE_TYPE_UNKNOWN);
        hybridSourceInfoMap.put(SOURCE_TYPE, SOURCE_TYPE_UNKNOWN);
        hybridSourceInfoMap.put(SOURCE_EXTRA, "{}");
        if (TextUtils.isEmpty(source)) {
            return hybridSourceInfoMap;
        }
        // Fields are separated by a pipe, and only the first decides the case. For example,
        // shortcut_api|com.a_b is passed to getShortcutSource as scene shortcut_api with source
        // com.a_b.
        List<String> decryptedSource = Arrays.asList(source.split("\\|"));
        // A source made only of pipes splits into an empty array, which this check catches before
        // get(0).
        if (decryptedSource.isEmpty()) {
            return hybridSourceInfoMap;
        }
        switch (decryptedSource.get(0)) {
            case ENGINE_HWFASTAPP_URL:
            case ENGINE_APP_MARKET_URL:
            case ENGINE_MANAGER_HISTORY_OTHER:
                // These tags are split themselves, so history_other reports packageName history
                // and type other.
                String[] sourceArray = decryptedSource.get(0).split("_");
                if (sourceArray.length == 2) {
                    hybridSourceInfoMap.put(SOURCE_PKG_NAME, sourceArray[0]);
                    hybridSourceInfoMap.put(SOURCE_TYPE, sourceArray[1]);
                }
                break;
            case ENGINE_SHORTCUT_API:
                // Without exactly two fields, a shortcut tag keeps the unknown defaults instead of
                // building a shortcut map.
                if (decryptedSource.size() == 2) {
                    return getShortcutSource(ENGINE_SHORTCUT_API, decryptedSource.get(1), context, isShellApkKey);
                }
                break;
            case ENGINE_SHORTCUT_DIALOG:
                if (decryptedSource.size() == 2) {
                    return getShortcutSource(ENGINE_SHORTCUT_DIALOG, decryptedSource.get(1), context, isShellApkKey);
                }
                break;
            default:
                // Any other first field is read as package_type or as a bare package: com.a_b
                // gives com.a and b, com.a gives com.a and other, and three or more parts keep
                // unknown.
                String[] extraData = decryptedSource.get(0).split("_");
                if (extraData.length == 2) {
                    hybridSourceInfoMap.put(SOURCE_PKG_NAME, extraData[0]);
                    hybridSourceInfoMap.put(SOURCE_TYPE, extraData[1]);
                } else if (extraData.length == 1) {
                    hybridSourceInfoMap.put(SOURCE_PKG_NAME, extraData[0]);
                    hybridSourceInfoMap.put(SOURCE_TYPE, SOURCE_TYPE_OTHER);
                }
                break;
        }
        return hybridSourceInfoMap;
    }

    /**
     * Create quick app qrcode.
     *
     * @param data        data.
     * @param callback callback.
     */
    @JSMethod(target = "system.app", targetType = TargetType.MODULE, uiThread = false)
    public void createQuickAppQRCode(String data, final JSCallback callback) {
        // A null data value encodes the app without a page path; otherwise the optional path field
        // of the JSON object is used. Only exceptions thrown here, such as parse errors, are
        // caught; failures inside the background task are reported by getIcon and createQRCode.
        try {
            String url = "";
            if (data != null) {
                JSONObject param = JSON.parseObject(data);
                if (param.containsKey(PATH)) {
                    url = param.getString(PATH);
                }
            }
            getIcon(callback, url);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "createQuickAppQRCode exception " + e.getMessage());
            if (callback != null) {
                callback.invoke(Result.builder().fail("createQuickAppQRCode exception", 200));
            }
        }
    }

    /**
     * Gets quick application information.
     *
     * @return JSONObject
     */
    @JSMethod(promise = false, target = "system.app", targetType = TargetType.MODULE, uiThread = false)
    public JSONObject getInfo() {
        // Returns an empty object instead of an error in restricted execution mode, or when the
        // instance, its Context or its package info is missing.
        JSONObject result = new JSONObject();
        ComponentModuleRegistry.ExecutionMode mode = ComponentModuleRegistry.getExecutionMode();
        if (mode == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            return result;
        }
        WXSDKInstance sdkInstance = mQASDKInstance;
        if (sdkInstance == null) {
            return result;
        }
        Context context = sdkInstance.getContext();
        if (context == null) {
            return result;
        }
        FastAppInfo3 packageInfo = mQASDKInstance instanceof FastSDKInstance ?
                ((FastSDKInstance) mQASDKInstance).getPackageInfo() : null;
        if (packageInfo == null) {
            return result;
        }
        // Each string field falls back to an empty string so scripts never receive null;
        // versionCode is written as returned.
        result.put("name", packageInfo.getName() != null ? packageInfo.getName() : "");
        result.put("icon", packageInfo.getIconUrl() != null ? packageInfo.getIconUrl() : "");
        result.put(SOURCE_PKG_NAME, packageInfo.getPackageName() != null ? packageInfo.getPackageName() : "");
        result.put("versionName", packageInfo.getVersionName() != null ? packageInfo.getVersionName() : "");
        result.put(FAST_APP_VERSION_CODE, packageInfo.getVersionCode());
        result.put("logLevel", packageInfo.getLogLevel() != null ? packageInfo.getLogLevel() : "");
        // source is the map from getSourceInfo; isFromShellApk reaches the output only as
        // extra.isNative for the two shortcut scenes.
        result.put("source", getSourceInfo(packageInfo.getSource(), context, packageInfo.isFromShellApk()));
        return result;
    }

    /**
     * Gets package information.
     *
     * @param data        data.
     * @param callback callback.
     */
    @JSMethod(promise = false, target = "system.app", targetType = TargetType.MODULE, uiThread = false)
    public void getPackageInfo(Object data, JSCallback callback) {
        // Null data is rejected with code 202 and a missing instance with 200. A data value that
        // is not a JSONObject returns after the usage report without invoking the callback.
        if (data == null) {
            callbackJs(callback, Result.builder().fail("getPackageInfo------invalid param!", 202));
            return;
        }
        if (mQASDKInstance == null) {
            callbackJs(callback, Result.builder().fail("getPackageInfo---COMMON_ERROR!", 200));
            return;
        }
        if (mQASDKInstance != null) {
            PayBiReporter.reportUsage(mQASDKInstance.getContext(), TAG, "getPackageInfo");
        }
        if (data instanceof JSONObject) {
            JSONObject packageName2Info = new JSONObject();
            String packageName = ((JSONObject) data).getString("packageName");
            if (TextUtils.isEmpty(packageName)) {
                callbackJs(callback, Result.builder().fail("getPackageInfo------invalid param!", 202));
                return;
            }
            // First lookup: a non-empty list of signature hashes counts as found, and version
            // name, version code and signatures are returned together.
            List<String> signatures = PackageUtils4.getSignatureHashes(mQASDKInstance.getContext(), packageName);
            if (signatures != null && signatures.size() > 0) {
                packageName2Info.put("versionName", PackageUtils4.getVersionName(mQASDKInstance.getContext(), packageName));
                packageName2Info.put(FAST_APP_VERSION_CODE, PackageUtils4.getVersionCode(mQASDKInstance.getContext(), packageName));
                packageName2Info.put("signatures", signatures);
                callbackJs(callback, Result.builder().success(packageName2Info));
                return;
            }
            // The fallback query is allowed only outside restricted mode; restricted callers get
            // code 1000 instead.
            ComponentModuleRegistry.ExecutionMode mode = ComponentModuleRegistry.getExecutionMode();
            if (mode == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
                callbackJs(callback, Result.builder().fail("API cannot get native app packageInfo", 1000));
                return;
            }
            // Second lookup: a result counts only if it contains signatures. A versionCode string
            // is converted to int to match the first lookup, and an unparsable value is passed on
            // unchanged.
            JSONObject thirdPackageInfo = FingerPrintUtils.queryPackageInfo(mQASDKInstance.getContext(),
                    packageName);
            if (thirdPackageInfo != null && thirdPackageInfo.containsKey("signatures")) {
                try {
                    if (thirdPackageInfo.containsKey(FAST_APP_VERSION_CODE)) {
                        thirdPackageInfo.put(FAST_APP_VERSION_CODE,
                                Integer.parseInt(thirdPackageInfo.getString(FAST_APP_VERSION_CODE)));
                    }
                } catch (NumberFormatException ex) {
                    // keep the version code as returned
                }
                callbackJs(callback, Result.builder().success(thirdPackageInfo));
            } else {
                callbackJs(callback, Result.builder().fail("getPackageInfo-----app not install", 1000));
            }
        }
    }

    /**
     * get UpdateManager instance
     *
     * @return UpdateManager instance
     */
    @JSMethod(promise = false, target = "system.app", targetType = TargetType.MODULE, uiThread = false)
    public DynaTypeModuleFactory<UpdateManagerModule> getUpdateManager() {
        // Lazily creates the factory for UpdateManagerModule, so repeated calls on one module
        // return the same object.
        if (updateManagerRef != null) {
            return updateManagerRef;
        }
        updateManagerRef = new DynaTypeModuleFactory<>(UpdateManagerModule.class);
        return updateManagerRef;
    }
}
