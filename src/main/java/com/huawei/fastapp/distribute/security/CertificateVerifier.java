/*
 * Validates an X.509 certificate chain against one root certificate embedded as Base64 text, using
 * the platform PKIX path validator. A shared instance builds an in-memory key store holding that
 * root lazily, the first time a chain is verified, unless initialize was already called with
 * another root and attribute. initialize must succeed before any chain can pass. Until then,
 * verifyCertificateChain retries it with the built-in root, and getCheckAttr reports the default
 * attribute. Failures during setup or validation end in false or in an uninitialized state, not in
 * a thrown exception.
 */
package com.huawei.fastapp.distribute.security;

import android.text.TextUtils;
import android.util.Base64;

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
import java.security.cert.TrustAnchor;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CertificateVerifier {
    public static final String TAG = "CertificateVerifier";
    public static final String DEFAULT_CHECK_ATTR = "Huawei APK Production";
    /**
     * Eagerly created shared instance that getInstance returns; the implicit constructor is still
     * public, so other instances with their own key stores can exist.
     */
    public static final CertificateVerifier INSTANCE = new CertificateVerifier();
    /**
     * Holds a single trusted entry, aliased "root", once initialize succeeds, and stays null until
     * then; the PKIX parameters take their trust anchors from it.
     */
    public KeyStore keyStore = null;
    /**
     * Volatile, so a thread that reads true also sees the keyStore and checkAttr values written
     * before it in initialize.
     */
    public volatile boolean initialized = false;
    /**
     * initialize sets this before parsing the certificate, so it can hold a value while
     * initialized is still false; getCheckAttr hides it in that case.
     */
    public String checkAttr = "";

    /**
     * The platform line separators inserted between the pieces are whitespace, which the Base64
     * decoder with DEFAULT flags skips.
     */
    public static final String ROOT_CERTIFICATE =
            "MIIF+TCCA+GgAwIBAgIIe3K3vlLOwNMwDQYJKoZIhvcNAQELBQA"
            + "wUDELMAkGA1UE" + System.getProperty("line.separator")
            + "BhMCQ04xDzANBgNVBAoMBkh1YXdlaTETMBEGA1UECwwKSHVhd2VpIENC"
            + "RzEbMBkG" + System.getProperty("line.separator")
            + "A1UEAwwSSHVhd2VpIENCRyBSb290IENBMB4XDTE4MDEzMDA3NDU"
            + "wNFoXDTM4MDEy" + System.getProperty("line.separator")
            + "NTA3NDUwNFowXzELMAkGA1UEBhMCQ04xDzANBgNV"
            + "BAoMBkh1YXdlaTETMBEGA1UE" + System.getProperty("line.separator")
            + "CwwKSHVhd2VpIENCRzEqMCgGA1UEAwwhSHVhd2VpIENCR"
            + "yBEZXZlbG9wZXIgUmVs" + System.getProperty("line.separator")
            + "YXRpb25zIENBMIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgK"
            + "CAgEA9kymK244" + System.getProperty("line.separator")
            + "nkScy3sQ5FJueGg9qRvmyvXV4Nv0iH8ZjgoTBB+LXdipdbl"
            + "wW8b41W2yB0V9Z0h7" + System.getProperty("line.separator")
            + "1qkm3iX/3A4eCXEimpbKXP5NbrBynrinKAHNKKK2uWo+fnB2IpxHG+EU8W3g4Vgh" + System.getProperty("line.separator")
            + "bvCq7sTIC4nT1s2ngDbyVwRZ0bY7IRyY6q1GzKBUuRZ9l21TQy9iNEuSDIDKp1j7"
            + System.getProperty("line.separator")
            + "lpfHO4Lp6gO1gMXAK2gWLSgOHc77WZDVh2b7Ej/XNpjXpzq8zMvLoEicbHCMiOgD"
            + System.getProperty("line.separator")
            + "Xg1Nky4yzn8ojjkB85LrYCQhF8+qeXSUxdQGOnU5Ruc+6mxvxs9FiSoYKYeplopj"
            + System.getProperty("line.separator")
            + "gcEkMglOTSbkqRLpjxvmgBuozQKXQm+1e75fIuzWam8X2q/jreg8J+28GmWbA6sd"
            + System.getProperty("line.separator")
            + "Mepvxr6Ty57jHIHTQOqOhVLdP3GQjwFffiUK5T95HOim1BIoBVQGhbNLGaR7OT7h"
            + System.getProperty("line.separator")
            + "WtUWowG6O7+cQuKoUk9wqhs7jaUejgtrGiJJEFk+9UmkwRsgEt2HTcOl4dFZWJSh"
            + System.getProperty("line.separator")
            + "Pgi6mPdmk0uYIoZRR8BBnEwasdY5B7RkFKocB49J0FHA9Dz0ltsMZD8DktFlOZ4N"
            + System.getProperty("line.separator")
            + "6VNOEiV9uo3wGcx53hoNfTs5meO+iLtUuRXHpbCZuUMkLe3JQ1wjGSDRX5GTy0R2"
            + System.getProperty("line.separator")
            + "wvXCrf5Ln4Jo4IhyaJllA7mPvuEv+TbA2XUCAwEAAaOBxzCBxDAfBgNVHSMEGDAW"
            + System.getProperty("line.separator")
            + "gBSqxNN5R+huI2vv8KlsInM9ehlpoTAdBgNVHQ4EFgQUa6kw6pc/k86KdBPmR3NF"
            + System.getProperty("line.separator")
            + "v1/Jd3gwDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAQYwYQYDVR0fBFow"
            + System.getProperty("line.separator")
            + "WDBWoFSgUoZQaHR0cDovL2Nwa2ktY2F3ZWIuaHVhd2VpLmNvbS9jcGtpL3NlcnZs"
            + System.getProperty("line.separator")
            + "ZXQvY3JsRmlsZURvd24uY3JsP2NlcnR5cGU9MSYvcm9vdGNybC5jcmwwDQYJKoZI"
            + System.getProperty("line.separator")
            + "hvcNAQELBQADggIBADiSGXD75951e+NJGaKxtsPpys2PsoL4EYUEdalI23yUMIdr"
            + System.getProperty("line.separator")
            + "CEU0bV+oeICB/0SZt2DizQa2zNkKLCtlA2B9qyNsj47BgX3LALFL3FtpfLxcTr0C"
            + System.getProperty("line.separator")
            + "Ujhhyehu/JFORkKkieCeKdCbrVGjDs1a6WspldtTPfvdLwc50LEEAMoAWz81EvuN"
            + System.getProperty("line.separator")
            + "wTaQ8vbyO32cnfNmnrT74jhj+mSbZ6B5ECcMPVvcieOVlwHz5a7W5AAhHYNt5mph"
            + System.getProperty("line.separator")
            + "gsBToCPI6O6E0jqTcqBpw1gcheKu+jVkB/HPtz9YgRROTRv1DPhpiiLmtYoUn6iG"
            + System.getProperty("line.separator")
            + "mwGOT9GA84UcMZqWqJLtksqVJmRQleuH6qwnu7p7/nhITvE1+WL+28vCrvabmsmm"
            + System.getProperty("line.separator")
            + "Vfkms3cA7x8GguY08rC+BPVIbTRhVGg6w3EszYL1OuaO80TU/nc5RouxgyR9HT/T"
            + System.getProperty("line.separator")
            + "kFmhcyskcOVQwA37uVArD891iw0cO1Dl1HT1r6/0dEZQNBmCQlBj/RumfpcTUDrG"
            + System.getProperty("line.separator")
            + "bRFCKeO74qnNzlMhW4/iuZe/ZLcSyFrHvYawy/z+vmIvwtSrUAbKSuD+9qevCNC+"
            + System.getProperty("line.separator")
            + "wiVoaOQy5RyCxiTs08Za4tRNFpOUCqALv6kLk9xjdGrBk27llN2i5vzb1b4wTVYu"
            + System.getProperty("line.separator")
            + "XEf1vZss3Tjml9wH2jE1vOIxtiHqMtKnOVWLxDSr8v+ruO7UXu1EVfbeNyXS";

    public static CertificateVerifier getInstance() {
        return INSTANCE;
    }

    /**
     * get Check Attr.
     * @return Check Attr.
     */
    public String getCheckAttr() {
        // Before a successful initialize the default attribute is reported, so callers get a value
        // even if no verification has run yet.
        if (!initialized) {
            return DEFAULT_CHECK_ATTR;
        } else {
            return checkAttr;
        }
    }

    public boolean verifyCertificateChain(List<Certificate> certChain) {
        if (!initialized) {
            // Lazy setup with the embedded root. The flag is checked again because initialize
            // signals failure only by leaving it false.
            initialize(ROOT_CERTIFICATE, DEFAULT_CHECK_ATTR);
            if (!initialized) {
                return false;
            }
        }

        PKIXCertPathValidatorResult result;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Generate cert path
            List mycerts = new ArrayList(certChain.size());
            // The chain is copied into a raw list for generateCertPath. An X.509 CertPath keeps
            // the order given, so the chain must run from the end certificate toward the root.
            mycerts.addAll(certChain);
            CertPath cp = cf.generateCertPath(mycerts);

            // Create CertPathValidator object
            CertPathValidator cpv = CertPathValidator.getInstance("PKIX");

            // Create PKIXParameter object
            PKIXParameters param = new PKIXParameters(keyStore);
            // Revocation checking is off, so no CRL or OCSP lookup happens, and a revoked but
            // otherwise valid chain still passes.
            param.setRevocationEnabled(false);
            // A null date makes the validator check validity periods against the current time.
            param.setDate(null);
            // The collection store is empty and adds no extra certificates, so every intermediate
            // must be inside certChain itself.
            CertStore store = CertStore.getInstance("Collection",
                    new CollectionCertStoreParameters());
            param.addCertStore(store);
            // validate throws CertPathValidatorException when the chain does not link to the root,
            // a signature does not verify, or a certificate is outside its validity period; that
            // lands in the catch blocks and yields false.
            result = (PKIXCertPathValidatorResult) cpv.validate(cp, param);

            Set<TrustAnchor> trustAnchors = param.getTrustAnchors();
            TrustAnchor ta = result.getTrustAnchor();
            // Accepts only when the anchor the validator used is among the anchors built from
            // keyStore, that is, the single root entry.
            if (trustAnchors.contains(ta)) {
                return true;
            } else {
                return false;
            }

        } catch (CertPathValidatorException e) {
        } catch (InvalidAlgorithmParameterException e) {
        } catch (CertificateException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (Exception e) {
        }

        // Reached only after an exception; every caught type, including unexpected runtime ones,
        // counts as a failed verification.
        return false;
    }

    /**
     * Load the root certificate into the trust key store.
     * @param rootCertificate root Certificate.
     * @param checkAttrParam check Attr
     */
    public void initialize(String rootCertificate, String checkAttrParam) {
        // Null or empty input leaves the previous state untouched, including checkAttr, keyStore
        // and initialized.
        if (TextUtils.isEmpty(rootCertificate) || TextUtils.isEmpty(checkAttrParam)) {
            return;
        }
        checkAttr = checkAttrParam;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // Base64.decode throws IllegalArgumentException on bad input, which the final catch
            // absorbs like a parse error, leaving initialized false.
            Certificate rootCA = cf.generateCertificate(
                    new ByteArrayInputStream(Base64.decode(rootCertificate, Base64.DEFAULT)));

            KeyStore newKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty store, which is required
            // before setCertificateEntry can be called.
            newKeyStore.load(null, null);

            newKeyStore.setCertificateEntry("root", rootCA);
            // The new store is assigned only after its entry is set, so readers never see a
            // half-built store; a later successful call replaces the root wholesale.
            keyStore = newKeyStore;

            // Set last, so this volatile write publishes keyStore and checkAttr to threads that
            // later verify chains.
            initialized = true;
        } catch (CertificateException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }
    }
}
