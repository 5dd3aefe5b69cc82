package com.huawei.fastapp;

import android.content.Context;

import com.huawei.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.X509TrustManager;

/**
 * TrustManager的创建类
 */
public class SecureTrustManagers {
    /**
     * 创建TrustManager。
     *
     * @param context  context变量。
     * @return X509TrustManager实例。
     * @throws NoSuchAlgorithmException 算法不可用。
     * @throws KeyStoreException        KeyStore异常。
     * @throws CertificateException     证书异常。
     * @throws IOException              IO异常。
     */
    public static X509TrustManager createTrustManager(Context context) throws CertificateException,
        NoSuchAlgorithmException, KeyStoreException, IOException {
        // This differs from createStrictTrustManager only in the constructor's second argument,
        // false here. Constructor failures reach the caller as the declared checked exceptions.
        return new SecureX509TrustManager(context, false);
    }

    /**
     * 创建TrustManager。
     *
     * @param context  context变量。
     * @return X509TrustManager实例。
     * @throws NoSuchAlgorithmException 算法不可用。
     * @throws KeyStoreException        KeyStore异常。
     * @throws CertificateException     证书异常。
     * @throws IOException              IO异常。
     */
    public static X509TrustManager createStrictTrustManager(Context context) throws CertificateException,
        NoSuchAlgorithmException, KeyStoreException, IOException {
        // Same as createTrustManager except that the second constructor argument is true.
        return new SecureX509TrustManager(context, true);
    }
}
