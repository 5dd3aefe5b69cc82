package com.huawei.fastsdk.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.huawei.fastapp.QuickCardBean;
import com.huawei.fastsdk.quickcard.QuickCardStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A card instance renders a quick card from the card store: the answer codes when it can't (no card in the uri, a
 * card for a newer platform, a card that isn't stored, stored content that isn't a card).
 */
@RunWith(RobolectricTestRunner.class)
public class FastSDKInstanceWrapperTest {
    @Test
    public void cardThatCannotRenderAnswersItsCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickCardBean broken = new QuickCardBean();
        broken.setCardId("broken");
        broken.setContent("not a card");
        broken.setTimestamp(System.currentTimeMillis());
        new QuickCardStorage(activity).saveToDisk(broken);

        FastSDKInstanceWrapper instance = new FastSDKInstanceWrapper(activity);
        assertEquals(1, instance.renderQuickCard("quickcard://", null));
        assertEquals(2, instance.renderQuickCard("quickcard://c1?minPlatformVer=1120003", null));
        assertEquals(7, instance.renderQuickCard("quickcard://unknown", null));
        assertEquals(8, instance.renderQuickCard("quickcard://broken", null));
    }
}
