package com.huawei.fastapp;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An animation's background position in pixels of the free space: a 100x100 image in a 300x200
 * component leaves 200 wide and 100 high.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationParser2Test {
    private static final Integer[] IMAGE = {100, 100};
    private static final Integer[] COMPONENT = {300, 200};

    @Test
    public void aSingleVerticalKeywordIsCenteredHorizontally() {
        assertArrayEquals(new Integer[]{100, 100},
            AnimationParser2.computeBackgroundPixels(IMAGE, COMPONENT, new String[]{"bottom"}));
    }

    @Test
    public void aVerticalKeywordFirstIsSwappedToTheYAxis() {
        assertArrayEquals(new Integer[]{200, 0},
            AnimationParser2.computeBackgroundPixels(IMAGE, COMPONENT, new String[]{"top", "right"}));
    }
}
