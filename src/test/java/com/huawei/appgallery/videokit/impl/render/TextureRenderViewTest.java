/*
 * Checks that TextureRenderView measures itself from the latest video size it was given, not the
 * first.
 */
package com.huawei.appgallery.videokit.impl.render;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextureRenderViewTest {
    @Test
    public void newWidthWithSameHeightChangesTheAspectRatio() {
        TextureRenderView view = new TextureRenderView(RuntimeEnvironment.getApplication(), null);
        view.setCenterCrop(false);
        view.setVideoSize(1920, 1080);
        // Both specs are an exact 1080 and center crop is off, yet the view keeps this size's
        // aspect: width 1080, height 1080 * 1080 / 1440 = 810.
        view.setVideoSize(1440, 1080);
        int spec = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        assertEquals(1080, view.getMeasuredWidth());
        assertEquals(810, view.getMeasuredHeight());
    }
}
