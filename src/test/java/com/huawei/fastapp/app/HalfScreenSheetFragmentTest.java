package com.huawei.fastapp.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.huawei.fastapp.PageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The half-screen sheet's status bar: a page's "dark" text style asks for dark icons, that is the light-status-bar
 * flag, whatever the bar colour; "light" asks for light icons.
 */
@RunWith(RobolectricTestRunner.class)
public class HalfScreenSheetFragmentTest {
    @Test
    public void statusBarTextStyleDecidesTheIconColour() {
        HalfScreenSheetFragment sheet = new HalfScreenSheetFragment();
        PageConfig page = new PageConfig();
        page.setStatusBarTextStyle("dark");
        assertTrue(sheet.shouldUseLightStatusBar(page, Color.BLACK));
        page.setStatusBarTextStyle("light");
        assertFalse(sheet.shouldUseLightStatusBar(page, Color.WHITE));
    }
}
