/*
 * Obtains, caches and persists a signing credential from a credential client, and signs byte data
 * with HMAC-SHA256 under it. The credential lives both in a field and in local storage as its
 * string form. getLocalCredential fills the field from storage or from a fresh request, and
 * refreshes it when it nears expiry. signData runs startSignData with one synchronous retry: a
 * failure clears the credential and tries once more, and a second failure queues an asynchronous
 * request and returns a credential error. The client is built once, lazily, from the current app
 * info provider.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appmarket.sdk.foundation.ucs.UcsSignedResult;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.wisesecurity.ucs.common.exception.UcsCryptoException;
import com.huawei.wisesecurity.ucs.common.exception.UcsException;
import com.huawei.wisesecurity.ucs.credential.Credential;
import com.huawei.wisesecurity.ucs.credential.CredentialClient;
import com.huawei.wisesecurity.ucs.credential.crypto.signer.CredentialSignAlg;
import com.huawei.wisesecurity.ucs.credential.crypto.signer.CredentialSigner;

public class CredentialManager {
    /**
     * 日志TAG
     */
    public static final String TAG = "UCSCredentialManager";
    public static final String CREDENTIAL_SP_KEY = "credentials_spkey";
    public static final CredentialManager INSTANCE = new CredentialManager();
    /**
     * Gives an empty country and package until setAppInfoProvider replaces it. The client built in
     * getCredentialClient keeps the country it read at its first build, so set the provider before
     * the first sign or request.
     */
    public AppInfoProvider appInfoProvider = new EmptyAppInfo();
    /**
     * In-memory cache of the credential; null means it was never loaded or was cleared, and
     * getLocalCredential then reloads it.
     */
    public Credential credential;
    public CredentialClient credentialClient;

    public static class EmptyAppInfo implements AppInfoProvider {

        @Override
        public String getCountry() {
            return "";
        }

        @Override
        public String getPackageName() {
            return "";
        }
    }


    public static CredentialManager getInstance() {
        return INSTANCE;
    }

    /**
     * 根据应用信息申请凭据
     *
     * @return 凭据，失败时返回null
     */
    @Nullable
    public synchronized Credential requestCredential() {
        // Stays null if applying or persisting fails, so callers get null rather than an
        // exception; this method never sets the credential field itself.
        Credential newCredential = null;
        try {
            newCredential = getCredentialClient().applyCredential(appInfoProvider.getPackageName());
            // Persists the string form so a later getLocalCredential can rebuild it with
            // genCredentialFromString without a new request.
            CredentialStorage.putString(CREDENTIAL_SP_KEY, newCredential.toString(), ApplicationWrapper.e().c());
            AppLogger.info(TAG, "applyCredential expireTime:" + newCredential.getExpireTime() + "," + TimeUtils.formatTime(newCredential.getExpireTime(), "yyyy-MM-dd HH:mm:ss") +
                    ",pkg:" + appInfoProvider.getPackageName() + ",country:" + appInfoProvider.getCountry());

        } catch (UcsException e) {
            AppLogger.error(TAG, "applyCredential credential error:" + e.l() + "," + e.getMessage());
        } catch (Exception e) {
            AppLogger.error(TAG, "applyCredential Exception error");
        }
        return newCredential;

    }

    /**
     * Queues requestCredential on a concurrent queue. Its result reaches only local storage, where
     * the next getLocalCredential with a cleared field picks it up.
     */
    public final void submitRetryTask() {
        DispatchBlock2 task = new DispatchBlock2(QueueType.CONCURRENT, Priority2.NORMAL, new ApplyCredentialTask());
        AsyncTasks.INSTANCE.submit(task);
    }

    public static class ApplyCredentialTask implements RunnableTask {

        @Override
        public void run() {
            CredentialManager.getInstance().requestCredential();
        }
    }


    /**
     * Clears both the field and the stored string, so the next getLocalCredential must request a
     * new credential.
     */
    public synchronized void clearCredential() {
        credential = null;
        CredentialStorage.remove(CREDENTIAL_SP_KEY, ApplicationWrapper.e().c());
    }

    public final synchronized CredentialClient getCredentialClient() throws UcsException {
        // Built once and reused; later provider changes do not rebuild it.
        if (credentialClient == null) {
            AppLogger.info(TAG, "getCredentialClient country=" + appInfoProvider.getCountry() + ",pkg=" + appInfoProvider.getPackageName() +
                    ",ctx=" + ApplicationWrapper.e().c());
            credentialClient = new CredentialClient.Builder()
                    .context(ApplicationWrapper.e().c()) // 传入Context
                    .serCountry(appInfoProvider.getCountry())  // 设置业务所在的国家/地区
                    .logInstance(new CredentialLogger() {
                        @Override
                        public void d(String TAG, String msg) {
                            // The parameter named TAG shadows the class constant, so the constant
                            // is qualified; every level prefixes the client's tag with this
                            // class's tag.
                            AppLogger.debug(CredentialManager.TAG + TAG, msg);
                        }

                        @Override
                        public void i(String tag, String msg) {
                            AppLogger.info(CredentialManager.TAG + tag, msg);
                        }

                        @Override
                        public void w(String tag, String msg) {
                            AppLogger.warn(CredentialManager.TAG + tag, msg);
                        }

                        @Override
                        public void e(String tag, String msg) {
                            AppLogger.error(CredentialManager.TAG + tag, msg);
                        }
                    })   // 设置Logger
                    .build();
        }
        return credentialClient;
    }

    /**
     * Five minutes, 300000 ms; a credential expiring sooner than this is treated as expired.
     */
    public static final int EXPIRE_THRESHOLD_MS = 5 * 60 * 1000;

    public final synchronized Credential getLocalCredential() {
        // Only the first call, or a call after clearing, touches storage or the network.
        if (credential == null) {
            String credentialString = CredentialStorage.getString(CREDENTIAL_SP_KEY, "", ApplicationWrapper.e().c());
            if (TextUtils.isEmpty(credentialString)) {
                credential = requestCredential();
                return credential;
            } else {
                try {
                    credential = getCredentialClient().genCredentialFromString(credentialString);
                    AppLogger.info(TAG, "getLocalCredential expireTime:" + credential.getExpireTime() + "," + TimeUtils.formatTime(credential.getExpireTime(), "yyyy-MM-dd HH:mm:ss"));

                } catch (UcsException e) {
                    AppLogger.error(TAG, "getLocalCredential credential error code :" + e.l());
                    // An unreadable stored string is discarded and replaced by a fresh request.
                    refreshCredential();
                } catch (Exception e) {
                    AppLogger.error(TAG, "getLocalCredential exception code");
                    refreshCredential();
                }
            }


        }
        // Example: if expireTime is now plus 4 minutes, now plus 5 minutes exceeds it and a
        // refresh runs; if that refresh fails, the field becomes null and null is returned.
        if (credential != null && System.currentTimeMillis() + EXPIRE_THRESHOLD_MS > credential.getExpireTime()) {
            AppLogger.warn(TAG, "getLocalCredential expire retry apply:" + credential.getExpireTime() + ","
                    + TimeUtils.formatTime(credential.getExpireTime(), "yyyy-MM-dd HH:mm:ss"));
            refreshCredential();
        }
        return credential;

    }

    public void setAppInfoProvider(@NonNull AppInfoProvider provider) {
        appInfoProvider = provider;
        AppLogger.info(TAG, "country=" + provider.getCountry() + ",pkg=" + provider.getPackageName() + ",ctx=" + ApplicationWrapper.e().c());
    }

    @NonNull
    public final UcsSignedResult retrySignData(byte[] byteData, boolean needRetry) {
        // Drops the credential first so the retry cannot reuse the one that just failed.
        clearCredential();
        // needRetry is true only on the first attempt from signData, so at most two synchronous
        // attempts run.
        if (needRetry) {
            return startSignData(byteData, false);
        } else {
            // After the second failure it gives up synchronously; the queued request refills
            // storage for later calls.
            submitRetryTask();
            AppLogger.error(TAG, "retrySignData failed, tryAsync");
            return new UcsSignedResult(SignResultCode.CREDENTIAL_ERROR, "", null);
        }
    }

    @NonNull
    public UcsSignedResult signData(byte[] byteData) {
        // Null or empty input is rejected before any credential work.
        if (byteData == null || byteData.length == 0) {
            AppLogger.error(TAG, "signData INPUT_PARAM_ERROR");
            return new UcsSignedResult(SignResultCode.INPUT_PARAM_ERROR, "", null);
        }
        UcsSignedResult result = null;
        result = startSignData(byteData, true);
        // The access key and signature appear in the log only when debug logging is on.
        AppLogger.info(TAG, "signData code:" + result.getResultCode() + (AppLogger.isDebug() ? (",AK:" + result.getAccessToken() + ",result:" + result.getSignResult()) : ""));
        return result;
    }

    @NonNull
    public final UcsSignedResult startSignData(byte[] byteData, boolean needRetry) {
        Credential credential = getLocalCredential();
        UcsSignedResult result;
        // A missing credential or an empty access key returns an error without a retry, unlike the
        // signing failures below.
        if (credential == null || TextUtils.isEmpty(credential.getAccessKey())) {
            AppLogger.error(TAG, "startSignData invalid credential:" + (credential != null));
            result = new UcsSignedResult(SignResultCode.CREDENTIAL_ERROR, "", null);
        } else {

            try {
                AppLogger.info(TAG, "startSignData retry:" + needRetry);
                String AK = credential.getAccessKey();
                CredentialSigner credentialSigner = new CredentialSigner.Builder()
                        .withAlg(CredentialSignAlg.HMAC_SHA256) // 设置签名算法
                        .withCredential(credential) // 设置凭据服务下发的 Credential
                        .withCredentialClient(getCredentialClient())
                        .build();
                // Signs the bytes and encodes the signature as Base64; the access key is returned
                // alongside it.
                String signResult = credentialSigner.getSignHandler().from(byteData).signBase64();
                result = new UcsSignedResult(SignResultCode.SUCCESS, signResult, AK);
            } catch (UcsException e) {
                AppLogger.error(TAG, "startSignData UcsException code:" + e.l() + "," + e.getMessage() + ",retry=" + needRetry);
                result = retrySignData(byteData, needRetry);
            } catch (UcsCryptoException e) {
                AppLogger.error(TAG, "startSignData UcsCryptoException code:" + e.l() + "," + e.getMessage() + ",retry=" + needRetry);
                result = retrySignData(byteData, needRetry);
            } catch (Exception e) {
                AppLogger.error(TAG, "startSignData Exception retry=" + needRetry);
                result = retrySignData(byteData, needRetry);
            }
        }
        return result;
    }

    /**
     * Unlike requestCredential alone, this also stores the new credential, possibly null, in the
     * field.
     */
    public final synchronized void refreshCredential() {
        clearCredential();
        credential = requestCredential();
    }
}
