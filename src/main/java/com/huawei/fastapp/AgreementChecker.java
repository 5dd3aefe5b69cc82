/*
 * Checks with a server whether the user has accepted two agreements and reports the outcome to a
 * LauncherStateListener as one int code plus two AgreementInfo2 objects. checkUserAgreement asks
 * TaskProvider for an auth account; AuthAccountListener takes the access token, builds one
 * AgreementInfo per agreement type and sends both through ASCheckRequest. A server reply, or null
 * when there is no token, reaches handleCheckResult through dispatchCheck. Request and HTTP
 * failures skip handleCheckResult and report code 1 straight from AgreementCheckCallback.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.app.http.agreement.ASCheckRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.ArrayList;
import java.util.List;

public class AgreementChecker {

    public static final String TAG = "AgreementServerCheck";

    /**
     * Static forwarder so the nested listener and callback can route a reply into
     * handleCheckResult on the checker they captured; a null reply is allowed and gives code 1.
     */
    public static void dispatchCheck(AgreementChecker agreementChecker, String version, AgreementCheckResponse agreementCheckResp, LauncherStateListener launcherStateListener) {
        agreementChecker.handleCheckResult(version, agreementCheckResp, launcherStateListener);
    }

    /**
     * Returns at once; the listener hears the result later through AuthAccountListener. The
     * literal 2 and TAG are passed to requestAuthAccount as given.
     */
    public void checkUserAgreement(final Context context, final String version, @NonNull final LauncherStateListener launcherStateListener) {
        TaskProvider.getInstance().requestAuthAccount(context, 2, TAG).addOnCompleteListener(
               new AuthAccountListener(this, version, launcherStateListener, context));
    }

    /**
     * Carries the checker, version, listener and context across the asynchronous account request,
     * because onComplete runs after checkUserAgreement has returned.
     */
    public class AuthAccountListener implements OnCompleteListener<AuthAccount> {
        public final AgreementChecker checker;

        public final String version;
        public final LauncherStateListener listener;
        public final Context context;

        public AuthAccountListener(AgreementChecker agreementChecker, String version, LauncherStateListener launcherStateListener, Context context) {
            this.checker = agreementChecker;
            this.version = version;
            this.listener = launcherStateListener;
            this.context = context;
        }

        @Override
        public void onComplete(Task<AuthAccount> task) {
            AuthAccount result;
            // A failed task and a successful task with a null account both end with an empty token
            // below.
            if (task.isSuccessful()) {
                result = task.getResult();
            } else {
                result = null;
            }
            String accessToken = result != null ? result.getAccessToken() : "";
            // Without a token no server request is sent; the null reply makes handleCheckResult
            // report code 1 with reason "checkResp is null".
            if (TextUtils.isEmpty(accessToken)) {
                AgreementChecker.dispatchCheck(this.checker, this.version, null, this.listener);
                return;
            }
            // The two entries share branch id and version and differ only in agrType: primary code
            // for privacy, secondary for platform. handleCheckResult tells the replies apart by
            // these same codes, not by list position.
            AgreementInfo privacyAgreementInfo = new AgreementInfo();
            privacyAgreementInfo.setAgrType(VersionCodes.getPrimaryVersionCode());
            privacyAgreementInfo.setBranchId(AgreementUrlHelper.getBranchId());
            privacyAgreementInfo.setVersion(this.version);
            AgreementInfo platformAgreementInfo = new AgreementInfo();
            platformAgreementInfo.setAgrType(VersionCodes.getSecondaryVersionCode());
            platformAgreementInfo.setBranchId(AgreementUrlHelper.getBranchId());
            platformAgreementInfo.setVersion(this.version);
            List<AgreementInfo> agreementInfoList = new ArrayList<>(2);
            agreementInfoList.add(platformAgreementInfo);
            agreementInfoList.add(privacyAgreementInfo);
            new ASCheckRequest(this.context).queryAgreements(
                    accessToken, agreementInfoList, AgreementUtils2.getCheckParam(),
                    new AgreementCheckCallback(this));
        }

        public class AgreementCheckCallback implements BaseHttpRequest.ResultCallback2<AgreementCheckResponse> {
            public final AuthAccountListener authAccountListener;
            public AgreementCheckCallback(AuthAccountListener authAccountListener) {
                this.authAccountListener = authAccountListener;
            }

            @Override
            public void onSuccess(AgreementCheckResponse agreementCheckResp) {
                AuthAccountListener authAccountListener = this.authAccountListener;
                AgreementChecker.dispatchCheck(authAccountListener.checker, authAccountListener.version, agreementCheckResp, authAccountListener.listener);
            }

            @Override
            public void onFail(int code, String message) {
                new StringBuilder().append("check user agreement onFail:").append(code).append(",").append(message);
                // Reports code 1 with empty info objects. The request time is not stored, because
                // handleCheckResult is not reached.
                this.authAccountListener.listener.onStateChanged(1, new AgreementInfo2(), new AgreementInfo2(), "request fail");
            }

            @Override
            public void onHttpError(int code, @Nullable Throwable throwable) {
                new StringBuilder().append("check user agreement onHttpError:").append(code);
                this.authAccountListener.listener.onStateChanged(1, new AgreementInfo2(), new AgreementInfo2(), "HttpError");
            }
        }
    }

    /**
     * Checks run in priority order: null reply gives 1, a child account in China whose age range
     * is not supported gives 3, a missing or empty sign list gives 2, then the per-agreement flags
     * decide.
     */
    public final void handleCheckResult(String version, AgreementCheckResponse agreementCheckResp, @NonNull LauncherStateListener launcherStateListener) {
        if (agreementCheckResp == null) {
            launcherStateListener.onStateChanged(1, new AgreementInfo2(), new AgreementInfo2(), "checkResp is null");
            return;
        }
        // Stored only once a reply exists, so null replies and failed requests leave the last
        // request time unchanged.
        ProtocolStorage.setRequestTime(System.currentTimeMillis());
        boolean isChild = agreementCheckResp.isChildAccount();
        boolean isGradeSupportedInRegion = RpkRestrictionsHelper.isGradeSupportedInRegion(AccountInfo2.getInstance().getAgeRange());
        if (AgreementUtil.INSTANCE.isChinaCountry() && isChild && !isGradeSupportedInRegion) {
            launcherStateListener.onStateChanged(3, new AgreementInfo2(), new AgreementInfo2(), "growup");
            return;
        }
        List<ProtocolInfo> signInfoList = agreementCheckResp.getSignInfoList();
        if (signInfoList != null && !signInfoList.isEmpty()) {
            AgreementInfo2 privacyInfo = new AgreementInfo2();
            AgreementInfo2 termInfo = new AgreementInfo2();
            boolean privacyAgreed = false;
            boolean termAgreed = false;
            boolean privacyNeedSign = false;
            boolean termNeedSign = false;
            // Entries with any other agrType are skipped, and a repeated type overwrites the
            // earlier entry. A type missing from the list keeps its agreed flag false and its info
            // empty, which forces code 2.
            for (int i = 0; i < signInfoList.size(); i++) {
                ProtocolInfo protocolInfo = signInfoList.get(i);
                if (protocolInfo.getAgrType() == VersionCodes.getPrimaryVersionCode()) {
                    privacyAgreed = protocolInfo.isAgree();
                    privacyNeedSign = protocolInfo.isNeedSign();
                    privacyInfo = new AgreementInfo2(protocolInfo);
                    // The caller's version replaces the server entry's version before the link is
                    // built from the info.
                    privacyInfo.setVersion(version);
                    privacyInfo.setLink(AgreementUtils2.buildLink(privacyInfo));
                } else if (protocolInfo.getAgrType() == VersionCodes.getSecondaryVersionCode()) {
                    termAgreed = protocolInfo.isAgree();
                    termNeedSign = protocolInfo.isNeedSign();
                    termInfo = new AgreementInfo2(protocolInfo);
                    termInfo.setVersion(version);
                    termInfo.setLink(AgreementUtils2.buildLink(termInfo));
                }
            }
            // Agreement outranks re-signing: if either agreement is not agreed the result is 2
            // whatever needSign says. Example: both agreed with privacy needSign true and term
            // false gives 4; both true gives 6; neither gives 0.
            if (!privacyAgreed || !termAgreed) {
                launcherStateListener.onStateChanged(2, privacyInfo, termInfo, "not sign");
            } else if (privacyNeedSign && termNeedSign) {
                launcherStateListener.onStateChanged(6, privacyInfo, termInfo, "need sign");
            } else if (privacyNeedSign) {
                launcherStateListener.onStateChanged(4, privacyInfo, termInfo, "need sign privacy");
            } else if (termNeedSign) {
                launcherStateListener.onStateChanged(5, privacyInfo, termInfo, "need sign term");
            } else {
                launcherStateListener.onStateChanged(0, privacyInfo, termInfo, "is signed");
            }
        } else {
            // A null or empty list is treated like unsigned, code 2, but with empty info objects
            // and no links.
            launcherStateListener.onStateChanged(2, new AgreementInfo2(), new AgreementInfo2(), "sign info empty");
        }
    }
}
