/*
 * Asks the server whether the user has agreed to two agreement types for a given country and
 * reduces the answer to one boolean. The callback passed to a_2.c.a receives a result code and an
 * account. Its access token is sent with two AgreementRecord entries to UserAgreementQueryRequest.
 * Every outcome ends in notifyResult, which passes true to the caller only when both types come
 * back agreed: a missing token, either error path, or an incomplete answer all give false.
 */
package com.huawei.fastapp.agreement;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.android.hms.agent.a_2;
import com.huawei.fastapp.app.agreement.request.UserAgreementQueryRequest;
import com.huawei.fastapp.app.agreement.model.AgreementRecord;
import com.huawei.fastapp.app.agreement.model.SignInfo;
import com.huawei.fastapp.app.http.ResultListener;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.ArrayList;
import java.util.List;

public class AgreementServerChecker {
    private static final String LOG_TAG = "AgreementServerCheck";

    public void checkAgreement(final Application application, final String country,
        @NonNull final AgreementCheckCallback callback) {
        a_2.a(application, null, "YOUR_HMS_APP_ID", AgreementManager.INSTANCE.getScopes(), false);
        a_2.c.a(false, new com.huawei.android.hms.agent.hwid.a.a() {
            @Override
            public void a(int retCode, AuthHuaweiId authHuaweiId) {
                // The token starts empty, so a non-zero retCode or a null account reaches the
                // empty-token branch below.
                String at = "";
                if (retCode == 0 && authHuaweiId != null) {
                    at = authHuaweiId.getAccessToken();
                }
                // Without a token no query is sent, and the caller gets false through
                // notifyResult(null).
                if (TextUtils.isEmpty(at)) {
                    FastAppLog.warn(LOG_TAG, "get user AT failed.");
                    notifyResult(null, callback);
                    return;
                }

                // Both records use branch 3 and the caller's country; only the agreement type
                // differs between them.
                AgreementRecord agreement1 = new AgreementRecord();
                agreement1.setAgrType(10025);
                agreement1.setBranchId(3);
                agreement1.setCountry(country);

                AgreementRecord agreement2 = new AgreementRecord();
                agreement2.setAgrType(136);
                agreement2.setBranchId(3);
                agreement2.setCountry(country);

                // The list holds type 136 before 10025. notifyResult matches entries by type, not
                // by position, so this order does not change the result.
                List<AgreementRecord> agreements = new ArrayList<>(2);
                agreements.add(agreement2);
                agreements.add(agreement1);

                // Each of the three listener methods funnels into notifyResult. The error paths
                // pass null so the caller sees false; the error details go only to the log.
                new UserAgreementQueryRequest(application).queryAgreements(at, agreements,
                    new ResultListener<List<SignInfo>>() {
                        @Override
                        public void onResult(List<SignInfo> result) {
                            notifyResult(result, callback);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            FastAppLog.error(LOG_TAG,
                                "check user agreement onFail:" + errorCode + "," + errorMsg);
                            notifyResult(null, callback);
                        }

                        @Override
                        public void onError(int statusCode, @Nullable Throwable throwable) {
                            FastAppLog.error(LOG_TAG, "check user agreement onHttpError:" + statusCode);
                            notifyResult(null, callback);
                        }
                    });
            }
        });
    }

    /**
     * A null or empty result gives false. Otherwise every SignInfo is scanned and, if a type
     * appears twice, the last entry for it wins. Other types are logged and ignored. Because both
     * flags start false, a missing type also gives false. For example, [10025 agreed, 136 agreed]
     * gives true, while [10025 agreed] alone or [10025 agreed, 136 not agreed] gives false.
     */
    private void notifyResult(List<SignInfo> result, @NonNull AgreementCheckCallback callback) {
        if (result != null && !result.isEmpty()) {
            boolean isSignAuth = false;
            boolean isSignSharing = false;
            for (int i = 0; i < result.size(); i++) {
                SignInfo info = result.get(i);
                if (info.getAgrType() == 10025) {
                    isSignAuth = info.isAgree();
                } else if (info.getAgrType() == 136) {
                    isSignSharing = info.isAgree();
                } else {
                    FastAppLog.info(LOG_TAG, "unkown");
                }
            }
            if(isSignAuth && isSignSharing){
                callback.onResult(true);
            }else {
                callback.onResult(false);
            }
        } else {
            callback.onResult(false);
        }
    }
}
