package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Parses the text with Uri.parse and builds the page info over the application context.
     */
    private RpkPageInfo parse(String link) {
        return DeepLinkUtil.buildPageInfo(context, Uri.parse(link));
    }

    @Test
    public void shortcutPolicyOfTheLinkSetsTheShortcutType() {
        RpkPageInfo info = parse("hwfastapp://com.example.app/detail?hw_shortcut_policy=none");
        assertEquals("com.example.app", info.getPackageName());
        assertEquals("/detail", info.getPageUri());
        // The policy "none" gives type 3, and "not_when_quit" on the next line gives 0.
        assertEquals(3, info.getShortCutType());
        assertEquals(0, parse("hwfastapp://com.example.app/?hw_shortcut_policy=not_when_quit").getShortCutType());
    }

    @Test
    public void launcherOnlyPolicyAndUnknownValuesKeepTheDefault() {
        // The value "4" and the unknown "always" both leave the default type, 2.
        assertEquals(2, parse("hwfastapp://com.example.app/?hw_shortcut_policy=4").getShortCutType());
        assertEquals(2, parse("hwfastapp://com.example.app/?hw_shortcut_policy=always").getShortCutType());
    }

    @Test
    public void hapLinkWithQueryAndNoPagePathKeepsThePackageName() {
        // The package name is the path segment after "app", the query is not part of it, and with
        // no page path the page URI is empty.
        RpkPageInfo info = parse("hap://app/com.example.app?id=1");
        assertEquals("com.example.app", info.getPackageName());
        assertEquals("", info.getPageUri());
    }

    @Test
    public void otherSchemesAreNotDeepLinks() {
        // An https link is not treated as a deep link, so no page info is built.
        assertNull(parse("https://example.com/app"));
    }
}
