/*
 * Builds the recommend card on the application context, hands it a bare CustomWidgetCardBean and
 * reads the card's childCount field directly.
 */
package com.huawei.fastapp.app.card.widget.customwidget.card.recommendcard;

import static org.junit.Assert.assertEquals;

import com.huawei.fastapp.app.card.widget.customwidget.base.CustomWidgetCardBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomWidgetRecommendCardTest {
    /** A recommend bean that came without a list: the card shows no items. */
    @Test
    public void aBeanWithoutAListShowsNoItems() {
        CustomWidgetRecommendCard card = new CustomWidgetRecommendCard(RuntimeEnvironment.getApplication());
        card.setData(new CustomWidgetCardBean());
        // The card must accept the missing list without failing and leave its child count at 0.
        assertEquals(0, card.childCount);
    }
}
