// Stand-in for the maker's UI kit search view (phone flavour) (outside code): the AppCompat SearchView it is built on, which
// adds to its screen's theme the AppCompat attributes that its layout reads and the theme lacks;
// its search bar goes by the kit's id (hwsearchview_search_bar), under which its callers look it up.
package com.huawei.uikit.phone.hwsearchview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.R;
import androidx.appcompat.widget.SearchView;

public class HwSearchView extends SearchView {
    public HwSearchView(Context context) {
        super(withAppCompatAttributes(context));
        findViewById(R.id.search_bar).setId(R.id.hwsearchview_search_bar);
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        super(withAppCompatAttributes(context), attrs);
        findViewById(R.id.search_bar).setId(R.id.hwsearchview_search_bar);
    }

    public HwSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(withAppCompatAttributes(context), attrs, defStyleAttr);
        findViewById(R.id.search_bar).setId(R.id.hwsearchview_search_bar);
    }

    private static Context withAppCompatAttributes(Context context) {
        context.getTheme().applyStyle(R.style.Theme_AppCompat_Light, false);
        return context;
    }
}
