/*
 * Talks to the package server for atomic-service packages: getPkgInfo asks for one package, and
 * getUpdateInfo sends a batch of package name and version pairs. Both build the request with
 * OkHttpUtil, using an auth type from getAuthType, and deliver the answer later on the IResult
 * callback. Each early exit, network failure, missing body or parse failure reports null to the
 * callback instead of throwing, so callers must treat null as "no info". Replies are mapped by
 * JsonUtil onto PkgInfo or an UpdateInfo array, and the two static helpers add or strip the
 * "com.atomicservice." prefix.
 */
package com.huawei.ascf.framework.pkg;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.NetworkException;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;
import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthType;
import com.huawei.ascf.framework.control.entry.IAscfQuickAppPkgInfo;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.config.PkgInfoReq;
import com.huawei.ascf.framework.pkg.config.UpdateInfo;
import com.huawei.ascf.framework.pkg.config.UpdateReq;
import com.huawei.ascf.framework.pkg.manager.PkgManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AscfQuickAppPkgInfoImpl implements IAscfQuickAppPkgInfo {
    private static final String TAG = "AscfQuickAppPkgInfoImpl";

    /**
     * String.replace removes every occurrence of the prefix, not only the leading one; for example
     * "com.atomicservice.demo" gives "demo". Null or empty input gives an empty string, and a name
     * without the prefix comes back unchanged.
     */
    public static String getShortPkgName(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        } else if (pkgName.startsWith("com.atomicservice.")) {
            return pkgName.replace("com.atomicservice.", "");
        } else {
            return pkgName;
        }
    }

    /**
     * Inverse of getShortPkgName: "demo" becomes "com.atomicservice.demo" and a name that is
     * already full is kept, so applying it twice gives the same result. Null or empty input gives
     * an empty string.
     */
    public static String getFullPkgName(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }
        if (pkgName.startsWith("com.atomicservice.")) {
            return pkgName;
        }
        return "com.atomicservice." + pkgName;
    }

    /**
     * Reports null at once when the name or server URL is empty or the request cannot be built.
     * Otherwise the result arrives later from the enqueued call, not on the caller's stack.
     */
    @Override
    public void getPkgInfo(String pkgName, PkgInfoReq.InviteParam inviteParam, IResult<PkgInfo> callback) {
        PkgLogger.logInfo(TAG, "start get pkgInfo from new interface");
        if (TextUtils.isEmpty(pkgName)) {
            callback.onResult(null);
            return;
        }

        String pkgInfoUrl = DomainAddressHelper.getRpkInfosUrl();
        if (TextUtils.isEmpty(pkgInfoUrl)) {
            callback.onResult(null);
            return;
        }

        // 获取pkgInfo请求
        PkgInfoReq pkgInfoReq = new PkgInfoReq(pkgName);
        // A use type of 0 counts as no invitation and is left out of the request body.
        if (inviteParam != null && inviteParam.getUseType() != 0) {
            pkgInfoReq.setInviteParam(inviteParam);
        }
        Request request = OkHttpUtil.buildAuthRequest(pkgInfoUrl, pkgInfoReq, getAuthType(inviteParam));
        if (request == null) {
            PkgLogger.logError(TAG, "getPkgInfo error, request is null.");
            callback.onResult(null);
            return;
        }
        Callback getPkgInfoCallback = new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                PkgLogger.logError(TAG, "getPkgInfo error, response onFailure. detail: " + e.getMessage());
                // Only a NetworkException marks the app instance with the no-network error type.
                // Every failure still goes through the shared connect-error handling before null
                // is reported.
                if (e instanceof NetworkException) {
                    AppInstanceManager.updateErrorType("pkgNoNetworkErrorType");
                }
                PkgManager.dealNetWorkConnectError(e.getMessage());
                callback.onResult(null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                PkgLogger.logInfo(TAG, "getPkgInfo response code: " + response.code());
                // The HTTP status code is only logged, not checked, so an error status that
                // carries a body still goes on to parsing.
                if (response.body() == null) {
                    PkgLogger.logError(TAG, "getPkgInfo error, response is null.");
                    callback.onResult(null);
                    return;
                }
                // OkHttp's string() reads the whole body and closes it, so the body can be read
                // only once.
                String responseStr = response.body().string();
                PkgLogger.logInfo(TAG, "get pkgInfo res: " + responseStr);
                PkgInfo pkgInfo = parsePkgInfo(responseStr);
                if (pkgInfo != null) {
                    callback.onResult(pkgInfo);
                } else {
                    callback.onResult(null);
                }
            }
        };
        OkHttpUtil.enqueue(request, getPkgInfoCallback);
    }

    /**
     * Expects a JSON object whose "rpkInfo" member holds the package fields; that member is
     * serialised again and mapped onto PkgInfo. Unparsable text, a missing member or a package
     * without a download URL all yield null.
     */
    private static PkgInfo parsePkgInfo(String pkgInfoStr) {
        if (TextUtils.isEmpty(pkgInfoStr)) {
            PkgLogger.logError(TAG, "pkgInfoStr is empty");
            return null;
        }
        JSONObject response = JsonUtil.parseJsonSafe(pkgInfoStr, null);
        if (response == null) {
            return null;
        }
        JSONObject rpkInfoObj = response.optJSONObject("rpkInfo");
        if (rpkInfoObj == null) {
            return null;
        }
        PkgInfo pkgInfo = JsonUtil.parseJsonSafe(rpkInfoObj.toString(), PkgInfo.class, null);
        if (pkgInfo == null || TextUtils.isEmpty(pkgInfo.getDownloadUrl())) {
            PkgLogger.logError(TAG, "rsp data is invaild");
            return null;
        }

        // 应用ID取短包名
        pkgInfo.setAscfAppId(getShortPkgName(pkgInfo.getPkgName()));
        // 当前版本号取包的版本号
        pkgInfo.setCurrentVersionCode(pkgInfo.getVersionCode());
        // Example: a reply with pkgName "com.atomicservice.demo" and versionCode 5 gives ascfAppId
        // "demo" and currentVersionCode 5.
        return pkgInfo;
    }

    /**
     * Sends one batched update query for all given packages. A null or empty list, an empty URL or
     * a request that cannot be built gives null at once. An empty or unparsable reply array also
     * gives null, so the callback never receives a zero-length array.
     */
    @Override
    public void getUpdateInfo(List<PkgInfo> pkgInfoList, IResult<UpdateInfo[]> callback) {
        String updateInfoUrl = DomainAddressHelper.getUpdateRpkUrl();
        if (TextUtils.isEmpty(updateInfoUrl)) {
            callback.onResult(null);
            return;
        }

        List<UpdateReq.Rpk> rpkList = buildRpkList(pkgInfoList);
        if (CollectionUtil.isEmpty(rpkList)) {
            callback.onResult(null);
            return;
        }

        // 构建updateInfo请求
        UpdateReq updateReq = new UpdateReq.Builder()
                .locale("zh_CN")
                .androidVer(Build.VERSION.RELEASE)
                .phoneType(Build.MODEL)
                .rpks(rpkList)
                .build();
        // Replaces the rpks value set through the builder with the list serialised as a JSON array
        // string.
        updateReq.setRpks(JsonUtil.toJsonStr(rpkList.toArray()));

        // Update checks carry no invitation, so the auth type depends only on whether an account
        // is logged in.
        Request request = OkHttpUtil.buildAuthRequest(updateInfoUrl, updateReq, getAuthType((PkgInfoReq.InviteParam) null));
        if (request == null) {
            PkgLogger.logError(TAG, "getUpdateInfo error, request is null.");
            callback.onResult(null);
            return;
        }
        Callback getUpdateInfoCallback = new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                PkgLogger.logError(TAG, "getUpdateInfo error, response onFailure. detail: " + e.getMessage());
                if (e instanceof NetworkException) {
                    AppInstanceManager.updateErrorType("pkgNoNetworkErrorType");
                }
                PkgManager.dealNetWorkConnectError(e.getMessage());
                callback.onResult(null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                PkgLogger.logInfo(TAG, "getUpdateInfo response code: " + response.code());
                if (response.body() == null) {
                    PkgLogger.logError(TAG, "getUpdateInfo error, response is null.");
                    callback.onResult(null);
                    return;
                }
                String responseStr = response.body().string();
                PkgLogger.logInfo(TAG, "updateInfo res: " + responseStr);
                UpdateInfo[] updateInfoArr = parseUpdateInfos(responseStr);
                if (updateInfoArr != null && updateInfoArr.length > 0) {
                    callback.onResult(updateInfoArr);
                } else {
                    callback.onResult(null);
                }
            }
        };
        OkHttpUtil.enqueue(request, getUpdateInfoCallback);
    }

    /**
     * Reads the "rpkInfos" array from the reply and maps it onto UpdateInfo[]. Unparsable text or
     * a missing array gives null. An empty array is passed back, and the length check in
     * getUpdateInfo turns it into null.
     */
    private static UpdateInfo[] parseUpdateInfos(String updateInfoStr) {
        if (TextUtils.isEmpty(updateInfoStr)) {
            PkgLogger.logError(TAG, "updateInfoStr is empty");
            return null;
        }
        JSONObject response = JsonUtil.parseJsonSafe(updateInfoStr, null);
        if (response == null) {
            PkgLogger.logError(TAG, "parse response error");
            return null;
        }
        JSONArray infoArray = response.optJSONArray("rpkInfos");
        if (infoArray == null) {
            return null;
        }
        UpdateInfo[] infoArr =
                JsonUtil.parseJsonSafe(infoArray.toString(), UpdateInfo[].class, null);
        if (infoArr == null) {
            PkgLogger.logError(TAG, "updateInfo rsp data is invaild");
            PkgLogger.logError(TAG, "rsp data is invaild");
            return null;
        }
        return infoArr;
    }

    /**
     * 获取鉴权类型
     * <p>
     * 邀请参数使用类型为1或2时使用SESSION鉴权，否则根据账号登录状态选择鉴权类型
     *
     * @param inviteParam 邀请参数
     * @return 鉴权类型
     */
    public QcAuthType getAuthType(PkgInfoReq.InviteParam inviteParam) {
        // Any other use type, such as 0 or 3, falls through to the account check.
        if (inviteParam != null &&
                (inviteParam.getUseType() == 1 ||
                        inviteParam.getUseType() == 2)) {
            PkgLogger.logInfo(TAG, "inviteParam not null, use SESSION_AUTH");
            return QcAuthType.SESSION_AUTH;
        }
        return AscfAccountService.checkHasLoginHWAccount() ? QcAuthType.SESSION_AUTH : QcAuthType.UCS_AUTH;
    }

    /**
     * Copies only the name and version code of each PkgInfo, in list order. Null or empty input
     * gives a new empty list, never null, which getUpdateInfo treats as nothing to query.
     */
    public static List<UpdateReq.Rpk> buildRpkList(List<PkgInfo> pkgInfoList) {
        List<UpdateReq.Rpk> rpkList = new ArrayList<>();
        if (CollectionUtil.isEmpty(pkgInfoList)) {
            return rpkList;
        }
        for (PkgInfo pkg : pkgInfoList) {
            UpdateReq.Rpk rpk = new UpdateReq.Rpk();
            rpk.setPkgName(pkg.getPkgName());
            rpk.setVersionCode(pkg.getVersionCode());
            rpkList.add(rpk);
        }
        return rpkList;
    }
}
