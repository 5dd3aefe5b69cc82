/*
 * Shows a list of plugins split into an added group and an available group, below a fixed header
 * row that holds tips, a clear-footprint entry and a notification switch. setData, addPlugin and
 * removePlugin edit the two private lists, and refreshList rebuilds the adapter data from them,
 * putting a title entry before each non-empty group. When a plugin row binds, its details are
 * fetched from the server until the plugin is marked loaded. On one failure code the details come
 * from the local database through LocalPluginLoader instead. Clicks and switch changes are not
 * handled here but passed on through dispatchItemAction with one of the ACTION constants.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.AppDetailResponse;
import com.huawei.fastapp.DensityUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SortOrderUtils;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.app.base.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.app.bi.BiReporter2;
import com.huawei.fastapp.app.http.base.BaseHttpRequest;
import com.huawei.fastapp.app.management.ManagementExecutor;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.server.RpkInfoRequest;
import com.huawei.fastapp.app.management.view.PluginAssociateAppsView;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;

public class FindManagerAdapter extends BaseRecyclerViewAdapter<PluginInfo, RecyclerView.ViewHolder> {

    /**
     * Package name that marks a synthetic group-title entry. getItemViewType renders any entry
     * with it as a sub header, and its app name holds the title text.
     */
    public static final String GROUP_TITLE = "group_title";

    /**
     * Action codes handed to dispatchItemAction. Add, remove, manage, clear footprint and
     * notification toggle come from clicks in onBindViewHolder. Refresh comes from a successful
     * detail request.
     */
    public static final int ACTION_ADD = 1;

    public static final int ACTION_REMOVE = 2;

    public static final int ACTION_CLEAR_FOOTPRINT = 3;

    public static final int ACTION_NOTIFICATION_TOGGLE = 4;

    public static final int ACTION_REFRESH = 5;

    public static final int ACTION_MANAGE = 6;

    private static final String LOG_TAG = "FindManagerAdapter";

    private static final int VIEW_TYPE_HEADER = 0;

    private static final int VIEW_TYPE_SUB_HEADER = 1;

    private static final int VIEW_TYPE_ITEM = 2;

    /**
     * Text for the header row; a null value is stored back and shown as empty text.
     */
    private String tipsText;

    /**
     * Plugins with add state 1, shown first under the added title.
     */
    private List<PluginInfo> addedPlugins = new ArrayList<>();

    /**
     * Every other plugin, shown second under the available title; only this list is ever reordered
     * by sort weight.
     */
    private List<PluginInfo> availablePlugins = new ArrayList<>();

    public FindManagerAdapter(Context context) {
        super(context);
    }

    /**
     * Rebuilds the whole data list from the two group lists and redraws everything. A group that
     * is empty gets no title entry, so with no added plugins the list starts with the available
     * title. needSort is true only from setData, so adding or removing keeps the current order of
     * the available plugins.
     */
    private void refreshList(boolean needSort) {
        List<PluginInfo> addedList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(addedPlugins)) {
            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.setPackageName(GROUP_TITLE);
            pluginInfo.setAppName(context.getString(R.string.already_added_plugin));
            addedList.add(0, pluginInfo);
            addedList.addAll(addedPlugins);
        }
        List<PluginInfo> availableList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(availablePlugins)) {
            if (needSort) {
                // pairs of (sort weight, 1) for each available plugin
                List<Integer> indexList = new ArrayList<>();
                for (int i = 0; i < availablePlugins.size(); ++i) {
                    indexList.add(availablePlugins.get(i).getSortWeight());
                    indexList.add(1);
                }
                // The array holds two entries per plugin, so three plugins with weights 5, 2 and 9
                // give [5, 1, 2, 1, 9, 1].
                int[] indexes = new int[indexList.size()];
                for (int i = 0; i < indexList.size(); ++i) {
                    indexes[i] = indexList.get(i);
                }
                int[] order = SortOrderUtils.getSortedOrder(indexes);
                // The order is used only when it has exactly one index per plugin. A null or
                // mismatched result leaves the available plugins in their previous order.
                if (order != null && order.length == availablePlugins.size()) {
                    List<PluginInfo> newAvailablePlugins = new ArrayList<>();
                    for (int i = 0; i < order.length; ++i) {
                        Logger2.debug(LOG_TAG, "order------>" + order[i]);
                        newAvailablePlugins.add(availablePlugins.get(order[i]));
                    }
                    availablePlugins = newAvailablePlugins;
                }
            }
            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.setPackageName(GROUP_TITLE);
            pluginInfo.setAppName(context.getString(R.string.available_plugin));
            availableList.add(0, pluginInfo);
            availableList.addAll(availablePlugins);
        }
        // The data is cleared and refilled with the added group before the available group, then
        // fully redrawn, since many row positions may have shifted.
        clearData();
        addData(addedList);
        addData(availableList);
        notifyDataSetChanged();
    }

    /**
     * <a>loadLocalBean(PluginInfo pluginInfo)</a>
     *
     * @param pluginInfo - item info bean.
     */
    private void loadLocalBean(@NonNull PluginInfo pluginInfo) {
        // The database lookup runs on the management executor, not on the calling thread; the
        // loader posts the row redraw back itself.
        LocalPluginLoader localPluginLoader = new LocalPluginLoader(this, pluginInfo);
        ManagementExecutor.getInstance().execute(localPluginLoader);
    }

    /**
     * <a>requestPluginInfo(PluginInfo pluginInfo)</a>
     *
     * @param pluginInfo - item info bean.
     */
    private void requestPluginInfo(@NonNull PluginInfo pluginInfo) {
        // remote data was already initialized.
        if (pluginInfo.isLoaded()) {
            return;
        }

        // The request is keyed by package name. Both callbacks stop early if the activity behind
        // the context is gone, so no view is touched after it is destroyed.
        RpkInfoRequest.getInstance(this.context).requestRpkInfo(pluginInfo.getPackageName(),
                new BaseHttpRequest.HttpCallback<AppDetailResponse>() {
            @Override
            public void onSuccess(AppDetailResponse appDetailResponse) {
                if (ActivityUtils.isActivityDestroyed(FindManagerAdapter.this.context)) {
                    return;
                }
                // The plugin is marked loaded even when the response is null, so a null response
                // is not retried but leaves the row unchanged.
                pluginInfo.setLoaded(true);
                if (appDetailResponse != null) {
                    pluginInfo.setAppName(appDetailResponse.getAppName());
                    pluginInfo.setIconUrl(appDetailResponse.getIconUrl());

                    // A plugin with service status 2 shows a fixed not-available text in place of
                    // the server description. The original fields below keep the server values
                    // untouched by that override.
                    pluginInfo.setDescription(pluginInfo.getServiceStatus() == 2
                            ? FindManagerAdapter.this.getString(R.string.service_not_available)
                            : appDetailResponse.getDescription());

                    pluginInfo.setOriginalAppName(appDetailResponse.getAppName());
                    pluginInfo.setOriginalIconUrl(appDetailResponse.getIconUrl());
                    pluginInfo.setOriginalDescription(appDetailResponse.getDescription());

                    // Redraws only this row, then reports the refresh with position 0.
                    notifyPluginChanged(pluginInfo);
                    dispatchItemAction(ACTION_REFRESH, 0, pluginInfo);
                }
            }

            @Override
            public void onFail(int i, String s) {
                // Only failure code 1 falls back to the local database, reported as scene 8. Any
                // other code is reported as scene 7 and leaves the plugin unloaded, so the next
                // bind of its row requests again.
                super.onFail(i, s);
                if (ActivityUtils.isActivityDestroyed(FindManagerAdapter.this.context)) {
                    return;
                }
                SceneInfo sceneInfo = new SceneInfo();
                sceneInfo.setDpPackageName(pluginInfo.getPackageName());

                if (1 == i) {
                    loadLocalBean(pluginInfo);
                    BiReporter2.getInstance().reportScene(FindManagerAdapter.this.getContext(), sceneInfo, 8,
                            "");
                } else {
                    BiReporter2.getInstance().reportScene(FindManagerAdapter.this.getContext(), sceneInfo, 7,
                            "");
                }
            }
        });
    }

    /**
     * indexOf searches the data list, which excludes the header row, so the header count is added
     * to get the adapter position. A plugin not in the list is skipped.
     */
    final void notifyPluginChanged(PluginInfo pluginInfo) {
        if (ActivityUtils.isActivityDestroyed(context)) {
            return;
        }
        int i = indexOf(pluginInfo);
        if (i >= 0) {
            notifyItemChanged(i + getHeaderCount());
        }
    }

    @Override
    public void updateItem(int i, PluginInfo other) {
        super.updateItem(i - getHeaderCount(), other);
    }

    /**
     * Moves a plugin into the added group. Its add state becomes 1, it is appended to the end of
     * the added list and dropped from the available list by equals. A null plugin is ignored.
     */
    public void addPlugin(PluginInfo pluginInfo) {
        if (pluginInfo != null) {
            pluginInfo.setAddState(1);
            addedPlugins.add(pluginInfo);
            if (availablePlugins.contains(pluginInfo)) {
                availablePlugins.remove(pluginInfo);
            }
            refreshList(false);
        }
    }

    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
    }

    /**
     * Moves a plugin out of the added group. Only a plugin with service status 0 returns to the
     * available group, at its front with add state 0. Any other status drops it from both groups
     * and leaves its add state as it was.
     */
    public void removePlugin(PluginInfo pluginInfo) {
        if (pluginInfo != null) {
            if (pluginInfo.getServiceStatus() == 0) {
                pluginInfo.setAddState(0);
                availablePlugins.add(0, pluginInfo);
            }
            if (addedPlugins.contains(pluginInfo)) {
                addedPlugins.remove(pluginInfo);
            }
            refreshList(false);
        }
    }

    @Override
    public void setData(List<PluginInfo> list) {
        addedPlugins.clear();
        availablePlugins.clear();
        if (!CollectionUtils.isEmpty(list)) {
            for (PluginInfo pluginInfo : list) {
                if (pluginInfo.getAddState() == 1) {
                    addedPlugins.add(pluginInfo);
                } else {
                    availablePlugins.add(pluginInfo);
                }
            }
        }
        refreshList(true);
    }

    @Override
    public int getHeaderCount() {
        return 1;
    }

    @Override
    public PluginInfo getItem(int id) {
        return super.getItem(id - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        // With no data list at all, even the header row is hidden.
        return dataList == null ? 0 : dataList.size() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int i) {
        if (i == 0) {
            return VIEW_TYPE_HEADER;
        }
        // Positions past 0 are shifted down by the header count in getItem, so position 1 reads
        // data index 0.
        PluginInfo pluginInfo = getItem(i);
        if (pluginInfo != null && GROUP_TITLE.equals(pluginInfo.getPackageName())) {
            return VIEW_TYPE_SUB_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);

        PluginInfo pluginInfo = getItem(i);

        if (holder instanceof PluginViewHolder) {
            final PluginViewHolder viewHolder = (PluginViewHolder) holder;

            // Returns at once for a loaded plugin, so a request goes out only until the plugin is
            // marked loaded.
            requestPluginInfo(pluginInfo);

            if (!TextUtils.isEmpty(pluginInfo.getIconUrl())) {
                Glide.with(getContext()).load(pluginInfo.getIconUrl())
                        .into(viewHolder.icon);
            } else {
                // Clearing the image matters because the holder may be recycled from a row that
                // had an icon.
                viewHolder.icon.setImageDrawable(null);
            }

            viewHolder.oneSentenceText.setText(pluginInfo.getDescription());

            // The warning icon needs loaded details as well as status 1 or 2, so it stays hidden
            // while a request is pending.
            if (pluginInfo.isLoaded() && (pluginInfo.getServiceStatus() == 1 || pluginInfo.getServiceStatus() == 2)) {
                viewHolder.warnIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.warnIcon.setVisibility(View.GONE);
            }

            viewHolder.icon.setVisibility(View.VISIBLE);

            viewHolder.nameText.setText(pluginInfo.getAppName());

            viewHolder.associateAppsView.setVisibility(View.VISIBLE);

            // Add state 1 shows remove and manage buttons on a row at least 64 dp tall. State 2
            // shows a disabled adding button with no listener. Any other state shows an add
            // button. Each branch sets every affected view, because holders are recycled.
            // Listeners read the holder's adapter position at click time rather than the bound
            // index, so they stay correct after rows shift.
            if (pluginInfo.getAddState() == 1) {

                viewHolder.addButton.setEnabled(true);
                viewHolder.addButton.setText(getString(R.string.button_remove));
                viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchItemAction(ACTION_REMOVE, holder.getAdapterPosition());
                    }
                });

                viewHolder.manageButton.setVisibility(View.VISIBLE);
                viewHolder.containerLayout.setMinimumHeight(DensityUtils.dpToPx(getContext(), 64));
                viewHolder.manageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchItemAction(ACTION_MANAGE, holder.getAdapterPosition());
                    }
                });
            } else {
                if (pluginInfo.getAddState() == 2) {
                    viewHolder.addButton.setEnabled(false);
                    viewHolder.addButton.setText(getString(R.string.button_adding));

                    viewHolder.addButton.setOnClickListener(null);

                    viewHolder.manageButton.setVisibility(View.GONE);
                    viewHolder.containerLayout.setMinimumHeight(0);
                } else {
                    viewHolder.addButton.setEnabled(true);
                    viewHolder.addButton.setText(getString(R.string.button_add));
                    viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchItemAction(ACTION_ADD, holder.getAdapterPosition());
                        }
                    });

                    viewHolder.manageButton.setVisibility(View.GONE);
                    viewHolder.containerLayout.setMinimumHeight(0);
                }
            }

            viewHolder.associateAppsView.setIcons(pluginInfo.getAssociateIcons());

            // A divider appears only when the row above is also a plugin row, so the first plugin
            // under each group title has none.
            if (i > 0 && VIEW_TYPE_ITEM == getItemViewType(i - 1)) {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerView.setVisibility(View.GONE);
            }

        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            if (tipsText == null) {
                tipsText = "";
            }
            viewHolder.tipsText.setText(tipsText);
            viewHolder.clearFootprintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemAction(ACTION_CLEAR_FOOTPRINT, holder.getAdapterPosition());
                }
            });

            // The switch starts from a stored preference that defaults to on. Changes are
            // dispatched with the new value and are not saved here.
            viewHolder.acceptNotificationSwitch.setChecked(
                    FastAppPreferenceManager.getInstance(this.context).getBoolean("key_fastapp_find_accept_norification", true));
            viewHolder.acceptNotificationSwitch.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    dispatchItemAction(ACTION_NOTIFICATION_TOGGLE, holder.getAdapterPosition(), b);
                }
            });
        } else if (holder instanceof SubHeaderViewHolder) {
            SubHeaderViewHolder viewHolder = (SubHeaderViewHolder) holder;
            viewHolder.titleText.setText(pluginInfo.getAppName());
        } else {
            Logger2.debug(LOG_TAG, "Other cases.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than header and sub header is built as a plugin row.
        if (viewType == VIEW_TYPE_HEADER) {
            View header = LayoutInflater.from(context)
                    .inflate(R.layout.list_header_find_manager, parent, false);
            return new HeaderViewHolder(header);
        } else if (viewType == VIEW_TYPE_SUB_HEADER) {
            View header = LayoutInflater.from(context)
                    .inflate(R.layout.list_sub_header, parent, false);
            return new SubHeaderViewHolder(header);
        } else {
            View item = LayoutInflater.from(context)
                    .inflate(R.layout.list_find_guide_item, parent, false);
            return new PluginViewHolder(item);
        }
    }

    /**
     * Item ViewHolder
     */
    static class PluginViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;

        private RelativeLayout containerLayout;

        private ImageView icon;

        private ImageView warnIcon;

        private HwButton addButton;

        private HwButton manageButton;

        private TextView oneSentenceText;

        private TextView nameText;

        private PluginAssociateAppsView associateAppsView;

        private ImageView dividerView;

        /**
         * Looks up all row views once and applies the screen layout padding to the outer layout.
         */
        public PluginViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.llContainer);
            containerLayout = itemView.findViewById(R.id.rlContain);
            icon = itemView.findViewById(R.id.ivIcon);
            warnIcon = itemView.findViewById(R.id.ivWarn);
            addButton = itemView.findViewById(R.id.btAdd);
            manageButton = itemView.findViewById(R.id.btManage);
            oneSentenceText = itemView.findViewById(R.id.tvOneSentence);
            nameText = itemView.findViewById(R.id.tvName);
            associateAppsView = itemView.findViewById(R.id.llAssociateRpkContainer);
            dividerView = itemView.findViewById(R.id.divider);
            ScreenUiHelper.setViewLayoutPadding(rootLayout);
        }
    }

    /**
     * Header ViewHolder
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tipsText;

        private LinearLayout clearFootprintLayout;

        private Switch acceptNotificationSwitch;

        /**
         * Layout padding is applied to the tips text and the clear-footprint entry, but not to the
         * switch.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);

            tipsText = itemView.findViewById(R.id.tvTips);
            clearFootprintLayout = itemView.findViewById(R.id.llClearFootPrint);
            acceptNotificationSwitch = itemView.findViewById(R.id.scAcceptFindNotification);
            ScreenUiHelper.setViewLayoutPadding(tipsText);
            ScreenUiHelper.setViewLayoutPadding(clearFootprintLayout);
        }
    }

    /**
     * SubHeader ViewHolder
     */
    static class SubHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public SubHeaderViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tvTitle);
            ScreenUiHelper.setViewLayoutPadding(titleText);
        }
    }

}
