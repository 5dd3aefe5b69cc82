/*
 * Checks a signature against an X.509 certificate. extractPem removes line breaks and takes the
 * base64 body between the first BEGIN and END CERTIFICATE markers. decodeCertificate turns that
 * body into a certificate. verify checks the signature with the certificate's public key.
 * verifySignature chains these steps and returns a plain boolean.
 */
package com.huawei.hmf.dynamicmodule.manager.impl;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignatureVerifier {
    /**
     * Decodes standard base64 with default flags and parses the bytes as an X.509 certificate.
     */
    public static X509Certificate decodeCertificate(String privateKey) throws CertificateException {
        byte[] bytes = Base64.decode(privateKey, 0);
        InputStream in = new ByteArrayInputStream(bytes);
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(in);
    }

    public static boolean verifySignature(String cert, String signature, String data,
        String signatureAlgorithm) {
        String extractPem = extractPem(cert);
        try {
            // An empty PEM body, from an empty input or missing markers, returns false without
            // trying to decode.
            if (!TextUtils.isEmpty(extractPem)) {
                return verify(decodeCertificate(extractPem), signature, data, signatureAlgorithm);
            }
        } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | SignatureException ignore) {

        }
        return false;
    }

    public static boolean verify(X509Certificate cert, String signature, String data, String signatureAlgorithm)
            throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        Signature sig = Signature.getInstance(signatureAlgorithm);
        sig.initVerify(cert.getPublicKey());
        // Both the data and the signature are expected as URL-safe base64 without line wrapping.
        // They are decoded before use, so the raw decoded bytes are what get verified.
        sig.update(Base64.decode(data.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP));
        return sig.verify(Base64.decode(signature, Base64.URL_SAFE | Base64.NO_WRAP));
    }

    public static String extractPem(String cert) {
        if (TextUtils.isEmpty(cert)) {
            return "";
        }
        // Line breaks are removed first, so a certificate split over many lines still matches in
        // one piece.
        String replaceAll = cert.replaceAll("\\r|\\n", "");
        Pattern compile = Pattern.compile("-----BEGIN CERTIFICATE-----(.*?)-----END CERTIFICATE-----");
        Matcher matcher = compile.matcher(replaceAll);
        return matcher.find() ? matcher.group(1) : "";
    }
}
