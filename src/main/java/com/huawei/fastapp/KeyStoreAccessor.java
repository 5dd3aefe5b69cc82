package com.huawei.fastapp;

import com.huawei.wisesecurity.ucs.common.exception.UcsKeyStoreException;

/**
 * Provides interface to get secret key in key store
 *
 */

public interface KeyStoreAccessor {
    /**
     * get secret key in key store
     * @param alias key alias
     * @param secretKey key
     * @return secret key in key store
     * @throws UcsKeyStoreException key store exception
     */
    byte[] getKeyBytes(String alias, String secretKey) throws UcsKeyStoreException;
}
