/*
 * Fetches the permission allowlist for a package over HTTP, merges it into a WebPermissionModel
 * and saves it as JSON in shared preferences before notifying the caller. It also translates
 * between web permission names, Android runtime permissions and WebView resource identifiers. Each
 * translation uses a small fixed map built on every call.
 */
package com.huawei.ascf.framework.control.permission.service;

import java.util.function.Consumer;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.SharePreferencesUtil;
import com.huawei.ascf.framework.control.permission.bean.WebPermissionItem;
import com.huawei.ascf.framework.control.permission.bean.WebPermissionModel;
import com.huawei.ascf.framework.control.permission.bean.WebPermissionRequest;
import com.huawei.ascf.framework.control.permission.bean.WebPermissionResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class WebPermissionServiceImpl implements WebPermissionService {
    private static final String TAG = "WebPermissionServiceImpl";

    @Override
    public void queryPermissionList(String pkgName, Consumer<String[]> callback) {
        AscfTrace.i(TAG, "queryPermissionList -> " + pkgName);
        // The request body carries a one-element array holding just this package name.
        WebPermissionRequest request = new WebPermissionRequest(new String[] {pkgName});
        Request httpRequest = OkHttpUtil.buildJsonRequest(DomainAddressHelper.getPermissionRulesUrl(), request);
        // A null request ends the query quietly: no callback runs and nothing is cached.
        if (httpRequest == null) {
            AscfTrace.e(TAG, "queryPermissionList -> request is null.");
            return;
        }
        OkHttpUtil.enqueue(httpRequest, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException exception) {
                AscfTrace.e(TAG, "queryPermissionList -> request permission allowlist failed,error message = "
                    + exception.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                AscfTrace.i(TAG, "queryPermissionList -> onResponse");
                // A null model (missing body, non-200 status, bad JSON or non-zero code) skips
                // both storing and the callback.
                WebPermissionModel webPermission = parseResponse(response);
                if (webPermission != null) {
                    // The key format matches WebPermissionManager.getCachedPermission. Saving
                    // overwrites the previous entry and restarts its age, because recordTime is
                    // the parse time.
                    String key = "PERMISSION_STORAGE_KEY" + pkgName;
                    SharePreferencesUtil.saveString(key, JsonUtil.toJsonStr(webPermission));
                    if (callback != null) {
                        callback.accept(webPermission.getPermission());
                    }
                }
            }
        });
    }

    @Override
    public String[] toAndroidPermissions(String[] webPermission, String[] resources) {
        List<String> retList = new ArrayList<>();
        Map<String, String> permissionMap = new HashMap<>();
        permissionMap.put("ohos.permission.CAMERA", "android.permission.CAMERA");
        permissionMap.put("ohos.permission.MICROPHONE", "android.permission.RECORD_AUDIO");

        List<String> stringArrayListextPermission = new ArrayList<>();
        // First pass: translates granted web permission names into Android permissions and skips
        // unknown names. retList serves only as a lookup for the second pass.
        for (String key : webPermission) {
            if (!TextUtils.isEmpty(permissionMap.get(key))) {
                retList.add(permissionMap.get(key));
            }
        }

        // Second pass: follows the order of resources, so the result order comes from what WebView
        // requested, not from webPermission.
        for (String item : resources) {
            if ("android.webkit.resource.VIDEO_CAPTURE".equals(item)) {
                if (retList.contains("android.permission.CAMERA")) {
                    stringArrayListextPermission.add(permissionMap.get("ohos.permission.CAMERA"));
                }
            }
            if ("android.webkit.resource.AUDIO_CAPTURE".equals(item)) {
                if (retList.contains("android.permission.RECORD_AUDIO")) {
                    stringArrayListextPermission.add(permissionMap.get("ohos.permission.MICROPHONE"));
                }
            }
        }
        return stringArrayListextPermission.toArray(new String[0]);
    }

    @Override
    public String[] toWebResources(String[] permission) {
        Map<String, String> permissionMap = new HashMap<>();
        permissionMap.put("android.permission.CAMERA", "android.webkit.resource.VIDEO_CAPTURE");
        permissionMap.put("android.permission.RECORD_AUDIO", "android.webkit.resource.AUDIO_CAPTURE");
        List<String> retList = new ArrayList<>();
        for (String key : permission) {
            if (!TextUtils.isEmpty(permissionMap.get(key))) {
                retList.add(permissionMap.get(key));
            }
        }
        return retList.toArray(new String[0]);
    }

    private WebPermissionModel parseResponse(Response response) throws IOException {
        // The body is checked before the status, so an error status with no body also returns null
        // here.
        if (response.body() == null) {
            AscfTrace.i(TAG, "handleResponse -> response is empty");
            return null;
        }
        if (response.code() == 200) {
            String json = response.body().string();
            WebPermissionResponse webPermissionResponse = JsonUtil.parseJsonSafe(json,
                WebPermissionResponse.class, null);
            // Only the string code "0" counts as success. Any other code, or an unparsable body,
            // yields null, which leaves the cache unchanged.
            if ((webPermissionResponse != null) && "0".equals(webPermissionResponse.getCode())) {
                if (!CollectionUtil.isEmpty(webPermissionResponse.getPermissions())) {
                    // A set merges permissions listed by several entries and drops duplicates. Its
                    // iteration order, and so the array order, need not match the response order.
                    HashSet<String> permissions = new HashSet<>();
                    for (WebPermissionItem permissionModel : webPermissionResponse.getPermissions()) {
                        // Null entries, and entries whose permission array is null or empty, are
                        // skipped.
                        if ((permissionModel != null)
                            && (permissionModel.getPermission() != null && permissionModel
                            .getPermission().length != 0)) {
                            Collections.addAll(permissions, permissionModel.getPermission());
                        }
                    }
                    String[] permissionList = ((List<String>) new ArrayList<>(permissions)).toArray(new String[0]);
                    AscfTrace.i(TAG, "handleResponse -> permission = " + Arrays.toString(permissionList));
                    return new WebPermissionModel(permissionList, System.currentTimeMillis());
                } else {
                    // Success with no entries still yields a model with an empty array. That model
                    // is cached like any other, so reads within twelve hours see an empty
                    // allowlist instead of a null that would trigger a new query.
                    return new WebPermissionModel(new String[0], System.currentTimeMillis());
                }
            } else {
                return null;
            }
        } else {
            AscfTrace.e(TAG, String.format(Locale.ROOT, "handleResponse -> request failed, code = %d, msg = %s",
                response.code(), response.message()));
            // The body is closed here because this path never reads it.
            response.body().close();
            return null;
        }
    }
}
