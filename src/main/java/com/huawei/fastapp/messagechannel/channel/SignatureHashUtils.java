package com.huawei.fastapp.messagechannel.channel;

import com.huawei.fastapp.PackageUtils4;

/**
 * The hash a channel compares signing certificates by: SHA-256 in lower-case hex.
 */
public class SignatureHashUtils {
    public static String getSignatureHash(byte[] signature) {
        return PackageUtils4.sha256Hex(signature);
    }
}
