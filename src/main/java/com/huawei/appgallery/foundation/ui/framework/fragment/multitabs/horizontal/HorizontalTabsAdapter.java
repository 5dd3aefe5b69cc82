/*
 * A RecyclerView adapter that shows one ToggleButton per PageTabInfo, labelled with its summary,
 * and keeps only the row at mSelectPosition checked. A click goes from the holder's button,
 * through a weak reference, to onItemClick. That method updates the selected index, rebinds the
 * old and new rows, and reports select/unselect or reselect to the MultiTabsSelectListener.
 * setDefaultPosition checks against the current list size, so the list should be set first. Row
 * height is fixed when each view is created, based on the font-scale and age-adapt settings.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.horizontal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.aguikit.widget.util.HwAccessibilityUtils;
import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.MultiTabsSelectListener;
import com.huawei.fastapp.PageTabInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HorizontalTabsAdapter extends RecyclerView.Adapter<HorizontalTabsAdapter.ViewHolder> {

    private static final String TAG = "HorizontalTabsAdapter";

    /**
     * Never null: setItemList swaps in an empty list for null. Its size drives getItemCount and
     * the range check in setDefaultPosition.
     */
    private ArrayList<PageTabInfo> itemList = new ArrayList<>();

    private MultiTabsSelectListener mSelectListener;

    /**
     * Index of the checked tab. onBindViewHolder checks only the row whose position equals it.
     */
    private int mSelectPosition;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ToggleButton toggleButton;

        /**
         * The click listener reaches the adapter only through this reference, so a click after the
         * adapter has been collected does nothing.
         */
        private WeakReference<HorizontalTabsAdapter> weakAdapter;

        public ViewHolder(View itemView, HorizontalTabsAdapter adapter) {
            super(itemView);
            weakAdapter = new WeakReference<>(adapter);

            toggleButton = itemView.findViewById(R.id.toggle_button);
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HorizontalTabsAdapter adapter = weakAdapter.get();
                    if (adapter != null) {
                        // The position is looked up when the click happens rather than captured at
                        // bind time, so it follows the holder if rows move.
                        adapter.onItemClick(getAdapterPosition());
                    }
                }
            });
            HwAccessibilityUtils.setAnnounceRadioButton(toggleButton);
        }

        public ToggleButton getToggleButton() {
            return toggleButton;
        }
    }

    /**
     * Example: with 2 selected, a click on 5 sets 5, rebinds row 2 unchecked, calls onTabSelect(5)
     * then onTabUnSelect(2), and rebinds row 5. A second click on 5 only calls onTabReSelect(5)
     * and rebinds row 5.
     */
    private void onItemClick(int position) {
        int oldPos = mSelectPosition;
        // The index is stored before any rebinding, so the rebinds read the new selection.
        mSelectPosition = position;
        if (oldPos != position) {
            // 先进行局部刷新，再进行tab切换
            notifyItemChanged(oldPos);
            if (mSelectListener != null) {
                mSelectListener.onTabSelect(position);
                mSelectListener.onTabUnSelect(oldPos);
            }
        } else {
            if (mSelectListener != null) {
                mSelectListener.onTabReSelect(position);
            }
        }
        //刷新终点位置
        notifyItemChanged(position);
    }

    public int getSelectedPosition() {
        return mSelectPosition;
    }

    /**
     * Out-of-range values fall back to 0, e.g. size 3 and position 3 give 0. With an empty list,
     * every position gives 0. No rebind is requested here.
     */
    public void setDefaultPosition (int position) {
        if (0 <= position && position <= itemList.size() - 1) {
            mSelectPosition = position;
        } else {
            mSelectPosition = 0;
        }
    }

    public void setItemList(ArrayList<PageTabInfo> itemList) {
        this.itemList = itemList != null ? itemList : new ArrayList<>();
    }

    public void setSelectListener(MultiTabsSelectListener mSelectListener) {
        this.mSelectListener = mSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(), parent, false);
        setViewHeight(view, parent.getContext());
        return new ViewHolder(view, this);
    }

    /**
     * Checks run from the largest font level down, so level 3 wins over level 2, and both win over
     * age-adapt mode. Anything else gets the default height.
     */
    private void setViewHeight(View view, Context context) {
        ViewGroup.LayoutParams param = view.getLayoutParams();
        if (HwConfigurationUtils.isFontScaleHugeLevel3(context)) {
            param.height = context.getResources().getDimensionPixelSize(R.dimen.hinteraction_emui_list_single_height_bar_3_maple);
        } else if (HwConfigurationUtils.isFontScaleHugeLevel2(context)) {
            param.height = context.getResources().getDimensionPixelSize(R.dimen.hinteraction_emui_list_single_height_bar_2_maple);
        } else if (HwConfigurationUtils.isAgeAdaptMode(context)) {
            param.height = context.getResources().getDimensionPixelSize(R.dimen.hinteraction_emui_list_single_height_bar_1_maple);
        } else {
            param.height = context.getResources().getDimensionPixelSize(R.dimen.hinteraction_emui_list_single_height_bar_0_maple);
        }
    }

    // 选中的按钮重新附加到窗口时发送无障碍事件
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ToggleButton button = holder.getToggleButton();
        if (button != null && button.isChecked()) {
            button.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The same summary is used for the on, off and current text, so the label does not change
        // when the button toggles.
        String text = itemList.get(position).getSummary();
        holder.getToggleButton().setTextOn(text);
        holder.getToggleButton().setTextOff(text);
        holder.getToggleButton().setText(text);

        holder.getToggleButton().setChecked(position == mSelectPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads are ignored. The super call falls through to the two-argument bind, so every
        // partial update is a full rebind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Inflated for every row. The layout must contain a view with id toggle_button, because
     * ViewHolder looks it up and uses it without a null check.
     */
    public int getLayoutId() {
        return R.layout.appgallery_tabs_select_button_item;
    }
}
