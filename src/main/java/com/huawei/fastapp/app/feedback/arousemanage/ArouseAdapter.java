/*
 * RecyclerView adapter that shows ArouseOption rows as a single-choice radio list. selectedIndex
 * marks the checked row. A tap on a row's container goes through the holder's OnItemClickListener
 * to onItemClicked, which passes the option's status to OnSelectListener, moves selectedIndex and
 * rebinds all rows. onBindViewHolder also builds the accessibility text and picks a background and
 * padding by position, so the rows render as one card with rounded ends.
 */
package com.huawei.fastapp.app.feedback.arousemanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.ArouseOption;
import com.huawei.fastapp.ButtonStyleUtils;
import com.huawei.fastapp.R;
import com.huawei.appgallery.agreement.protocolImpl.utils.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * arouse manage adapter
 */
public class ArouseAdapter extends RecyclerView.Adapter<ArouseAdapter.ArouseViewHolder> {
    public final Context context;
    public List<ArouseOption> items = new ArrayList<>();
    /**
     * Position of the checked row, starting at 0. It is not range-checked, so an index outside the
     * list simply leaves no row checked.
     */
    public int selectedIndex = 0;

    public OnSelectListener onSelectListener;

    public ArouseAdapter(Context context) {
        this.context = context;
    }

    private int getLayoutId() {
        // The layout is chosen when each holder is created, so both variants must contain the same
        // view ids that the holder looks up.
        return ButtonStyleUtils.isIncellStyle(context) ? 1896677418 : 1896677417;
    }

    public final void onItemClicked(View view, int position) {
        if (onSelectListener != null) {
            // The listener receives the status before selectedIndex changes. The selection is
            // reported even when the same row is tapped again.
            onSelectListener.onSelected(items.get(position).getStatus());
        }
        selectedIndex = position;
        // A full rebind is needed so the previously checked row's radio button is cleared as well
        // as the new one set.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ArouseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        ArouseViewHolder holder = new ArouseViewHolder(inflate, (view, position) -> onItemClicked(view, position));
        inflate.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ArouseViewHolder holder, int position) {
        int bindPosition = holder.getBindingAdapterPosition();
        ArouseOption item = items.get(bindPosition);
        holder.titleView.setText(item.getTitleRes());
        holder.subtitleView.setText(item.getSubtitleRes());
        // Checked state comes from comparing the bound position with selectedIndex. Only one row
        // can match, which gives single-choice behaviour.
        final boolean checked = (position == selectedIndex);
        holder.radioButton.setChecked(checked);
        // support talkback
        String stateMess = checked ? context.getResources().getString(1897005150)
            : context.getResources().getString(1897005151);
        // The spoken description joins title, subtitle and checked/unchecked state with commas, so
        // TalkBack reads the whole row as one item.
        AccessibilityHelper.setAccessibilityInfo(holder.container,
            context.getResources().getString(item.getTitleRes()) + ","
                + context.getResources().getString(item.getSubtitleRes()) + "," + stateMess, "", true,
            false);

        // divider
        int count = getItemCount();
        int cardRadius = (int) context.getResources().getDimension(1896286755);
        // Example with four items: row 0 gets the top background, a divider and padding on start,
        // top and end. Rows 1 and 2 get the middle background with side padding only. Row 3 gets
        // the bottom background, no divider and bottom padding. A single item gets the all-round
        // background and padding on all four sides.
        if (count == 1) {
            holder.divider.setVisibility(View.GONE);
            holder.container.setBackgroundResource(1896349892);
            holder.container.setPadding(cardRadius, cardRadius, cardRadius, cardRadius);
        } else if (position == 0) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.container.setBackgroundResource(1896349896);
            holder.container.setPaddingRelative(cardRadius, cardRadius, cardRadius, 0);
        } else if (position == count - 1) {
            holder.divider.setVisibility(View.GONE);
            holder.container.setBackgroundResource(1896349893);
            holder.container.setPaddingRelative(cardRadius, 0, cardRadius, cardRadius);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.container.setBackgroundResource(1896349894);
            holder.container.setPaddingRelative(cardRadius, 0, cardRadius, 0);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        // Does not notify, so it takes effect only at the next bind. ArouseManageActivity calls it
        // before setData, whose notify draws the selection.
        this.selectedIndex = selectedIndex;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * setData
     *
     * @param dataList dataList
     */
    public void setData(List<ArouseOption> dataList) {
        // Stores the caller's list itself rather than a copy, then rebinds everything.
        this.items = dataList;
        notifyDataSetChanged();
    }

    /**
     * ArouseViewHolder
     */
    public static class ArouseViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public RadioButton radioButton;
        public View divider;
        public LinearLayout container;

        public ArouseViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            container = itemView.findViewById(R.id.item_arouse_container);
            // The position is read when the click happens, not when the holder is created, so a
            // recycled holder reports the row it currently shows.
            container.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getBindingAdapterPosition());
                    }
                }
            });
            titleView = itemView.findViewById(R.id.item_arouse_title);
            subtitleView = itemView.findViewById(R.id.item_arouse_desc);
            radioButton = itemView.findViewById(R.id.item_arouse_select);
            divider = itemView.findViewById(R.id.divider_view);
        }
    }

    /**
     * onItemClickListener
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * onSelectListener
     */
    public interface OnSelectListener {
        void onSelected(String status);
    }
}
