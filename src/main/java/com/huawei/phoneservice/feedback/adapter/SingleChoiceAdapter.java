/*
 * Backs a ListView of single-choice options, showing each label with a radio button and a divider.
 * The checked index is fixed when the adapter is built, so getView checks the radio button only at
 * that position. Each row's view is found once and kept as a ChoiceViewHolder in its tag for
 * reuse.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.phoneservice.feedback.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单选列表
 */
public class SingleChoiceAdapter extends BaseAdapter {
    /**
     * Final, so the checked row cannot change later. A value outside 0 to getCount() - 1 leaves
     * every radio unchecked.
     */
    public final int selectedIndex;

    /**
     * Stays an empty list when the constructor gets null, so getCount returns 0.
     */
    public List<CharSequence> choices = new ArrayList<>();

    public SingleChoiceAdapter(CharSequence[] choices, int selectedIndex) {
        if (choices != null) {
            // Arrays.asList gives a fixed-size list backed by the given array, so changes to that
            // array's elements show in the rows.
            this.choices = Arrays.asList(choices);
        }
        this.selectedIndex = selectedIndex;
    }

    @Override
    public CharSequence getItem(int position) {
        return choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoiceViewHolder holder = null;
        if (convertView == null) {
            holder = new ChoiceViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hwfeedback_activity_single_choice_item, parent, false);
            holder.labelView = (TextView) convertView.findViewById(R.id.tv_label);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.btn_radio);
            holder.divider = convertView.findViewById(1896482374);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceViewHolder) convertView.getTag();
        }
        holder.labelView.setText(getItem(position));
        // Only the radio button state reflects the choice. This adapter does not handle taps.
        holder.radioButton.setChecked(position == selectedIndex);
        // GONE on the last row removes the divider's space entirely. With 3 choices, only position
        // 2 hides it.
        holder.divider.setVisibility(position == (getCount() - 1) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public static class ChoiceViewHolder {
        public TextView labelView;
        public RadioButton radioButton;
        public View divider;
    }
}
