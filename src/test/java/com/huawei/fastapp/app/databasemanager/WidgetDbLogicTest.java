/*
 * Exercises WidgetDbLogic's recommend-app table through its public calls: inserting a batch,
 * inserting again a package already stored, counting, paging rows, clearing, and skipping an entry
 * whose package name is empty. Each test builds its own WidgetDbLogic over the Robolectric
 * application.
 */
package com.huawei.fastapp.app.databasemanager;

import static org.junit.Assert.assertEquals;

import com.huawei.fastapp.WidgetRecommendItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetDbLogicTest {
    private static WidgetRecommendItem item(String packageName, String appName) {
        WidgetRecommendItem item = new WidgetRecommendItem();
        item.setPackageName(packageName);
        item.setAppName(appName);
        return item;
    }

    @Test
    public void storesRecommendAppsAndUpdatesAnExistingPackageInPlace() {
        WidgetDbLogic logic = new WidgetDbLogic(RuntimeEnvironment.getApplication());
        logic.insertOrUpdateRecommendApps(Arrays.asList(item("com.example.a", "A"), item("com.example.b", "B")));
        // Same package with a new name: the count staying at 2 below shows the row was updated,
        // not added.
        logic.insertOrUpdateRecommendApps(Arrays.asList(item("com.example.a", "A2")));

        assertEquals(2, logic.getRecommendAppCount());
        List<WidgetRecommendItem> apps = logic.getRecommendApps(0, 10);
        assertEquals(2, apps.size());
        // The test does not rely on row order, so it picks the entry for com.example.a by package
        // name.
        WidgetRecommendItem first = "com.example.a".equals(apps.get(0).getPackageName()) ? apps.get(0) : apps.get(1);
        assertEquals("A2", first.getAppName());

        logic.clearTable();
        assertEquals(0, logic.getRecommendAppCount());
    }

    @Test
    public void anEntryWithoutPackageNameDoesNotStopTheOnesAfterIt() {
        WidgetDbLogic logic = new WidgetDbLogic(RuntimeEnvironment.getApplication());
        logic.insertOrUpdateRecommendApps(Arrays.asList(item("com.example.a", "A"), item("", "X"),
                item("com.example.b", "B")));

        // Only the two named entries are stored: the empty-name entry in the middle is skipped,
        // and b after it is still stored.
        assertEquals(2, logic.getRecommendAppCount());
    }
}
