/*
 * Fetches a hardware attestation certificate chain through reflection, turns it into one string
 * and keeps it in static state for later callers. The entry points getCertificateChain,
 * getCertificateChainChecked and getCachedChain all lead to fetchChainAsync. That method either
 * delivers the cached string at once or creates a device id and queues a CertChainTask on the
 * single-thread scheduler. The task runs under LOCK: it queries the chain, joins encoded
 * certificates with the device id and marks the chain cached. chainCached also becomes true once
 * retries run out, so fetching stops even when nothing was stored, and callbacks then receive
 * cachedChain as it stands, possibly null.
 */
package com.huawei.fastapp;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.appgallery.thirdromadapter.api.RomAdapter;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Util class for getting and caching cert chain from hw attestation.
 */
public class HuksCertificateChain {
    /**
     * log tag
     */
    public static final String TAG = "HUKSUtil";

    /**
     * Passed to CertChainFailCallback.onFail when the device is detected as rooted.
     */
    public static final int ERROR_ROOT_DEVICE = -1;

    /**
     * Passed to CertChainFailCallback.onFail when READ_PHONE_STATE is not granted on API 23 to 29.
     */
    public static final int ERROR_NO_PERMISSION = -2;

    /**
     * 公钥证书链必须由4层证书组成
     */
    public static final int CERT_CHAIN_SIZE = 4;

    /**
     * Once retryCount reaches this value, chainCached is set to true, so fetchChainAsync queues no
     * more tasks even when no chain string was stored.
     */
    public static final int MAX_RETRY_COUNT = 3;

    /**
     * Used as the only entry of ATTEST_IDS.
     */
    public static final int UNKNOWN_ERROR_CODE = -65535;

    /**
     * Monitor held for the whole CertChainTask.run, so queued tasks run one at a time and a later
     * task sees the chainCached value left by an earlier one.
     */
    public static final Object LOCK = new Object();

    /**
     * Passed unchanged as the int[] argument of attestDeviceIds.
     */
    public static int[] ATTEST_IDS = {UNKNOWN_ERROR_CODE};

    /**
     * deviceID.
     */
    public static String deviceId = null;

    /**
     * cache string.
     */
    public static String cachedChain = null;

    /**
     * Set when a chain string is stored or when retries run out; fetchChainAsync queues a task
     * only while this is false and cachedChain is empty.
     */
    public static boolean chainCached = false;

    /**
     * attestation retry count.
     */
    public static int retryCount = 0;

    /**
     * scheduler.
     */
    public static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory3("HUKSUtil"));

    public interface CertChainCallback {
        /**
         * Get certificate chain callback.
         *
         * @param chainStr cert chain string.
         */
        void onResult(String chainStr);
    }

    /**
     * onFail is called only by getCertificateChainChecked, for the root and permission checks; a
     * fetch that fails later still ends in onResult.
     */
    public interface CertChainFailCallback extends CertChainCallback {
        /**
         * Get certificate chain failed callback.
         *
         * @param errorCode error code.
         */
        void onFail(int errorCode);
    }

    public static Object getLock() {
        return LOCK;
    }

    public static boolean isChainCached() {
        return chainCached;
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setChainCached(boolean chainCached) {
        return HuksCertificateChain.chainCached = chainCached;
    }

    public static void deliverCachedChain(CertChainCallback callback) {
        deliverChainResult(callback);
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static X509Certificate[] attestCertificateChain(Context context, byte[] deviceId) {
        return queryCertificateChain(context, deviceId);
    }

    public static String setCachedChain(String cachedChain) {
        return HuksCertificateChain.cachedChain = cachedChain;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * Post-increment returns the count before adding one; the caller ignores the result and reads
     * getRetryCount afterwards.
     */
    public static int incrementRetryCount() {
        return retryCount++;
    }

    public static class CertChainTask implements Runnable {
        public CertChainCallback callback;

        public CertChainTask(CertChainCallback callback) {
            this.callback = callback;
        }

        /**
         * Reads deviceId without a null check, so it relies on fetchChainAsync having set it
         * before the task was queued.
         */
        public final void fetchAndCacheChain() {
            try {
                // The device id's UTF-8 bytes go into the attestation call, and the same id ends
                // the cached string.
                X509Certificate[] cert = HuksCertificateChain.attestCertificateChain(ApplicationWrapper.e().c(), HuksCertificateChain.getDeviceId().getBytes(StandardCharsets.UTF_8));
                // X509Certificate长度固定位4层
                if (cert != null && cert.length == CERT_CHAIN_SIZE) {
                    StringBuilder chainStr = new StringBuilder();
                    // The loop stops before index 3, so only the first three of the four
                    // certificates are encoded, giving the form enc0|enc1|enc2|deviceId.
                    for (int i = 0; i < CERT_CHAIN_SIZE - 1; ++i) {
                        chainStr.append(Base64Codec.encode(cert[i].getEncoded())).append("|");
                    }
                    chainStr.append(getDeviceId());
                    HuksCertificateChain.setCachedChain(chainStr.toString());
                    HuksCertificateChain.setChainCached(true);
                } else {
                    StringBuilder errorLog = new StringBuilder();
                    if (cert == null) {
                        errorLog.append("X509Certificate is null!");
                    } else {
                        errorLog.append("X509Certificate length error:").append(cert.length);
                    }
                    Logger.error(TAG, errorLog.toString());
                }
            } catch (CertificateEncodingException e) {
                Logger.error(TAG, "certificates CertificateEncodingException");
            }
            // Counted on every attempt, whether it succeeded or not; after the third, chainCached
            // is forced to true even if cachedChain is still null.
            incrementRetryCount();
            //失败重试
            if (getRetryCount() >= MAX_RETRY_COUNT) {
                Logger.warn(TAG, "getCertificateChain retry count max!");
                HuksCertificateChain.setChainCached(true);
            }
        }

        /**
         * Rechecks chainCached under LOCK because several tasks can be queued before the first one
         * finishes; later tasks then only deliver. On a rooted device it returns before
         * delivering, so the callback is not called.
         */
        @Override
        public void run() {
            synchronized (HuksCertificateChain.getLock()) {
                if (!HuksCertificateChain.isChainCached()) {
                    Logger.info(TAG, "start getCertificateChain");
                    if (RootDetector.isRooted()) {
                        Logger.error(TAG, "root device, getCertificateChain fail.");
                        return;
                    }
                    fetchAndCacheChain();
                }
                deliverCachedChain(callback);
            }
        }
    }

    /**
     * The device id is a random UUID with its dashes removed, 36 - 4 = 32 hex characters, created
     * once and reused for the life of the process. When a value is already cached or retries are
     * exhausted, the callback runs on the caller's thread.
     */
    public static void fetchChainAsync(CertChainCallback callback) {
        if (TextUtils.isEmpty(cachedChain) && !chainCached) {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            scheduler.execute(new CertChainTask(callback));
        } else {
            deliverChainResult(callback);
        }
    }

    /**
     * Never blocks: returns "" on a rooted device or while the cache is empty, and in the empty
     * case starts a background fetch with no callback so that a later call can find the value.
     */
    public static String getCachedChain() {
        if (RootDetector.isRooted()) {
            return "";
        }
        if (TextUtils.isEmpty(cachedChain)) {
            Logger.debug(TAG, "getCacheCertificateChain empty");
            if (!chainCached) {
                getCertificateChain(null);
            }
            return "";
        }
        return cachedChain;
    }

    /**
     * attestation.
     *
     * @param applicationContext context.
     * @param deviceId           deviceId.
     * @return certs
     */
    public static X509Certificate[] queryCertificateChain(Context applicationContext, byte[] deviceId) {
        // The class name goes through RomAdapter.getClassPath, and the method is invoked as a
        // static method with a null receiver. Every failure is only logged and yields null, which
        // fetchAndCacheChain counts as a failed attempt.
        X509Certificate[] x509Certs = null;
        try {
            Class<?> clazz = Class.forName(RomAdapter.getClassPath("com.huawei.security.keystore.HwAttestationUtils"));
            Method method = clazz.getMethod("attestDeviceIds", Context.class, int[].class, byte[].class);
            x509Certs = (X509Certificate[]) method.invoke(null, applicationContext, ATTEST_IDS,
                    deviceId);
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "getCertificateChain ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "getCertificateChain NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "getCertificateChain IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.error(TAG, "getCertificateChain InvocationTargetException");
        } catch (Exception e) {
            Logger.error(TAG, "getCertificateChain Exception");
        }
        return x509Certs;
    }

    /**
     * get certificate chain.
     */
    public static void getCertificateChain(CertChainCallback callback) {
        getCertificateChainSync(callback, false);
    }

    /**
     * Get certificate chain synchronized.
     */
    public static synchronized void getCertificateChainSync(CertChainCallback callback,
                                                            boolean certificateChain) {
        if (RootDetector.isRooted()) {
            return;
        }
        fetchChainAsync(callback);
    }

    /**
     * Get certificate chain synchronized and checked.
     */
    public static synchronized void getCertificateChainChecked(CertChainFailCallback callback) {
        if (RootDetector.isRooted()) {
            Logger.error(TAG, "root device, getCertificateChain fail.");
            if (callback != null) {
                callback.onFail(ERROR_ROOT_DEVICE);
            }
            return;
        }
        if (lacksPhonePermission()) {
            Logger.warn(TAG, "no phone permission, getCertificateChainStr fail.");
            if (callback != null) {
                callback.onFail(ERROR_NO_PERMISSION);
            }
            return;
        }
        fetchChainAsync(callback);
    }

    /**
     * Check phone permission.
     *
     * @return true if READ_PHONE_STATE is not granted on API level 23 to 29, else false.
     */
    public static boolean lacksPhonePermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        if (Build.VERSION.SDK_INT > 29) {
            return false;
        }
        return ApplicationWrapper.e().c().checkSelfPermission(Manifest.permission
                .READ_PHONE_STATE) != PERMISSION_GRANTED;
    }

    /**
     * Passes cachedChain as it is, which stays null while no fetch has succeeded; the log records
     * only whether it is empty.
     */
    public static void deliverChainResult(CertChainCallback callback) {
        Logger.info(TAG, "getCertificateChainStr result isEmpty:" + TextUtils.isEmpty(cachedChain));
        if (callback != null) {
            callback.onResult(cachedChain);
        }
    }
}
