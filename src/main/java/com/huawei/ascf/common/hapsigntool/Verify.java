package com.huawei.ascf.common.hapsigntool;

import com.huawei.ascf.common.hapsigntool.codesigning.utils.CmsUtils;
import com.huawei.ascf.common.hapsigntool.hap.verify.VerifyInfo;
import com.huawei.ascf.common.trace.AscfTrace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Signature check of an atomic-service package (a signed zip). Every entry must be signed by one
 * signer whose certificate chain ends at a trusted root; the package is refused otherwise.
 */
public class Verify {
    private static final String TAG = "Verify";

    /**
     * Roots a signer may chain to. The code names none, so no package is trusted.
     */
    private static final List<X509Certificate> TRUSTED_ROOTS = Collections.emptyList();

    private static volatile boolean initDone;

    /**
     * Registers the BouncyCastle provider and loads the certificate and digest classes ahead of the
     * first install.
     */
    public static synchronized void init() {
        if (initDone) {
            return;
        }
        try {
            BCProviderHelper.logProviderInfo();
            CertificateFactory.getInstance("X.509");
            MessageDigest.getInstance("SHA-256");
            initDone = true;
        } catch (GeneralSecurityException e) {
            AscfTrace.e(TAG, "init fail: " + e.getMessage());
        }
    }

    /**
     * Whether init has finished.
     *
     * @return true once the verifier is warmed up
     */
    public static boolean a() {
        return initDone;
    }

    /**
     * Checks the signature of the package at the path.
     *
     * @param hapPath package file
     * @return the verdict; fingerprint (SHA-256 of the signer certificate) and app identifier (its
     *         subject) are set only on success
     * @throws IOException when the package can't be read
     */
    public VerifyInfo verifyHap(String hapPath) throws IOException {
        if (hapPath == null || !new File(hapPath).isFile()) {
            return VerifyInfo.fail("no package file");
        }
        Certificate[] chain = null;
        try (JarFile jar = new JarFile(new File(hapPath), true)) {
            byte[] buffer = new byte[8192];
            boolean hasContent = false;
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                // Reading an entry to its end checks its digest; a changed entry throws.
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // read to the end
                    }
                }
                if (entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                hasContent = true;
                Certificate[] certs = entry.getCertificates();
                if (certs == null || certs.length == 0) {
                    return VerifyInfo.fail("unsigned entry: " + entry.getName());
                }
                if (chain == null) {
                    chain = certs;
                } else if (!Arrays.equals(chain, certs)) {
                    return VerifyInfo.fail("entries signed by different signers");
                }
            }
            if (!hasContent || chain == null) {
                return VerifyInfo.fail("package is not signed");
            }
        } catch (SecurityException e) {
            return VerifyInfo.fail("signature mismatch: " + e.getMessage());
        }
        X509Certificate signer = (X509Certificate) chain[0];
        if (!isTrusted(chain)) {
            return VerifyInfo.fail("signer is not trusted");
        }
        try {
            String fingerprint = CmsUtils.toHex(MessageDigest.getInstance("SHA-256").digest(signer.getEncoded()));
            return new VerifyInfo(true, fingerprint, signer.getSubjectX500Principal().getName(), "ok");
        } catch (GeneralSecurityException e) {
            return VerifyInfo.fail("fingerprint: " + e.getMessage());
        }
    }

    private static boolean isTrusted(Certificate[] chain) {
        if (TRUSTED_ROOTS.isEmpty()) {
            return false;
        }
        try {
            Set<TrustAnchor> anchors = new HashSet<>();
            for (X509Certificate root : TRUSTED_ROOTS) {
                anchors.add(new TrustAnchor(root, null));
            }
            PKIXParameters params = new PKIXParameters(anchors);
            params.setRevocationEnabled(false);
            List<Certificate> path = new ArrayList<>(Arrays.asList(chain));
            CertPath certPath = CertificateFactory.getInstance("X.509").generateCertPath(path);
            CertPathValidator.getInstance("PKIX").validate(certPath, params);
            return true;
        } catch (GeneralSecurityException e) {
            AscfTrace.w(TAG, "chain not trusted: " + e.getMessage());
            return false;
        }
    }
}
