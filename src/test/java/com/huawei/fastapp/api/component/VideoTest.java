/*
 * Renders a 750 by 400 px video that does not autoplay and checks its host view's size. It then
 * calls the script's start method and expects the player view to hold the src as a Uri and the
 * controller bar's play-pause button to be present.
 */
package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.net.Uri;

import com.huawei.fastapp.R;
import com.huawei.fastapp.api.view.video.VideoHostView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The video tag: a player view as large as its style with its controller bar; the script's start hands the src to
 * the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class VideoTest {
    @Test
    public void startHandsTheSourceToThePlayer() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'v', type: 'video', attr: {src:"
            + " 'https://example.com/clip.mp4', autoplay: false}, style: {width: '750px', height: '400px'}}]}");
        VideoHostView video = (VideoHostView) page.component("v").getHostView();
        assertEquals(320, video.getWidth());
        // 400 × 320 / 750 is about 170.7, rounded to 171; the 750 px width fills the 320 px
        // screen.
        assertEquals(171, video.getHeight());

        page.invoke("video", "v", "start", "[]");
        assertEquals(Uri.parse("https://example.com/clip.mp4"), video.getVideoView().getTextureVideoURI());
        assertNotNull(video.findViewById(R.id.components_video_play_pause));
    }
}
