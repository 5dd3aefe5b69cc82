package com.huawei.fastapp;

import com.huawei.fastapp.distribute.tasks.processor.RequestChain;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads the package name, the signature and the certificate's expiry of a downloaded rpk file (DownloadInterceptor).
 */
public final class RpkParser {
    private static final String TAG = "RpkParser";

    private RpkParser() {
    }

    /**
     * The manifest's package name, or null when it is missing or invalid (reported for the request's
     * context, as AppConfigParser does for installed packages).
     */
    public static String readPackageName(String rpkPath, RequestChain request) {
        return AppConfigParser.parsePackageName(request == null ? null : request.getContext(),
                ZipUtils2.readManifest(rpkPath));
    }

    /**
     * The signature of the package: the SHA-256 (lower-case hex) of the certificate that signed its
     * manifest.json, read as ApkSignatureUtils.getApkCertificate reads an APK's; null when the file is
     * not signed or cannot be read.
     */
    public static String readSignature(String rpkPath) {
        Certificate certificate = readCertificate(rpkPath);
        if (certificate == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
            return HexCodec.toHexStringWithCase(digest, false);
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            FastLogUtils.eF(TAG, "read rpk signature failed: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * When the certificate that signed the package's manifest.json expires (ms since the epoch), -1 when the file is
     * not signed or cannot be read.
     */
    public static long readCertificateTTL(String rpkPath) {
        Certificate certificate = readCertificate(rpkPath);
        return certificate instanceof X509Certificate ? ((X509Certificate) certificate).getNotAfter().getTime() : -1L;
    }

    private static Certificate readCertificate(String rpkPath) {
        try (JarFile jarFile = new JarFile(rpkPath)) {
            JarEntry entry = jarFile.getJarEntry("manifest.json");
            if (entry == null) {
                return null;
            }
            byte[] buffer = new byte[4096];
            try (InputStream in = jarFile.getInputStream(entry)) {
                // the certificates are known only after the entry has been read to its end
                while (in.read(buffer) != -1) {
                    continue;
                }
            }
            Certificate[] certificates = entry.getCertificates();
            return certificates == null || certificates.length == 0 ? null : certificates[0];
        } catch (IOException | SecurityException e) {
            FastLogUtils.eF(TAG, "read rpk certificate failed: " + e.getClass().getSimpleName());
            return null;
        }
    }
}
