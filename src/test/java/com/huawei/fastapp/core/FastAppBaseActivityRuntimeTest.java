/*
 * Checks how the engine activity uses the two callbacks held in AppContextHolder2.INSTANCE: it
 * asks the finish callback before it finishes, and it reports its destruction to the destroy
 * callback. Both callbacks live in a process-wide singleton, so each test installs its own and
 * tearDown clears them. The start helper builds a PageActivity with an AppCompat theme and runs it
 * through setup. The finish test expects a callback that returns true to keep the activity open.
 * The destroy test expects only the most recently set destroy callback to be told.
 */
package com.huawei.fastapp.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.huawei.fastapp.AppContextHolder2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The engine activity asks the runtime's finish callback before it finishes and tells its destroy
 * callback when it is destroyed (the callbacks FastApplicationInitUnit installs).
 */
@RunWith(RobolectricTestRunner.class)
public class FastAppBaseActivityRuntimeTest {
    /**
     * A minimal concrete activity whose only addition is the page path "/" that the base activity
     * asks for.
     */
    public static class PageActivity extends FastAppBaseActivity {
        @Override
        public String getPagePath() {
            return "/";
        }
    }

    /**
     * The callbacks sit in a singleton, so without this reset a callback from one test would still
     * be installed in the next.
     */
    @After
    public void tearDown() {
        AppContextHolder2.INSTANCE.setFinishCallback(null);
        AppContextHolder2.INSTANCE.setDestroyCallback(null);
    }

    private static ActivityController<PageActivity> start() {
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class);
        // The theme is applied to the activity before setup runs onCreate, so creation already
        // finds an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        return controller.setup();
    }

    @Test
    public void finishCallbackDecidesWhetherTheActivityStaysOpen() {
        PageActivity activity = start().get();
        AppContextHolder2.INSTANCE.setFinishCallback(new AppContextHolder2.ActivityLifecycleAdapter() {
            @Override
            public boolean onFinish(FastAppBaseActivity finishing) {
                return true;
            }
        });
        // The callback returns true, so this finish is expected to be held back and isFinishing
        // stays false.
        activity.finish();
        assertFalse(activity.isFinishing());

        // A bare adapter is expected not to hold the finish back, so the second finish goes
        // through.
        AppContextHolder2.INSTANCE.setFinishCallback(new AppContextHolder2.ActivityLifecycleAdapter());
        activity.finish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyCallbackIsToldAndANewOneReplacesIt() {
        // Slot 0 records the first destroy callback and slot 1 records its replacement, so the
        // asserts can tell which one heard the destruction.
        final Activity[] told = new Activity[2];
        AppContextHolder2.INSTANCE.setDestroyCallback(new AppContextHolder2.ActivityLifecycleAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                told[0] = activity;
            }
        });
        AppContextHolder2.INSTANCE.setDestroyCallback(new AppContextHolder2.ActivityLifecycleAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                told[1] = activity;
            }
        });
        ActivityController<PageActivity> controller = start();
        controller.destroy();
        // told[0] staying null shows that the second setDestroyCallback replaced the first rather
        // than adding a second listener.
        assertSame(null, told[0]);
        assertSame(controller.get(), told[1]);
    }
}
