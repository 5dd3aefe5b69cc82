/*
 * Builds a CryptoKey by constructing a CryptoImpl, which can throw CryptoException.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.CryptoException;

public class CryptoFactory {
    public static CryptoKey create(CryptoParams params) throws CryptoException {
        return new CryptoImpl(params);
    }
}
