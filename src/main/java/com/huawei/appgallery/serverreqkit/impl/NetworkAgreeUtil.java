/*
 * Decides from agreement state whether a server method may go out. Both methods read the protocol
 * state the same way: the signed agreement for a logged-in session, otherwise the AgreementApi
 * answer from the interface bus. Both then consult a stored string set under "isAgreeAGD" and a
 * fixed whitelist of six method names. isAgreeProtocolOrAgreeNetwork answers "allowed", while
 * shouldBlock answers "must block" and also needs the China-area check.
 */
package com.huawei.appgallery.serverreqkit.impl;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.agreement.Agreement;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.AgreementApi;
import com.huawei.fastapp.SettingsStore;

import java.util.HashSet;
import java.util.Set;

public class NetworkAgreeUtil {

    private static final String TAG = "NetworkInterceptUtil";
    private static final String KEY_AGREE_AGD = "isAgreeAGD";
    /**
     * Filled once in the static block and only read afterwards; membership is by exact method
     * string.
     */
    private static final Set<String> NO_AGREE_WHITE_LIST = new HashSet<>();

    static {
        NO_AGREE_WHITE_LIST.add("client.front2");
        NO_AGREE_WHITE_LIST.add("client.agdSecurityVerification");
        NO_AGREE_WHITE_LIST.add("client.downloadResultRep");
        NO_AGREE_WHITE_LIST.add("client.installResultRep");
        NO_AGREE_WHITE_LIST.add("client.startDownloadRep");
        NO_AGREE_WHITE_LIST.add("client.firstActiveRep");
    }

    /**
     * Returns true when the protocol is agreed, or when it is not but the stored set has entries
     * and the method is whitelisted; an empty or null method returns false after an error log.
     */
    public static boolean isAgreeProtocolOrAgreeNetwork(String method) {
        if (TextUtils.isEmpty(method)) {
            ServerReqKitLog.LOG.e(TAG, "method is error!");
            return false;
        }
        boolean isAgreeAuthNetwork = false;
        boolean isAgreeProtocol;
        if (UserSession.getInstance().isLoginSuccessful()) {
            isAgreeProtocol = Agreement.isSigned();
        } else {
            isAgreeProtocol = InterfaceBusManager.callMethod(
                    AgreementApi.class).isAgreed();
        }
        if (!isAgreeProtocol) {
            // A missing setting reads as an empty set, which denies every method while the
            // protocol is unagreed.
            Set<String> isAgreeAGD = SettingsStore.getInstance().getStringSet(KEY_AGREE_AGD, new HashSet<>());
            if (!isAgreeAGD.isEmpty() && NO_AGREE_WHITE_LIST.contains(method)) {
                isAgreeAuthNetwork = true;
            }
        } else {
            isAgreeAuthNetwork = true;
        }
        return isAgreeAuthNetwork;
    }

    public static boolean shouldBlock(String method) {
        boolean isAgreeAuthNetwork = false;
        boolean isAgreeProtocol;
        if (UserSession.getInstance().isLoginSuccessful()) {
            isAgreeProtocol = Agreement.isSigned();
        } else {
            isAgreeProtocol = InterfaceBusManager.callMethod(
                    AgreementApi.class).isAgreed();
        }
        // The variable is true when the stored set is empty, so the next check fires only when the
        // set has entries.
        boolean isAgreeAGD = SettingsStore.getInstance().getStringSet(KEY_AGREE_AGD, new HashSet<>()).isEmpty();
        // Example: a non-empty stored set and method "client.search" (not whitelisted) set the
        // flag; "client.front2" does not.
        if (!isAgreeAGD && !NO_AGREE_WHITE_LIST.contains(method)) {
            isAgreeAuthNetwork = true;
        }

        boolean isChinaArea = HomeCountryUtils.isChinaArea();
        ServerReqKitLog.LOG.d(TAG, "isAgreeNetwork :"
                + isAgreeAuthNetwork + "  isAgreeProtocol :" + isAgreeProtocol + "  isChinaArea:" + isChinaArea);

        // Blocks only when all three hold. Example: stored set non-empty, method not whitelisted,
        // protocol unagreed, China area gives true; agreeing to the protocol alone turns it false.
        return isAgreeAuthNetwork && !isAgreeProtocol && isChinaArea;
    }

}
