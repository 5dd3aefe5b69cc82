package com.huawei.fastapp;

import android.widget.ListView;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Helper for accessing features in {@link ListView}.
 *
 */
public final class ListViewCompat {

    /**
     * Check if the list can be scrolled in the specified direction.
     *
     * @param direction - positive to check scrolling down, negative to check scrolling up.
     *
     * @return true if the list can be scrolled in the specified direction, false otherwise.
     */
    public static boolean canScrollList(@NonNull ListView mListView, int direction) {
        // This calls ListView.canScrollList, which exists from API 19. No version check is made
        // here, so callers must run on API 19 or higher.
        return Api19Impl.canScrollList(mListView, direction);
    }

    /**
     * Helper method for scrolling the list by a certain amount of pixels.
     *
     * @param mCount The amount of pixels to scroll by vertically
     */
    public static void scrollListBy(@NonNull ListView mListView, int mCount) {
        Api19Impl.scrollListBy(mListView, mCount);
    }

    @SuppressWarnings("deprecation")
    @RequiresApi(19)
    public static class Api19Impl {

        @DoNotInline
        public static boolean canScrollList(ListView mListView, int direction) {
            return mListView.canScrollList(direction);
        }

        @DoNotInline
        public static void scrollListBy(ListView mListView, int y) {
            mListView.scrollListBy(y);
        }
    }
}
