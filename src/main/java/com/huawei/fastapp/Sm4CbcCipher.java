package com.huawei.fastapp;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.gmssl.GmSSLException;

/**
 * SM4 in CBC mode with PKCS#7 padding (16-byte key and IV): init, then update for the data and finish for the
 * padded last block, each writing into the caller's buffer and returning the bytes written.
 */
public class Sm4CbcCipher {
    private PaddedBufferedBlockCipher cipher;

    public void init(byte[] key, byte[] iv, boolean encrypt) {
        if (key == null || key.length != 16 || iv == null || iv.length != 16) {
            throw new GmSSLException("SM4 key and iv must be 16 bytes");
        }
        cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
    }

    public int update(byte[] in, int inOffset, int length, byte[] out, int outOffset) {
        if (cipher == null) {
            throw new GmSSLException("SM4 cipher not initialized");
        }
        return cipher.processBytes(in, inOffset, length, out, outOffset);
    }

    public int finish(byte[] out, int outOffset) {
        if (cipher == null) {
            throw new GmSSLException("SM4 cipher not initialized");
        }
        try {
            return cipher.doFinal(out, outOffset);
        } catch (InvalidCipherTextException e) {
            throw new GmSSLException("SM4 finish fail");
        }
    }
}
