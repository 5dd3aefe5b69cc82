package com.huawei.ascf.api.prompt.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.ascf.common.utils.ColorUtil;

import java.util.List;

/**
 * List item adapter class
 */
public class ListItemAdapter extends BaseAdapter {
    private final int textColor;
    private final Context context;
    private final List<String> items;
    /**
     * Default alignment used by the three-argument constructor.
     */
    private int gravity = Gravity.START | Gravity.CENTER_VERTICAL;

    /**
     * Item adapter constructor
     *
     * @param context context
     * @param items list of items
     * @param textColor text color
     */
    public ListItemAdapter(Context context, List<String> items, String textColor) {
        this.items = items;
        this.context = context;
        // The color string is parsed once here. Every item view then gets the same color.
        this.textColor = ColorUtil.parseColorOrZero(textColor);
    }

    /**
     * Item adapter constructor
     *
     * @param context context
     * @param items list of items
     * @param textColor text color
     * @param gravity alignment
     */
    public ListItemAdapter(Context context, List<String> items, String textColor, int gravity) {
        this.items = items;
        this.context = context;
        this.textColor = ColorUtil.parseColorOrZero(textColor);
        this.gravity = gravity;
    }

    @Override
    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    /**
     * Get the item at the index
     *
     * @param itemIndex item index in list
     * @return item in list, or null if there is none
     */
    @Override
    public Object getItem(int itemIndex) {
        // An index at or past the end returns null instead of throwing. A negative index is not
        // guarded.
        if (this.items != null && itemIndex < this.items.size()) {
            return this.items.get(itemIndex);
        }
        return null;
    }

    @Override
    public long getItemId(int itemIndex) {
        return itemIndex;
    }

    /**
     * Set list item properties
     *
     * @param itemIndex item index in list
     * @param view item view
     * @param group item ViewGroup
     * @return item view
     */
    @Override
    public View getView(int itemIndex, View view, ViewGroup group) {
        ViewHolder holder = null;
        // Inflates only when there is no view to recycle. The holder is kept in the tag so
        // recycled views skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            // list item layout
            View convertView = LayoutInflater.from(this.context).inflate(1896743062, null);
            // If inflation gives null, view stays null and null is returned.
            if (convertView != null) {
                // item title text view
                holder.textView = convertView.findViewById(1896548349);
                convertView.setTag(holder);
                view = convertView;
            }
        } else {
            Object tag = view.getTag();
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            }
        }
        // A recycled view whose tag is not a ViewHolder is returned unchanged.
        if (holder != null && holder.textView != null) {
            holder.textView.setTextColor(this.textColor);
            holder.textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            // TEXT_ALIGNMENT_GRAVITY lets the gravity set below control alignment, with START
            // resolved from the locale's direction.
            holder.textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            // items is not null-checked here. getView is only called for positions below
            // getCount(), which is 0 when items is null.
            holder.textView.setText(this.items.get(itemIndex));
            holder.textView.setGravity(this.gravity);
        }
        return view;
    }

    private static class ViewHolder {
        public TextView textView;
    }
}
