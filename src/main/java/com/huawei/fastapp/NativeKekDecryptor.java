/*
 * Decrypts a credential's key-encryption key by handing its raw KEK bytes and algorithm to the
 * native UcsLib routine; the context argument is not used.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.wisesecurity.ucs.common.exception.UcsException;
import com.huawei.wisesecurity.ucs.credential.Credential;
import com.huawei.wisesecurity.ucs.credential.nativelib.UcsLib;

/**
 * 通过native接口解密kek。
 *
 */
public class NativeKekDecryptor extends KekDecryptor {
    @Override
    public byte[] getDecryptedKek(Credential credential, Context context) throws UcsException {
        return UcsLib.decryptKek(credential.getKekBytes(), credential.getAlg());
    }
}
