/*
 * Supplies an encrypt handler and a decrypt handler, and either getter may throw CryptoException.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.CryptoException;

public interface CryptoHandlerProvider {
    EncryptHandler getEncryptHandler() throws CryptoException;

    DecryptHandler getDecryptHandler() throws CryptoException;
}
