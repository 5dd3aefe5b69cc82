/*
 * Reads signing certificates from an APK file or from an installed package and turns them into
 * colon-separated uppercase SHA-256 fingerprints. getPackageSha256 and getUidSha256 fetch the
 * first signature through PackageManager and pass its bytes to getCertSha256. getCertSha256 parses
 * those bytes as X.509, digests the encoding and formats it with bytesToColonHex.
 * getApkCertificate works on a file path instead and returns raw DER bytes. Failures are not
 * thrown to the caller: byte-array methods return an empty array and string methods return null.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * APP签名工具
 */
public final class ApkSignatureUtils {
    public static final String TAG = "ApkSignUtils";

    /**
     * Passed to MessageDigest.getInstance; a provider lacking this name makes getCertSha256 log
     * the error and return null.
     */
    public static final String DIGEST_ALGORITHM = "SHA256";

    /**
     * 转换为以冒号分隔的大写十六进制字符串
     *
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    public static String bytesToColonHex(byte[] bytes) {
        if (ArrayUtils2.isEmpty(bytes)) {
            return "";
        }

        StringBuilder result = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Integer.toHexString sign-extends the byte, so negatives come back as eight digits,
            // and len is taken before padding. Examples: 0x0A gives "a", which is padded to "0A";
            // -128 gives "ffffff80", which is trimmed to its last two digits "80". So {0x0A, -1}
            // yields "0A:FF".
            String hex = java.lang.Integer.toHexString(bytes[i]);
            int len = hex.length();
            if (len == 1) {
                hex = "0" + hex;
            }
            if (len > 2) {
                hex = hex.substring(len - 2, len);
            }
            result.append(StringUtils4.toUpperCase(hex));
            if (i < bytes.length - 1) {
                result.append(':');
            }
        }
        return result.toString();
    }

    /**
     * Compares element by element. An empty or null array on either side gives false, so two empty
     * arrays are not reported equal.
     */
    public static boolean isSameBytes(byte[] bytes1, byte[] bytes2) {
        if (ArrayUtils2.isEmpty(bytes1) || ArrayUtils2.isEmpty(bytes2)) {
            return false;
        }
        if (bytes1.length != bytes2.length) {
            return false;
        }

        int count = bytes1.length;
        for (int i = 0; i < count; i++) {
            if (bytes1[i] != bytes2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取Apk签名证书
     *
     * @param filePath apk路径
     * @return 安装包签名
     */
    public static byte[] getApkCertificate(String filePath) {
        // A missing file, a missing AndroidManifest.xml entry, an unsigned entry and any exception
        // all end in the empty array returned at the bottom.
        if (!FileUtils6.isFileExists(filePath)) {
            return new byte[0];
        }

        JarFile jarFile = null;
        InputStream inputStream = null;
        try {
            jarFile = new JarFile(filePath);
            JarEntry jarEntry = jarFile.getJarEntry("AndroidManifest.xml");
            if (jarEntry != null) {
                byte[] buffer = new byte[4096];
                inputStream = new BufferedInputStream(jarFile.getInputStream(jarEntry));
                // Each chunk is discarded, with a debug log per read; the loop only drains the
                // stream until read returns -1.
                while (inputStream.read(buffer, 0, buffer.length) != -1) {
                    Logger3.debug(TAG, "read jarEntry");
                }
                // 条目读取完毕后才能获取证书
                Certificate[] certificates = jarEntry.getCertificates();
                // Only the first certificate is returned, as its encoded bytes; a certificate that
                // is not X.509 fails the cast and is caught below.
                if (!ArrayUtils2.isEmpty(certificates) && certificates[0] != null) {
                    return ((X509Certificate) certificates[0]).getEncoded();
                }
            }
        } catch (IOException e) {
            Logger3.error(TAG, e);
        } catch (Exception ex) {
            Logger3.error(TAG, ex);
        } finally {
            // Both closes run on every path, including the early return above.
            FileUtils6.closeQuietly(jarFile);
            FileUtils6.closeQuietly(inputStream);
        }
        return new byte[0];
    }

    /**
     * 获取证书的SHA256
     *
     * @param cert
     *            证书 java.security.cert.Certificate.getEncoded()
     * @return 证书的SHA256
     */
    public static String getCertSha256(byte[] cert) {
        // Null or empty input returns null, as does a parse or digest failure caught below.
        if (ArrayUtils2.isEmpty(cert)) {
            return null;
        }
        ByteArrayInputStream bais = null;
        String certSha256 = null;
        try {
            bais = new ByteArrayInputStream(cert);
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            // Parsing first rejects bytes that are not a certificate, and the digest covers the
            // re-encoded certificate. A SHA-256 digest is 32 bytes, so the result is 95
            // characters: 64 hex digits and 31 colons.
            X509Certificate certificate = (X509Certificate) cf.generateCertificate(bais);
            MessageDigest messageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM);
            byte[] sha256 = messageDigest.digest(certificate.getEncoded());
            certSha256 = bytesToColonHex(sha256);
        } catch (CertificateException e) {
            Logger3.error(TAG, e);
        } catch (NoSuchAlgorithmException e) {
            Logger3.error(TAG, e);
        } finally {
            FileUtils6.closeQuietly(bais);
        }
        return certSha256;
    }

    /**
     * 获取应用包名签名
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 安装包签名
     */
    public static byte[] getPackageSignature(Context context, String packageName) {
        // A null context throws NullPointerException here; both public callers check it first.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return new byte[0];
        }
        try {
            // GET_SIGNATURES returns the package's signatures and only the first is used. An
            // unknown package or a runtime failure returns the empty array, which getCertSha256
            // then turns into null.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;

            // 取第一个签名
            if (!ArrayUtils2.isEmpty(signatures)) {
                return signatures[0].toByteArray();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger3.warn(TAG, "getPackageSignature NameNotFoundException");
        } catch (RuntimeException e) {
            Logger3.warn(TAG, "getPackageSignature RuntimeException");
        }
        return new byte[0];
    }

    /**
     * 获得应用包名sha256签名
     *
     * @param context 上下文
     * @param packageName 包名
     * @return 安装包sha256签名
     */
    public static String getPackageSha256(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        final byte[] signature = getPackageSignature(context, packageName);
        return getCertSha256(signature);
    }

    /**
     * 获得uid签名
     *
     * @param context 上下文
     * @param uid uid
     * @return 安装包sha256签名
     */
    public static String getUidSha256(Context context, int uid) {
        if (context == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        // A uid shared by several packages returns them all, and only the first is fingerprinted.
        String[] packageNames = pm.getPackagesForUid(uid);

        // packageNames is null happened when getPackagesForUid unsuccessful
        if (ArrayUtils2.isEmpty(packageNames)) {
            return null;
        }
        // use first packageName
        final byte[] signature = getPackageSignature(context, packageNames[0]);
        return getCertSha256(signature);
    }
}
