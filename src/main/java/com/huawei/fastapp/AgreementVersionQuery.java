/*
 * Builds one request for the two agreement types, sends it with the client version from
 * AgreementUtils2, and reduces the reply to a single state on the listener. Any failure path
 * (callback error, HTTP error, empty reply) reports state 1 with two fresh AgreementInfo2 objects.
 * Only a non-empty reply records the request time in ProtocolStorage and compares the server
 * versions with the ones signed here.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.app.http.agreement.ASGetVersionRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the agreement server for the newest versions of the privacy statement and the terms of a country (no
 * account needed) and compares them with the versions signed here. The listener gets the state that
 * AgreementChecker.handleResultCode reads: 1 the query failed, 4 the privacy statement changed, 5 the terms
 * changed, 6 both changed, 7 nothing changed (or nothing was signed yet: the versions are cached).
 */
public class AgreementVersionQuery {
    public static final String TAG = "AgreementVersionQuery";

    /**
     * Each of the two calls to the listener happens on the request's callback, not before this
     * method returns.
     */
    public void queryVersion(Context context, String country, @NonNull LauncherStateListener listener) {
        List<AgreementInfo> agreementInfoList = new ArrayList<>(2);
        agreementInfoList.add(buildAgreementInfo(VersionCodes.getPrimaryVersionCode(), country));
        agreementInfoList.add(buildAgreementInfo(VersionCodes.getSecondaryVersionCode(), country));
        new ASGetVersionRequest(context).getVersion(agreementInfoList, AgreementUtils2.getCheckParam(),
            new BaseHttpRequest.ResultCallback2<VersionQueryResponse>() {
                @Override
                public void onSuccess(VersionQueryResponse result) {
                    handleVersions(context, result, listener);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    listener.onStateChanged(1, new AgreementInfo2(), new AgreementInfo2(), "request fail");
                }

                @Override
                public void onHttpError(int errCode, @Nullable Throwable e) {
                    listener.onStateChanged(1, new AgreementInfo2(), new AgreementInfo2(), "HttpError");
                }
            }, 0, true);
    }

    /**
     * Branch id comes from AgreementUrlHelper, so both entries of one query share it and differ
     * only in agreement type.
     */
    public static AgreementInfo buildAgreementInfo(int agrType, String country) {
        AgreementInfo agreementInfo = new AgreementInfo();
        agreementInfo.setAgrType(agrType);
        agreementInfo.setBranchId(AgreementUrlHelper.getBranchId());
        agreementInfo.setCountry(country);
        return agreementInfo;
    }

    public static void handleVersions(Context context, VersionQueryResponse result,
        @NonNull LauncherStateListener listener) {
        if (result == null || result.getVersionInfo() == null || result.getVersionInfo().isEmpty()) {
            listener.onStateChanged(1, new AgreementInfo2(), new AgreementInfo2(), "version info empty");
            return;
        }
        // Stamped before the comparison, so a successful reply counts as a fresh query even when
        // nothing changed.
        ProtocolStorage.setRequestTime(System.currentTimeMillis());
        AgreementInfo2 privacyInfo = new AgreementInfo2();
        AgreementInfo2 termInfo = new AgreementInfo2();
        // A later entry of the same type overwrites an earlier one. A type missing from the reply
        // keeps the fresh AgreementInfo2 created above. Entries of any other type are dropped.
        for (AgreementResponse response : result.getVersionInfo()) {
            AgreementInfo2 info = new AgreementInfo2(response);
            info.setVersion(String.valueOf(response.getMatchedVersion()));
            // Link is taken from the type just read, so it points to the terms page for terms and
            // the privacy page otherwise.
            info.setLink(AgreementUtils2.buildLink(info));
            if (AgreementInfo2.PRIVACY_TYPE.equals(info.getType())) {
                privacyInfo = info;
            } else if (AgreementInfo2.TERM_TYPE.equals(info.getType())) {
                termInfo = info;
            }
        }
        boolean privacyChanged = isChanged(ProtocolStorage.getPrivacyVersion(context), privacyInfo.getVersion());
        boolean termChanged = isChanged(ProtocolStorage.getTermVersion(context), termInfo.getVersion());
        FastLogUtils.iF(TAG, "privacy changed: " + privacyChanged + ", term changed: " + termChanged);
        // Example: privacy signed "2", server "3"; terms signed "5", server "5". Only
        // privacyChanged is true, so state 4 is sent. Both objects travel with every state so the
        // caller can cache or show either one.
        if (privacyChanged && termChanged) {
            listener.onStateChanged(6, privacyInfo, termInfo, "need sign");
        } else if (privacyChanged) {
            listener.onStateChanged(4, privacyInfo, termInfo, "need sign privacy");
        } else if (termChanged) {
            listener.onStateChanged(5, privacyInfo, termInfo, "need sign term");
        } else {
            listener.onStateChanged(7, privacyInfo, termInfo, "version not changed");
        }
    }

    /**
     * A version counts as changed only when one was signed here and the server names another one.
     */
    public static boolean isChanged(String signedVersion, String newestVersion) {
        // Example: signed "", newest "3" gives false, so a first launch sees state 7 and is not
        // asked to re-sign. Signed "3", newest "4" gives true.
        return !TextUtils.isEmpty(signedVersion) && !TextUtils.isEmpty(newestVersion)
            && !TextUtils.equals(signedVersion, newestVersion);
    }
}
