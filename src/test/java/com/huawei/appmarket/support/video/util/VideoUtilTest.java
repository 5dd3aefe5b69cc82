/*
 * Checks that VideoUtil.getVisiblePercent counts only the part of a view inside its parent when
 * the view hangs off the parent's top-left corner.
 */
package com.huawei.appmarket.support.video.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoUtilTest {
    @Test
    public void viewClippedAtTopAndLeftCountsItsVisibleCorner() {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationWrapper.init(context);
        FrameLayout root = new FrameLayout(context);
        FrameLayout list = new FrameLayout(context);
        View video = new View(context);
        root.addView(list);
        list.addView(video);
        root.layout(0, 0, 1000, 1000);
        list.layout(0, 300, 200, 500);
        // Relative to the 200 x 200 list, the view runs from -50 to 150 on both axes, so only 0 to
        // 150 shows: 22500 of 40000 pixels, 56.25 percent, asserted as 56.
        video.layout(-50, -50, 150, 150);
        // 150 x 150 of the 200 x 200 view is on screen.
        assertEquals(56, VideoUtil.getVisiblePercent(video));
    }
}
