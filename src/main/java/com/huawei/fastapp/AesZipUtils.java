/*
 * Derives one block of key bytes from a password and salt with PBKDF2 (HMAC-SHA1, 1000
 * iterations), then slices that block into an AES key, an HMAC-SHA1 key and a two-byte password
 * verifier, laid out in that order. Call deriveKeyMaterial first and pass its result, with the
 * same AesKeyStrength, to the slicing methods so their offsets agree. initCounterBlock separately
 * fills a 16-byte counter block.
 */
package com.huawei.fastapp;

import net.lingala.zip4j.exception.ZipException;

/**
 * Encrypt Zip Util
 */
public class AesZipUtils {
  public static final int FLAG_NONE = 0;

  public static byte[] deriveKeyMaterial(byte[] salt, char[] password,
      AesKeyStrength aesKeyStrength, boolean forPrefetch) throws ZipException {
    KeyMaterial keyMaterial = new KeyMaterial("HmacSHA1", "ISO-8859-1", salt, 1000);
    Pbkdf2Generator pbkdf = new Pbkdf2Generator(keyMaterial);
    int keyLength = aesKeyStrength.getKeyLength();
    int macLength = aesKeyStrength.getMacLength();
    // The two extra bytes hold the password verifier; with a key length of 32 and a MAC length of
    // 32, dkLen is 66 and the verifier sits at bytes 64 and 65.
    int dkLen = keyLength + macLength + 2;
    byte[] derivedKey = pbkdf.generateKey(password, dkLen, forPrefetch);
    // A null or short result is rejected here, so the slicing methods can copy at fixed offsets
    // without checking lengths.
    if (derivedKey == null || derivedKey.length != dkLen) {
      throw new ZipException(
          String.format("Derived Key invalid for Key Length [%d] MAC Length [%d]",
          keyLength, macLength));
    }
    return derivedKey;
  }

  public static byte[] readPasswordVerifier(byte[] key,
      AesKeyStrength aesType) {
    byte[] passwordVerifier = new byte[2];
    System.arraycopy(key, aesType.getKeyLength() + aesType.getMacLength(), passwordVerifier, 0,
        2);
    return passwordVerifier;
  }

  public static CipherKey createCipherKey(byte[] key, AesKeyStrength aesKeyStrength)
      throws ZipException {
    int keyLength = aesKeyStrength.getKeyLength();
    byte[] aesKey = new byte[keyLength];
    System.arraycopy(key, 0, aesKey, 0, keyLength);
    return new CipherKey(aesKey);
  }

  public static HmacCalculator createAuthCode(byte[] key, AesKeyStrength aesKeyStrength) {
    int keyLength = aesKeyStrength.getKeyLength();
    int macLength = aesKeyStrength.getMacLength();
    byte[] macKey = new byte[macLength];
    System.arraycopy(key, keyLength, macKey, 0, macLength);
    HmacCalculator mac = new HmacCalculator("HmacSHA1");
    mac.setKey(macKey);
    return mac;
  }

  /**
   * Writes value little-endian into bytes 0 to 3 and zeroes bytes 4 to 15; value 258 gives bytes
   * 2, 1, 0, 0. txtBlock must be at least 16 bytes long.
   */
  public static void initCounterBlock(byte[] txtBlock, int value) {
    txtBlock[0] = (byte) value;
    txtBlock[1] = (byte) (value >> 8);
    txtBlock[2] = (byte) (value >> 16);
    txtBlock[3] = (byte) (value >> 24);
    for (int i = 4; i <= 15; i++) {
      txtBlock[i] = 0;
    }
  }
}
