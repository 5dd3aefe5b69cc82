/*
 * Shows an in-app message over a plain activity and steps the main looper's clock to two moments,
 * checking the card's offset, opacity and the showing flag. The first moment checks the entry and
 * the second the exit.
 */
package com.huawei.dynamicanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.AppInsideMsgManager;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.InsideMessageInfo;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The store's in-app message over the running app (AppInsideMsgManager.showMessage): its card springs in from above
 * to its place, fully shown, and after the display time (5 s) springs up out of sight, faded, and the window closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class InsideMessageSpringTest {
    @Test
    public void theMessageCardSpringsInAndLeavesAfterItsTime() {
        // MMKV is opened through ShadowMMKV, so the manager's stored values live in memory for
        // this test only.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MMKV.initialize(activity);
        ApplicationWrapper.init(activity.getApplication());
        FastActivityManager.getInstance().pushActivity(activity);
        InsideMessageInfo message = new InsideMessageInfo();
        message.setTitle("New levels");
        message.setSlogan("Block Drop has 20 new levels");
        message.setPkgName("com.example.game");

        AppInsideMsgManager manager = AppInsideMsgManager.getInstance();
        manager.showMessage(message, activity, false, "com.example.game");
        View card = manager.getPopWindow().popupWindow.getContentView();
        // One second of looper time lets the entry animation run; the tolerances accept a card
        // that is near, not exactly at, its rest values.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(0f, card.getTranslationY(), 0.5f);
        assertEquals(1f, card.getAlpha(), 0.01f);
        assertTrue(AppInsideMsgManager.messageShowing);

        // 6000 ms after showing in all, 1000 ms past the 5 s display time, for the exit to run and
        // the window to close.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        // An offset at or below minus the card's height puts its bottom edge at or above its
        // resting top.
        assertTrue(card.getTranslationY() <= -card.getHeight());
        assertEquals(0f, card.getAlpha(), 0.01f);
        assertFalse(manager.getPopWindow().popupWindow.isShowing());
        assertFalse(AppInsideMsgManager.messageShowing);
        // Removes the activity from the activity manager so later tests don't find it there.
        FastActivityManager.getInstance().popActivity(activity);
    }
}
