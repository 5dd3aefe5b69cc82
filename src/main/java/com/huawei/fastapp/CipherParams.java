/*
 * Holds a cipher key, an IV and a type that starts as UNKNOWN; the key and IV setters and getters
 * pass arrays through ByteArrayUtils2.copy, while the public fields can be read and written
 * directly without it.
 */
package com.huawei.fastapp;

public class CipherParams {

    public byte[] key;

    public byte[] iv;

    /**
     * 加解密类型
     */
    public CipherType type = CipherType.UNKNOWN;

    public CipherParams() {

    }

    public CipherType getType() {
        return type;
    }

    public byte[] getKey() {
        return ByteArrayUtils2.copy(key);
    }

    public byte[] getIv() {
        return ByteArrayUtils2.copy(iv);
    }

    public void setType(CipherType type) {
        this.type = type;
    }

    public void setKey(byte[] key) {
        this.key = ByteArrayUtils2.copy(key);
    }

    public void setIv(byte[] iv) {
        this.iv = ByteArrayUtils2.copy(iv);
    }

}
