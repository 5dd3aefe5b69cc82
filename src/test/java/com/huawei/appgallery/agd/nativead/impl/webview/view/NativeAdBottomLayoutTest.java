package com.huawei.appgallery.agd.nativead.impl.webview.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdBottomLayoutTest {
    @Test
    public void bottomLayoutBuildsWithItsUnlabelledDownloadButton() {
        // The layout inflates its download button without a text attribute, as the web view
        // page does when it adds the bottom card.
        NativeAdBottomLayout layout = new NativeAdBottomLayout(RuntimeEnvironment.getApplication());
        assertEquals(1, layout.getChildCount());
    }
}
