package com.huawei.quickgame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The playable game screen, started as its manifest entry is: it loads the game page that the
 * intent names, and no web (http) or quick app (hap) address.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteWebViewActivityTest {
    private static String loaded(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiteWebViewActivity.class).putExtra("url", url);
        LiteWebViewActivity activity = Robolectric.buildActivity(LiteWebViewActivity.class, intent).setup().get();
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void playablePageLoadsAndWebAddressesAreRefused() {
        assertEquals("file:///data/games/playable/index.html", loaded("file:///data/games/playable/index.html"));
        assertNull(loaded("https://example.com/game.html"));
        assertNull(loaded("hap://app/com.example.game"));
    }
}
