package com.huawei.fastapp;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

/**
 * Adjusts the search icon and the text style of a HwSearchView.
 *
 */
public class HwSearchViewHelper {
    /**
     * Tag
     */
    public static final String LOG_TAG = "HwSearchViewAdapter";

    /**
     * Obtain the view ID in the library and adjust the style.
     *
     * @param searchView the search view to adjust.
     */
    public static void adjustSearchView(HwSearchView searchView) {
        // Only skinned search views are adjusted; any other view keeps the library's own search
        // icon and hint colour.
        if (!SkinViewUtils.isSkinView(searchView)) {
            return;
        }
        fixSearchIconBounds(searchView);
        setSearchTextStyle(searchView);
    }

    /**
     * fix searchIconBounds
     *
     * @param searchView the search view to adjust.
     */
    public static void fixSearchIconBounds(HwSearchView searchView) {
        // The framework search text field is looked up by name. A result of 0 means no such id
        // exists, and then nothing is changed.
        int id = searchView.getResources().getIdentifier("android:id/search_src_text",
                null, null);
        if (0 == id) {
            return;
        }
        View child = searchView.findViewById(id);
        if (child instanceof AutoCompleteTextView) {
            AutoCompleteTextView autoTextView = (AutoCompleteTextView) child;
            // Relative drawables come in the order start, top, end, bottom, so index 0 is the
            // start icon.
            Drawable[] drawables = autoTextView.getCompoundDrawablesRelative();
            if (drawables[0] != null) {
                Rect rect = drawables[0].getBounds();
                // resource id of the replacement start drawable
                Drawable skinDrawable = SkinViewUtils.getSkinDrawable(autoTextView.getContext(),
                        1896351028);
                // The replacement takes the old icon's bounds. setCompoundDrawablesRelative does
                // not measure drawables itself, so a drawable without bounds would not show at the
                // right size.
                skinDrawable.setBounds(rect);
                autoTextView.setCompoundDrawablesRelative(skinDrawable, drawables[1], drawables[2], drawables[3]);
            }
        }
    }

    /**
     * set skin style on searchTextStyle.
     *
     * @param searchView the search view to adjust.
     */
    public static void setSearchTextStyle(HwSearchView searchView) {
        // A null view is ignored here, and nothing else is done.
        if (null == searchView) {
            return;
        }
        int id = searchView.getResources().getIdentifier("android:id/search_src_text",
                null, null);
        if (0 == id) {
            return;
        }
        View child = searchView.findViewById(id);
        if (null != child && child instanceof TextView) {
            TextView textView = (TextView) child;
            SkinViewUtils.setSkinHintColor(textView, 1896219428);
        }
    }
}
