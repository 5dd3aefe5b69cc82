package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WidgetHistoryDataRepositoryTest {
    /**
     * Recommendations h4, B, h0 beside five history apps: h0 (top history) and h4 (history slot 4) go, and the one
     * recommendation shown (B) used up two of the originals, so the next page starts after B.
     */
    @Test
    public void theOffsetCountsTheRecommendationsUsedUp() {
        WidgetHistoryDataRepository repository = new WidgetHistoryDataRepository();
        repository.historyItems = new ArrayList<>();
        for (String name : new String[] {"h0", "h1", "h2", "h3", "h4"}) {
            InstalledAppItem item = new InstalledAppItem();
            item.setPackageName(name);
            repository.historyItems.add(item);
        }
        repository.recommendItems = new ArrayList<>();
        for (String name : new String[] {"h4", "B", "h0"}) {
            WidgetRecommendItem item = new WidgetRecommendItem();
            item.setPackageName(name);
            repository.recommendItems.add(item);
        }
        repository.removeDuplicateRecommend();
        assertEquals(1, repository.recommendItems.size());
        assertEquals(2, repository.offsetArray[1]);
    }
}
