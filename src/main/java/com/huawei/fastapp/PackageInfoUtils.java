/*
 * Reads another package's version or signature data as JSON and requests certificate authorization
 * for a quick app. getPackageInfoJson first asks the system PackageManager, and only when that
 * fails falls back to stored info from FingerPrintUtils, unless the execution mode is RESTRICTION.
 * putVersion and putSignatures fill the JSON from a system PackageInfo. requestAuth hands the
 * package's certificate to AuthManager2 and turns its return code into a boolean result for the
 * callback, and parsePackageName pulls the package field out of a JSON message.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.SQLException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.HmsModuleBase;
import com.huawei.fastapp.api.module.packages.PackageModule;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.quickapp.framework.QASDKInstance;

import java.util.ArrayList;

/**
 * PackInfoUtils
 */
public class PackageInfoUtils {
    public static final String TAG = "PackInfoUtils";

    public static final String PACKAGE_KEY = "package";

    /**
     * JSON key to access the versionCode from packageInfo.
     */
    public static final String VERSION_CODE_KEY = "versionCode";

    /**
     * JSON key to access the versionName from packageInfo.
     */
    public static final String VERSION_NAME_KEY = "versionName";

    /**
     * JSON key to access the signatureDigests from packageInfo.
     */
    public static final String SIGNATURE_DIGESTS_KEY = "signatureDigests";

    /**
     * JSON key to access the signatures from packageInfo.
     */
    public static final String SIGNATURES_KEY = "signatures";

    /**
     * requestAuth.
     *
     * @param pkgName pkgName
     * @param qaSdkInstance qaSdkInstance
     * @param callback callback
     */
    public static void requestAuth(String pkgName, QASDKInstance qaSdkInstance,
                                   final HmsModuleBase.PermissionResultCallback callback) {


        // Only a FastSDKInstance carries the certificate read below; a null or other instance
        // returns without ever invoking the callback.
        if (qaSdkInstance == null || !(qaSdkInstance instanceof FastSDKInstance)) {
            return;
        }
        String thumbIcon = ((FastSDKInstance) qaSdkInstance).getPackageInfo().getCertificate();
        final Context context = qaSdkInstance.getContext();
        // Authorization needs an Activity context; any other context also returns without calling
        // the callback.
        if (!(context instanceof Activity)) {
            return;
        }

        // An empty certificate ends the call silently as well.
        if (TextUtils.isEmpty(thumbIcon)) {
            return;
        }

        // The certificate list starts empty; CertInfo also receives the package name that
        // BiReportUtils resolves from the instance.
        ArrayList<String> thumbIconList = new ArrayList<String>();
        CertInfo certInfo =
                new CertInfo(pkgName, thumbIcon, thumbIconList, BiReportUtils.resolvePackageName(qaSdkInstance));
        AuthManager2.getInstance().auth(certInfo, new AuthManager2.AuthCallback() {
            @Override
            public void authRes(int retCode) {
                // Return code 0 is reported as true; any other code, for example 3, gives false
                // with a message starting with code:3.
                if (retCode == 0) {
                    callback.onResult(true, "code:" + retCode + ",auth success");
                } else {
                    callback.onResult(false, "code:" + retCode + ",auth faile");
                }
            }

        }, context);
    }

    /**
     * 解析PackageInfo.
     *
     * @param instance instance
     * @param pkgName pkgName
     * @param type type
     * @return JSONObject
     */
    public static JSONObject getPackageInfoJson(QASDKInstance instance, String pkgName,
                                                final PackageModule.InfoType type) {
        JSONObject packInfoJson = new JSONObject();
        // A null instance or context yields an empty JSON object.
        Context context = instance == null ? null : instance.getContext();
        if (context == null) {
            return packInfoJson;
        }

        try {
            PackageManager pm = context.getPackageManager();
            context.getPackageManager();
            // GET_SIGNATURES makes the system fill packageInfo.signatures, which putSignatures
            // reads.
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                // A type other than VERSION or SIGNATURE returns the empty object here without
                // reaching the fallback.
                switch (type) {
                    case VERSION:
                        putVersion(packageInfo, packInfoJson);
                        break;
                    case SIGNATURE:
                        putSignatures(packageInfo, packInfoJson);
                        break;
                    default:
                        break;
                }
                return packInfoJson;
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            // not installed, fall back to the stored info below
        } catch (RuntimeException re) {
            // fall back to the stored info below
        }

        // In RESTRICTION mode the stored-info fallback is skipped, so a package the system does
        // not know yields an empty object.
        if (ComponentModuleRegistry.getExecutionMode()
            == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            return packInfoJson;
        }

        JSONObject packInfo;
        try {
            // Null or empty stored info also returns the empty object.
            packInfo = FingerPrintUtils.queryPackageInfo(context, pkgName);
            if (packInfo == null || packInfo.isEmpty()) {
                return packInfoJson;
            }
            switch (type) {
                case VERSION:
                    // When the app's min platform version is at least 1080 the code is read as an
                    // Integer; otherwise the raw stored value is copied, whatever its type.
                    if (isVersionAtLeast(1080)) {
                        packInfoJson.put(VERSION_CODE_KEY, packInfo.getInteger("versionCode"));
                    } else {
                        packInfoJson.put(VERSION_CODE_KEY, packInfo.get(VERSION_CODE_KEY));
                    }
                    packInfoJson.put(VERSION_NAME_KEY, packInfo.get(VERSION_NAME_KEY));
                    break;
                case SIGNATURE:
                    // Stored info has only a signatures entry; its value is copied under both
                    // keys, matching what putSignatures writes.
                    packInfoJson.put(SIGNATURE_DIGESTS_KEY, packInfo.get(SIGNATURES_KEY));
                    // 签名同时写入signatureDigests和signatures
                    packInfoJson.put(SIGNATURES_KEY, packInfo.get(SIGNATURES_KEY));
                    break;
                default:
                    break;
            }
        } catch (IllegalStateException | JSONException | SQLException e) {
            // return what has been collected so far
        }

        return packInfoJson;
    }

    public static void putSignatures(PackageInfo packageInfo, JSONObject packInfoJson) {
        Signature[] sigArray = packageInfo.signatures;
        // With null signatures nothing is put, so the JSON gets no signature keys.
        if (sigArray != null) {
            JSONArray array = new JSONArray();
            for (Signature sig : sigArray) {
                // Each signature becomes the string PackageUtils4.sha256Hex returns for its raw
                // bytes, in array order; both keys below then refer to the same JSONArray
                // instance.
                array.add(PackageUtils4.sha256Hex(sig.toByteArray()));
            }
            // 签名同时写入signatureDigests和signatures
            packInfoJson.put(SIGNATURE_DIGESTS_KEY, array);
            packInfoJson.put(SIGNATURES_KEY, array);

        }
    }

    public static void putVersion(PackageInfo packageInfo, JSONObject packInfoJson) {
        // versionCode is the int field of PackageInfo, stored as a number.
        packInfoJson.put(VERSION_CODE_KEY, packageInfo.versionCode);
        packInfoJson.put(VERSION_NAME_KEY, packageInfo.versionName);
    }

    /**
     * check version.
     *
     * @param minVersionCode minVersionCode
     * @return boolean
     */
    public static boolean isVersionAtLeast(int minVersionCode) {
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getAppInfo();
        // False when AppContext2 has no app info; otherwise compares its min platform version, for
        // example 1100 against 1080 gives true.
        return appInfo != null
            && appInfo.getMinPlatformVersion() >= minVersionCode;
    }

    /**
     * parsePackageName.
     *
     * @param pkgMsg String
     * @return String
     */
    public static String parsePackageName(String pkgMsg) {
        // Null or empty input, invalid JSON, or JSON without a package field all give null; for
        // example {"package":"a.b"} gives a.b.
        if (!TextUtils.isEmpty(pkgMsg)) {
            try {
                JSONObject msgJson = JSON.parseObject(pkgMsg);
                if (msgJson != null) {
                    return msgJson.getString(PackageInfoUtils.PACKAGE_KEY);
                }
            } catch (JSONException e) {
                // invalid JSON, no package name
            }
        }
        return null;
    }
}
