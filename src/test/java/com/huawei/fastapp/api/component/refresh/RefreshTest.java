package com.huawei.fastapp.api.component.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

import com.huawei.fastapp.api.component.ComponentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The refresh tag: as large as its style says in its parent's flexbox; a pull on its content asks the script to
 * refresh, and the script's "refreshing" ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.componenttests")
public class RefreshTest {
    @Test
    public void aPullAsksTheScriptAndItsAttributeEndsTheRefresh() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'r', type: 'refresh', style: {height: '400px'},"
            + " event: ['refresh'], children: [{ref: 'c', type: 'div'}]}]}");
        FastFlexRefreshLayout refresh = (FastFlexRefreshLayout) page.component("r").getHostView();
        assertEquals(171, refresh.getHeight());

        pull(refresh, 400);
        page.frames();
        // the spinner's move into place has run; Robolectric runs a view's animation without the end call
        // that a device's draw makes to the view, on which the layout tells its listener
        View spinner = refresh.getCircleView();
        Method animationEnd = spinner.getClass().getMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        assertTrue(page.nextEvent("r", "refresh").getBooleanValue("refreshing"));
        assertTrue(refresh.isRefreshing());

        page.call("updateAttrs", "['r', {refreshing: false}]");
        assertFalse(refresh.isRefreshing());
    }

    /** The pulldown type moves the content with the finger, the spinner hidden, and puts it back on release. */
    @Test
    public void pulldownMovesTheContentItself() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'r', type: 'refresh', attr: {type: 'pulldown'},"
            + " style: {height: '400px'}, children: [{ref: 'c', type: 'div'}]}]}");
        FastFlexRefreshLayout refresh = (FastFlexRefreshLayout) page.component("r").getHostView();
        View content = page.component("c").getHostView();

        long down = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 100; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // half the finger's way
        assertEquals(-45, content.getScrollY());
        assertEquals(View.VISIBLE, content.getVisibility());
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(0, content.getScrollY());
    }

    /** A pulldown that a parent takes over (a cancel instead of a lift) puts the content back as well. */
    @Test
    public void aCancelledPulldownPutsTheContentBack() throws Exception {
        ComponentPage page = new ComponentPage();
        page.render("{ref: 'b', type: 'div', children: [{ref: 'r', type: 'refresh', attr: {type: 'pulldown'},"
            + " style: {height: '400px'}, children: [{ref: 'c', type: 'div'}]}]}");
        FastFlexRefreshLayout refresh = (FastFlexRefreshLayout) page.component("r").getHostView();
        long down = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 100; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_CANCEL, 100, 100, 0));
        assertEquals(0, page.component("c").getHostView().getScrollY());
    }

    private static void pull(View view, int to) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= to; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + to + 20, MotionEvent.ACTION_UP, 100, to, 0));
    }
}
