/*
 * Declares keystore access by string name: fetch private, public or generic keys and certificate
 * chains, test whether a key is present, and store a key described by KeyStoreConfig. Every method
 * may throw KfsException.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.KfsException;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

public interface KeyStoreAccess {
    PrivateKey getPrivateKey(String str) throws KfsException;

    PublicKey getPublicKey(String str) throws KfsException;

    boolean hasKey(String str) throws KfsException;

    Certificate[] getCertificateChain(String str) throws KfsException;

    Key getKey(String str) throws KfsException;

    void storeKey(KeyStoreConfig keyStoreConfig) throws KfsException;

}
