/*
 * Checks that VideoUtil measures only the part of a view that its scrolled parent actually shows.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoUtilTest {
    @Test
    public void viewScrolledPartlyOutOfItsListCountsItsShownPart() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        FrameLayout list = new FrameLayout(context);
        View video = new View(context);
        root.addView(list);
        list.addView(video);
        // Laid out by hand, with no window. The list covers y = 300 to 500 of the root, and the
        // 200 px video covers y = -50 to 150 inside the list.
        root.layout(0, 0, 1000, 1000);
        list.layout(0, 300, 200, 500);
        video.layout(0, -50, 200, 150);
        // The top 50 of the 200 x 200 view lies above its list, well below the status bar.
        assertEquals(75, VideoUtil.getVerticalVisiblePercent(video));
        // The visible part is 150 of 200 px, which is 75 percent. Both methods give that same
        // number.
        assertEquals(75, VideoUtil.getVisibleRatio(video));
    }
}
