/*
 * Supplies one text row for each string in a list, for use in a list dialog, and reuses row views
 * through a ViewHolder stored as the view's tag. A null list behaves as an empty one. Each bind
 * applies the optional text colour, locale text direction and gravity alignment, then sets the
 * row's string.
 */
package com.huawei.fastapp.api.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.List;

/**
 * List Item dialog adapter
 *
 */
public class ListItemAdapter extends BaseAdapter {

    private List<String> items;

    private Context context;

    private String textColor;

    public ListItemAdapter(Context context, List<String> items, String textColor){
        this.items = items;
        this.context = context;
        this.textColor = textColor;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Returns null instead of throwing for a null list or a position at or past the end; for
        // example, size 3 and position 3 give null.
        if(items == null || position >= items.size()){
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view whose tag is not a ViewHolder is returned unchanged and keeps whatever
        // text it last showed.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.context_menu_item, parent, false);
            viewHolder.textView = convertView.findViewById(R.id.menu_item);
            convertView.setTag(viewHolder);
        } else {
            Object tag = convertView.getTag();
            if(tag instanceof ViewHolder){
                viewHolder = (ViewHolder) tag;
            }
        }
        if (viewHolder != null) {
            // The colour is parsed on every bind; an invalid string is logged and the row keeps
            // its current colour.
            if(!TextUtils.isEmpty(textColor)) {
                try{
                    int color = Color.parseColor(textColor);
                    viewHolder.textView.setTextColor(color);
                }catch (IllegalArgumentException e){
                    FastAppLog.error("[ListItemAdapter] color parse error ", e);
                }
            }
            viewHolder.textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            viewHolder.textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            // Positions come from the list view, which asks only for rows below getCount.
            viewHolder.textView.setText(items.get(position));
        }
        return convertView;
    }

    /**
     * View holder of a list item
     *
     */
    private static class ViewHolder {

        public TextView textView;
    }
}
