/*
 * Validates an X.509 certificate chain against a single root certificate held by a process-wide
 * singleton. initialize decodes a Base64 root certificate into a new in-memory KeyStore and
 * records an attribute string that getCheckAttr reports. verifyCertificateChain checks whether
 * initialization has succeeded and, if not, initializes with the built-in root and attribute. It
 * then runs PKIX path validation of the given chain against the stored root and returns false on
 * any failure. A later successful initialize replaces the stored root for all subsequent
 * verifications.
 */
package com.huawei.qgbase.util;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.qgbase.log.QGLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.util.ArrayList;
import java.util.List;

/**
 * 证书验证工具类
 * 对于签名数字证书链，需要验证两件事：
 * 1.证书链中是否有证书过期；
 * 2.安全策略检查：
 * 基本检查验证证书：
 * 是否正确签署；
 * 在有效期内；
 * 允许证书的用法；
 * 不允许有循环（或同名）。
 */
public class CertificateVerifier {

    /**
     * Built-in Base64 root certificate, joined with the platform line separator. It is used only
     * when verifyCertificateChain runs before a successful initialize.
     */
    private static final String DEFAULT_ROOT_CER = "MIIF+TCCA+GgAwIBAgIIe3K3vlLOwNMwDQYJKoZIhvcNAQELBQAwUDELMAkGA1UE"
            + System.getProperty("line.separator") + "BhMCQ04xDzANBgNVBAoMBkh1YXdlaTETMBEGA1UECwwKSHVhd2VpIENCRzEbMBkG"
            + System.getProperty("line.separator") + "A1UEAwwSSHVhd2VpIENCRyBSb290IENBMB4XDTE4MDEzMDA3NDUwNFoXDTM4MDEy"
            + System.getProperty("line.separator") + "NTA3NDUwNFowXzELMAkGA1UEBhMCQ04xDzANBgNVBAoMBkh1YXdlaTETMBEGA1UE"
            + System.getProperty("line.separator") + "CwwKSHVhd2VpIENCRzEqMCgGA1UEAwwhSHVhd2VpIENCRyBEZXZlbG9wZXIgUmVs"
            + System.getProperty("line.separator") + "YXRpb25zIENBMIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEA9kymK244"
            + System.getProperty("line.separator") + "nkScy3sQ5FJueGg9qRvmyvXV4Nv0iH8ZjgoTBB+LXdipdblwW8b41W2yB0V9Z0h7"
            + System.getProperty("line.separator") + "1qkm3iX/3A4eCXEimpbKXP5NbrBynrinKAHNKKK2uWo+fnB2IpxHG+EU8W3g4Vgh"
            + System.getProperty("line.separator") + "bvCq7sTIC4nT1s2ngDbyVwRZ0bY7IRyY6q1GzKBUuRZ9l21TQy9iNEuSDIDKp1j7"
            + System.getProperty("line.separator") + "lpfHO4Lp6gO1gMXAK2gWLSgOHc77WZDVh2b7Ej/XNpjXpzq8zMvLoEicbHCMiOgD"
            + System.getProperty("line.separator") + "Xg1Nky4yzn8ojjkB85LrYCQhF8+qeXSUxdQGOnU5Ruc+6mxvxs9FiSoYKYeplopj"
            + System.getProperty("line.separator") + "gcEkMglOTSbkqRLpjxvmgBuozQKXQm+1e75fIuzWam8X2q/jreg8J+28GmWbA6sd"
            + System.getProperty("line.separator") + "Mepvxr6Ty57jHIHTQOqOhVLdP3GQjwFffiUK5T95HOim1BIoBVQGhbNLGaR7OT7h"
            + System.getProperty("line.separator") + "WtUWowG6O7+cQuKoUk9wqhs7jaUejgtrGiJJEFk+9UmkwRsgEt2HTcOl4dFZWJSh"
            + System.getProperty("line.separator") + "Pgi6mPdmk0uYIoZRR8BBnEwasdY5B7RkFKocB49J0FHA9Dz0ltsMZD8DktFlOZ4N"
            + System.getProperty("line.separator") + "6VNOEiV9uo3wGcx53hoNfTs5meO+iLtUuRXHpbCZuUMkLe3JQ1wjGSDRX5GTy0R2"
            + System.getProperty("line.separator") + "wvXCrf5Ln4Jo4IhyaJllA7mPvuEv+TbA2XUCAwEAAaOBxzCBxDAfBgNVHSMEGDAW"
            + System.getProperty("line.separator") + "gBSqxNN5R+huI2vv8KlsInM9ehlpoTAdBgNVHQ4EFgQUa6kw6pc/k86KdBPmR3NF"
            + System.getProperty("line.separator") + "v1/Jd3gwDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAQYwYQYDVR0fBFow"
            + System.getProperty("line.separator") + "WDBWoFSgUoZQaHR0cDovL2Nwa2ktY2F3ZWIuaHVhd2VpLmNvbS9jcGtpL3NlcnZs"
            + System.getProperty("line.separator") + "ZXQvY3JsRmlsZURvd24uY3JsP2NlcnR5cGU9MSYvcm9vdGNybC5jcmwwDQYJKoZI"
            + System.getProperty("line.separator") + "hvcNAQELBQADggIBADiSGXD75951e+NJGaKxtsPpys2PsoL4EYUEdalI23yUMIdr"
            + System.getProperty("line.separator") + "CEU0bV+oeICB/0SZt2DizQa2zNkKLCtlA2B9qyNsj47BgX3LALFL3FtpfLxcTr0C"
            + System.getProperty("line.separator") + "Ujhhyehu/JFORkKkieCeKdCbrVGjDs1a6WspldtTPfvdLwc50LEEAMoAWz81EvuN"
            + System.getProperty("line.separator") + "wTaQ8vbyO32cnfNmnrT74jhj+mSbZ6B5ECcMPVvcieOVlwHz5a7W5AAhHYNt5mph"
            + System.getProperty("line.separator") + "gsBToCPI6O6E0jqTcqBpw1gcheKu+jVkB/HPtz9YgRROTRv1DPhpiiLmtYoUn6iG"
            + System.getProperty("line.separator") + "mwGOT9GA84UcMZqWqJLtksqVJmRQleuH6qwnu7p7/nhITvE1+WL+28vCrvabmsmm"
            + System.getProperty("line.separator") + "Vfkms3cA7x8GguY08rC+BPVIbTRhVGg6w3EszYL1OuaO80TU/nc5RouxgyR9HT/T"
            + System.getProperty("line.separator") + "kFmhcyskcOVQwA37uVArD891iw0cO1Dl1HT1r6/0dEZQNBmCQlBj/RumfpcTUDrG"
            + System.getProperty("line.separator") + "bRFCKeO74qnNzlMhW4/iuZe/ZLcSyFrHvYawy/z+vmIvwtSrUAbKSuD+9qevCNC+"
            + System.getProperty("line.separator") + "wiVoaOQy5RyCxiTs08Za4tRNFpOUCqALv6kLk9xjdGrBk27llN2i5vzb1b4wTVYu"
            + System.getProperty("line.separator") + "XEf1vZss3Tjml9wH2jE1vOIxtiHqMtKnOVWLxDSr8v+ruO7UXu1EVfbeNyXS";

    /**
     * Attribute reported by getCheckAttr until initialization succeeds, and installed together
     * with the built-in root.
     */
    private static final String DEFAULT_ATTR = "Huawei APK Production";

    /**
     * Replaced only by a successful initialize and read by verifyCertificateChain to build the
     * PKIX parameters.
     */
    private KeyStore trustStore = null;

    private static final CertificateVerifier CERTIFICATE_VERIFIER = new CertificateVerifier();

    /**
     * Volatile and set only after trustStore is assigned, so a thread that reads true also sees
     * the new store.
     */
    private volatile boolean isInitialized = false;

    /**
     * Written before parsing starts, but getCheckAttr ignores it while isInitialized is false.
     */
    private String checkAttr = "";

    private static final String TAG = "CertificateVerifier";

    /**
     * 获取单例
     */
    public static CertificateVerifier getInstance() {
        return CERTIFICATE_VERIFIER;
    }

    public String getCheckAttr() {
        // Returns the default attribute until some initialize call has completed successfully.
        if (isInitialized == false) {
            return DEFAULT_ATTR;
        }
        return checkAttr;
    }

    /**
     * 初始化方法，单例保证初始化的对象是同一个
     *
     * @param cerWithBase64 证书base64内容
     * @param checkAttr     公共属性
     */
    public void initialize(String cerWithBase64, String checkAttr) {
        // With empty input nothing is stored, so any earlier root and attribute stay in effect.
        if ((TextUtils.isEmpty(cerWithBase64)) || (TextUtils.isEmpty(checkAttr))) {
            QGLog.e(TAG, " initialize error: cerWithBase64 or defaultUoType is empty");
            return;
        }
        this.checkAttr = checkAttr;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            //把证书文件转成证书
            Certificate rootCert = cf.generateCertificate(
                    new ByteArrayInputStream(Base64.decode(cerWithBase64, Base64.DEFAULT)));

            //获取证书工厂，初始化证书库模型，添加根证书到证书库
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null stream and password creates an empty keystore; without it,
            // setCertificateEntry throws KeyStoreException.
            store.load(null, null);
            // Each call builds a fresh store with this single entry, so a new root replaces the
            // old one rather than being added to it.
            store.setCertificateEntry("root", rootCert);
            // The store is published before the flag so that the volatile write makes it visible
            // together with the flag.
            trustStore = store;
            isInitialized = true;

        } catch (CertificateException e) {
            QGLog.e(TAG, " CertificateException: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            QGLog.e(TAG, " NoSuchAlgorithmException: " + e.getMessage());
        } catch (KeyStoreException e) {
            QGLog.e(TAG, " KeyStoreException: " + e.getMessage());
        } catch (IOException e) {
            QGLog.e(TAG, " IOException: " + e.getMessage());
        } catch (Exception e) {
            QGLog.e(TAG, " Exception: " + e.getMessage());
        }
    }

    /**
     * 公钥链验证公钥链
     *
     * @param certificateList 证书列表（从非根证书到直接跟证书）
     * @return 校验结果
     */
    public boolean verifyCertificateChain(List<Certificate> certificateList) {
        // Lazy fallback, so callers may verify without ever calling initialize.
        if (isInitialized == false) {
            QGLog.w(TAG, " trustStore is not initialized, use default root CA");
            initialize(DEFAULT_ROOT_CER, DEFAULT_ATTR);
            // Still false only if the built-in certificate itself failed to parse or load.
            if (isInitialized == false) {
                QGLog.e(TAG, " trustStore fail to initialize with default root CA");
                return false;
            }
        }
        try {
            //按要验证的证书链长度创建证书列表
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // The list is copied in the given order, leaf first toward the root. A null list
            // throws and ends in the generic catch, which returns false.
            List<Certificate> certificateChain = new ArrayList<Certificate>(certificateList.size());
            certificateChain.addAll(certificateList);

            //用工厂生成你的证书链类
            CertPath certPath = certificateFactory.generateCertPath(certificateChain);
            //生成证书链验证处理器
            CertPathValidator cpv = CertPathValidator.getInstance("PKIX");
            //根据缓存的证书库模型生成证书库参数
            PKIXParameters param = new PKIXParameters(trustStore);
            //禁用CRL检查
            param.setRevocationEnabled(false);
            //设置时间，不设置就是当前时间
            param.setDate(null);
            //添加一个空的Collection类型证书存储
            param.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters()));
            //校验证书链
            PKIXCertPathValidatorResult pkixCertPathValidatorResult = (PKIXCertPathValidatorResult) cpv.validate(certPath, param);
            // The anchor that validate reports is compared against the set built from the store.
            if (param.getTrustAnchors().contains(pkixCertPathValidatorResult.getTrustAnchor())) {
                return true;
            } else {
                QGLog.e(TAG, " anchor is not trusted");
            }
        } catch (CertPathValidatorException e) {
            QGLog.e(TAG, " CertPathValidatorException: " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            QGLog.e(TAG, " InvalidAlgorithmParameterException: " + e.getMessage());
        } catch (CertificateException e) {
            QGLog.e(TAG, " CertificateException: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            QGLog.e(TAG, " NoSuchAlgorithmException: " + e.getMessage());
        } catch (KeyStoreException e) {
            QGLog.e(TAG, " KeyStoreException: " + e.getMessage());
        } catch (Exception e) {
            QGLog.e(TAG, " verifyCertificateChain Exception: " + e.getMessage());
        }
        // Every failure path, including a rejected chain, ends here with false.
        return false;
    }

}
