/*
 * Checks a signed block and returns the text it carries. The block is a run of length-prefixed,
 * big-endian records, each made of a signature id and a payload. The payload of the record with
 * the stream RPK head id is split into an algorithm id and three length-prefixed fields: signed
 * data, signature and certificate. The certificate must pass the chain check, have a matching OU
 * attribute and verify the SHA256withRSA signature over the signed data. Only then is the signed
 * data Base64-decoded and returned as UTF-8. Every failure is logged and yields null.
 */
package com.huawei.qgbase.util;

import android.text.TextUtils;

import com.huawei.qgbase.log.QGLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;

/**
 * StreamRpkHeaderVerifier
 */
public class StreamRpkHeadSignedBlockVerifier {
    private static final String TAG = "StreamRpkHeadVerifier";

    // Assistant int size.
    private static final int INTEGER_LENGTH = 4;

    // signature algorithmId of streamRpkSignature
    private static final int RSA_WITH_SHA256 = 0x103;

    // signatureId of signerInfo
    private static final int STREAM_RPK_HEAD_SIGNATURE = 0x101;

    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    private static final String TYPE_OU = "OU";

    private static final String DEFAULT_ENCODEING = "UTF-8";

    /**
     * verify signature and get streamRpkHead json string
     *
     * @param signedBlock signedBlock data
     * @return streamRpkHead json string
     */
    public static synchronized String verifyAndDecodeSignedBlock(byte[] signedBlock) {
        // The list may hold only the records parsed before a malformed one, because parsing stops
        // at the first error and keeps what it already has.
        ArrayList<SignerInfo> signerInfoList = getSignerInfoList(signedBlock);
        if (signerInfoList.size() == 0) {
            QGLog.e(TAG, " fail to get signerInfo from signedBlock");
            return null;
        }

        ByteBuffer streamRpkHeadSignatureBlock = null;
        // The loop does not break, so if several records carry the head signature id, the last one
        // is used.
        for (SignerInfo signerInfo : signerInfoList) {
            if (signerInfo.signatureId == STREAM_RPK_HEAD_SIGNATURE) {
                streamRpkHeadSignatureBlock = signerInfo.signatureBlock;
            }
        }

        if (streamRpkHeadSignatureBlock == null) {
            QGLog.e(TAG, " fail to get stream rpk head signature from signedBlock");
            return null;
        }

        // Parsing advances the position of the chosen record's slice, so the slice cannot be
        // parsed a second time from the start.
        StreamRpkSignature streamRpkSignature = StreamRpkSignature.generateSignature(streamRpkHeadSignatureBlock);
        if (streamRpkSignature == null || streamRpkSignature.algorithmId != RSA_WITH_SHA256) {
            QGLog.e(TAG,
                " fail to generate stream rpk head signature from signedBlockBuffer or the algorithmId is error");
            return null;
        }

        try {
            // Signature and certificate are stored as URL-safe Base64 text. The signed data is
            // passed to the verifier undecoded, so the signature covers the Base64 text itself and
            // not the decoded head.
            byte[] signByte = android.util.Base64.decode(streamRpkSignature.signature, android.util.Base64.URL_SAFE);
            ByteArrayInputStream inStream = new ByteArrayInputStream(
                android.util.Base64.decode(streamRpkSignature.certificate, android.util.Base64.URL_SAFE));

            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate c = cf.generateCertificate(inStream);
            if (c == null) {
                QGLog.e(TAG, "fail to generate Certificate from streamRpkSignature");
                return null;
            }
            // The certificate chain and the subject OU are checked before the certificate's key is
            // used to verify the signature.
            CertificateVerifier certificateVerifier = CertificateVerifier.getInstance();
            if (!certificateVerifier.verifyCertificateChain(Collections.singletonList(c))) {
                QGLog.e(TAG, " the certificate is illegal");
                return null;
            }
            if (!verifySubjectAttr(c)) {
                QGLog.e(TAG, " the subject attr of the certificate is illegal");
                return null;
            }
            sig.initVerify(c);
            sig.update(streamRpkSignature.signedData);
            if (!sig.verify(signByte)) {
                QGLog.e(TAG, " verify signedData failed");
                return null;
            }
            // The head is decoded only after the signature has verified, so unverified content is
            // never returned.
            byte[] streamRpkHeadBytes = android.util.Base64.decode(streamRpkSignature.signedData,
                android.util.Base64.URL_SAFE);
            return new String(streamRpkHeadBytes, DEFAULT_ENCODEING);
        } catch (UnsupportedEncodingException e) {
            QGLog.e(TAG, " UnsupportedEncodingException: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            QGLog.e(TAG, " NoSuchAlgorithmExceptionException: " + e.getMessage());
        } catch (CertificateException e) {
            QGLog.e(TAG, " CertificateException: " + e.getMessage());
        } catch (SignatureException e) {
            QGLog.e(TAG, " SignatureException: " + e.getMessage());
        } catch (InvalidKeyException e) {
            QGLog.e(TAG, " InvalidKeyException: " + e.getMessage());
        } catch (Exception e) {
            QGLog.e(TAG, " Exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads records until the buffer is empty, and each record is a 4-byte length followed by that
     * many bytes. For example, bytes 00 00 00 08, 00 00 01 01 and then four payload bytes give one
     * SignerInfo with id 0x101 and a 4-byte block. A null array makes wrap throw, which is caught
     * here, so the result is an empty list.
     */
    private static ArrayList<SignerInfo> getSignerInfoList(byte[] signedBlock) {
        ArrayList<SignerInfo> signerInfoList = new ArrayList<>();
        try {
            ByteBuffer signedBlockBuffer = ByteBuffer.wrap(signedBlock);
            signedBlockBuffer.order(ByteOrder.BIG_ENDIAN);

            while (signedBlockBuffer.hasRemaining()) {
                SignerInfo signerInfo = generateSignerInfoFromBuffer(getSpecificLengthBuffer(signedBlockBuffer));
                signerInfoList.add(signerInfo);
            }
        } catch (Exception e) {
            QGLog.e(TAG, " fail to generate SignerInfo from signedBlock: " + e.getMessage());
        }
        return signerInfoList;
    }

    /**
     * The first 4 bytes are the signature id, and the rest of the record becomes the block. slice
     * shares content with the input array instead of copying it.
     */
    private static SignerInfo generateSignerInfoFromBuffer(ByteBuffer signedBlockBuffer) throws IOException {
        if (signedBlockBuffer.remaining() < INTEGER_LENGTH) {
            throw new IOException("Remaining buffer too short to contain length of int field. "
                + "Remaining: " + signedBlockBuffer.remaining());
        }
        int signatureId = signedBlockBuffer.getInt();
        ByteBuffer signatureBlock = signedBlockBuffer.slice();
        return new SignerInfo(signatureId, signatureBlock);
    }

    /**
     * The length prefix is rejected if it is negative or longer than what remains. The negative
     * case throws IllegalArgumentException, which callers still catch through their general
     * Exception handlers.
     */
    private static ByteBuffer getSpecificLengthBuffer(ByteBuffer signedBlockBuffer) throws IOException {
        if (signedBlockBuffer.remaining() < INTEGER_LENGTH) {
            throw new IOException("Remaining buffer too short to contain length of int field. "
                + "Remaining: " + signedBlockBuffer.remaining());
        }
        int fieldLength = signedBlockBuffer.getInt();
        if (fieldLength < 0) {
            throw new IllegalArgumentException("Negative length");
        }
        if (fieldLength > signedBlockBuffer.remaining()) {
            throw new IOException("the specific length buffer field longer than remaining buffer. "
                + "Field length: " + fieldLength + ", remaining: " + signedBlockBuffer.remaining());
        }
        return getByteBuffer(signedBlockBuffer, fieldLength);
    }

    /**
     * Returns new byte buffer slicing {@code length} elements of the specified buffer {@code source}
     * starting at the buffer's current position.
     * Position of the {@code source} buffer is increased by {@code length }.
     *
     * @param source source buffer
     * @param length capacity of new ByteBuffer
     * @return new ByteBuffer
     * @throws BufferUnderflowException when {@code length} > {@code source.remaining()}
     */
    private static ByteBuffer getByteBuffer(ByteBuffer source, int length) throws BufferUnderflowException {
        if (length < 0) {
            throw new IllegalArgumentException("size: " + length);
        }
        // The limit < position test catches int overflow of position + length before the source
        // limit is narrowed.
        int originalLimit = source.limit();
        int position = source.position();
        int limit = position + length;
        if ((limit < position) || (limit > originalLimit)) {
            throw new BufferUnderflowException();
        }
        source.limit(limit);
        try {
            ByteBuffer result = source.slice();
            // slice always returns a big-endian buffer, so the source order is copied onto the
            // result.
            result.order(source.order());
            source.position(limit);
            return result;
        } finally {
            // Restoring the limit in finally lets the caller keep reading past the slice even if
            // slicing fails.
            source.limit(originalLimit);
        }
    }

    /**
     * Splits the subject DN on commas and then on "=", and the first OU component decides the
     * result. For example, "CN=a,OU=b" yields key "OU" with value "b", and the method returns true
     * only if "b" equals CertificateVerifier's check attribute. Keys are compared exactly, so a
     * component with a leading space, such as " OU", is skipped. The method returns false when no
     * OU component is present.
     */
    private static boolean verifySubjectAttr(Certificate c) {
        X509Certificate x509Cert = (X509Certificate) c;
        String subjectDn = x509Cert.getSubjectDN().getName();
        if (TextUtils.isEmpty(subjectDn)) {
            return false;
        }
        String[] names = subjectDn.split(",");
        for (String name : names) {
            String[] keyValue = name.split("=");
            if (keyValue.length < 2) {
                continue;
            }
            if (keyValue[0].equals(TYPE_OU)) {
                if (TextUtils.isEmpty(keyValue[1])) {
                    return false;
                }
                return keyValue[1].equals(CertificateVerifier.getInstance().getCheckAttr());
            }
        }
        return false;
    }

    /**
     * SignerInfo
     */
    public static class SignerInfo {

        private final int signatureId;

        /**
         * The block is a view into the caller's signedBlock array, positioned just after the
         * signature id.
         */
        private final ByteBuffer signatureBlock;

        private SignerInfo(int signatureId, ByteBuffer signatureBlock) {
            this.signatureId = signatureId;
            this.signatureBlock = signatureBlock;
        }
    }

    /**
     * StreamRpkSignature
     */
    public static class StreamRpkSignature {

        private final int algorithmId;

        /**
         * Holds the signed content as the still-encoded Base64 bytes, exactly as they were signed.
         */
        private final byte[] signedData;

        private final byte[] signature;

        private final byte[] certificate;

        private StreamRpkSignature(int algorithmId, byte[] signedData, byte[] signature, byte[] certificate) {
            this.algorithmId = algorithmId;
            this.signedData = signedData;
            this.signature = signature;
            this.certificate = certificate;
        }

        /**
         * Expects a 4-byte algorithm id followed by three length-prefixed fields in this order:
         * signed data, signature and certificate. Any bytes after the third field are ignored, and
         * any parse failure returns null.
         */
        private static StreamRpkSignature generateSignature(ByteBuffer streamRpkHeadSignatureBlock) {
            if (streamRpkHeadSignatureBlock.remaining() < INTEGER_LENGTH) {
                QGLog.e(TAG, " fail to generate StreamRpkSignature, the Remaining buffer "
                    + "too short to contain length of algorithmId field.");
                return null;
            }

            int algorithmId = streamRpkHeadSignatureBlock.getInt();

            try {
                ByteBuffer signedDataBuffer = getSpecificLengthBuffer(streamRpkHeadSignatureBlock);
                ByteBuffer signatureBuffer = getSpecificLengthBuffer(streamRpkHeadSignatureBlock);
                ByteBuffer certificateBuffer = getSpecificLengthBuffer(streamRpkHeadSignatureBlock);

                // Each field is copied out of the shared buffer into its own array.
                byte[] signedData = new byte[signedDataBuffer.remaining()];
                signedDataBuffer.get(signedData);
                byte[] signatureByte = new byte[signatureBuffer.remaining()];
                signatureBuffer.get(signatureByte);
                byte[] certificateByte = new byte[certificateBuffer.remaining()];
                certificateBuffer.get(certificateByte);

                return new StreamRpkSignature(algorithmId, signedData, signatureByte, certificateByte);
            } catch (Exception e) {
                QGLog.e(TAG, " fail to generate StreamRpkSignature due to " + e.getMessage());
            }
            return null;
        }
    }
}
