/*
 * Checks that a DragFrameLayout in move mode accepts touch again after a horizontal drag gesture
 * ends and its pending main-looper work has run.
 */
package com.huawei.appgallery.videokit.impl.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DragFrameLayoutTest {
    @Test
    public void touchComesBackAfterDismissWithoutHandler() {
        DragFrameLayout layout = new DragFrameLayout(RuntimeEnvironment.getApplication());
        int spec = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY);
        layout.measure(spec, spec);
        layout.setMoveView(true);

        // The gesture goes down at (0, 0), moves to x 500 after 10 ms, which is half the measured
        // 1000-pixel width, and lifts at 20 ms.
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 500, 0, 0));
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 500, 0, 0));
        // Idling the main looper for a second runs tasks posted with delays up to that long before
        // isCanTouch is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(layout.isCanTouch());
    }
}
