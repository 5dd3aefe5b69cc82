/*
 * Checks that CircleCropTransformation with a border and without one are told apart by Glide, both
 * in RequestOptions equality, which feeds the memory cache key, and in the bytes it writes into
 * the disk cache key.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;

import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CircleCropTransformationTest {
    @Test
    public void borderSettingKeepsMemoryCacheKeysApart() {
        RequestOptions withBorder = new RequestOptions().transform(new CircleCropTransformation(true));
        RequestOptions withoutBorder = new RequestOptions().transform(new CircleCropTransformation(false));
        // RequestOptions compare their transformations, so these differ only if the two
        // transformations are unequal.
        assertFalse(withBorder.equals(withoutBorder));
    }

    @Test
    public void borderSettingKeepsDiskCacheKeysApart() throws Exception {
        assertFalse(Arrays.equals(diskKey(new CircleCropTransformation(true)), diskKey(new CircleCropTransformation(false))));
    }

    /**
     * Returns the SHA-256 of whatever the transformation writes into the digest, so two
     * transformations can be compared by their disk keys.
     */
    private static byte[] diskKey(CircleCropTransformation transformation) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        transformation.updateDiskCacheKey(digest);
        return digest.digest();
    }
}
