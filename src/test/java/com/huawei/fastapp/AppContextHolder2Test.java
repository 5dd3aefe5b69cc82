/*
 * Tests the process-wide AppContextHolder2 singleton. It tracks created and destroyed activities,
 * and it turns a finish into a move-to-back for the last activity of a package marked keep-alive.
 * When no activity is tracked it hands out the Application as its context, and it keeps string
 * values apart per hosted package. Because one instance serves every test, setUp empties its
 * activity list and tearDown clears the package info and the keep-alive flag.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppContextHolder2Test {
    /**
     * The same INSTANCE object is used across all tests, so anything one test leaves in it is seen
     * by the next unless reset.
     */
    private final AppContextHolder2 holder = AppContextHolder2.INSTANCE;

    @Before
    public void setUp() {
        // the holder is one per process: the activities that earlier tests left (weakly held: until a GC) go
        ReflectionHelpers.<List<?>>getField(holder, "activities").clear();
    }

    @After
    public void tearDown() {
        // Resetting the package info and the keep-alive flag keeps this test's game package from
        // changing how later tests finish activities.
        holder.setPackageInfo(null);
        holder.setKeepAlive("com.example.game", false);
    }

    /**
     * Overrides moveTaskToBack to record the call and report success, so the test can see when
     * interceptFinish chose to move the task back.
     */
    public static class GameActivity extends Activity {
        boolean movedBack;

        @Override
        public boolean moveTaskToBack(boolean nonRoot) {
            movedBack = true;
            return true;
        }
    }

    private static FastAppInfo3 app(String packageName) {
        FastAppInfo3 info = new FastAppInfo3();
        info.packageName = packageName;
        return info;
    }

    @Test
    public void finishingTheLastActivityOfAKeptAlivePackageMovesItBack() {
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        holder.onActivityCreate(first, null);
        holder.setPackageInfo(app("com.example.game"));
        // Keep-alive is still off for this package, so finishing its only activity is not
        // intercepted.
        assertFalse(holder.interceptFinish(first));

        // The flag is set through AppContext2.holder, and the assertions that follow depend on it
        // changing the state of the holder under test.
        AppContext2.holder.setKeepAlive("com.example.game", true);
        GameActivity second = Robolectric.buildActivity(GameActivity.class).create().get();
        holder.onActivityCreate(second, null);
        // The first activity is still tracked, so the second is not the last one: the finish goes
        // through and nothing is moved back.
        assertFalse(holder.interceptFinish(second));
        assertFalse(second.movedBack);
        // The most recently created activity becomes the holder's context.
        assertSame(second, holder.getContext());

        // Once the first activity is gone, the second is the package's last one.
        holder.onActivityDestroy(first);
        // Now the finish is intercepted (true) and the task is moved back rather than closed.
        assertTrue(holder.interceptFinish(second));
        assertTrue(second.movedBack);
        holder.onActivityDestroy(second);
        // With no tracked activity left, getContext falls back to the Application.
        assertTrue(holder.getContext() instanceof Application);
    }

    @Test
    public void valuesAreKeptPerHostedPackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        holder.onActivityCreate(activity, null);
        // Values are stored under a package and a key, so package a and package b each keep their
        // own value.
        AppContext2.INSTANCE.putString("com.example.a", "jobserviceid", "3,7");
        AppContext2.INSTANCE.putString("com.example.b", "jobserviceid", "9");
        assertEquals("3,7", AppContext2.INSTANCE.getString("com.example.a", "jobserviceid"));
        // Package c never stored this key, so the lookup gives null.
        assertEquals(null, AppContext2.INSTANCE.getString("com.example.c", "jobserviceid"));
        holder.onActivityDestroy(activity);
    }
}
