/*
 * HuaweiApi entry point for the keyring service. Each call wraps a URI and payload in a
 * ByteResponseApiCall, submits it through doWrite, and wires the caller's listeners to the
 * resulting task. The static options and client builder are shared, so every instance builds a
 * KeyringClient under the one "Keyring.API" definition.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.app.Activity;
import android.content.Context;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.support.log.HMSLog;

import java.util.Map;

class CredentialHmsService extends HuaweiApi<KeyringApiOptions> {
    private static final Api<KeyringApiOptions> API = new Api<>("Keyring.API");
    private static final KeyringApiOptions apiOptions = new KeyringApiOptions();
    private static final KeyringClientBuilder clientBuilder = new KeyringClientBuilder();

    public CredentialHmsService(Activity activity) {
        super(activity, API, apiOptions, clientBuilder, 60900302);
    }

    public CredentialHmsService(Context context) {
        super(context, API, apiOptions, clientBuilder, 60900302);
    }

    /**
     * Gets the credential content.
     * @param transactionMsg transactionMsg
     * @param successListener successListener
     * @param errorListener errorListener
     */
    public void getContent(String transactionMsg, OnSuccessListener<byte[]> successListener, OnFailureListener errorListener) {
        HMSLog.i("CredentialHmsService", "Begin get Content.");
        // The transaction message goes in as the call's transaction id, and analytics reporting is
        // on, so entry and exit are reported.
        doWrite(new ByteResponseApiCall(getContext(), "keyring.getContent", transactionMsg, true))
                .addOnSuccessListener(successListener).addOnFailureListener(errorListener);
    }

    public void getContentPrivileged(Map<String, Object> param, OnSuccessListener<byte[]> successListener, OnFailureListener errorListener) {
        HMSLog.i("CredentialHmsService", "Begin get Content privileged.");
        // The parameter map is serialized to a JSON string and sent in the transaction-id slot of
        // the call.
        doWrite(new ByteResponseApiCall(getContext(), "keyring.getContentPrivileged", JsonUtil.toJsonString(param), true))
                .addOnSuccessListener(successListener).addOnFailureListener(errorListener);
    }

    @Override
    public int getApiLevel() {
        return 100;
    }
}
