/*
 * Answers package queries for a quick game by putting another app's version or signature digests
 * into a JSONObject. It asks the system PackageManager first. If that fails, it asks
 * FingerPrintUtils.queryPackageInfo, unless the execution mode is RESTRICTION. getPackageParam
 * picks getVersionParam or getSignatureParam from the search mode. isNeedSupportPlatform compares
 * the running app's minimum platform version with a threshold to decide how versionCode is copied
 * from the fallback record. parsePackageName reads the "package" field from a JSON argument
 * string, and getMinPlatform reports the running app's minimum platform version, or 0.
 */
package com.huawei.quickgame.quickmodule.utils;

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
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FingerPrintUtils;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickgame.quickmodule.api.module.packages.PackageModule;

/**
 * get pack info utils
 */
public class PackInfoUtils {
    private static final String VERSIONCODE_KEY = "versionCode";
    private static final String VERSIONNAME_KEY = "versionName";
    private static final String SIGNATURES_KEY = "signatures";
    private static final String SIGNATURE_DIGESTS_KEY = "signatureDigests";
    private static final String PARAM_PACKAGE_NAME_KEY = "package";

    private static final String TAG = "PackInfoUtils";

    /**
     * get min platform
     *
     * @return int
     */
    public static int getMinPlatform() {
        FastAppInfo3 fastAppInfo = AppContextHolder2.INSTANCE.getFastAppInfo();
        // app info may be null, then return default value 0
        return fastAppInfo != null ? fastAppInfo.getMinPlatformVersion() : 0;
    }

    /**
     * getPackageParam
     *
     * @param instance instance
     * @param packageName packageName
     * @param mode mode
     * @return JSONObject
     */
    public static JSONObject getPackageParam(QASDKInstance instance, String packageName, PackageModule.SearchMode mode) {
    	// A null instance or context gives an empty object rather than an exception; every path of
    	// this method returns the same non-null response object, filled or not.
    	Context context = instance == null ? null : instance.getContext();
        JSONObject response = new JSONObject();
        if (context == null) {
            return response;
        }
        PackageManager packageManager;
        try {
            packageManager = context.getPackageManager();
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES is requested in both modes so one lookup serves VERSION and
            // SIGNATURE; a null result or a caught exception drops through to the fallback source
            // below.
            PackageInfo pi = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (pi != null) {
                switch (mode) {
                    case VERSION:
                        getVersionParam(pi, response);
                        break;
                    case SIGNATURE:
                        getSignatureParam(pi, response);
                        break;
                    // Any other mode returns the empty object at once without trying the fallback
                    // source.
                    default:
                }
                return response;
            }
        } catch (PackageManager.NameNotFoundException ne) {
            // not installed, fall through to the fallback lookup
        } catch (RuntimeException re) {
            // fall through to the fallback lookup
        }
        // no fallback lookup in restriction mode
        if (ComponentModuleRegistry.getExecutionMode() == ComponentModuleRegistry.ExecutionMode.RESTRICTION) {
            return response;
        }
        try {
            // package info not available from the package manager, query the fallback source
            JSONObject targetAppInfoOTA = FingerPrintUtils.queryPackageInfo(context, packageName);
            // A missing or empty fallback record leaves the response empty.
            if (targetAppInfoOTA == null || targetAppInfoOTA.isEmpty()) {
                return response;
            }
            switch (mode) {
                case VERSION:
                    // With a minimum platform version of at least 1080, versionCode is read
                    // through getInteger, so a stored string "12" becomes Integer 12; below that
                    // the stored value is passed on unchanged.
                    if (isNeedSupportPlatform(1080)) {
                        response.put(VERSIONCODE_KEY, targetAppInfoOTA.getInteger(VERSIONCODE_KEY));
                    } else {
                        response.put(VERSIONCODE_KEY, targetAppInfoOTA.get(VERSIONCODE_KEY));
                    }
                    response.put(VERSIONNAME_KEY, targetAppInfoOTA.get(VERSIONNAME_KEY));
                    break;
                case SIGNATURE:
                    // The record's signatures entry is exposed under both signatureDigests and
                    // signatures, the same two keys getSignatureParam fills.
                    response.put(SIGNATURE_DIGESTS_KEY, targetAppInfoOTA.get(SIGNATURES_KEY));
                    response.put(SIGNATURES_KEY, targetAppInfoOTA.get(SIGNATURES_KEY));
                    break;
                default:
            }
        } catch (IllegalStateException | JSONException | SQLException e) {
            // return what has been collected so far
        }
        return response;
    }

    /**
     * Hashes each signature's bytes with PackageUtils4.sha256Hex and puts the one resulting array
     * under both keys; null signatures add nothing, and an empty array gives an empty list under
     * both keys.
     */
    private static void getSignatureParam(PackageInfo pi, JSONObject response) {
        Signature[] signatures = pi.signatures;
        if (signatures != null) {
            JSONArray sigDigest = new JSONArray();
            for (Signature signature : signatures) {
                sigDigest.add(PackageUtils4
                        .sha256Hex(signature.toByteArray()));
            }
            response.put(SIGNATURE_DIGESTS_KEY, sigDigest);
            response.put(SIGNATURES_KEY, sigDigest);
        }
    }

    /**
     * versionCode here is the int field of PackageInfo, so this path always writes an Integer,
     * unlike the fallback path below the 1080 check.
     */
    private static void getVersionParam(PackageInfo pi, JSONObject response) {
        response.put(VERSIONCODE_KEY, pi.versionCode);
        response.put(VERSIONNAME_KEY, pi.versionName);
    }

    /**
     * isNeedSupportPlatform
     *
     * @param platformVersion platformVersion
     * @return boolean
     */
    public static boolean isNeedSupportPlatform(int platformVersion) {
        // No app info means false; a minimum platform of 1080 passes a check for 1080, while 1079
        // does not.
        FastAppInfo3 fastAppInfo = AppContextHolder2.INSTANCE.getFastAppInfo();
        // app info may be null, then the platform is not supported
        return fastAppInfo != null && fastAppInfo.getMinPlatformVersion() >= platformVersion;
    }

    /**
     * parsePackageName
     *
     * @param params params
     * @return String
     */
    public static String parsePackageName(String params) {
        // Returns null for null or empty input, JSON that fastjson rejects, or an object without a
        // "package" field; for {"package":"a.b.c"} it returns "a.b.c".
        String packageName = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject paramJson = JSON.parseObject(params);
                if (paramJson != null) {
                    packageName = paramJson.getString(PARAM_PACKAGE_NAME_KEY);
                }
            } catch (JSONException e) {
                packageName = null;
            }
        }
        return packageName;
    }
}
