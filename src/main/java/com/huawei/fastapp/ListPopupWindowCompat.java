package com.huawei.fastapp;

import android.view.View;
import android.widget.ListPopupWindow;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Static helpers only; the call itself lives in Api19Impl.
 */
public final class ListPopupWindowCompat {

    /**
     * {@link ListPopupWindow#createDragToOpenListener(View)}
     * @param listPopupWindow the instance of {@link ListPopupWindow}
     * @param view            for creating {@link View.OnTouchListener}
     * @return the result of {@link ListPopupWindow#createDragToOpenListener(View)}
     **/

    @Nullable
    public static View.OnTouchListener getDragToOpenListener(@NonNull ListPopupWindow listPopupWindow,
                                                             @NonNull View view) {
        // Always goes through Api19Impl, so callers must be on API 19 or later.
        return Api19Impl.getDragToOpenListener(listPopupWindow, view);
    }

    /**
     * {@link ListPopupWindow#createDragToOpenListener(View)}
     * @deprecated replaced by {@link #getDragToOpenListener(ListPopupWindow, View)}
     **/

    @Deprecated
    public static View.OnTouchListener getDragToOpenListenerUnchecked(Object listPopupWindow, View view) {
        // Throws ClassCastException if the object is not a ListPopupWindow.
        return getDragToOpenListener((ListPopupWindow) listPopupWindow, view);
    }

    @RequiresApi(19)
    public static class Api19Impl {

        /**
         * Keeps the API 19 call in its own method, so older platforms do not resolve it unless it
         * is actually called.
         */
        @DoNotInline
        public static View.OnTouchListener getDragToOpenListener(ListPopupWindow listPopupWindow, View view) {
            return listPopupWindow.createDragToOpenListener(view);
        }
    }
}
