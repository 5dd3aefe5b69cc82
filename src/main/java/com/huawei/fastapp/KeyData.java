/*
 * Holds a key type and private and public key bytes; the byte-array getters and setters pass
 * arrays through ByteArrayUtils2.copyOf.
 */
package com.huawei.fastapp;

public class KeyData {
    public KeyType keyType;

    public byte[] privateKey;

    public byte[] publicKey;

    /**
     * A fresh instance reports UNKNOWN rather than null until setKeyType runs.
     */
    public KeyData() {
        this.keyType = KeyType.UNKNOWN;
    }

    public KeyType getKeyType() {
        return keyType;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    public byte[] getPrivateKey() {
        return ByteArrayUtils2.copyOf(privateKey);
    }

    public void setPrivateKey(byte[] privateKey) {
        this.privateKey = ByteArrayUtils2.copyOf(privateKey);
    }

    public byte[] getPublicKey() {
        return ByteArrayUtils2.copyOf(publicKey);
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = ByteArrayUtils2.copyOf(publicKey);
    }
}
