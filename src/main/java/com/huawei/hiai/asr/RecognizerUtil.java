/*
 * Picks and binds the HiAI speech-recognition service of the com.huawei.hiai package, and answers
 * capability questions about that package from its manifest meta-data and version code.
 * bindRecognitionService chooses an intent from the wakeup-intent extra, the remote flag and
 * isSupportPlugin, then binds with the given connection. isSupportIndependentProcess and
 * isOnDeviceType read string meta-data through getMetaData, and isOnDeviceType keeps a positive
 * answer in a static field. isValidUri resolves a URI's content provider and accepts it only when
 * the provider's application passes the flag or signature test in isTrustedProvider.
 */
package com.huawei.hiai.asr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.util.Log;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.AndroidException;

import com.huawei.hiai.asr.local.AsrLocalEngine;

import java.util.Optional;

public class RecognizerUtil {
    private static final String TAG = "RecognizerUtil";

    private static final String OPEN_HIAI_PACKAGE_NAME = "com.huawei.hiai";

    private static final String IASR_SERVICE_ACTION = "com.huawei.hiai.asr.service.IAsrService";

    // independent process action
    private static final String ASR_SERVICE_ACTION = "com.huawei.hiai.asr.service."
            + "process.AsrService";

    /**
     * Inclusive lower bound on the versionCode of com.huawei.hiai at which isSupportPlugin returns
     * true.
     */
    private static final Long PARTITION_PLUGIN_VERSION = 1000000000L;

    /**
     * Set only to "on_device_AI", so isOnDeviceType serves just a positive answer from it and
     * looks up a negative answer again on every call. It is static and unsynchronized, and all
     * callers share it.
     */
    private static String cachedDeviceType;

    /**
     * judge which way to bindService
     *
     * @param context
     * @return Boolean
     */
    public static boolean bindRecognitionService(Context context, AsrLocalEngine.HiAiServiceConnection connection,
            boolean isRemote, Intent intent) {
        // Returns true only when bindService accepted the request; the connection learns of the
        // service later through its own callbacks.
        if (connection == null) {
            Log.e(TAG, "connection is null");
            return false;
        }
        if (context == null) {
            Log.e(TAG, "connect to service params context is null");
            return false;
        }

        Intent serviceIntent;
        // Branch order picks the target: the dualProcessOfWakeup extra wins over isRemote, then a
        // plugin-capable package gets the explicit PluginService component, else the plain
        // IAsrService action. For example, isRemote true with the extra set still uses
        // IASR_SERVICE_ACTION.
        boolean isSupportDualProcess =
                intent.getBooleanExtra("dualProcessOfWakeup", false);
        // Recorded for every branch, including those where isRemote does not choose the intent.
        connection.setBindFlag(isRemote);
        if (isSupportDualProcess) {
            serviceIntent = new Intent(IASR_SERVICE_ACTION);
            serviceIntent.setPackage(OPEN_HIAI_PACKAGE_NAME);
            Log.i(TAG, "connect to service: isSupportDualProcess");
        } else if (isRemote) {
            serviceIntent = new Intent(ASR_SERVICE_ACTION);
            serviceIntent.setPackage(OPEN_HIAI_PACKAGE_NAME);
            Log.i(TAG, "connect to service: independentProcess");
        } else if (isSupportPlugin(context)) {
            serviceIntent = new Intent();
            serviceIntent.setComponent(new ComponentName(OPEN_HIAI_PACKAGE_NAME,
                    "com.huawei.hiai.plugin.PluginService"));
        } else {
            serviceIntent = new Intent(IASR_SERVICE_ACTION);
            serviceIntent.setPackage(OPEN_HIAI_PACKAGE_NAME);
        }

        try {
            if (!context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
                Log.e(TAG, "bind to recognition service failed");
                return false;
            }
        } catch (SecurityException se) {
            Log.e(TAG, "bind to recognition catch security exception");
            return false;
        }
        Log.d(TAG, "bind to recognition service success");
        return true;
    }

    /**
     * True only for the exact value "use_independent_process"; a missing package or key, or any
     * other value, gives false under the same "null" log message.
     */
    public static boolean isSupportIndependentProcess(Context context) {
        if (context == null) {
            Log.e(TAG, "isSupportIndependentProcess params context is null");
            return false;
        }
        Optional<String> ret = getMetaData(context, OPEN_HIAI_PACKAGE_NAME,
                "is_need_use_independent_process");
        if (ret.isPresent() && ret.get().equals("use_independent_process")) {
            Log.i(TAG, "use independent process.");
            return true;
        }
        Log.i(TAG, "isSupportIndependentProcess meta data value is null");
        return false;
    }

    /**
     * judge if support plugin
     *
     * @param context context
     * @return boolean
     */
    public static boolean isSupportPlugin(Context context) {
        if (context == null) {
            Log.i(TAG, "is support plugin params context is null");
            return false;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Log.i(TAG, "packageManager is null");
            return false;
        }
        long pluginVersionCode;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(OPEN_HIAI_PACKAGE_NAME, 0);
            Log.d(TAG, "Engine versionName: " + packageInfo.versionName + " ,versionCode: "
                    + packageInfo.versionCode);
            pluginVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        // The int versionCode widens to long and is compared with the unboxed threshold, so
        // 999999999 gives false and 1000000000 gives true; an uninstalled package has already
        // returned false above.
        return pluginVersionCode >= PARTITION_PLUGIN_VERSION;
    }

    public static boolean isOnDeviceType(Context context) {
        if (context == null) {
            Log.e(TAG, "isOndDeviceType params context is null");
            return false;
        }
        if ("on_device_AI".equals(cachedDeviceType)) {
            Log.i(TAG, "It is on device Ai in buffer");
            return true;
        }
        Optional<String> ret = getMetaData(context, OPEN_HIAI_PACKAGE_NAME,
                "voice_device_type");
        if (ret.isPresent() && ret.get().equals("on_device_AI")) {
            Log.d(TAG, "It is on device Ai");
            cachedDeviceType = "on_device_AI";
            return true;
        }
        Log.d(TAG, "on device AI meta data value is null");
        return false;
    }

    /**
     * Returns empty for a null context, an empty package name or key, a null package manager, no
     * meta-data bundle, a key that is absent or not a String, or a failed lookup such as
     * NameNotFoundException, which is an AndroidException.
     */
    public static Optional<String> getMetaData(Context context, String packageName, String key) {
        Log.i(TAG, "getMetaData method start");
        if (context == null) {
            Log.e(TAG, "context is null");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(key)) {
            Log.e(TAG, "packageName or meta data key is null");
            return Optional.empty();
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return Optional.empty();
            }

            ApplicationInfo appInfo;
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            BaseBundle bundle = appInfo.metaData;
            if (bundle != null) {
                return Optional.ofNullable(bundle.getString(key));
            }
        } catch (AndroidException e) {
            Log.e(TAG, "remote error");
        }
        return Optional.empty();
    }

    /**
     * Check uri
     *
     * @param context the context used to check uri(not null)
     * @param uri     the Uri will be checked(not null)
     * @return the result of checking uri
     */
    public static boolean isValidUri(Context context, Uri uri) {
        if (context == null) {
            Log.w(TAG, "isValidUri context null");
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        // Any null or failed step ends in false: resolve the provider by the URI's authority, take
        // its ApplicationInfo, require a non-empty package name, then apply isTrustedProvider. A
        // null ApplicationInfo becomes empty in map, so hasPackageName never sees null.
        boolean result = Optional.ofNullable(packageManager.resolveContentProvider(uri
                .getAuthority(), 0))
                .map(RecognizerUtil::getProviderApplicationInfo)
                .filter(RecognizerUtil::hasPackageName)
                .map(pInfo -> RecognizerUtil.isTrustedProvider(packageManager, context, pInfo))
                .orElse(false);

        Log.i(TAG, "isValidUri result:" + result);
        return result;
    }

    private static ApplicationInfo getProviderApplicationInfo(ProviderInfo pInfo) {
        return pInfo.applicationInfo;
    }

    private static boolean hasPackageName(ApplicationInfo applicationInfo) {
        return !TextUtils.isEmpty(applicationInfo.packageName);
    }

    private static Boolean isTrustedProvider(PackageManager packageManager, Context context,
            ApplicationInfo applicationInfo) {
        // Accepted when bit value 1 of the application's flags is set, or when checkSignatures
        // reports a match between this caller's package and the provider's package; the signature
        // check runs only when the bit is clear.
        return ((applicationInfo.flags & 1) == 1)
                || packageManager.checkSignatures(context.getPackageName(), applicationInfo
                .packageName) == PackageManager.SIGNATURE_MATCH;
    }
}
