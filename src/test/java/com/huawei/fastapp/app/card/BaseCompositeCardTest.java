/*
 * Checks in Robolectric that binding a quick-search combined card a second time, after the bean's
 * second child has become null, hides the row that child filled on the first bind.
 */
package com.huawei.fastapp.app.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.bean.QuickSearchAppCombinedCardBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseCompositeCardTest {
    /**
     * A refresh whose child list now holds no entry at the second place hides the app row shown there before.
     */
    @Test
    public void aRefreshWithAMissingChildHidesItsOldRow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickSearchAppCombinedCard card = new QuickSearchAppCombinedCard(activity);
        card.bindCard(LayoutInflater.from(activity).inflate(R.layout.quick_search_app_collection_layout, null));
        QuickSearchAppCombinedCardBean bean = new QuickSearchAppCombinedCardBean();
        // Two named children, so the first bind fills rows 0 and 1.
        bean.fromJson(new JSONObject("{\"list\":[{\"name\":\"One\"},{\"name\":\"Two\"}]}"));
        card.setData(bean);
        // The same bean is rebound, so the null at index 1 is the only difference from the first
        // bind.
        bean.getChildList().set(1, null);
        card.setData(bean);
        assertEquals(View.GONE, card.getItemCards().get(1).getContainer().getVisibility());
    }
}
