/*
 * Applies styles to a fresh ElementStyle with a fresh DirtyTracker in each test, then reads the
 * tracker's per-style flags and its dirty field after each call.
 */
package com.huawei.fastapp.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A native component's style update (ElementStyle.applyStyle) marks its DirtyTracker, which BaseComponent reads
 * to decide on a relayout; re-applying the same value after the tracker is cleared leaves it clean.
 */
@RunWith(RobolectricTestRunner.class)
public class ElementStyleTest {
    @Test
    public void borderChangeMarksTrackerAndSameValueDoesNot() {
        Context context = RuntimeEnvironment.getApplication();
        ElementStyle style = new ElementStyle();
        DirtyTracker tracker = new DirtyTracker();

        // A true return means the key was handled, not that the value changed: the repeat call
        // further down also returns true and leaves the tracker clean, and only an unknown key
        // returns false.
        assertTrue(style.applyStyle(context, "border", "[1,2,3,4]", tracker));
        assertTrue(tracker.getStyle().isBorderDirty());
        assertTrue(tracker.dirty);

        // clear() resets both the border flag and the dirty field, so the repeat call shows
        // whether the same value marks anything.
        tracker.clear();
        assertTrue(style.applyStyle(context, "border", "[1,2,3,4]", tracker));
        assertFalse(tracker.getStyle().isBorderDirty());
        assertFalse(tracker.dirty);

        assertFalse(style.applyStyle(context, "no-such-style", "1", tracker));
    }

    @Test
    public void normalWeightAfterBoldIsApplied() {
        Context context = RuntimeEnvironment.getApplication();
        ElementStyle style = new ElementStyle();
        DirtyTracker tracker = new DirtyTracker();

        // Bold is applied and its marks cleared, so the next call shows whether switching back to
        // normal counts as a change.
        style.applyStyle(context, "fontWeight", "bold", tracker);
        tracker.clear();
        assertTrue(style.applyStyle(context, "fontWeight", "normal", tracker));
        // Normal weight is stored as exactly 0, so the delta is 0.
        assertEquals(0f, style.getFontWeight(), 0f);
        assertTrue(tracker.getStyle().isFontWeightDirty());
    }
}
