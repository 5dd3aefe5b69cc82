/*
 * Checks that LayoutInflaterHelper.inflateWithContext, when inflation throws, still puts back the
 * context of the inflater that LayoutInflater.from gives for the page.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inflating with a page's context borrows the shared inflater and gives it back as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflaterHelperTest {
    @Test
    public void aFailedInflationGivesTheSharedInflaterItsContextBack() {
        Context page = new ContextWrapper(RuntimeEnvironment.getApplication());
        LayoutInflater inflater = LayoutInflater.from(page);
        // The inflater's context is captured before the call, so the last check can compare it by
        // identity after the failure.
        Context before = inflater.getContext();

        try {
            // Layout id 0 names no layout, so inflation throws a RuntimeException.
            LayoutInflaterHelper.inflateWithContext(page, 0, null);
            fail();
        } catch (RuntimeException expected) {
            // no such layout
        }

        assertSame(before, inflater.getContext());
    }
}
