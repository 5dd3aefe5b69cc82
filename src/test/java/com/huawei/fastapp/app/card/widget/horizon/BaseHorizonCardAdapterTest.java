/*
 * Fills a CardListModel with four beans of view types 0, 1, 0, 0 and a page size of 2, then asks
 * the adapter for the type at position 1.
 */
package com.huawei.fastapp.app.card.widget.horizon;

import static org.junit.Assert.assertEquals;

import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.fastapp.CardListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseHorizonCardAdapterTest {
    /** Two beans to a page: page 1 holds beans 2 and 3, so it takes the card type of bean 2. */
    @Test
    public void aPageTakesTheViewTypeOfItsFirstBean() {
        CardListModel<NormalCardBean> model = new CardListModel<>();
        // With pages of 2, position 1 covers indices 2 and 3 (types 0 and 0), while index 1 holds
        // type 1; an adapter that read beans by raw position would answer 1 instead of the
        // expected 0.
        model.setPageSize(2);
        for (int type : new int[] {0, 1, 0, 0}) {
            NormalCardBean bean = new NormalCardBean();
            bean.setItemViewType(type);
            model.getCardList().add(bean);
        }
        BaseHorizonCardAdapter adapter =
            new BaseHorizonCardAdapter(RuntimeEnvironment.getApplication(), model, null, null, false);
        assertEquals(0, adapter.getItemViewType(1));
    }
}
