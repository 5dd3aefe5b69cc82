/*
 * Exposes per-quick-app key-value storage to other apps through a ContentProvider, and lets in
 * only callers that pass a whitelist check. Both query and update follow the same path. They load
 * the whitelist and reject the call if it is null. They then call isValidCaller with their own
 * feature name. After that they read the quick app package name and key from the URI query string
 * and delegate to AppStorageManager. Query wraps its code and value in a cursor built by
 * CallResultFactory, while update returns the code as its int result.
 */
package com.huawei.fastapp.app.storage.quickapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppStorageManager;
import com.huawei.fastapp.CallResultFactory;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.sign.HiPkgSignManager;

public class QuickAppStorageContentProvider extends ContentProvider {
    public static final String LOG_TAG = "QuickAppStorageProvider";

    /**
     * These codes serve two roles: update returns them as its int result, and query places them in
     * the cursor it builds. RESULT_OK, which is 0, is also the row count delete reports.
     */
    public static final int RESULT_OK = 0;

    public static final int ERROR_INVALID_PARAMS = 202;

    public static final int ERROR_WHITELIST_NULL = 2004;

    public static final int ERROR_INVALID_CALLER = 2005;

    public static final int ERROR_VALUE_NULL = 2006;

    /**
     * These are the feature names a whitelist entry must list in its features array to be allowed
     * the matching operation.
     */
    public static final String QUERY_FEATURE = "queryQuickAppStorage";

    public static final String UPDATE_FEATURE = "updateQuickAppStorage";

    /**
     * Checks the calling package against the whitelist: it must be listed, grant the feature and
     * have one of the listed signatures.
     */
    public final boolean isValidCaller(@NonNull JSONArray whiteListObj, @NonNull String targetFeature) {
        // The name stays empty if getCallingPackage throws, so the empty check below rejects the
        // call.
        String callingPackageName = "";
        try {
            callingPackageName = getCallingPackage();
        } catch (SecurityException e) {
            FastLogUtils.eF(LOG_TAG, "isValidCaller: get callingPackageName SecurityException");
        }
        if (TextUtils.isEmpty(callingPackageName)) {
            FastLogUtils.eF(LOG_TAG, "isValidCaller: get callingPackageName failed");
            return false;
        }
        FastLogUtils.iF(LOG_TAG, "callingPackageName=" + callingPackageName);
        // Entries that are not JSON objects are skipped. Only the first entry whose packageName
        // matches is examined, because the break after its feature loop ends the search.
        for (Object obj : whiteListObj) {
            if (obj instanceof JSONObject) {
                JSONObject whiteItemJsonObj = (JSONObject) obj;
                String whiteItemPkgName = whiteItemJsonObj.getString("packageName");
                if (callingPackageName.equals(whiteItemPkgName)) {
                    JSONArray featureJsonArray = whiteItemJsonObj.getJSONArray("features");
                    if (featureJsonArray == null) {
                        FastLogUtils.eF(LOG_TAG, "featureJsonArray is null");
                        return false;
                    }
                    for (int i = 0; i < featureJsonArray.size(); ++i) {
                        String feature = featureJsonArray.getString(i);
                        if (targetFeature.equals(feature)) {
                            // The signing hash of the installed caller package is compared by
                            // string equality against each entry of the signs array, and a match
                            // with any one of them grants access.
                            String callerSign =
                                    HiPkgSignManager.getInstalledAppHash(getContext(), callingPackageName);
                            JSONArray signJsonArray = whiteItemJsonObj.getJSONArray("signs");
                            if (signJsonArray == null) {
                                FastLogUtils.eF(LOG_TAG, "signsJsonArray is null");
                                return false;
                            }
                            for (int j = 0; j < signJsonArray.size(); ++j) {
                                String sign = signJsonArray.getString(j);
                                if (callerSign.equals(sign)) {
                                    return true;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onCreate() {
        // No setup happens here; the whitelist and storage are fetched on each call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String packageName = "";
        String key = "";
        // The caller checks run before the URI is parsed, so a refused caller never has its
        // parameters read.
        JSONArray whiteListObj = WhitelistUtils.getFeaturesCallerList(getContext());
        if (whiteListObj == null) {
            FastLogUtils.wF(LOG_TAG, "query: whiteListObj is null, is protocol agreed?");
            return CallResultFactory.create(ERROR_WHITELIST_NULL, "white list is null");
        }
        if (!isValidCaller(whiteListObj, QUERY_FEATURE)) {
            FastLogUtils.wF(LOG_TAG, "query: invalid caller");
            return CallResultFactory.create(ERROR_INVALID_CALLER, "invalid caller");
        }
        // The URI is expected to look like ?quick_app_package_name=x&key=y. getQueryParameter
        // throws UnsupportedOperationException for opaque URIs and returns null for missing names.
        // Both cases leave a value empty, so the params error branch answers.
        try {
            packageName = uri.getQueryParameter("quick_app_package_name");
            key = uri.getQueryParameter("key");
        } catch (UnsupportedOperationException e) {
            FastLogUtils.eF(LOG_TAG, "query: getQueryParameter UnsupportedOperationException");
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "query: getQueryParameter Exception");
        }
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(key)) {
            String retValue = AppStorageManager.getStorageValue(getContext(), packageName, key);
            // A missing stored value gets its own code, distinct from the bad-parameter code.
            if (retValue == null) {
                FastLogUtils.wF(LOG_TAG, "query: value is null");
                return CallResultFactory.create(ERROR_VALUE_NULL, "value is null");
            }
            return CallResultFactory.create(RESULT_OK, retValue);
        } else {
            FastLogUtils.eF(LOG_TAG, "query: params error");
            return CallResultFactory.create(ERROR_INVALID_PARAMS, "key or quickApp packageName is empty");
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted; the provider always reports zero rows.
        return RESULT_OK;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String packageName = "";
        String key = "";
        // These are the same whitelist and caller checks as in query, but keyed on the update
        // feature.
        JSONArray whiteListObj = WhitelistUtils.getFeaturesCallerList(getContext());
        if (whiteListObj == null) {
            FastLogUtils.wF(LOG_TAG, "update: whiteListObj is null, is protocol agreed?");
            return ERROR_WHITELIST_NULL;
        }
        if (!isValidCaller(whiteListObj, UPDATE_FEATURE)) {
            FastLogUtils.wF(LOG_TAG, "update: invalid caller");
            return ERROR_INVALID_CALLER;
        }
        try {
            packageName = uri.getQueryParameter("quick_app_package_name");
            key = uri.getQueryParameter("key");
        } catch (UnsupportedOperationException e) {
            FastLogUtils.eF(LOG_TAG, "update: getQueryParameter UnsupportedOperationException");
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "update: getQueryParameter Exception");
        }
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(key)) {
            // The new value comes from the value column of the ContentValues. The storage
            // manager's int result is passed back unchanged as the update result.
            String value = values.getAsString("value");
            return AppStorageManager.setStorageValue(getContext(), packageName, key, value);
        } else {
            FastLogUtils.eF(LOG_TAG, "update: params error");
            // The value -1 marks missing parameters and is kept separate from the named error
            // codes.
            return -1;
        }
    }
}
