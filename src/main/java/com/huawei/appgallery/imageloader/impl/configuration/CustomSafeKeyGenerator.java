package com.huawei.appgallery.imageloader.impl.configuration;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a Glide key into a disk cache file name: the SHA-256 of the key's disk cache bytes, in hex.
 */
public class CustomSafeKeyGenerator {
    public String getSafeKey(Key key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            key.updateDiskCacheKey(digest);
            return Util.sha256BytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
