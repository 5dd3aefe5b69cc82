/*
 * Wraps a native SM2 key held as a handle from GmSSLJNI, where a handle of 0 means no key is
 * loaded. Generating or importing a key frees any current handle before storing the new one, and
 * sets hasPrivateKey to record whether the key has a private part. Operations that use only the
 * public key check for a non-zero handle. Operations that use the private key also require
 * hasPrivateKey. Each failure is raised as a GmSSLException.
 */
package com.huawei.fastapp;

import org.gmssl.GmSSLException;
import org.gmssl.GmSSLJNI;

public class Sm2Key {
  /**
   * encrypt rejects any plaintext longer than 255 bytes before calling into native code.
   */
  public static final int MAX_PLAINTEXT_LENGTH = 255;

  public static final String DEFAULT_USER_ID = "1234567812345678";

  /**
   * Must match the key the handle actually holds, because every private-key check relies on this
   * flag alone.
   */
  public boolean hasPrivateKey;

  /**
   * A value of 0 means no key. Any other value is a native handle that the generate and import
   * methods free before replacing it.
   */
  public long keyHandle;

  public Sm2Key() {
    hasPrivateKey = false;
    keyHandle = 0;
  }

  public byte[] decrypt(byte[] ciphertext) {
    // Checked in order: handle, then private part, then input. This way the first problem found
    // sets the error message.
    if (keyHandle == 0) {
      throw new GmSSLException("key do not init");
    }
    if (!hasPrivateKey) {
      throw new GmSSLException("private key do not contain");
    }
    if (ciphertext == null) {
      throw new GmSSLException("input ciphertext is null");
    }
    final byte[] plaintext = GmSSLJNI.sm2_decrypt(keyHandle, ciphertext);
    if (plaintext == null) {
      throw new GmSSLException("sm2 decrypt fail");
    }
    return plaintext;
  }

  public byte[] encrypt(byte[] plaintext) {
    if (keyHandle == 0) {
      throw new GmSSLException("key do not init");
    }
    if (plaintext == null || plaintext.length > MAX_PLAINTEXT_LENGTH) {
      throw new GmSSLException("plaintext is null or over length");
    }
    final byte[] ciphertext = GmSSLJNI.sm2_encrypt(keyHandle, plaintext);
    if (ciphertext == null) {
      throw new GmSSLException("sm2 encrypt fail");
    }
    return ciphertext;
  }

  public void exportPrivateKeyToPem(String filePath, String password) {
    if (keyHandle == 0) {
      throw new GmSSLException("private key do not init");
    }
    if (!hasPrivateKey) {
      throw new GmSSLException("private key do not contain");
    }
    int ret = GmSSLJNI.sm2_private_key_info_encrypt_to_pem(keyHandle, filePath, password);
    // The native export reports success as 1, and every other return value is treated as a
    // failure.
    if (ret != 1) {
      throw new GmSSLException("export private key fail");
    }
  }

  public byte[] privateKeyToDer() {
    if (keyHandle == 0) {
      throw new GmSSLException("private key do not init");
    }
    if (!hasPrivateKey) {
      throw new GmSSLException("private key do not contain");
    }
    byte[] der = GmSSLJNI.sm2_private_key_info_to_der(keyHandle);
    if (der == null) {
      throw new GmSSLException("export private key fail");
    }
    return der;
  }

  public byte[] publicKeyToDer() {
    if (keyHandle == 0) {
      throw new GmSSLException("public key do not init");
    }
    byte[] der = GmSSLJNI.sm2_public_key_info_to_der(keyHandle);
    if (der == null) {
      throw new GmSSLException("export public key fail");
    }
    return der;
  }

  public void exportPublicKeyToPem(String filePath) {
    if (keyHandle == 0) {
      throw new GmSSLException("public key do not init");
    }
    int ret = GmSSLJNI.sm2_public_key_info_to_pem(keyHandle, filePath);
    if (ret != 1) {
      throw new GmSSLException("export public key fail");
    }
  }

  public void generateKey() {
    // The old handle is freed first. If the new call fails, keyHandle is 0, so later calls fail
    // with "do not init".
    if (keyHandle != 0) {
      GmSSLJNI.sm2_key_free(keyHandle);
    }
    keyHandle = GmSSLJNI.sm2_key_generate();
    if (keyHandle == 0) {
      throw new GmSSLException("generate key fail");
    }
    // A generated key always includes a private part.
    hasPrivateKey = true;
  }

  public long getPrivateKeyHandle() {
    if (keyHandle == 0) {
      throw new GmSSLException("private key do not init");
    }
    if (!hasPrivateKey) {
      throw new GmSSLException("private key do not contain");
    }
    return keyHandle;
  }

  public long getPublicKeyHandle() {
    if (keyHandle == 0) {
      throw new GmSSLException("public key do not init");
    }
    return keyHandle;
  }

  public void importPrivateKeyFromPem(String filePath, String password) {
    if (keyHandle != 0) {
      GmSSLJNI.sm2_key_free(keyHandle);
    }
    keyHandle = GmSSLJNI.sm2_private_key_info_decrypt_from_pem(filePath, password);
    if (keyHandle == 0) {
      throw new GmSSLException("import private key fail");
    }
    hasPrivateKey = true;
  }

  public void importPrivateKeyFromDer(byte[] der) {
    if (der == null) {
      throw new GmSSLException("input der is null");
    }
    if (keyHandle != 0) {
      GmSSLJNI.sm2_key_free(keyHandle);
    }
    keyHandle = GmSSLJNI.sm2_private_key_info_from_der(der);
    if (keyHandle == 0) {
      throw new GmSSLException("import private key fail");
    }
    hasPrivateKey = true;
  }

  public void importPublicKeyFromDer(byte[] der) {
    if (der == null) {
      throw new GmSSLException("input der is null");
    }
    if (keyHandle != 0) {
      GmSSLJNI.sm2_key_free(keyHandle);
    }
    keyHandle = GmSSLJNI.sm2_public_key_info_from_der(der);
    if (keyHandle == 0) {
      throw new GmSSLException("import public key fail");
    }
    // Public-only imports clear the flag, so the decrypt, private export and private handle calls
    // reject this key.
    hasPrivateKey = false;
  }

  public void importPublicKeyFromPem(String filePath) {
    if (keyHandle != 0) {
      GmSSLJNI.sm2_key_free(keyHandle);
    }
    keyHandle = GmSSLJNI.sm2_public_key_info_from_pem(filePath);
    if (keyHandle == 0) {
      throw new GmSSLException("import public key fail");
    }
    hasPrivateKey = false;
  }

  /**
   * Adopts an existing handle as given, without any native call, so the caller must pass a
   * matching hasPrivateKey.
   */
  public Sm2Key(long keyHandle, boolean hasPrivateKey) {
    this.keyHandle = keyHandle;
    this.hasPrivateKey = hasPrivateKey;
  }
}
