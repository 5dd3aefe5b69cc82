/*
 * Checks QuitGridAdViewManager.formatPlayerCount. Each case is an Advertisement built with a
 * player count, a kind name and a tag name, and the application context is passed along for the
 * strings.
 */
package com.huawei.quickgame.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.huawei.quickgame.module.ad.gridads.bean.Advertisement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The quit dialog's line under an ad game: its kind or tag while few play it, else how many play it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuitGridAdPlayerCountTest {
    private static String line(long players, String kind, String tag) {
        Advertisement ad = new Advertisement();
        ad.setQuickGamePlayerNum(players);
        ad.setKindName(kind);
        ad.setTagName(tag);
        Context context = RuntimeEnvironment.getApplication();
        return QuitGridAdViewManager.formatPlayerCount(ad, context);
    }

    @Test
    public void fewPlayersShowTheKindOrTagAndManyShowTheCount() {
        // Below 500 players the kind is shown; an empty kind falls back to the tag, and with
        // neither the line is empty. From 500 players on the count is shown, scaled so that 15000
        // gives 1.5×10K and 250000000 gives 2.5×100M.
        assertEquals("Puzzle", line(499, "Puzzle", "Casual"));
        assertEquals("Casual", line(10, "", "Casual"));
        assertEquals("", line(10, null, null));
        assertEquals("500 players", line(500, "Puzzle", null));
        assertEquals("1.5×10K players", line(15000, "Puzzle", null));
        assertEquals("2.5×100M players", line(250000000L, "Puzzle", null));
    }
}
