/*
 * Drives PlaybackController's float windows inside a Robolectric activity, reading them from the
 * shadow window manager after each main looper idle. Show puts up one ball, and a tap on it brings
 * one full-screen panel titled through the listener's getTitle. The back key on the panel leads
 * back to one ball without stopping playback. The panel's close button then leaves neither window
 * type behind and calls stopBackGround exactly once.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview.FloatBallFullScreenView;
import com.huawei.fastapp.webapp.component.backgroundaudiocomponent.floatbackgroundview.FloatBallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerTest {
    /**
     * A one-slot array, because the listener has to increment the count and a final int field
     * could not be changed.
     */
    private final int[] stops = {0};

    /**
     * The views the shadow window manager holds, that is, every window added to the activity's
     * window manager so far.
     */
    private List<View> windowViews(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * A down and an up at the same point, 50 ms apart, so the view's touch handling sees a
     * complete tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Idles the main looper first so that posted window changes have landed. It then asserts that
     * exactly one window of the given type exists and returns it, listing all windows in the
     * failure message.
     */
    private <T extends View> T only(Activity activity, Class<T> type) {
        ShadowLooper.idleMainLooper();
        List<View> views = windowViews(activity);
        int found = 0;
        T view = null;
        for (View v : views) {
            if (type.isInstance(v)) {
                found++;
                view = type.cast(v);
            }
        }
        assertEquals("float windows: " + views, 1, found);
        return view;
    }

    @Test
    public void ballOpensPanelBackReturnsToBallAndCloseStopsPlayback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlaybackController controller = new PlaybackController(activity, new PlaybackController.Listener() {
            @Override
            public void stopBackGround() {
                stops[0]++;
            }

            @Override
            public String getTitle() {
                return "Song";
            }
        });
        controller.show();
        // A second show before the check: only() then asserts a single ball, so repeating show
        // must not add another.
        controller.show();
        tap(only(activity, FloatBallView.class));

        FloatBallFullScreenView panel = only(activity, FloatBallFullScreenView.class);
        assertEquals("Song", panel.titleView.getText().toString());
        // Only an up event for back is sent; after it the ball must be present again and the stop
        // count must still be 0.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        only(activity, FloatBallView.class);
        assertEquals(0, stops[0]);

        tap(only(activity, FloatBallView.class));
        only(activity, FloatBallFullScreenView.class).findViewById(R.id.close_btn).performClick();
        // Lets the removals posted by the close click run before the windows are inspected.
        ShadowLooper.idleMainLooper();
        for (View v : windowViews(activity)) {
            assertTrue(!(v instanceof FloatBallView) && !(v instanceof FloatBallFullScreenView));
        }
        assertEquals(1, stops[0]);
    }
}
