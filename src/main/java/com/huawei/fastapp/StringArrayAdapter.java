/*
 * Spinner adapter over a list of strings. The selected-item view uses the fixed-color layout,
 * reuses recycled views through a ViewHolder and has its padding removed. Dropdown rows use a
 * separate layout and are inflated anew on each call.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Spinner adapter for a list of strings.
 */
public class StringArrayAdapter extends ArrayAdapter<String> {
    public Context context;

    /**
     * Constructor
     *
     * @param context context
     * @param array   list
     */
    public StringArrayAdapter(@NonNull Context context, @NonNull List<String> array) {
        super(context, R.layout.simple_spinner_item_fixed_color, array);
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        String item = getItem(position);
        // convertView is ignored, so every dropdown row is inflated anew; with a null root, the
        // XML root's layout params are not applied.
        View dropdownView = LayoutInflater.from(context).inflate(R.layout.simple_spinner_dropdown_item, null);
        TextView textView = dropdownView.findViewById(android.R.id.text1);
        textView.setText(item);
        return dropdownView;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        String item = getItem(position);
        ViewHolder holder;
        // A recycled view is reused only if its tag is a StringArrayAdapter.ViewHolder; any other
        // view is replaced by a new one.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.simple_spinner_item_fixed_color, null);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(android.R.id.text1);
            // Padding is cleared once, when the view is created, and stays cleared when the view
            // is reused.
            holder.textView.setPadding(0, 0, 0, 0);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(item);
        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;
    }
}
