/*
 * Checks how Spacing resolves each edge. A value set on the edge itself wins, then its axis, then
 * ALL, then the constructor's default. getRaw shows only values set directly. set reports whether
 * the value changed, and setting NaN unsets an edge.
 */
package com.huawei.quickapp.framework.dom.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpacingTest {
    @Test
    public void edgesFallBackToTheirAxisThenAll() {
        Spacing spacing = new Spacing(0);
        spacing.set(Spacing.ALL, 4f);
        spacing.set(Spacing.VERTICAL, 2f);
        spacing.set(Spacing.LEFT, 1f);

        // LEFT was set itself, TOP and BOTTOM come from VERTICAL, and RIGHT comes from ALL.
        assertEquals(1f, spacing.get(Spacing.LEFT), 0f);
        assertEquals(2f, spacing.get(Spacing.TOP), 0f);
        assertEquals(2f, spacing.get(Spacing.BOTTOM), 0f);
        assertEquals(4f, spacing.get(Spacing.RIGHT), 0f);
        // RIGHT was never set directly, so its raw value is NaN even though get gives 4.
        assertTrue(Float.isNaN(spacing.getRaw(Spacing.RIGHT)));
    }

    @Test
    public void settingNanUnsetsAnEdgeAndSameValueIsNoChange() {
        Spacing spacing = new Spacing(7f);
        assertTrue(spacing.set(Spacing.TOP, 3f));
        // Setting the same value again is reported as no change.
        assertFalse(spacing.set(Spacing.TOP, 3f));
        assertTrue(spacing.set(Spacing.TOP, Float.NaN));
        assertFalse(spacing.isDefined(Spacing.TOP));
        // With TOP unset and no ALL value, get falls back to the default 7.
        assertEquals(7f, spacing.get(Spacing.TOP), 0f);
        assertTrue(FloatUtil.floatsEqual(Float.NaN, Float.NaN));
    }
}
