package com.huawei.fastapp;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.huawei.quickgame.module.ad.gridads.bean.Advertisement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A game's quit dialog, as BaseLoaderActivity asks for it when the user leaves a game (QuitGridAdManager.showIfNeeded).
 */
@RunWith(RobolectricTestRunner.class)
public class QuitGridAdManagerTest {
    @Test
    public void aLaterGameLeftBeforeNewAdsAreCachedShowsNoDialog() {
        QuitGridAdManager manager = QuitGridAdManager.getInstance();
        // the first game's dialog listed three games, and the user left that game through it
        manager.gridAds = new ArrayList<>(Arrays.asList(new Advertisement(), new Advertisement(), new Advertisement()));
        manager.finishGame(Robolectric.buildActivity(Activity.class).setup().get());

        assertFalse(manager.showIfNeeded(Robolectric.buildActivity(Activity.class).setup().get()));
    }
}
