/*
 * Builds a HalfScreenManager for one package, adds and then removes a counting closable,
 * initialises a manager for a second package, and removes the closable from the first manager
 * again. The closable only counts its onDismiss3 calls; its other callbacks do nothing and it has
 * no content view.
 */
package com.huawei.fastapp.app.management.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The half-screen stack: its last closable's removal dismisses it once and drops the manager.
 */
@RunWith(RobolectricTestRunner.class)
public class HalfScreenManagerTest {
    /**
     * Counts onDismiss3 calls; JUnit makes a fresh instance for each test, so it starts at 0.
     */
    private int dismissed;

    private final HalfScreenManager.Closable closable = new HalfScreenManager.Closable() {
        @Override
        public void close(boolean isAnimated, boolean isLast) {
        }

        @Override
        public void onToggle(boolean isHalf) {
        }

        @Override
        public void onBackKey(int backKeyEvent) {
        }

        @Override
        public void onDismiss3() {
            dismissed++;
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onRestore() {
        }

        @Override
        public ViewGroup getContentView() {
            return null;
        }
    };

    /** A late second removal of the same closable leaves the next app's manager in place. */
    @Test
    public void aSecondRemovalKeepsTheNextManager() {
        // Clears the static manager so that state left by another test cannot change the outcome.
        HalfScreenManager.reset();
        HalfScreenManager.init("com.example.first");
        HalfScreenManager first = HalfScreenManager.getInstance();
        first.addClosable(closable);
        first.removeClosable(closable);
        HalfScreenManager.init("com.example.second");
        HalfScreenManager second = HalfScreenManager.getInstance();

        // The closable is already gone from the first manager at this point.
        first.removeClosable(closable);

        // Only the first removal dismissed; the second neither dismissed again nor replaced the
        // current manager.
        assertEquals(1, dismissed);
        assertSame(second, HalfScreenManager.getInstance());
    }
}
