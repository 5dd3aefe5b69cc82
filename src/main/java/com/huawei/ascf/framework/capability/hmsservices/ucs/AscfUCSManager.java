/*
 * Obtains, caches and persists a UCS credential and signs data with it. getCredential keeps one
 * credential in memory; on first use it asks getLocalCredential to rebuild one from the string
 * saved in shared preferences. A new credential is requested through applyCredential when that
 * string is empty, fails to parse or has expired. applyCredential runs the network request off the
 * UI thread, blocks its caller until the result arrives and saves the credential's string form for
 * the next load. All methods share one lazily built CredentialClient, and getSignData uses it to
 * return an HMAC-SHA256 Base64 signature.
 */
package com.huawei.ascf.framework.capability.hmsservices.ucs;

import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.SharePreferencesUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.hianalytics.AscfAnalytics;
import com.huawei.ascf.framework.pkg.manager.PkgManager;
import com.huawei.wisesecurity.ucs.credential.Credential;
import com.huawei.wisesecurity.ucs.credential.CredentialClient;
import com.huawei.wisesecurity.ucs.credential.crypto.signer.CredentialSignAlg;
import com.huawei.wisesecurity.ucs.credential.crypto.signer.CredentialSigner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

/**
 * AscfUCSManager
 */
public class AscfUCSManager {
    /**
     * Null until initCredentialClient builds it; it stays null if building threw, and later calls
     * then try again.
     */
    CredentialClient credentialClient;
    /**
     * Guarded by getCredential's lock; it can hold null after a failed apply, and the next
     * getCredential then goes back through getLocalCredential.
     */
    private Credential cachedCredential;

    /**
     * Only Holder creates the instance.
     */
    private AscfUCSManager() {
    }

    /**
     * Get the AscfUCSManager singleton instance.
     *
     * @return instance
     */
    public static AscfUCSManager getInstance() {
        // Holder is initialized only on first access, and class initialization runs once, so a
        // single instance is created lazily without explicit locking.
        return AscfUCSManager.Holder.instance;
    }

    /**
     * Apply for a new credential and store it locally.
     *
     * @return credential, or null if the credential client could not be initialized or the request failed
     */
    public Credential applyCredential() {
        boolean isInitSuccess = initCredentialClient();
        AscfTrace.i("AscfUCSManager", "applyCredential start, isInitSuccess = " + isInitSuccess);
        if (isInitSuccess) {
            CompletableFuture<Credential> future = new CompletableFuture<>();
            // The credential request goes over the network, so it is handed to a non-UI thread.
            ThreadUtil.runOnNotUiThread(() -> fetchCredential(future));
            // join blocks until fetchCredential completes the future; because failures complete it
            // with null rather than exceptionally, the caller gets null instead of an exception.
            return future.join();
        }
        return null;
    }

    private void fetchCredential(CompletableFuture<Credential> future) {
        try {
            Credential credential = credentialClient.applyCredential("com.huawei.fastapp.ascf");
            // Saved under the same key that getLocalCredential reads and passes to
            // genCredentialFromString.
            SharePreferencesUtil.saveDecryptedString("CREDENTIALS_SP_KEY", credential.toString());
            future.complete(credential);
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            PkgManager.dealNetWorkConnectError(errorMsg);
            AscfAnalytics.logError("AscfUCSManager", "applyCredential failed, msg = " + errorMsg);
            // Completing with null keeps the join in applyCredential from waiting forever.
            future.complete(null);
        }
    }

    /**
     * Get AscfUCSManager Credential.
     *
     * @return credential
     */
    public synchronized Credential getCredential() {
        // The expire time is compared with currentTimeMillis, so it is read as epoch milliseconds;
        // for example, expire 1000 and now 1001 triggers a new apply.
        if (cachedCredential == null) {
            cachedCredential = getLocalCredential();
        } else if (System.currentTimeMillis() > cachedCredential.getExpireTime()) {
            AscfTrace.i("AscfUCSManager", "getLocalCredential local credential expired, need to applyCredential");
            // If the apply fails this sets the cache to null, so the next call takes the
            // getLocalCredential path again.
            cachedCredential = applyCredential();
        }
        return cachedCredential;
    }

    /**
     * Uses the same monitor as getCredential, and the lock is reentrant, so getCredential can
     * reach this through getLocalCredential while holding it.
     */
    private synchronized boolean initCredentialClient() {
        try {
            if (credentialClient != null) {
                AscfTrace.i("AscfUCSManager", "initCredentialClient credentialClient already exist");
                return true;
            }
            AscfTrace.i("AscfUCSManager", "initCredentialClient credentialClient init");
            // Service country "CN", 2 network retries and a 15000 ms network timeout.
            credentialClient = new CredentialClient.Builder()
                .context(AscfFramework.getContext())
                .serCountry("CN")
                .networkRetryTime(2)
                .networkTimeOut(15000)
                .build();
            return true;
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            PkgManager.dealNetWorkConnectError(errorMsg);
            AscfAnalytics.logError("AscfUCSManager", "initCredentialClient failed, msg = " + errorMsg);
            return false;
        }
    }

    private Credential getLocalCredential() {
        // The result is only logged; if the client is still null, the parse below throws inside
        // its try and the catch falls back to applyCredential.
        boolean isInitSuccess = initCredentialClient();
        AscfTrace.i("AscfUCSManager", "getLocalCredential start, isInitSuccess = " + isInitSuccess);
        // A missing key reads as the empty default and leads straight to a new apply.
        String localCredentialString = SharePreferencesUtil.loadDecryptedString("CREDENTIALS_SP_KEY", "");
        if (TextUtils.isEmpty(localCredentialString)) {
            AscfTrace.i("AscfUCSManager", "getLocalCredential credentialString is empty");
            return applyCredential();
        }
        Credential credential;
        try {
            credential = credentialClient.genCredentialFromString(localCredentialString);
        } catch (Exception e) {
            AscfAnalytics.logError("AscfUCSManager",
                "getLocalCredential failed to parse data, need to applyCredential, msg = " + e.getMessage());
            return applyCredential();
        }
        // A saved credential can expire while stored, so it is replaced by a newly applied one.
        if (System.currentTimeMillis() > credential.getExpireTime()) {
            AscfTrace.i("AscfUCSManager", "getLocalCredential local credential expired, need to applyCredential");
            credential = applyCredential();
        }
        return credential;
    }

    /**
     * Get AscfUCSManager SignData.
     *
     * @param credential credential
     * @param data data
     * @return SignData
     */
    public String getSignData(Credential credential, String data) {
        try {
            // The init result is only logged, and the client is passed to the signer builder as it
            // is; any exception from building or signing ends in the catch.
            boolean isInitSuccess = initCredentialClient();
            AscfTrace.i("AscfUCSManager", "getSignData start, isInitSuccess = " + isInitSuccess);
            // Signs the UTF-8 bytes of data with HMAC-SHA256 and returns the signature
            // Base64-encoded; a null data throws here and ends in the catch.
            return new CredentialSigner.Builder()
                .withAlg(CredentialSignAlg.HMAC_SHA256)
                .withCredential(credential)
                .withCredentialClient(credentialClient)
                .build()
                .getSignHandler()
                .from(data.getBytes(StandardCharsets.UTF_8))
                .signBase64();
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            PkgManager.dealNetWorkConnectError(errorMsg);
            AscfAnalytics.logError("AscfUCSManager", "getSignData failed, msg = " + errorMsg);
            // The new credential is saved to preferences but not returned or put into
            // cachedCredential, so getCredential keeps its cached value until that one expires.
            applyCredential();
        }
        // The empty string is how a failed signature is reported to the caller.
        return "";
    }

    private static final class Holder {
        private static final AscfUCSManager instance = new AscfUCSManager();
    }
}
