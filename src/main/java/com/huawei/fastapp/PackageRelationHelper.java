/*
 * Reads an rpk info object and collects the distinct, non-empty "packageName" values from its
 * "relatedDisplayList" entries under its "pkgName". It then either clears the MetaCardStore entry
 * for that package or saves the collected set, so the store mirrors the latest list.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashSet;
import java.util.Set;

public class PackageRelationHelper {
    public static final String TAG = "MetaServiceHelper";

    public static void collectRelatedPackages(JSONObject rpkInfo) {
        String pkgName = rpkInfo.getString("pkgName");
        // The HashSet drops duplicate package names.
        Set<String> relatedPkgSet = new HashSet<>();
        try {
            JSONArray relatedDisplayList = rpkInfo.getJSONArray("relatedDisplayList");
            if (relatedDisplayList != null) {
                for (int i = 0; i < relatedDisplayList.size(); i++) {
                    String relatedPackageName = relatedDisplayList.getJSONObject(i).getString("packageName");
                    if (!TextUtils.isEmpty(relatedPackageName)) {
                        relatedPkgSet.add(relatedPackageName);
                    }
                }
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parseRelatedDisplayList fail");
        }
        // A missing or empty list, or one with no usable names, clears any stored list for the
        // package.
        if (relatedPkgSet.isEmpty()) {
            MetaCardStore.clearMetaCardList(pkgName);
        } else {
            MetaCardStore.saveMetaCardList(pkgName, relatedPkgSet);
        }
    }
}
