/*
 * Picks a cipher implementation from the requested algorithm. The three AES variants go to the
 * CameraConstants builder with the key and authentication data. RSA_OAEP goes to the
 * AsymmetricCipher builder with the key and parameter spec. Any other algorithm is rejected with a
 * CryptoException naming it.
 */
package com.huawei.fastapp;

import com.huawei.wisesecurity.kfs.exception.CryptoException;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

public class CryptoFactory2 {
    /**
     * Uses the Android keystore type by default; callers that need another store call
     * createCipherWithKeyStore directly.
     */
    public static CryptoCipher createCipher(CipherAlgorithm algorithm, Key key, byte[] authenticationData, AlgorithmParameterSpec param) throws CryptoException {
        return createCipherWithKeyStore(KeyStoreType.ANDROID_KEYSTORE, algorithm, key, authenticationData, param);
    }

    public static CryptoCipher createCipherWithKeyStore(KeyStoreType keyStoreType, CipherAlgorithm algorithm, Key key, byte[] authenticationData, AlgorithmParameterSpec param) throws CryptoException {
        CryptoCipher cipher;
        switch (algorithm) {
            case KEY_STORE_AES_CBC:
            case AES_GCM:
            case AES_CBC:
                // The parameter spec is not passed on this path, so param has no effect for the
                // AES cases.
                cipher = new CameraConstants.Builder(keyStoreType).withAlgorithm(algorithm).withKey(key).withAuthenticationData(authenticationData).build();
                break;
            case RSA_OAEP:
                // authenticationData is not used on this path, and the builder result is cast to
                // CryptoCipher.
                cipher = (CryptoCipher) new AsymmetricCipher.Builder(keyStoreType).withAlgorithm(algorithm).withKey(key).withParameterSpec(param).build();
                break;
            default:
                throw new CryptoException("unsupported alg : " + algorithm.getAlgName());
        }
        return cipher;
    }
}
