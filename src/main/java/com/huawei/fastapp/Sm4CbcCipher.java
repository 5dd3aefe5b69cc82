package com.huawei.fastapp;

import org.gmssl.GmSSLException;
import org.gmssl.GmSSLJNI;

/**
 * Wraps one native SM4-CBC context. Call order is init, then any number of update calls, then
 * finish; after finish, init must be called again before reuse.
 */
public class Sm4CbcCipher {
    public static final int BLOCK_SIZE = 16;
    public static final int IV_SIZE = 16;
    public static final int KEY_SIZE = 16;
    public long contextHandle = 0;
    public boolean encrypting = true;
    public boolean initialized = false;

    public Sm4CbcCipher() {
        this.contextHandle = GmSSLJNI.sm4_cbc_ctx_new();
        // A zero handle means the native context could not be allocated, so no usable object is
        // ever returned.
        if (this.contextHandle == 0) {
            throw new GmSSLException("Failed to create SM4-CBC context");
        }
        this.initialized = false;
    }

    public final void checkInput(byte[] input, int offset, int length) {
        if (input == null || offset < 0 || length < 0 || offset + length > input.length) {
            throw new GmSSLException("Invalid input parameters");
        }
    }

    public final void checkOutput(byte[] output, int offset) {
        if (output == null || offset < 0 || output.length <= offset) {
            throw new GmSSLException("Invalid output parameters");
        }
    }

    public int finish(byte[] output, int offset) {
        if (!this.initialized) {
            throw new GmSSLException("Context not initialized");
        }
        checkOutput(output, offset);

        int outLen;
        if (this.encrypting) {
            outLen = GmSSLJNI.sm4_cbc_encrypt_finish(this.contextHandle, output, offset);
            if (outLen < 0) {
                throw new GmSSLException("Encryption finalization failed");
            }
        } else {
            outLen = GmSSLJNI.sm4_cbc_decrypt_finish(this.contextHandle, output, offset);
            if (outLen < 0) {
                throw new GmSSLException("Decryption finalization failed");
            }
        }
        // Cleared only after a successful finish, so update and finish throw until the next init.
        this.initialized = false;
        return outLen;
    }

    public void init(byte[] key, byte[] iv, boolean encrypt) {
        // Key and IV must each be exactly 16 bytes; null or any other length is rejected before
        // the native call.
        if (key == null || key.length != KEY_SIZE || iv == null || iv.length != IV_SIZE) {
            throw new GmSSLException("Invalid key or IV length");
        }

        int ret;
        if (encrypt) {
            ret = GmSSLJNI.sm4_cbc_encrypt_init(this.contextHandle, key, iv);
            // The native init reports success only as 1; any other value is a failure.
            if (ret != 1) {
                throw new GmSSLException("Encryption initialization failed");
            }
        } else {
            ret = GmSSLJNI.sm4_cbc_decrypt_init(this.contextHandle, key, iv);
            if (ret != 1) {
                throw new GmSSLException("Decryption initialization failed");
            }
        }
        // Mode and ready flag are recorded only after the native init succeeded.
        this.encrypting = encrypt;
        this.initialized = true;
    }

    public int update(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) {
        if (!this.initialized) {
            throw new GmSSLException("Context not initialized");
        }
        checkInput(input, inputOffset, inputLength);
        checkOutput(output, outputOffset);

        int outLen;
        if (this.encrypting) {
            outLen = GmSSLJNI.sm4_cbc_encrypt_update(this.contextHandle, input, inputOffset, inputLength, output, outputOffset);
            if (outLen < 0) {
                throw new GmSSLException("Encryption update failed");
            }
        } else {
            outLen = GmSSLJNI.sm4_cbc_decrypt_update(this.contextHandle, input, inputOffset, inputLength, output, outputOffset);
            if (outLen < 0) {
                throw new GmSSLException("Decryption update failed");
            }
        }
        return outLen;
    }
}
