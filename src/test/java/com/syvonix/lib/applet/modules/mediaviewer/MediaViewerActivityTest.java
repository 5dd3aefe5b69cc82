/*
 * Opens MediaViewerActivity the way openMediaViewer does: it starts from a bare activity and
 * builds the viewer from the intent that the opener started. The first test checks the page count,
 * the clamping of the start index and the "n/total" indicator. The second checks that a video
 * whose path names no file still shows its pager view. Both tests pass the cache directory path,
 * ending in "/", as the opener's directory argument.
 */
package com.syvonix.lib.applet.modules.mediaviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.huawei.ascf.testing.ShadowMMKV;
import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.main.IntentsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The applet's media viewer as its opener (openMediaViewer) starts it: the pages of the given images, the current
 * one clamped into their range, and the "n/total" indicator following the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class MediaViewerActivityTest {

    @Test
    public void viewerShowsThePagesAndFollowsTheCurrentOne() {
        Activity applet = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<MediaViewerData> images = new ArrayList<>();
        // Three images give three pages, so the clamped index is 2 and the indicator reads "3/3".
        for (String name : new String[] {"a", "b", "c"}) {
            images.add(new MediaViewerData(1, "file:///sdcard/" + name + ".png", null, false, false, false));
        }
        // an index past the last image opens the last one
        IntentsKt.openMediaViewer(applet, "demo", images, 7, applet.getCacheDir().getPath() + "/", null);

        MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class,
            shadowOf(applet).getNextStartedActivity()).setup().get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        TextView indicator = viewer.findViewById(R.id.media_viewer_title);
        assertEquals(3, pager.getAdapter().getCount());
        // Start index 7 with three pages is clamped to the last index, 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", indicator.getText().toString());

        // Passing false skips the scroll animation, so the page change and the indicator update
        // are done before the next assert reads the text.
        pager.setCurrentItem(0, false);
        assertEquals("1/3", indicator.getText().toString());
    }

    @Test
    public void videoWhosePathIsNotThereStillOpens() {
        Activity applet = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<MediaViewerData> videos = new ArrayList<>();
        // A relative path that names no file on the test device.
        videos.add(new MediaViewerData(2, "videos/clip.mp4", null, false, false, false));
        IntentsKt.openMediaViewer(applet, "demo", videos, 0, applet.getCacheDir().getPath() + "/", null);

        MediaViewerActivity viewer = Robolectric.buildActivity(MediaViewerActivity.class,
            shadowOf(applet).getNextStartedActivity()).setup().get();
        // The viewer still builds, and its vp_media_viewer view is visible even though the file is
        // missing.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.vp_media_viewer).getVisibility());
    }
}
