/*
 * Checks with the server whether the user has signed the user agreement, associate agreement and
 * privacy statement, and reports the result through a QueryTaskCallback posted to the main thread.
 * execute runs on a serial background queue and either calls the server through protocolQueryTask
 * or, when cached state is still valid, reports signed at once. A successful response is first
 * scanned for latest version codes, then onQueryResult and querySuccess merge the per-agreement
 * status into bit flags, and handleFlags posts one callback. ProtocolCacheManager holds the shared
 * state: the stopped-service flag, last query time, online sign time and associate-agreement
 * support.
 */
package com.huawei.appgallery.agreementimpl.impl.service;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.AgreementHelper;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.bean.AgreementInfoBean;
import com.huawei.appgallery.agreementimpl.impl.bean.QueryAgreementV2ReqBean;
import com.huawei.appgallery.agreementimpl.impl.bean.QueryAgreementV2ResBean;
import com.huawei.appgallery.agreementimpl.impl.bean.UserSignatureStatus;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.QueueType;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.TaskExecutor2;
import com.huawei.fastapp.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class ProtocolQueryTask {

    public static final String TAG = "ProtocolQueryTask";
    public static final String TMS_QUERY = "tmsQuery";
    public static final String TMS_QUERY_ERROR = "207";
    /**
     * Status values are bit flags, so several agreements of one category can be OR-ed together:
     * 1|2 gives 3, and any value containing 4 is at least 4, so the >= tests below check for the
     * highest bit present; 0 means no matching server entry was found.
     */
    public static final int UNKNOWN = 0;
    public static final int SIGNED = 1;
    public static final int UPGRADE = 2;
    public static final int NOT_SIGNED = 4;
    public static long startTime;
    /**
     * Starts as a no-op callback, and setCallback refuses null, so the posted calls never need a
     * null check.
     */
    public QueryTaskCallback mQueryCallback = getDumbQueryCallback();

    public static QueryTaskCallback getDumbQueryCallback() {
        return new QueryTaskCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onUpgrade(int agreementSignFlags, @NonNull List<Integer> signUpgradeList) {
            }

            @Override
            public void onNotSigned(int agreementSignFlags) {
            }

            @Override
            public void onSigned(boolean needSaveSignTime) {
            }
        };
    }

    /**
     * No signature needed gives SIGNED; a signature needed after an earlier agreement whose latest
     * version differs gives UPGRADE; any other case needing a signature gives NOT_SIGNED.
     */
    private int getSignFlags(UserSignatureStatus result) {
        int signFlags = SIGNED;
        if (result.isNeedSign_()) {
            if (result.isAgree_() && result.getLatestVersion_() != result.getVersion_()) {
                signFlags = UPGRADE;
            } else {
                signFlags = NOT_SIGNED;
            }
        }
        return signFlags;
    }

    private void handleFlags(int agreementSignFlags, int associateAgreementSignFlags, int privacySignFlags,
        List<Integer> upgradeList) {
        AgreementLog.LOG.i(TAG,
            "agreementSignFlags: " + agreementSignFlags + ", associateAgreementSignFlags: "
                + associateAgreementSignFlags + ", privacySignFlags: " + privacySignFlags + ", upgradeList:"
                + upgradeList);

        // UNKNOWN counts as unsigned for the main agreement and privacy, but an UNKNOWN associate
        // agreement is ignored. Example: main flags 3 (one signed, one upgrade), associate 0,
        // privacy 1 give needToSign false and needToUpgrade true, so onUpgrade is posted with 0.
        boolean agreementNeedToSign =
            agreementSignFlags == UNKNOWN || agreementSignFlags >= NOT_SIGNED
                || associateAgreementSignFlags >= NOT_SIGNED;
        boolean privacyNeedToSign = privacySignFlags == UNKNOWN || privacySignFlags >= NOT_SIGNED;
        boolean agreementNeedToUpgrade = agreementSignFlags >= UPGRADE || associateAgreementSignFlags >= UPGRADE;
        boolean privacyNeedToUpgrade = privacySignFlags >= UPGRADE;

        // True only when the main and associate agreements need neither signing nor upgrade;
        // privacy does not affect it, and it reaches onUpgrade and onNotSigned as 1 or 0.
        boolean needSaveSignTime = !agreementNeedToSign && !agreementNeedToUpgrade;

        if (!agreementNeedToSign && !privacyNeedToSign) {
            if (!agreementNeedToUpgrade && !privacyNeedToUpgrade) {
                // The last query time is refreshed only on the all-signed path.
                ProtocolCacheManager.setLastQueryTime();
                ThreadUtils.MAIN.post(() -> mQueryCallback.onSigned(true));
            } else {
                ThreadUtils.MAIN.post(() -> mQueryCallback.onUpgrade(needSaveSignTime ? 1 : 0, upgradeList));
            }
        } else {
            ThreadUtils.MAIN.post(() -> mQueryCallback.onNotSigned(needSaveSignTime ? 1 : 0));
        }
    }

    private void onQueryResult(@NonNull QueryAgreementV2ReqBean querySignReq,
        @NonNull QueryAgreementV2ResBean response) {
        AgreementLog.LOG
            .i(TAG, "onQueryResult, rtnCode: " + response.getRtnCode_() + ", responseCode: " + response.getResponseCode());

        // A response with zero codes but no signing entries still counts as an error, since
        // querySuccess would have nothing to match.
        if (response.getRtnCode_() != 0 || response.getResponseCode() != 0 || ListUtils.isEmpty(response.getSignInfo_())) {
            ThreadUtils.MAIN.post(() -> mQueryCallback.onError());
            return;
        }
        querySuccess(querySignReq, response.getSignInfo_());
    }

    public static void protocolQueryFailed(QueryAgreementV2ResBean response) {
        if (response != null) {
            AgreementLog.LOG.e(TAG, "queryNewProDialogShow" + ", response.getErrorCode_():" + response.getRtnCode_()
                + ", response.getErrorMessage_():" + response.getErrCause());
        } else {
            AgreementLog.LOG.e(TAG, "query response is null");
        }
    }

    private void protocolQueryTask() {
        AgreementLog.LOG.i(TAG, "protocolQueryTask start");
        QueryAgreementV2ReqBean request = new QueryAgreementV2ReqBean();
        // Blocking network call, run on the background queue started by execute; the cast accepts
        // null, so the check below covers a missing response.
        ResponseBean responseBean = ServerAgent.invokeServer(request);
        QueryAgreementV2ResBean queryResBean = ((QueryAgreementV2ResBean) responseBean);
        if (queryResBean == null || responseBean.getRtnCode_() != 0 || responseBean.getResponseCode() != 0) {
            if (queryResBean != null) {
                AgreementInfoManager.getHelper().error(TMS_QUERY_ERROR, "code=" + queryResBean.getErrCause());
            } else {
                AgreementInfoManager.getHelper().error(TMS_QUERY_ERROR, "queryResBeanNull");
            }
            protocolQueryFailed(queryResBean);
        } else {
            // Latest version codes are stored before the stopped-service check, so they are saved
            // even when no callback follows.
            AgreementInfoManager.getHelper().time(TMS_QUERY, startTime);
            // 静默查询：只需保存最新的协议版本信息
            if (queryResBean.getSignInfo_() != null) {
                for (UserSignatureStatus userSignatureStatus : queryResBean.getSignInfo_()) {
                    saveLatestVersionCode(userSignatureStatus);
                }
            }
        }

        // A service stopped during the network call suppresses every callback, including onError.
        if (ProtocolCacheManager.isStoppedService()) {
            AgreementLog.LOG.w(TAG, "service is stopped, do not process query response.");
            return;
        }
        // A missing response ends the task here, after the failure was reported above, with no
        // callback.
        if (responseBean == null) {
            AgreementLog.LOG.e(TAG, "response is null.");
            return;
        }

        onQueryResult(request, queryResBean);
    }

    private void querySuccess(@NonNull QueryAgreementV2ReqBean querySignReq,
        @NonNull List<UserSignatureStatus> resultList) {
        // The outer loop walks the requested agreements, so the request's own signType decides the
        // category of a server status; statuses for unrequested types are ignored.
        List<AgreementInfoBean> requestList = querySignReq.getRequest_().getAgrInfo_();
        List<Integer> upgradeList = new ArrayList<>();
        int agreementSignFlags = UNKNOWN;
        int associateAgreementSignFlags = UNKNOWN;
        int privacySignFlags = UNKNOWN;
        long onlineSignTime = 0L;
        boolean isSupportAssociateAgreement = false;
        for (AgreementInfoBean agreementInfo : requestList) {
            for (UserSignatureStatus userStatus : resultList) {
                if (userStatus.getAgrType_() != agreementInfo.getAgrType_()) {
                    continue;
                }
                int singFlags = getSignFlags(userStatus);
                // 签署类型：1 用户协议，2 关联用户协议，3 隐私声明
                switch (agreementInfo.getSignType()) {
                    case 1:
                        // OR-ing lets one unsigned agreement dominate: SIGNED then NOT_SIGNED
                        // yields 5, which handleFlags reads as needing a signature.
                        agreementSignFlags |= singFlags;
                        onlineSignTime = Math.max(onlineSignTime, userStatus.getSignTime_());
                        // Upgrade types are listed for main agreements and privacy, never for
                        // associate agreements.
                        if (singFlags == UPGRADE) {
                            upgradeList.add(userStatus.getAgrType_());
                        }
                        break;
                    case 2:
                        associateAgreementSignFlags |= singFlags;
                        isSupportAssociateAgreement = true;
                        break;
                    case 3:
                        privacySignFlags |= singFlags;
                        if (singFlags == UPGRADE) {
                            upgradeList.add(userStatus.getAgrType_());
                        }
                        break;
                    default:
                }
                // Only the first status with the same agreement type counts; this break leaves the
                // inner loop, because the breaks inside the switch only leave the switch.
                break;
            }
        }

        AgreementLog.LOG.i(TAG, "querySuccess signTime: " + onlineSignTime);
        // With no matching main agreement the stored sign time stays 0.
        ProtocolCacheManager.setOnlineSignedTime(onlineSignTime);
        ProtocolCacheManager.setSupportAssociateAgreement(isSupportAssociateAgreement);
        handleFlags(agreementSignFlags, associateAgreementSignFlags, privacySignFlags, upgradeList);
    }

    /**
     * 保存协议/隐私最新版本号
     *
     * @param userStatus 用户签名信息
     */
    public static void saveLatestVersionCode(@NonNull UserSignatureStatus userStatus) {
        Context context = ApplicationWrapper.getInstance().getContext();
        AgreementHelper agreementHelper = AgreementInfoManager.getHelper();
        // Each status goes to at most one key, the agreement list checked first; several matching
        // statuses overwrite each other, and types in neither list are skipped.
        if (agreementHelper.getAgreementIdList(context).contains(userStatus.getAgrType_())) {
            SettingsStore.getInstance().putLong("protocol_lastest_version_code",
                userStatus.getLatestVersion_());
        } else if (agreementHelper.getPrivacyIdList(context).contains(userStatus.getAgrType_())) {
            SettingsStore.getInstance().putLong("privacy_lastest_version_code",
                userStatus.getLatestVersion_());
        }
    }

    public void setCallback(QueryTaskCallback callback) {
        if (callback != null) {
            this.mQueryCallback = callback;
        }
    }

    public void execute() {
        if (ProtocolCacheManager.isStoppedService()) {
            AgreementLog.LOG.w(TAG, "service is stopped, do not query.");
            return;
        }
        TaskExecutor2.BACKGROUND.submit(QueueType.SERIAL, () -> {
            // The server is queried when the cached query time has expired or the user is not
            // recorded as signed; otherwise onSigned(false) reports signed without asking to save
            // a sign time.
            if (ProtocolCacheManager.isQueryTimeExpired() || !ProtocolCacheManager.isSignedForUser()) {
                // 静默查询：需要重新查询服务端接口
                AgreementLog.LOG.i(TAG, "Enter query.");
                protocolQueryTask();
            } else {
                // 静默查询：不需要查询服务端接口，直接回调已签署
                AgreementLog.LOG.i(TAG, "Enter query, but not need.");
                ThreadUtils.MAIN.post(() -> mQueryCallback.onSigned(false));
            }
        });
    }
}
