/*
 * Shows template subscriptions in a RecyclerView, with one row holding a title and a switch for
 * each template, and writes each switch change straight back into its template object. The list is
 * filtered once, at construction, into a list the adapter owns; templates with an empty title are
 * dropped. Later changes to the caller's list are therefore not seen.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import java.util.ArrayList;
import java.util.List;

public class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.TemplateViewHolder> {
    public final Context context;
    public final List<TemplateSubscription> templates;

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;
        public final HwSwitch switchView;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(1896482981);
            this.switchView = (HwSwitch) itemView.findViewById(1896482979);
        }

        public void bind(TemplateSubscription template) {
            this.textView.setText(template.getTitle());
            // The old listener is removed before setChecked. Otherwise, setting the state of a
            // recycled row would write that state into the template the row showed before.
            this.switchView.setOnCheckedChangeListener(null);
            this.switchView.setChecked(template.isChecked());
            // Toggling only updates the template; the adapter sends no change notification.
            this.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> template.setChecked(isChecked));
        }
    }

    public TemplateListAdapter(Context context2, List<TemplateSubscription> templates2) {
        this.context = context2;
        // Sized to the input list, which is an upper bound for the filtered list.
        this.templates = new ArrayList<>(templates2.size());
        for (TemplateSubscription template : templates2) {
            if (!TextUtils.isEmpty(template.getTitle())) {
                this.templates.add(template);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        holder.bind(this.templates.get(position));
    }

    @Override
    @NonNull
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemViewType) {
        return new TemplateViewHolder(LayoutInflater.from(this.context).inflate(1896678369, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.templates.size();
    }
}
