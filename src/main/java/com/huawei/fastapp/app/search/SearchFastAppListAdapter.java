/*
 * Shows fast app search results in a list adapter whose rows are either one section title or an
 * app entry, both backed by a single list of FastAppInfo in which the title is marked only by its
 * key. Each app row gets an attach-state listener that starts a timer per package name when the
 * row enters the window. When the row leaves, an exposure is counted if it stayed visible long
 * enough, so exposureTimes and exposureCounts fill up as the user scrolls. The title row is
 * inserted into and removed from the data list in place, which shifts every app position by one.
 */
package com.huawei.fastapp.app.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.SafeDetector;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.management.view.FrescoImageView;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.CastUtils;
import com.huawei.fastapp.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for fast app search results, with an optional title item.
 */
public class SearchFastAppListAdapter extends BaseAdapter {
    private static final String TAG = "SearchFastAppListAdapter";
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_APP = 1;
    private static final int TYPE_COUNT = 2;
    private static final String MARKET_TITLE_KEY = "APP_MARKET_TITLE";
    /**
     * Exposure count per package name, raised by recordExposure each time a row stays visible past
     * the threshold.
     */
    public Map<String, Integer> exposureCounts = new HashMap<>();
    /**
     * Start time per package name, stored as the text of System.currentTimeMillis(); set on attach
     * and reset after each counted exposure.
     */
    public Map<String, String> exposureTimes = new HashMap<>();
    /**
     * Most recently attached app row; set by the attach listener and not read in this class.
     */
    public View lastAttachedView;
    private List<FastAppInfo> dataList;
    private Context context;
    /**
     * Shared by all app rows; it reads the package name from the row's AppItemViewHolder tag, so
     * rows without that tag, such as the title row, are ignored.
     */
    private View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (v.getTag() instanceof AppItemViewHolder) {
                AppItemViewHolder holder = (AppItemViewHolder) v.getTag();
                Logger2.debug(TAG, "onViewAttachedToWindow：" + " + " + holder.getNameView().getText());
                String pkgName = holder.getPackageName();
                if (!TextUtils.isEmpty(pkgName)) {
                    // A re-attach overwrites the earlier start time, so only the latest visible
                    // stretch is measured.
                    exposureTimes.put(pkgName, System.currentTimeMillis() + "");
                }
                lastAttachedView = v;
            }
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            if (view.getTag() instanceof AppItemViewHolder) {
                AppItemViewHolder holder = (AppItemViewHolder) view.getTag();
                String pkgName = holder.getPackageName();
                if (!TextUtils.isEmpty(pkgName)) {
                    // Exposure is judged on detach, by comparing now against the start time stored
                    // on attach.
                    recordExposure(pkgName, holder.getNameView().getText().toString());
                }
                // The listener removes itself once the row leaves the window, so a detached row is
                // not timed again unless getView adds the listener once more.
                view.removeOnAttachStateChangeListener(this);
                Logger2.debug(TAG, "onViewDetachedFromWindow： " + holder.getNameView().getText());
            }
        }
    };

    public SearchFastAppListAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    /**
     * Fills an app row from dataList at the given position; that position counts the title row
     * when one is present.
     */
    private void bindView(@NonNull AppItemViewHolder holder, int position) {
        FastAppInfo appInfo = dataList.get(position);
        holder.nameView.setText(appInfo.getName());
        holder.packageName = appInfo.getPackageName();
        Logger2.debug(TAG, "bindListData :" + holder.nameView.getText() + "name " + holder.packageName);
        FrescoImageView.FailureListener failureListener = null;
        if (appInfo.getAppType() == FastAppInfo.AppType.H5APP.getValue()) {
            if (TextUtils.isEmpty(appInfo.getIconUrl())) {
                // Writes the placeholder into the model itself, so later binds of the same item
                // see a non-empty icon URL.
                appInfo.setIconUrl(getPlaceholderIconUrl());
            }
            holder.safeDetectorLayout.setVisibility(View.GONE);
            holder.tagView.setText(appInfo.getSubtitle());
            holder.oneSentenceView.setText(appInfo.getIntroduction());

            // For H5 items a failed icon load falls back to the placeholder; other items pass a
            // null listener and get no fallback.
            failureListener = (view, throwable) -> holder.icon.setImageUri(getPlaceholderIconUrl(), true);
        } else {
            if (appInfo.getLabelInfo() != null) {
                SafeDetector info = appInfo.getLabelInfo();
                // The safety block shows when the label info has an icon or a message; the icon is
                // loaded with Glide only when its URL is non-empty.
                if (TextUtils.isEmpty(info.getIcon()) && TextUtils.isEmpty(info.getSafeMsg())) {
                    holder.safeDetectorLayout.setVisibility(View.GONE);
                } else {
                    holder.safeDetectorLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(info.getIcon())) {
                        Glide.with(context).load(info.getIcon()).into(holder.safeDetectorIcon);
                    }
                    holder.safeDetectorMessage.setText(info.getSafeMsg());
                }
            } else {
                holder.safeDetectorLayout.setVisibility(View.GONE);
            }
            holder.tagView.setText(appInfo.getTag());
            holder.oneSentenceView.setText(appInfo.getSubtitle());
        }
        holder.icon.setOnFailure(failureListener);
        holder.icon.setImageUri(appInfo.getIconUrl(), appInfo.getAppType() != 0);
        // Exemption type 3 replaces the one-sentence text with the restriction block; any other
        // value shows the text and hides the block.
        if (appInfo.getExemptionType() == 3) {
             holder.oneSentenceView.setVisibility(View.GONE);
             holder.gradeRestrictionLayout.setVisibility(View.VISIBLE);
             holder.nonAdaptIcon.setImageResource(R.drawable.ic_no_premission);
        } else {
             holder.gradeRestrictionLayout.setVisibility(View.GONE);
             holder.oneSentenceView.setVisibility(View.VISIBLE);
        }
        // The divider shows only when the row above is also an app. Example: with a title at 0,
        // the app at 1 has no divider and the app at 2 has one.
        if (position > 0 && TYPE_APP == getItemViewType(position - 1)) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }


    private String getPlaceholderIconUrl() {
        return "android.resource://com.huawei.fastapp/1896350518";
    }

    /**
     * Inserts the title only when the list is non-empty and does not already start with it, so
     * repeated calls add at most one title.
     */
    public void addTitleItem() {
        if (dataList != null && dataList.size() > 0) {
            if (getItemViewType(0) == TYPE_TITLE) {
                return;
            }
            // An otherwise empty FastAppInfo whose key alone makes getItemViewType report it as
            // the title.
            FastAppInfo titleInfo = new FastAppInfo();
            titleInfo.setKey(MARKET_TITLE_KEY);
            dataList.add(0, titleInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Counts one exposure when the time since the stored start reaches the threshold from
     * WhitelistUtils, then restarts the timer. Example: start 1000, now 3500, threshold 2000 gives
     * 2500 ≥ 2000, so the count goes from 0 to 1 and the start becomes 3500. Shorter stays, and
     * packages with no stored start, are ignored. userKey is used only in the log text.
     */
    public void recordExposure(String packageName, String userKey) {
        if (null == exposureTimes || null == packageName) {
            return;
        }
        if (exposureTimes.get(packageName) == null) {
            return;
        }
        WhitelistUtils whitelistUtils = new WhitelistUtils(context);
        // Parses the text written by the attach listener; Math.abs below keeps a clock that moved
        // backwards from giving a negative span.
        long startTime = Long.parseLong(exposureTimes.get(packageName));
        if (Math.abs(System.currentTimeMillis() - startTime) >= whitelistUtils.getExposureThreshold()) {
            String logMsg;
            if (exposureCounts.containsKey(packageName)) {
                int number = exposureCounts.get(packageName);
                number = number + 1;
                exposureCounts.put(packageName, number);
                logMsg = "exposure ---》appName: " + userKey + "  packageName:" + packageName + "period:"
                        + Math.abs(System.currentTimeMillis() - startTime) + "times:" + number;
                Logger2.debug(TAG, logMsg);
            } else {
                exposureCounts.put(packageName, 1);
                logMsg = "exposure ---》appName: " + userKey + "  packageName:" + packageName + "period:"
                        + Math.abs(System.currentTimeMillis() - startTime) + "times: 1";
                Logger2.debug(TAG, logMsg);
            }
            exposureTimes.put(packageName, System.currentTimeMillis() + "");
        }

    }

    /**
     * Keeps the caller's list itself, so addTitleItem and removeTitleItem change that same list; a
     * null list gives a count of zero.
     */
    public void setData(List<FastAppInfo> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    public List<FastAppInfo> getData() {
        return dataList;
    }

    /**
     * Removes the first item only when it is the title, leaving app items untouched.
     */
    public void removeTitleItem() {
        if (null != dataList && dataList.size() > 0 && getItemViewType(0) == TYPE_TITLE) {
            dataList.remove(0);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end instead of throwing.
        if (position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids shift when the title is added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the title key marks a title row; every other item, including one with a null key,
        // is an app row.
        if (MARKET_TITLE_KEY.equals(dataList.get(position).getKey())) {
            return TYPE_TITLE;
        }
        return TYPE_APP;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_TITLE) {
            SubHeaderViewHolder viewHolder;
            // Title rows reuse convertView and its SubHeaderViewHolder tag when one is passed in.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.frag_app_list_sub_head, parent, false);
                viewHolder = new SubHeaderViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = CastUtils.castTag(convertView.getTag(), SubHeaderViewHolder.class, false);
            }
            viewHolder.subHeader.setTitle(context.getResources().getString(R.string.fast_app_v2));
            Logger2.debug(TAG, "search getView :");
            return convertView;
        }
        // App rows are always inflated fresh with a new holder, so the holder tag always matches
        // this row.
        convertView = LayoutInflater.from(context).inflate(R.layout.list_search_fast_app,
                parent, false);
        AppItemViewHolder viewHolder = new AppItemViewHolder(convertView);
        convertView.setTag(viewHolder);
        // Removing before adding keeps the shared listener registered only once on this view.
        convertView.removeOnAttachStateChangeListener(attachStateListener);
        convertView.addOnAttachStateChangeListener(attachStateListener);
        bindView(viewHolder, position);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * The title row is not selectable; app rows are.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_TITLE;
    }

    private static class SubHeaderViewHolder {
        SubHeaderView subHeader;

        private SubHeaderViewHolder(View view) {
            subHeader = view.findViewById(R.id.sbvSubHeaderView);
        }
    }

    /**
     * AppItemViewHolder
     */
    public static class AppItemViewHolder {
        LinearLayout container;
        TextView nameView;
        FrescoImageView icon;
        TextView tagView;
        LinearLayout safeDetectorLayout;
        ImageView safeDetectorIcon;
        TextView safeDetectorMessage;
        TextView oneSentenceView;
        ImageView divider;
        LinearLayout gradeRestrictionLayout;
        ImageView nonAdaptIcon;
        String packageName;

        private AppItemViewHolder(View view) {
            container = view.findViewById(R.id.llContainer);
            icon = view.findViewById(R.id.ivIcon);
            nameView = view.findViewById(R.id.tvName);
            safeDetectorLayout = view.findViewById(R.id.llSafeDetector);
            safeDetectorIcon = view.findViewById(R.id.ivSafeDetectorIcon);
            safeDetectorMessage = view.findViewById(R.id.tvSafeDetectorMessage);
            tagView = view.findViewById(R.id.tvTag);
            oneSentenceView = view.findViewById(R.id.tvOneSentence);
            divider = view.findViewById(R.id.divider);
            gradeRestrictionLayout = view.findViewById(R.id.llGradeRestriction);
            nonAdaptIcon = view.findViewById(R.id.nonadapt_imageview);
            ScreenUiHelper.setViewLayoutPadding(container);
        }

        public LinearLayout getContainer() {
            return container;
        }

        /**
         * Package name written by bindView; the attach listener uses it as the key for exposure
         * timing.
         */
        public String getPackageName() {
            return packageName;
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
