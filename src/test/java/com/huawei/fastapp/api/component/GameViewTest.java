/*
 * Renders a page whose div holds a 300 by 300 px game-view, then checks the host frame the
 * component made: it has two children, and the first, a progress bar, has been hidden, which the
 * test takes as the game's view having taken the spinner's place.
 */
package com.huawei.fastapp.api.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game-view tag: the game runtime starts the app's game and its view takes the spinner's place. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class GameViewTest {
    @Test
    public void theGameViewReplacesTheSpinner() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'g', type: 'game-view',"
            + " style: {width: '300px', height: '300px'}}]}");
        FrameLayout host = (FrameLayout) page.component("g").getHostView();
        assertNotNull(host);
        // The spinner stays in the frame, hidden rather than removed, beside one other child.
        assertEquals(2, host.getChildCount());
        ProgressBar spinner = (ProgressBar) host.getChildAt(0);
        assertEquals(View.GONE, spinner.getVisibility());
    }
}
