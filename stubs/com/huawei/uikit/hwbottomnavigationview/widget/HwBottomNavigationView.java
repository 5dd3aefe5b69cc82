// Stand-in for the maker's UI kit bottom navigation bar (outside code): a horizontal LinearLayout of
// equal-width items (icon over title), one of them checked, each with an optional red dot.
package com.huawei.uikit.hwbottomnavigationview.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

public class HwBottomNavigationView extends LinearLayout {
    private final Menu menu;

    private final List<FrameLayout> items = new ArrayList<>();

    private BottomNavListener listener;

    private int checkedPosition = -1;

    public HwBottomNavigationView(Context context) {
        this(context, null);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menu = new MenuBuilder(context);
    }

    /**
     * Told when an item is tapped: selected (and the one before unselected), or reselected.
     */
    public interface BottomNavListener {
        void onBottomNavItemSelected(MenuItem item, int position);

        void onBottomNavItemUnselected(MenuItem item, int position);

        void onBottomNavItemReselected(MenuItem item, int position);
    }

    public void setBottomNavListener(BottomNavListener listener) {
        this.listener = listener;
    }

    public boolean addMenu(int titleRes, Drawable icon) {
        return addMenu(getContext().getString(titleRes), icon);
    }

    public boolean addMenu(CharSequence title, Drawable icon) {
        MenuItem menuItem = menu.add(title);
        menuItem.setIcon(icon);
        final int position = items.size();
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        titleView.setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
            new int[] {Color.rgb(0x00, 0x7D, 0xFF), Color.rgb(0x5F, 0x63, 0x68)}));
        titleView.setDuplicateParentStateEnabled(true);
        View dot = new View(getContext());
        GradientDrawable dotShape = new GradientDrawable();
        dotShape.setShape(GradientDrawable.OVAL);
        dotShape.setColor(Color.rgb(0xE8, 0x40, 0x26));
        dot.setBackground(dotShape);
        dot.setVisibility(GONE);
        int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
        FrameLayout item = new FrameLayout(getContext());
        item.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        item.addView(dot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        item.setOnClickListener(view -> onItemClicked(position));
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        items.add(item);
        return true;
    }

    public void removeMenuItems() {
        menu.clear();
        items.clear();
        removeAllViews();
        checkedPosition = -1;
    }

    public void setItemChecked(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        checkedPosition = position;
    }

    public void notifyDotMessage(int position, boolean show) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.get(position).getChildAt(1).setVisibility(show ? VISIBLE : GONE);
    }

    private void onItemClicked(int position) {
        int previous = checkedPosition;
        if (position == previous) {
            if (listener != null) {
                listener.onBottomNavItemReselected(menu.getItem(position), position);
            }
            return;
        }
        setItemChecked(position);
        if (listener != null) {
            if (previous >= 0) {
                listener.onBottomNavItemUnselected(menu.getItem(previous), previous);
            }
            listener.onBottomNavItemSelected(menu.getItem(position), position);
        }
    }
}
