/*
 * Encrypts with SM2 for a peer that expects the GM/T 0009 DER form. importPublicKeyFromDer must
 * run first and stores the key. encrypt then runs Bouncy Castle's SM2 engine in C1C3C2 order,
 * splits the raw output into the point coordinates, the hash and the ciphertext, and wraps them in
 * a DER SEQUENCE. Key, encryption and encoding failures all surface as GmSSLException.
 */
package com.huawei.fastapp;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.gmssl.GmSSLException;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * SM2 public-key encryption: the key comes as a DER SubjectPublicKeyInfo; encrypt gives the ciphertext in the
 * ASN.1 form of GM/T 0009 (SEQUENCE of C1's x and y, the SM3 hash C3 and the ciphertext C2).
 */
public class Sm2Cipher {
    /**
     * This length fits a 256-bit curve such as SM2's, where x and y each take 32 bytes in the
     * uncompressed point.
     */
    private static final int COORDINATE_LENGTH = 32;

    /**
     * An SM3 digest is 32 bytes.
     */
    private static final int HASH_LENGTH = 32;

    private ECPublicKeyParameters publicKey;

    public void importPublicKeyFromDer(byte[] der) {
        try {
            Object key = PublicKeyFactory.createKey(der);
            // A key of another family, such as RSA, parses but is refused here.
            if (!(key instanceof ECPublicKeyParameters)) {
                throw new GmSSLException("not an SM2 public key");
            }
            publicKey = (ECPublicKeyParameters) key;
        } catch (IOException | IllegalArgumentException e) {
            throw new GmSSLException("bad SM2 public key");
        }
    }

    public byte[] encrypt(byte[] plain) {
        if (publicKey == null) {
            throw new GmSSLException("SM2 public key not imported");
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        // A fresh SecureRandom per call gives a new ephemeral key, so the same plaintext encrypts
        // differently each time.
        engine.init(true, new ParametersWithRandom(publicKey, new SecureRandom()));
        byte[] raw;
        try {
            raw = engine.processBlock(plain, 0, plain.length);
        } catch (InvalidCipherTextException e) {
            throw new GmSSLException("SM2 encrypt fail");
        }
        // raw = 04 || x || y || C3 || C2
        int offset = 1;
        // Offset 1 skips the 0x04 uncompressed-point marker, and signum 1 keeps a high first byte
        // from giving a negative INTEGER. For a 10-byte plaintext, raw is 1+32+32+32+10 = 107
        // bytes, and C2 starts at 97.
        BigInteger x = new BigInteger(1, Arrays.copyOfRange(raw, offset, offset + COORDINATE_LENGTH));
        offset += COORDINATE_LENGTH;
        BigInteger y = new BigInteger(1, Arrays.copyOfRange(raw, offset, offset + COORDINATE_LENGTH));
        offset += COORDINATE_LENGTH;
        byte[] hash = Arrays.copyOfRange(raw, offset, offset + HASH_LENGTH);
        offset += HASH_LENGTH;
        // C2 is as long as the plaintext, because SM2 XORs the plaintext with a derived key
        // stream.
        byte[] cipherText = Arrays.copyOfRange(raw, offset, raw.length);
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(new ASN1Integer(x));
        vector.add(new ASN1Integer(y));
        vector.add(new DEROctetString(hash));
        vector.add(new DEROctetString(cipherText));
        try {
            return new DERSequence(vector).getEncoded();
        } catch (IOException e) {
            throw new GmSSLException("SM2 ciphertext encoding fail");
        }
    }
}
