package com.huawei.ascf.common.hapsigntool.codesigning.utils;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks a detached CMS (PKCS#7) SignedData against the data it signs, read with the core ASN.1
 * classes of the BouncyCastle provider.
 */
public final class CmsUtils {
    private static final Provider BC = new BouncyCastleProvider();

    private static final ASN1ObjectIdentifier MESSAGE_DIGEST = new ASN1ObjectIdentifier("1.2.840.113549.1.9.4");

    private static final int SET_TAG = 0x31;

    private CmsUtils() {
    }

    /**
     * True when the SignedData has at least one signer and every signer's signature, made with a
     * certificate the SignedData carries, is valid over the given content. Which signers to trust
     * is the caller's decision.
     *
     * @param unsignedDataDigest the signed content (the digest of the unsigned data)
     * @param signedData DER of a ContentInfo holding SignedData
     * @return whether every signature holds
     * @throws IOException when signedData is not a SignedData
     * @throws GeneralSecurityException when a signature can't be checked
     */
    public static boolean verifySignDataWithUnsignedDataDigest(byte[] unsignedDataDigest, byte[] signedData)
            throws IOException, GeneralSecurityException {
        if (unsignedDataDigest == null || signedData == null) {
            return false;
        }
        // ContentInfo ::= SEQUENCE { contentType, [0] EXPLICIT SignedData }
        ASN1Sequence contentInfo = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(signedData));
        ASN1Sequence sd = ASN1Sequence.getInstance(
                ASN1TaggedObject.getInstance(contentInfo.getObjectAt(1)).getExplicitBaseObject());
        List<X509Certificate> certs = new ArrayList<>();
        ASN1Set signerInfos = null;
        // SignedData ::= SEQUENCE { version, digestAlgorithms, encapContentInfo, [0] certificates,
        // [1] crls, signerInfos }
        for (int i = 3; i < sd.size(); i++) {
            ASN1Encodable item = sd.getObjectAt(i);
            if (item instanceof ASN1TaggedObject) {
                ASN1TaggedObject tagged = (ASN1TaggedObject) item;
                if (tagged.getTagNo() == 0) {
                    certs.addAll(readCertificates(ASN1Set.getInstance(tagged, false)));
                }
            } else if (item instanceof ASN1Set) {
                signerInfos = (ASN1Set) item;
            }
        }
        if (signerInfos == null || signerInfos.size() == 0) {
            return false;
        }
        for (ASN1Encodable item : signerInfos) {
            if (!verifySigner(ASN1Sequence.getInstance(item), certs, unsignedDataDigest)) {
                return false;
            }
        }
        return true;
    }

    private static List<X509Certificate> readCertificates(ASN1Set set) throws GeneralSecurityException, IOException {
        List<X509Certificate> certs = new ArrayList<>();
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (ASN1Encodable item : set) {
            byte[] encoded = item.toASN1Primitive().getEncoded(ASN1Encoding.DER);
            certs.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(encoded)));
        }
        return certs;
    }

    /**
     * SignerInfo ::= SEQUENCE { version, sid, digestAlgorithm, [0] signedAttrs OPTIONAL,
     * signatureAlgorithm, signature, [1] unsignedAttrs OPTIONAL }
     */
    private static boolean verifySigner(ASN1Sequence signerInfo, List<X509Certificate> certs, byte[] content)
            throws GeneralSecurityException, IOException {
        X509Certificate cert = findSigner(signerInfo.getObjectAt(1), certs);
        if (cert == null) {
            return false;
        }
        String digestOid = ASN1ObjectIdentifier.getInstance(
                ASN1Sequence.getInstance(signerInfo.getObjectAt(2)).getObjectAt(0)).getId();
        MessageDigest md = MessageDigest.getInstance(digestOid, BC);
        int next = 3;
        byte[] signedBytes = content;
        ASN1Encodable item = signerInfo.getObjectAt(next);
        if (item instanceof ASN1TaggedObject && ((ASN1TaggedObject) item).getTagNo() == 0) {
            ASN1Set attrs = ASN1Set.getInstance((ASN1TaggedObject) item, false);
            byte[] expected = findMessageDigest(attrs);
            if (expected == null || !MessageDigest.isEqual(expected, md.digest(content))) {
                return false;
            }
            // The signature covers the attributes encoded as a SET, not under their [0] tag.
            signedBytes = ((ASN1TaggedObject) item).getEncoded(ASN1Encoding.DER);
            signedBytes[0] = (byte) SET_TAG;
            next++;
        }
        byte[] signatureBytes = ASN1OctetString.getInstance(signerInfo.getObjectAt(next + 1)).getOctets();
        String keyAlg = cert.getPublicKey().getAlgorithm();
        String sigAlg = md.getAlgorithm().replace("-", "") + "with" + ("EC".equals(keyAlg) ? "ECDSA" : keyAlg);
        Signature signature = Signature.getInstance(sigAlg, BC);
        signature.initVerify(cert.getPublicKey());
        signature.update(signedBytes);
        return signature.verify(signatureBytes);
    }

    private static byte[] findMessageDigest(ASN1Set attrs) {
        byte[] found = null;
        for (ASN1Encodable item : attrs) {
            ASN1Sequence attr = ASN1Sequence.getInstance(item);
            if (MESSAGE_DIGEST.equals(attr.getObjectAt(0))) {
                ASN1Set values = ASN1Set.getInstance(attr.getObjectAt(1));
                if (found != null || values.size() != 1) {
                    return null;
                }
                found = ASN1OctetString.getInstance(values.getObjectAt(0)).getOctets();
            }
        }
        return found;
    }

    /**
     * The signer is named by issuer and serial number; a subject key identifier ([0]) is not matched.
     */
    private static X509Certificate findSigner(ASN1Encodable sid, List<X509Certificate> certs) throws IOException {
        if (sid instanceof ASN1TaggedObject) {
            return null;
        }
        ASN1Sequence issuerAndSerial = ASN1Sequence.getInstance(sid);
        byte[] issuer = issuerAndSerial.getObjectAt(0).toASN1Primitive().getEncoded(ASN1Encoding.DER);
        ASN1Integer serial = ASN1Integer.getInstance(issuerAndSerial.getObjectAt(1));
        for (X509Certificate cert : certs) {
            if (Arrays.equals(issuer, cert.getIssuerX500Principal().getEncoded())
                    && cert.getSerialNumber().equals(serial.getValue())) {
                return cert;
            }
        }
        return null;
    }

    /**
     * Hex of a digest, upper case.
     *
     * @param bytes bytes
     * @return hex text
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }
}
