/*
 * Static entry points that show an agreement dialog for an action or accept an agreement after a
 * block reason, on behalf of an AgreementCallback.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.agreement.AgreementCallback;

public final class AgreementHandler {
    public static void showAgreementDialog(AgreementCallback callback, AgreementCallback.AgreementAction action,
            AccountInfo account) {
    }

    public static void acceptAgreement(AgreementCallback callback,
            AgreementCallback.AgreementBlockReason reason, AccountInfo account) {
    }

    // The callbacks' onAgreementBlocked hands on the reason alone.
    public static void acceptAgreement(AgreementCallback callback, AgreementCallback.AgreementBlockReason reason) {
        // Forwards with a null AccountInfo, so this path carries no account.
        acceptAgreement(callback, reason, null);
    }
}
