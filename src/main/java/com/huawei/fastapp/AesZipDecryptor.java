/*
 * Decrypts AES-encrypted zip entry data in place, counter-mode style. Each block of up to 16 bytes
 * is fed to the HMAC while still encrypted, then XORed with a keystream made by encrypting a block
 * built from a running counter. The constructor runs initKeys, which checks the password verifier
 * before the cipher and HMAC are created, so a wrong password throws before any decryptor state
 * exists. The counter persists across read calls, and getMacBytes takes the authentication code
 * from the HMAC that read has been updating.
 */
package com.huawei.fastapp;

import java.util.Arrays;

import net.lingala.zip4j.exception.ZipException;

/**
 * AES流读取器
 *
 */
public class AesZipDecryptor implements ZipEntryReader {
    /**
     * Starts at 1 and rises once per chunk of up to 16 bytes; a short chunk also uses up a counter
     * value, so to keep the keystream aligned every read call except the last should pass a length
     * that is a multiple of 16.
     */
    public int counter = 1;
    public AesEngine cipher;
    public HmacCalculator hmac;
    public byte[] counterBlock = new byte[16];
    public byte[] keystream = new byte[16];

    public AesZipDecryptor(final AesExtraData aesDataItem, final char[] password,
        final byte[] salt, final byte[] passwordVerifier, final boolean needEncodeUtf8) throws ZipException {
        initKeys(salt, passwordVerifier, password, aesDataItem, needEncodeUtf8);
    }

    /**
     * 解密AES数据
     *
     * @param bytesToDecrypt 待解密字节码
     * @param inputStartPos 目标流起始读位置
     * @param inputLength 目标流长度
     * @return 处理的字节数
     * @throws ZipException 算法异常
     */
    @Override
    public int read(final byte[] bytesToDecrypt, final int inputStartPos,
        final int inputLength) throws ZipException {

        int decryptPos = inputStartPos;
        int loopMax = (inputStartPos + inputLength);
        // Example: inputStartPos 0 and inputLength 40 give chunks of 16, 16 and 8 bytes with
        // counters 1, 2 and 3, leaving counter at 4 and returning 40.
        while (decryptPos < loopMax) {
            int realReadLength = (( decryptPos + 16) <= loopMax)
                    ? 16
                    : (loopMax -  decryptPos);
            //Hmac校验
            hmac.updateRange(bytesToDecrypt,  decryptPos, realReadLength);
            AesZipUtils.initCounterBlock(counterBlock, counter);
            cipher.encryptBlock(counterBlock, keystream);
            for (int realPos = 0; realPos < realReadLength; realPos++) {
                bytesToDecrypt[ decryptPos + realPos] ^= keystream[realPos];
            }
             decryptPos = ( decryptPos + realReadLength);
            counter++;
        }

        return inputLength;
    }

    /**
     * 获取Mac校验码
     *
     * @param readBytesCount 读取长度
     * @return Mac校验码
     */
    public byte[] getMacBytes(final int readBytesCount) {
        return hmac.finishExcludingTail(readBytesCount);
    }

    /**
     * 初始化密钥
     *
     * @throws ZipException 密码为空或错误
     */
    public final void initKeys(final byte[] salt, final byte[] passwordVerifier,
        final char[] password, final AesExtraData aesDataItem,
        final boolean needEncodeUtf8) throws ZipException {
        if (password == null || password.length <= 0) {
            throw new ZipException("empty or null password provided for AES decryption",
                    ZipException.Type.WRONG_PASSWORD);
        }

        AesKeyStrength keyStrength = aesDataItem.getKeyStrength();
        byte[] derivedPasswordVerifier = AesZipUtils.deriveKeyMaterial(salt, password, keyStrength, needEncodeUtf8);
        byte[] givenPasswordVerifier = AesZipUtils.readPasswordVerifier(derivedPasswordVerifier, keyStrength);

        // Compared before the cipher and HMAC are built, so a mismatch throws WRONG_PASSWORD and
        // leaves both fields unset.
        if (!Arrays.equals(passwordVerifier, givenPasswordVerifier)) {
            throw new ZipException("Wrong Password", ZipException.Type.WRONG_PASSWORD);
        }

        cipher = AesZipUtils.createCipherKey(derivedPasswordVerifier, keyStrength);
        hmac = AesZipUtils.createAuthCode(derivedPasswordVerifier, keyStrength);
    }
}
