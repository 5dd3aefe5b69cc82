/*
 * Reports the user's agreement consent remotely and records the outcome for a listener.
 * reportAgreement requests an auth account. With a non-empty access token it builds two consent
 * entries, one for each version code, and sends them with ASSignRequest. Each path ends in
 * applyAgreement, which passes the listener and a success flag to AgreementStore.record. The flag
 * is true only when the sign request succeeds with a true result. A failed task, an empty token, a
 * failure or an HTTP error records false.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.app.http.agreement.ASSignRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户/隐私政策上报
 * 隐私政策信息上报
 */
public class UserAgreementReporter {
    public static final String TAG = "AgreeEventReport";

    /**
     * Delegates to saveAgreement, so every outcome reaches AgreementStore.record the same way.
     */
    public static void applyAgreement(VisibilityListener listener, boolean result) {
        saveAgreement(listener, result);
    }

    public static void saveAgreement(VisibilityListener listener, boolean result) {
        AgreementStore.record(listener, result);
    }

    public static void reportAgreement(
            @NonNull Context context,
            @NonNull AccountInfo accountInfo,
            @NonNull VisibilityListener listener) {
        FastLogUtils.iF("AgreeEventReport", "report user agreement");
        // The account request takes 2 and a tag string as arguments; its result is handled in the
        // completion listener, not on return.
        TaskProvider.getInstance().requestAuthAccount(context, 2, "reportAgreementVersion")
                        .addOnCompleteListener(new OnCompleteListener<AuthAccount>() {
                    @Override
                    public void onComplete(Task<AuthAccount> task) {
                        // authAccount stays null when the task failed, so a failed request and an
                        // account without a token both fall into the empty-token branch.
                        AuthAccount authAccount = null;
                        if (task.isSuccessful()) {
                            authAccount = task.getResult();
                        }
                        String accessToken = authAccount != null ? authAccount.getAccessToken() : "";
                        // Without a token nothing is sent; false is recorded and the listener
                        // returns.
                        if (TextUtils.isEmpty(accessToken)) {
                            applyAgreement(listener, false);
                            return;
                        }
                        new StringBuilder().append("report user agreement to AS serCountry:")
                                .append(accountInfo.getServiceCountry()).append(",user:")
                                .append(accountInfo.getUserId());
                        // 多语言地区
                        String language = AgreementUrlHelper.getLocaleTag(context);
                        // The two entries differ only in agrType, the secondary version code here
                        // and the primary in the second. Both are marked agreed and share branch,
                        // country, language and the account's timestamp.
                        ConsentInfo consentInfo1 = new ConsentInfo();
                        consentInfo1.setAgreed(true);
                        consentInfo1.setAgrType(VersionCodes.getSecondaryVersionCode());
                        consentInfo1.setBranchId(AgreementUrlHelper.getBranchId());
                        consentInfo1.setCountry(accountInfo.getServiceCountry());
                        consentInfo1.setLanguage(language);
                        consentInfo1.setTimestamp(accountInfo.getTimestamp());

                        ConsentInfo consentInfo2 = new ConsentInfo();
                        consentInfo2.setAgreed(true);
                        consentInfo2.setAgrType(VersionCodes.getPrimaryVersionCode());
                        consentInfo2.setBranchId(AgreementUrlHelper.getBranchId());
                        consentInfo2.setCountry(accountInfo.getServiceCountry());
                        consentInfo2.setLanguage(language);
                        consentInfo2.setTimestamp(accountInfo.getTimestamp());

                        // Capacity 2 matches the two entries added next, in secondary-then-primary
                        // order.
                        List<ConsentInfo> consentInfos = new ArrayList<>(2);
                        consentInfos.add(consentInfo1);
                        consentInfos.add(consentInfo2);
                        ASSignRequest request = new ASSignRequest(context);
                        // The sign call carries the token, both entries and the app's version name
                        // from BooleanParser; each of its three callbacks ends by recording an
                        // outcome.
                        request.sign(accessToken, consentInfos, BooleanParser.getVersionName(context),
                                new BaseHttpRequest.ResultCallback2<Boolean>() {
                                    @Override
                                    public void onSuccess(final Boolean result) {
                                        FastLogUtils.iF("AgreeEventReport", "AgreeEventReport result:" + result);
                                        // Only a true result records success; false records
                                        // failure.
                                        if (result) {
                                            applyAgreement(listener, true);
                                        } else {
                                            applyAgreement(listener, false);
                                        }
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        new StringBuilder().append("report user agreement onFail:")
                                                .append(code).append(",").append(msg);
                                        // Any failure code records false, regardless of code or
                                        // message.
                                        applyAgreement(listener, false);
                                    }

                                    @Override
                                    public void onHttpError(int errorCode, @Nullable Throwable error) {
                                        new StringBuilder().append("report user agreement onHttpError:")
                                                .append(errorCode);
                                        // Transport errors are treated like failures and record
                                        // false.
                                        applyAgreement(listener, false);
                                    }
                                });
                    }
                });
    }
}
