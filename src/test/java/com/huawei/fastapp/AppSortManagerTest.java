/*
 * Checks that AppSortManager.sortAppList orders apps by the saved sort list in preferences. The
 * saved list is a then b, and the current apps are a and c. The app c, which takes the place of
 * the removed b, stays in the result and comes ahead of a.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSortManagerTest {
    @Test
    public void aNewAppInPlaceOfARemovedOneStaysInTheSortedList() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the cached preference manager makes getInstance build a new one over this
        // test's context.
        FastAppPreferenceManager.instance = null;
        // The saved order is a JSON array of package names under this key.
        FastAppPreferenceManager.getInstance(context).putString("key_flag_my_app_sort", "[\"com.example.a\",\"com.example.b\"]");

        List<MyAppItem> sorted = AppSortManager.sortAppList(
            Arrays.asList(app("com.example.a"), app("com.example.c")), context);

        List<String> names = new ArrayList<>();
        for (MyAppItem item : sorted) {
            names.add(item.getPkgName());
        }
        // c is not in the saved order, yet it is kept and placed before a, which keeps its saved
        // position.
        assertEquals(Arrays.asList("com.example.c", "com.example.a"), names);
    }

    private static MyAppItem app(String packageName) {
        MyAppItem item = new MyAppItem();
        item.setPkgName(packageName);
        return item;
    }
}
