package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;

import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleCropTransformationTest {
    @Test
    public void borderSettingKeepsMemoryCacheKeysApart() {
        RequestOptions withBorder = new RequestOptions().transform(new CircleCropTransformation(true));
        RequestOptions withoutBorder = new RequestOptions().transform(new CircleCropTransformation(false));
        assertFalse(withBorder.equals(withoutBorder));
    }
}
