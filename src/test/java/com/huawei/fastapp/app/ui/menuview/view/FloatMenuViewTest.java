package com.huawei.fastapp.app.ui.menuview.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.floatmenuviewtest")
public class FloatMenuViewTest {
    /**
     * The floating menu capsule of a screen without a title bar (the about page's menu, a full-screen app): its
     * a tap on its minimize button reaches the listener the screen gives it.
     */
    @Test
    public void aScreenWithoutTitleBarGetsTheCapsuleWhoseMinimizeButtonWorks() throws Exception {
        ShellTests.initApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as MenuView builds it for a screen without a title bar
        FloatMenuView floatView = new FloatMenuView(activity);
        floatView.setDarkMode(true);

        boolean[] minimized = {false};
        floatView.setMiniBtnClickListener(v -> minimized[0] = true);
        floatView.measure(0, 0);
        floatView.layout(0, 0, floatView.getMeasuredWidth(), floatView.getMeasuredHeight());
        View mini = floatView.findViewById(R.id.float_menu_mini);
        float x = mini.getLeft() + mini.getWidth() / 2f;
        float y = mini.getTop() + mini.getHeight() / 2f;
        floatView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        floatView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(minimized[0]);
    }

    /**
     * A full-screen menu built without the page's display info: the screen's resume keeps its capsule on screen.
     */
    @Test
    public void aMenuWithoutPageDisplayInfoSurvivesTheScreensResume() throws Exception {
        ShellTests.initApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuView menu = new MenuView(activity, null, null, null, new AppInfo2(), true);
        menu.onResume2(activity);
        assertNotNull(menu.menuLayout.getParent());
    }
}
