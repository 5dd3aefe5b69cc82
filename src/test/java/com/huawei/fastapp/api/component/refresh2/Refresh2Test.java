package com.huawei.fastapp.api.component.refresh2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.fastapp.ComponentEntry;
import com.huawei.fastapp.RefreshState;
import com.huawei.fastapp.api.view.refresh2.Refresh2Layout;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.IQABridge;
import com.huawei.quickapp.framework.ui.component.QAComponentFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The refresh2 tag as ApiRegistry registers it: a finger pull on its layout drags the default header
 * (SlideTouchListener -> SlideCallback); a release past the header's trigger height starts the refresh, a
 * shorter one settles back; stopPullDownRefresh ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class Refresh2Test {
    private Refresh2 refresh;

    private Refresh2Layout layout;

    @Before
    public void setUp() {
        IQABridge script = (IQABridge) Proxy.newProxyInstance(IQABridge.class.getClassLoader(),
            new Class<?>[] {IQABridge.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });
        QABridgeManager.getInstance().setBridge(script);
        QASDKManager.getInstance().initScriptsFramework();
        List<ComponentEntry> components = new ArrayList<>();
        components.add(new ComponentEntry("refresh2", Refresh2.class, false));
        ComponentModuleRegistry.registerComponents(components, null);
        FastSDKInstance page = new FastSDKInstance(RuntimeEnvironment.getApplication());
        QASDKManager.getInstance().setAppInstance(page);

        refresh = (Refresh2) QAComponentFactory.newInstance(page, "refresh2", "r1", null, new HashMap<>());
        refresh.createView();
        layout = refresh.getHostView();
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);
    }

    @Test
    public void pullPastTheTriggerRefreshesUntilStopped() {
        DefaultRefreshHeader header = layout.defaultHeader;
        float fingerToTrigger = header.getTriggerHeight() / header.getDragRate();
        pull(fingerToTrigger + 20);

        assertEquals(RefreshState.REFRESHING, header.state);
        assertTrue(refresh.getRefreshing());
        assertTrue(refresh.getPullDownRefreshing());

        refresh.stopPullDownRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.IDLE, header.state);
        assertFalse(refresh.getRefreshing());
        assertEquals(0f, layout.contentLayout.getTranslationY(), 0.01f);
    }

    @Test
    public void shortPullSettlesBackWithoutRefreshing() {
        DefaultRefreshHeader header = layout.defaultHeader;
        float fingerToTrigger = header.getTriggerHeight() / header.getDragRate();
        pull(fingerToTrigger / 2);

        assertEquals(RefreshState.SETTLING, header.state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.IDLE, header.state);
        assertFalse(refresh.getRefreshing());
        assertEquals(0f, layout.contentLayout.getTranslationY(), 0.01f);
    }

    private void pull(float distance) {
        long time = SystemClock.uptimeMillis();
        float y = 10f;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500f, y, 0));
        float end = y + distance;
        while (y < end) {
            y = Math.min(end, y + 40f);
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 16, MotionEvent.ACTION_MOVE, 500f, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 32, MotionEvent.ACTION_UP, 500f, y, 0));
    }
}
