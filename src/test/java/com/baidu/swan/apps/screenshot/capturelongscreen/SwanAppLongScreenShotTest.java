/*
 * Captures a WebView page taller than its screen through SwanAppLongScreenShotUtils and checks the
 * joined bitmap's size against heights worked out from the page, the status bar and two dp bar
 * heights. setUp attaches the activity to Swan.get() and tearDown detaches it, so later tests
 * start without one. capture polls for either the success bitmap or the failure result while
 * moving the main looper's clock forward, so delayed work runs.
 */
package com.baidu.swan.apps.screenshot.capturelongscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.swan.apps.api.result.SwanApiResult;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.util.SwanAppUIUtils;
import com.baidu.webkit.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** A smart program's page captured screen by screen as it scrolls, and joined into one long image. */
@RunWith(RobolectricTestRunner.class)
public class SwanAppLongScreenShotTest {
    private static final int CONTENT_HEIGHT = 2000;
    private Activity activity;
    private WebView page;
    private final AtomicReference<Bitmap> image = new AtomicReference<>();
    private final AtomicReference<SwanApiResult> failure = new AtomicReference<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new WebView(activity);
        // A 2000-pixel child makes the content taller than the page, so reaching the end needs
        // several screens.
        page.addView(new View(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CONTENT_HEIGHT));
        activity.setContentView(page);
        // Idling lets layout run, so the page's width and height are set before the tests read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        Swan.get().attach(activity, null);
    }

    @After
    public void tearDown() {
        Swan.get().attach(null, null);
    }

    private void capture(int maxScrollCount) throws InterruptedException {
        new SwanAppLongScreenShotUtils.Builder(activity).setTarget(page).setMaxScrollCount(maxScrollCount)
                .setCallback(new OnSwanAppLongScreenShotCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        image.set(bitmap);
                    }

                    @Override
                    public void onFail(SwanApiResult result) {
                        failure.set(result);
                    }
                }).build().startMeasureAndCaptureScreen();
        // Up to 1500 rounds, each moving looper time forward 50 ms and sleeping 20 ms of real
        // time; the loop stops as soon as either callback has fired.
        for (int i = 0; i < 1500 && image.get() == null && failure.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void aWholePageIsJoinedBelowItsBarsAndATruncatedOneEndsAtTheLastScreen() throws Exception {
        int screen = page.getHeight();
        int bars = SwanAppUIUtils.getStatusBarHeight();
        // Ceiling division: with an 800-pixel screen, (2000 + 799) / 800 = 3 screens.
        int screens = (CONTENT_HEIGHT + screen - 1) / screen;
        int guideBar = SwanAppUIUtils.dp2px(65);
        int flowBar = SwanAppUIUtils.dp2px(85);

        // One scroll more than the screens needed, so the whole page is captured.
        capture(screens + 1);
        assertNotNull("no long screenshot", image.get());
        assertEquals(page.getWidth(), image.get().getWidth());
        // Each screen after the first loses the status bar height, and the guide and flow bars are
        // added once; with 3 screens that is 2000 - 2 * bars + guideBar + flowBar.
        assertEquals(CONTENT_HEIGHT - (screens - 1) * bars + guideBar + flowBar, image.get().getHeight());

        image.set(null);
        // Two scrolls stop short of the end; the image is then two screens without their bars plus
        // the flow bar only, with no guide bar.
        capture(2);
        assertNotNull("no long screenshot", image.get());
        assertEquals(2 * (screen - bars) + flowBar, image.get().getHeight());
    }

    @Test
    public void withoutAProgramInFrontNothingIsCapturedAndTheCallerHearsWhy() throws Exception {
        Swan.get().attach(null, null);
        capture(2);
        assertNotNull(failure.get());
        // The failure comes through onFail with a status code rather than as an exception.
        assertEquals(1001, failure.get().getStatus());
    }
}
