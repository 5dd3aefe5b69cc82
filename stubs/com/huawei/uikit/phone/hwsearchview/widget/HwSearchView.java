// Stand-in for the maker's UI kit search view (phone flavour) (outside code): the AppCompat SearchView it is built on, which
// adds to its screen's theme the AppCompat attributes that its layout reads and the theme lacks, and whose image buttons
// are AppCompat image views, as the kit's are, on any screen (NormalSearchView takes its clear button as one);
// its search bar, its field's frame and its leading icon go by the kit's ids (hwsearchview_search_bar, the search part
// and the back image), under which its callers look them up.
package com.huawei.uikit.phone.hwsearchview.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;

public class HwSearchView extends SearchView {
    public HwSearchView(Context context) {
        super(withAppCompatAttributes(context));
        useKitIds();
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        super(withAppCompatAttributes(context), attrs);
        useKitIds();
    }

    public HwSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(withAppCompatAttributes(context), attrs, defStyleAttr);
        useKitIds();
    }

    private void useKitIds() {
        findViewById(R.id.search_bar).setId(R.id.hwsearchview_search_bar);
        findViewById(R.id.search_edit_frame).setId(R.id.search_part);
        findViewById(R.id.search_mag_icon).setId(R.id.location_search_back);
    }

    private static Context withAppCompatAttributes(Context context) {
        context.getTheme().applyStyle(R.style.Theme_AppCompat_Light, false);
        if (LayoutInflater.from(context).getFactory2() != null) {
            // an AppCompat screen's inflater makes AppCompat views already
            return context;
        }
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public android.view.View onCreateView(android.view.View parent, String name, Context viewContext,
                    AttributeSet attrs) {
                return onCreateView(name, viewContext, attrs);
            }

            @Override
            public android.view.View onCreateView(String name, Context viewContext, AttributeSet attrs) {
                return "ImageView".equals(name) ? new AppCompatImageView(viewContext, attrs) : null;
            }
        });
        return new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return LAYOUT_INFLATER_SERVICE.equals(name) ? inflater : super.getSystemService(name);
            }
        };
    }
}
