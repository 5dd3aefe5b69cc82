/*
 * Shows problem types as a RecyclerView of selectable text buttons, with at most one selected at a
 * time. selectedPosition holds the chosen index, and onBindViewHolder gives that row the checked
 * background and a checkable, checked accessibility state. A tap stores the new position, tells
 * the OnItemClickListener, and redraws every row so the old choice loses its highlight.
 * setSelectedPosition changes the selection from code without calling the listener.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.entity.ProblemTypeEntity;

import java.util.List;

public class ProblemTypeAdapter extends RecyclerView.Adapter<ProblemTypeAdapter.ProblemTypeViewHolder> {

    public OnItemClickListener listener;
    public List<ProblemTypeEntity> problems;
    public LayoutInflater inflater;
    /**
     * -1 means nothing is selected, because no bound position matches it.
     */
    public int selectedPosition = -1;

    public ProblemTypeAdapter(List<ProblemTypeEntity> problems, Context context) {
        this.problems = problems;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ProblemTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.hwfeedback_item_problem_type, parent, false);
        ProblemTypeViewHolder viewHolder = new ProblemTypeViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemTypeViewHolder holder, int position) {
        if (position == selectedPosition) {
            holder.titleView.setBackgroundResource(R.drawable.hwfeedback_problem_type_btn_bg_checked);
        } else {
            holder.titleView.setBackgroundResource(R.drawable.hwfeedback_problem_type_btn_bg);
        }
        // A fresh delegate per bind marks every row as checkable and reports it as checked only
        // when it is the selected row.
        holder.titleView.setAccessibilityDelegate(createAccessibilityDelegate(position == selectedPosition));
        holder.titleView.setText(problems.get(position).content);
        // setListener must be called before the first tap, since the handler calls the listener
        // directly.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                listener.onItemClick(position);
                // Every row is redrawn, because both the old and the new selected rows must change
                // background.
                ProblemTypeAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * The checked flag is captured when the delegate is created, so a row needs rebinding to
     * update it.
     */
    public final View.AccessibilityDelegate createAccessibilityDelegate(final boolean checked) {
        return new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                info.setCheckable(true);
                info.setChecked(checked);
            }
        };
    }

    @Override
    public int getItemCount() {
        return problems.size();
    }


    /**
     * Changes only the highlight. The click listener is not notified.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        ProblemTypeAdapter.this.notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ProblemTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public ProblemTypeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(1896483738);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
