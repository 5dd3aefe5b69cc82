/*
 * Backs the about list with the AboutItemBean rows that AboutRpkActivity builds, showing at most
 * 20 of them. getView inflates either the normal or the large-font row layout, wraps it in a
 * ViewHolder, and bindItem picks one of three visibility layouts from the row type and position.
 * isEnabled decides clickability from the row type and URL, and the activity reads rows through
 * getItemAt, because getItem returns null.
 */
package com.huawei.fastapp.app.aboutrpk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.fastapp.AboutItemBean;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

class AboutRpkListAdapter extends BaseAdapter {
    private static final String TAG = "AboutRpkListAdapter";

    /**
     * Exact font scales that get their own vertical padding; any other scale keeps the padding
     * from the layout.
     */
    private static final float SMALL_FONT_SCALE = 1.75f;
    private static final float MEDIUM_FONT_SCALE = 2.0f;
    private static final float LARGE_FONT_SCALE = 3.2f;

    /**
     * Not copied, so rows the activity inserts later show up here once setData notifies.
     */
    private List<AboutItemBean> items;

    private Context context;

    public AboutRpkListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        int size = items.size();
        // At most 20 rows are shown: with 25 items getCount returns 20, and the last five are
        // never bound.
        return (size > 20) ? 20 : size;
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view passed in is not reused, so
        // each ViewHolder matches the layout chosen for the current font scale.
        if (TextViewUtils.isFontScaleLarge(context)) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_about_list_item_large_font, parent, false);
            RelativeLayout containerView = (RelativeLayout) view.findViewById(R.id.list_item_container_layout);
            applyFontScalePadding(context, containerView, context.getResources().getConfiguration().fontScale);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.activity_about_list_item, parent, false);
        }
        AboutRpkListAdapter.ViewHolder holder = new AboutRpkListAdapter.ViewHolder(view);
        bindItem(holder, pos, view);
        view.setTag(holder);
        return view;
    }

    public AboutItemBean getItemAt(int pos) {
        // Throws if setData was never called or pos is out of range; positions from the list stay
        // below getCount, which never exceeds the list size.
        return this.items.get(pos);
    }

    public void setData(List<AboutItemBean> data) {
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Details (1) and App Management (2) rows are always clickable; every other row is
        // clickable only when it has a non-empty URL.
        if (getItemAt(position).getType() == 1) {
            return true;
        } else if (getItemAt(position).getType() == 2) {
            return true;
        }

        return !TextUtils.isEmpty(getItemAt(position).getUrl()) ? true : false;
    }

    private void bindItem(AboutRpkListAdapter.ViewHolder holder, int position, View view) {
        // Developer rows show a title and summary; when the developer text is empty, no layout is
        // applied and all views keep their inflated visibility.
        if (getItemAt(position).getType() == 3) {
            FastLogUtils.infoToFile(TAG, "rendor developer item");
            if (!TextUtils.isEmpty(items.get(position).getDeveloper())) {
                FastLogUtils.infoToFile(TAG, "developer is not empty");
                AboutRpkListAdapter.ViewHolder.applyDeveloperLayout(holder);
                holder.titleView.setText(items.get(position).getName());
                holder.summaryView.setText(items.get(position).getDeveloper());
            }
            // The developer item is not announced as clickable.
            view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClickable(false);
                 }
             });
        } else if (position == 0) {
            // Reached when the first row is not a developer row, meaning no developer was
            // inserted; only the content text is shown.
            FastLogUtils.infoToFile(TAG, "developer is null");
            AboutRpkListAdapter.ViewHolder.applyNullDeveloperLayout(holder);
            holder.contentView.setText(items.get(position).getName());
        } else {
            FastLogUtils.infoToFile(TAG, "other item");
            // Remaining rows keep label, content and arrow and hide title and summary.
            AboutRpkListAdapter.ViewHolder.applyOtherLayout(holder);
            holder.contentView.setText(items.get(position).getName());
        }
    }

    private void applyFontScalePadding(Context context, View containerView, float fontScale) {
        if (context == null || containerView == null) {
            return;
        }

        // Float.compare needs an exact match, so a font scale of 1.8 gets no extra padding.
        if (Float.compare(fontScale, SMALL_FONT_SCALE) == 0) {
            int itemVerticalPadding = context.getResources().getDimensionPixelSize(R.dimen.sdk6_i_list_vertical_padding_small);
            // Only top and bottom padding change; start and end keep their current values.
            containerView.setPadding(containerView.getPaddingStart(), itemVerticalPadding, containerView.getPaddingEnd(), itemVerticalPadding);
        } else if (Float.compare(fontScale, MEDIUM_FONT_SCALE) == 0) {
            int itemVerticalPadding = context.getResources().getDimensionPixelSize(R.dimen.sdk6_i_list_vertical_padding_medium);
            containerView.setPadding(containerView.getPaddingStart(), itemVerticalPadding, containerView.getPaddingEnd(), itemVerticalPadding);
        } else if (Float.compare(fontScale, LARGE_FONT_SCALE) == 0) {
            int itemVerticalPadding = context.getResources().getDimensionPixelSize(R.dimen.sdk6_i_list_vertical_padding_large);
            containerView.setPadding(containerView.getPaddingStart(), itemVerticalPadding, containerView.getPaddingEnd(), itemVerticalPadding);
        }
    }

    /**
     * Holds the five row views; each hide method hides the views its layout does not use, giving
     * the developer, first-row and other-row layouts.
     */
    private static class ViewHolder {
        TextView labelView;
        TextView titleView;
        TextView summaryView;
        TextView contentView;
        ImageView arrowView;

        private static void applyDeveloperLayout(AboutRpkListAdapter.ViewHolder holder) {
            holder.hideDeveloperViews();
        }

        private static void applyNullDeveloperLayout(AboutRpkListAdapter.ViewHolder holder) {
            holder.hideNullViews();
        }

        private static void applyOtherLayout(AboutRpkListAdapter.ViewHolder holder) {
            holder.hideOtherViews();
        }

        private void hideDeveloperViews() {
            labelView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        }

        private void hideOtherViews() {
            titleView.setVisibility(View.GONE);
            summaryView.setVisibility(View.GONE);
        }

        private void hideNullViews() {
            labelView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            summaryView.setVisibility(View.GONE);
        }

        public ViewHolder(View view) {
            this.labelView = (TextView) view.findViewById(R.id.list_item_label_tv);
            this.titleView = (TextView) view.findViewById(R.id.list_item_title_tv);
            this.summaryView = (TextView) view.findViewById(R.id.list_item_name_tv);
            this.contentView = (TextView) view.findViewById(R.id.list_item_content_tv);
            this.arrowView = (ImageView) view.findViewById(R.id.jump_image);
        }
    }

}
