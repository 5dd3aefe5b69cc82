/*
 * Obtains a device attestation certificate chain through a reflectively loaded platform class,
 * encodes it as a string and caches it in static fields. A request method checks for root, the
 * phone-state permission and the cached state, then queues a CertificateChainTask on a
 * single-thread executor. The task calls attestCertificates with a per-process request ID as the
 * challenge, builds the chain string and reports it through the callback. After a success, or
 * after three attempts, chainReady is set. From then on, requests that pass the root and
 * permission checks deliver the cached value, possibly null, without a new attempt.
 * getCertificateChain is the synchronous read that returns the cache or an empty string.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.appgallery.thirdromadapter.api.RomAdapter;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.secure.android.common.detect.RootDetect;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * CertificateChainHelper
 *
 */
public class CertificateChainHelper {
    /**
     * Number of certificates a valid attestation result must contain; any other length counts as a
     * failed attempt.
     */
    public static final int CERT_CHAIN_LENGTH = 4;

    public static final int ERROR_ROOT = -1;

    public static final int ERROR_NO_PERMISSION = -2;

    public static final Object LOCK = new Object();

    public static final String TAG = "HUKSUtil";

    /**
     * Attempts allowed before chainReady is forced true and later tasks stop calling into
     * attestation.
     */
    public static final int MAX_RETRY_COUNT = 3;

    public static final int ERROR_UNKNOWN = -65535;

    /**
     * 传给attestDeviceIds的id类型数组
     */
    public static int[] ATTEST_IDS = new int[]{ERROR_UNKNOWN};

    /**
     * Generated once as a 32-character UUID with the dashes removed, then reused for every
     * attempt, both as the attestation challenge and as the last field of the chain.
     */
    public static String requestId = null;

    /**
     * 单线程池
     */
    public static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static String certificateChain = null;

    /**
     * Set on success and also when retries run out, so true does not imply that certificateChain
     * is non-empty.
     */
    public static boolean chainReady = false;

    public static int retryCount = 0;

    /**
     * 通过HwAttestationUtils反射获取设备证书链
     */
    public static X509Certificate[] attestCertificates(Context context, byte[] attestationChallenge) {
        // Any reflection or invocation failure, including a result that is not an X509Certificate
        // array, is logged and yields null.
        X509Certificate[] certificates = null;
        try {
            Class<?> attestClass =
                    Class.forName(RomAdapter.getClassPath("com.huawei.security.keystore.HwAttestationUtils"));
            Method attestDeviceIdsMethod =
                    attestClass.getMethod("attestDeviceIds", Context.class, int[].class, byte[].class);
            Object result = attestDeviceIdsMethod.invoke(null, context, ATTEST_IDS, attestationChallenge);
            certificates = (X509Certificate[])result;
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "getCertificateChain ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.e(TAG, "getCertificateChain NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, "getCertificateChain IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtil.e(TAG, "getCertificateChain InvocationTargetException");
        } catch (Exception e) {
            LogUtil.e(TAG, "getCertificateChain Exception");
        }
        return certificates;
    }

    /**
     * requestCertificateChainWithError
     *
     */
    public static synchronized void requestCertificateChainWithError(ErrorCallback callback) {
        // Unlike requestCertificateChainFrom, each early exit here reports a negative error code
        // through onFail. The ErrorCallback is passed on as a plain ResultCallback, so a later
        // attestation failure arrives through onResult with the current cache.
        if (RootDetect.isRoot()) {
            LogUtil.e(TAG, "root device, getCertificateChain fail.");
            if (callback != null) {
                callback.onFail(ERROR_ROOT);
            }
            return;
        }
        if (!hasPhonePermission()) {
            LogUtil.w(TAG, "no phone permission, getCertificateChainStr fail.");
            if (callback != null) {
                callback.onFail(ERROR_NO_PERMISSION);
            }
            return;
        }
        // A cached or exhausted state is answered immediately on the calling thread.
        if (!TextUtils.isEmpty(certificateChain) || chainReady) {
            deliverResult(callback);
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            requestId = UUID.randomUUID().toString().replace("-", "");
        }
        executor.execute(new CertificateChainTask(callback));
    }

    /**
     * 异步获取证书链，结果通过回调返回
     *
     */
    public static void requestCertificateChain(ResultCallback callback) {
        requestCertificateChainFrom(callback, false);
    }

    /**
     * Root and a missing permission return without invoking the callback. When isApplication is
     * true, it also returns silently unless the app is in the foreground.
     */
    public static synchronized void requestCertificateChainFrom(ResultCallback callback, boolean isApplication) {
        if (RootDetect.isRoot()) {
            return;
        }
        if (!hasPhonePermission()) {
            LogUtil.w(TAG, "no phone permission, getCertificateChainStr fail.");
            return;
        }
        if (isApplication && !ActivityUtils.isAppInForegroundProcess(ApplicationWrapper.d().b())) {
            LogUtil.w(TAG, "fromApplication, not foreground.");
            return;
        }
        if (!TextUtils.isEmpty(certificateChain) || chainReady) {
            deliverResult(callback);
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            requestId = UUID.randomUUID().toString().replace("-", "");
        }
        executor.execute(new CertificateChainTask(callback));
    }

    public static class CertificateChainTask implements Runnable {
        public ResultCallback callback;

        public CertificateChainTask(ResultCallback mCallback) {
            this.callback = mCallback;
        }

        @Override
        public void run() {
            // Tasks serialize on LOCK as well as on the executor. The chainReady check inside the
            // lock lets a queued task skip attestation once another task has finished.
            synchronized (getLock()) {
                if (!isChainReady()) {
                    LogUtil.d(TAG, "start getCertificateChain");
                    if (RootDetect.isRoot()) {
                        LogUtil.e(TAG, "root device, getCertificateChain fail.");
                        // Returning here skips notifyResult, so the callback is not called.
                        return;
                    }
                    if (!hasPhonePermission()) {
                        LogUtil.e(TAG, "no phone permission, getCertificateChain fail.");
                        return;
                    }
                    try {
                        Context context = ApplicationWrapper.d().b();
                        X509Certificate[] certificates =
                                attestCertificates(context, getRequestId().getBytes("UTF-8"));
                        // A four-element array passes. Null, or for example three elements, is
                        // logged and counted as one failed attempt.
                        if (certificates == null || certificates.length != CERT_CHAIN_LENGTH) {
                            if (certificates == null) {
                                LogUtil.e(TAG, "X509Certificate is null!");
                            } else {
                                LogUtil.e(TAG, "X509Certificate length error:" + certificates.length);
                            }
                        } else {
                            StringBuilder chain = new StringBuilder();
                            // Only indices 0 to 2 are encoded, each Base64 string followed by a
                            // bar, and the request ID is appended last, giving "c0|c1|c2|id".
                            for (int i = 0; i < CERT_CHAIN_LENGTH - 1; i++) {
                                chain.append(Base64Codec.encode(certificates[i].getEncoded()));
                                chain.append("|");
                            }
                            chain.append(getRequestId());
                            setCertificateChain(chain.toString());
                            setChainReady(true);
                        }
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.e(TAG, "getCertificateChain UnsupportedEncodingException");
                    } catch (CertificateEncodingException e) {
                        LogUtil.e(TAG, "certificates CertificateEncodingException");
                    }
                    // Counts every attempt that reaches this point, whether or not it succeeded.
                    incrementRetryCount();
                    if (getRetryCount() >= MAX_RETRY_COUNT) {
                        LogUtil.w(TAG, "getCertificateChain retry count max!");
                        setChainReady(true);
                    }
                }
                // Runs whether or not this attempt succeeded, delivering the current cache, which
                // may still be null.
                notifyResult(callback);
            }
        }
    }

    public static boolean hasPhonePermission() {
        boolean result = true;
        // Below API 23 permissions are granted at install time, so no runtime check applies.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            Context context = ApplicationWrapper.d().b();
            int status = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (status != PackageManager.PERMISSION_GRANTED) {
                result = false;
            }
            return result;
        }
    }

    public static boolean isChainReady() {
        return chainReady;
    }

    public static boolean setChainReady(boolean chainReady) {
        CertificateChainHelper.chainReady = chainReady;
        return chainReady;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static Object getLock() {
        return LOCK;
    }

    public static X509Certificate[] getCertificates(Context context, byte[] attestationChallenge) {
        return attestCertificates(context, attestationChallenge);
    }

    public static int incrementRetryCount() {
        return retryCount++;
    }

    public static void notifyResult(ResultCallback callback) {
        deliverResult(callback);
    }

    public static String getRequestId() {
        return requestId;
    }

    public static void deliverResult(ResultCallback callback) {
        LogUtil.d(TAG, "getCertificateChainStr result isEmpty:" + TextUtils.isEmpty(certificateChain));
        if (callback != null) {
            callback.onResult(certificateChain);
        }
    }

    public static String setCertificateChain(String certificateChain) {
        CertificateChainHelper.certificateChain = certificateChain;
        return certificateChain;
    }

    public static String getCertificateChain() {
        if (RootDetect.isRoot()) {
            return "";
        }
        if (!hasPhonePermission()) {
            LogUtil.w(TAG, "no phone permission, getCacheCertificateChain fail.");
            return "";
        }
        if (TextUtils.isEmpty(certificateChain)) {
            LogUtil.i(TAG, "getCacheCertificateChain empty");
            // Starts a background fetch with no callback. This call still returns empty, and a
            // later call may find the cached chain.
            if (!chainReady) {
                requestCertificateChain(null);
            }
            return "";
        }
        return certificateChain;
    }

    /**
     * 证书链回调接口
     *
     */
    public interface ResultCallback {
        void onResult(String certificateChain);
    }

    /**
     * 错误证书链回调接口
     *
     */
    public interface ErrorCallback extends ResultCallback {
        void onFail(int errorCode);
    }
}
