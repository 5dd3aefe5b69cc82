/*
 * Shows a list of key-value tags in an AdapterView, each row displaying the value as text with an
 * icon. setItems replaces the adapter's own list with the given items and refreshes the view, and
 * the selectable flag it sets decides whether rows react to clicks, which reach the listener as
 * the row position. Rows reuse recycled views through a TagViewHolder stored in the view's tag.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 将多标签转换为列表形式的Adapter
 *
 */
public class TagsAdapter extends BaseAdapter {
    public static final String TAG = "TagsAdapter";
    public static final float ENABLED_ALPHA = 1.0f;
    public static final float DISABLED_ALPHA = 0.4f;
    public Context context;
    /**
     * Owned list; setItems copies into it instead of keeping the caller's list.
     */
    public List<KeyValueItem> items;

    public OnTagClickListener listener;
    public boolean selectable;
    public boolean editable;

    public TagsAdapter(Context context, boolean editable, boolean selectable, OnTagClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.selectable = selectable;
        this.editable = editable;
        items = new ArrayList<KeyValueItem>();
    }

    public interface OnTagClickListener {
        /**
         * 点击事件
         *
         * @param index 列表中的序列号
         */
        void onTagClick(int index);
    }

    /**
     * 更新item数据
     *
     * @param list 更新的数据
     * @param selectable 标签是否可点击
     */
    public void setItems(List<KeyValueItem> list, boolean selectable) {
        this.selectable = selectable;
        // Clearing and then adding copies the entries, so later changes to the passed list are not
        // seen until setItems runs again.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A tag with an empty key gets no row of its own; the recycled view, possibly null, is
        // returned unchanged.
        if (TextUtils.isEmpty(items.get(position).getKey())) {
            return convertView;
        }
        TagViewHolder holder = null;
        // First use inflates the row and caches its three child views in the holder; recycled rows
        // fetch the holder from the tag.
        if (convertView == null) {
            holder = new TagViewHolder();
            convertView = LayoutInflater.from(context).inflate(1896677952, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.item_tags_layout);
            holder.label = (TextView) convertView.findViewById(R.id.item_tags_label);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_tags_icon);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        holder.label.setText(items.get(position).getValue());
        holder.label.setContentDescription(items.get(position).getValue());
        // Non-editable tags get a fixed icon background; editable ones keep whatever the row
        // already has.
        if (!editable) {
            holder.icon.setBackground(ResourcesCompat.getDrawable(context.getResources(),
                    1896351770, null));
        }
        if (selectable) {
            // The listener captures this row's position and is rebound each time the row is
            // reused, so the reported index follows the current data.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    listener.onTagClick(position);
                }
            });
            holder.icon.setVisibility(View.VISIBLE);
            holder.container.setAlpha(ENABLED_ALPHA);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.container.setAlpha(DISABLED_ALPHA);
        }
        return convertView;
    }

    public static class TagViewHolder {
        /**
         * 标签容器
         */
        public LinearLayout container;

        /**
         * 文本标签
         */
        public TextView label;

        /**
         * 图片标识
         */
        public ImageView icon;
    }
}
