package com.huawei.ascf.common.hapsigntool;

import com.huawei.ascf.common.hapsigntool.codesigning.utils.CmsUtils;
import com.huawei.ascf.common.hapsigntool.hap.verify.VerifyInfo;
import com.huawei.ascf.common.trace.AscfTrace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Signature check of an atomic-service package (a signed zip): every entry's digest must hold, every entry must be
 * signed by the same one signer, and that signer's certificate chain must be valid (each certificate signed by the
 * next, a self-issued last one by itself, each within its dates). Whom to trust is the installer's rule: it compares
 * the fingerprint and app identifier answered here with those of the installed package.
 */
public class Verify {
    private static final String TAG = "Verify";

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
        CodeSigner signer = null;
        try (JarFile jar = new JarFile(new File(hapPath), true)) {
            byte[] buffer = new byte[8192];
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
                CodeSigner[] signers = entry.getCodeSigners();
                if (signers == null || signers.length == 0) {
                    return VerifyInfo.fail("unsigned entry: " + entry.getName());
                }
                if (signers.length != 1 || (signer != null && !signer.equals(signers[0]))) {
                    return VerifyInfo.fail("entries signed by different signers");
                }
                signer = signers[0];
            }
            if (signer == null) {
                return VerifyInfo.fail("package is not signed");
            }
        } catch (SecurityException e) {
            return VerifyInfo.fail("signature mismatch: " + e.getMessage());
        }
        List<? extends Certificate> chain = signer.getSignerCertPath().getCertificates();
        if (!isValidChain(chain)) {
            return VerifyInfo.fail("signer's chain is not valid");
        }
        X509Certificate signerCert = (X509Certificate) chain.get(0);
        try {
            String fingerprint = CmsUtils.toHex(MessageDigest.getInstance("SHA-256").digest(signerCert.getEncoded()));
            return new VerifyInfo(true, fingerprint, signerCert.getSubjectX500Principal().getName(), "ok");
        } catch (GeneralSecurityException e) {
            return VerifyInfo.fail("fingerprint: " + e.getMessage());
        }
    }

    private static boolean isValidChain(List<? extends Certificate> chain) {
        try {
            for (int i = 0; i < chain.size(); i++) {
                X509Certificate cert = (X509Certificate) chain.get(i);
                cert.checkValidity();
                if (i + 1 < chain.size()) {
                    cert.verify(chain.get(i + 1).getPublicKey());
                } else if (cert.getIssuerX500Principal().equals(cert.getSubjectX500Principal())) {
                    cert.verify(cert.getPublicKey());
                }
            }
            return true;
        } catch (GeneralSecurityException e) {
            AscfTrace.w(TAG, "chain not valid: " + e.getMessage());
            return false;
        }
    }
}
