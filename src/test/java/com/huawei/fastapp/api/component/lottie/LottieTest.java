/*
 * Renders a lottie tag whose source is a root path outside the app's lottie folder and checks that
 * the host view is still a LottieView while an error event explains the refusal.
 */
package com.huawei.fastapp.api.component.lottie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.api.component.ComponentPage;
import com.huawei.fastapp.api.view.lottie.LottieView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lottie tag: an animation view whose source must lie in the app's lottie folder, else the script hears why. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class LottieTest {
    @Test
    public void aSourceOutsideTheLottieFolderIsRefused() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'l', type: 'lottie', attr: {source: '/anim.json'},"
            + " event: ['error']}]}");
        assertTrue(page.component("l").getHostView() instanceof LottieView);
        // The expected message keeps two spaces after "file" exactly as the component emits it, so
        // the comparison depends on that spacing.
        assertEquals("Animation file  needs to be placed in the src/lottie directory to be recognized",
            page.nextEvent("l", "error").getString("error"));
    }
}
