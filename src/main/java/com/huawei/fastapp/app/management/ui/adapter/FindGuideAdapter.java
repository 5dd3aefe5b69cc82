/*
 * Shows a list of plugins below one or two fixed rows: in portrait a header image and a tips title
 * come first, in landscape only the title, and every adapter position is shifted by that header
 * count when data is read or updated. Binding an item row starts a one-time server lookup for the
 * plugin's app details. A successful response fills in the name, icon and description and redraws
 * the row. One failure code instead loads the local database record on a background thread and
 * redraws the row on the main thread. setItemsSorted can reorder incoming data by rank before it
 * is stored.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.AppDetailResponse;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SortOrderUtils;
import com.huawei.fastapp.app.base.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.app.bi.BiReporter2;
import com.huawei.fastapp.app.databasemanager.PluginInfoDbLogic;
import com.huawei.fastapp.app.http.base.BaseHttpRequest;
import com.huawei.fastapp.app.management.ManagementExecutor;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.server.RpkInfoRequest;
import com.huawei.fastapp.app.management.view.PluginAssociateAppsView;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Find Guide Adapter.
 */
public class FindGuideAdapter extends BaseRecyclerViewAdapter<PluginInfo, RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 2;
    /**
     * The value 1 of TYPE_TITLE is also used as a plain number: as the landscape header count and
     * as the failure code that triggers the local fallback.
     */
    public static final int TYPE_TITLE = 1;
    private static final String TAG = "FindGuideAdapter";
    private static final int TYPE_HEADER = 0;
    /**
     * These private view types repeat the public values; TYPE_TITLE_LOCAL (1) also serves as a
     * service status and an add status, and TYPE_ITEM_LOCAL is the view type for every data row.
     */
    private static final int TYPE_TITLE_LOCAL = 1;
    private static final int TYPE_ITEM_LOCAL = 2;
    /**
     * Text for the title row; a null value is replaced by an empty string at bind time.
     */
    private String tipsText;

    public FindGuideAdapter(Context context) {
        super(context);
    }

    /**
     * Runs on the management executor and copies icon, description and associate icons from the
     * stored record into the plugin, sets service status 1 and the stopped-service label, then
     * redraws the row.
     */
    private void scheduleLocalRefresh(@NonNull final PluginInfo plugin) {
        ManagementExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PluginInfoDbLogic dbLogic = new PluginInfoDbLogic(context);
                List<PluginInfo> pluginInfos = dbLogic.queryByPackageName(plugin.getPackageName());
                // Nothing changes when no local record exists for the package, and only the first
                // match is used.
                if (!CollectionUtils.isEmpty(pluginInfos)) {
                    final PluginInfo info = pluginInfos.get(0);
                    Logger2.debug(TAG, "local bean : " + info);
                    plugin.setServiceStatus(TYPE_TITLE_LOCAL);
                    plugin.setIcon(info.getRpkIcon());
                    plugin.setName(getString(R.string.service_stopped));
                    plugin.setDescription(info.getRpkDescription());
                    plugin.setAssociateIcons(info.getAssociateIcons());
                    // The redraw is posted to the main thread because adapter notifications must
                    // not be sent from the executor thread.
                    MainThreadPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshItem(plugin);
                        }
                    });
                }
            }
        });
    }

    private void requestAppStatus(@NonNull final PluginInfo plugin) {
        // Skips plugins that an earlier response, success or failure, has already marked checked,
        // so rebinding the row does not repeat the request.
        if (plugin.isStatusChecked()) {
            return;
        }
        RpkInfoRequest.getInstance(context).request(plugin.getPackageName(),
                new BaseHttpRequest.RequestCallback<AppDetailResponse>() {
            @Override
            public void onSuccess(AppDetailResponse result) {
                // Drops the result while the hosting activity is destroyed and leaves the plugin
                // unchecked.
                if (ActivityUtils.isDestroyed(context)) {
                    return;
                }

                plugin.setStatusChecked(true);
                if (result != null) {
                    plugin.setDescription(result.getDescription());
                    // A service status of 2 keeps the not-available label instead of the server
                    // app name, while the rpk fields always take the server values.
                    plugin.setName(plugin.getServiceStatus() == 2
                            ? getString(R.string.service_not_available) : result.getAppName());
                    plugin.setIcon(result.getIcon());
                    plugin.setRpkDescription(result.getDescription());
                    plugin.setRpkName(result.getAppName());
                    plugin.setRpkIcon(result.getIcon());
                    refreshItem(plugin);
                    // Passes the updated plugin on as item event 2 after the row has been redrawn.
                    notifyItemEvent(2, 0, plugin);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                if (ActivityUtils.isDestroyed(context)) {
                    return;
                }
                plugin.setStatusChecked(true);
                SceneInfo sceneInfo = new SceneInfo();
                sceneInfo.setDpPackageName(plugin.getPackageName());
                // Code 1 takes the local database fallback and reports BI event 8; any other code
                // reports event 7 and leaves the row unchanged.
                if (TYPE_TITLE == code) {
                    scheduleLocalRefresh(plugin);
                    BiReporter2.getInstance().report(getContext(), sceneInfo, 8, "");
                } else {
                    BiReporter2.getInstance().report(getContext(), sceneInfo, 7, "");
                }
            }
        });
    }

    /**
     * Maps the plugin's data index to its adapter position by adding the header count; it does
     * nothing if the plugin is not in the list or the activity is destroyed.
     */
    private void refreshItem(PluginInfo plugin) {
        if (ActivityUtils.isDestroyed(context)) {
            return;
        }

        int ret = indexOf(plugin);
        if (ret >= 0) {
            notifyItemChanged(ret + getHeaderCount());
        }
    }

    @Override
    public void updateItem(int index, PluginInfo obj) {
        super.updateItem(index - getHeaderCount(), obj);
    }

    public void setTipsText(String text) {
        this.tipsText = text;
    }

    /**
     * Stores the list, reordered by each item's rank when sorted is true.
     */
    public void setItemsSorted(List<PluginInfo> list, boolean sorted) {
        if (sorted && !CollectionUtils.isEmpty(list)) {
            // Each item's rank is followed by the constant 1, so ranks holds two entries per item.
            List<Integer> keyList = new ArrayList<>();
            for (int i = 0; i < list.size(); ++i) {
                keyList.add(list.get(i).getRank());
                keyList.add(TYPE_TITLE);
            }
            int size = keyList.size();
            // build original Ranks, like {2, 1, 0, 1, 4, 1 ...}
            int[] ranks = new int[size];
            for (int i = 0; i < size; ++i) {
                ranks[i] = keyList.get(i);
            }

            int[] orders = SortOrderUtils.getSortedOrder(ranks);
            // The new order is used only when it has exactly one index per item; otherwise, or
            // when sorting is off or the list is empty, the list is stored as given.
            if (orders != null && orders.length == list.size()) {
                List<PluginInfo> ordList = new ArrayList<>();
                for (int i = 0; i < orders.length; ++i) {
                    Logger2.debug(TAG, "order------>" + orders[i]);
                    ordList.add(list.get(orders[i]));
                }
                // set the sorted list
                list = ordList;
            }
        }
        super.setData(list);
    }

    @Override
    public int getHeaderCount() {
        return ScreenUtils.isLandscape(context) ? TYPE_TITLE : 2;
    }

    @Override
    public PluginInfo getItem(int index) {
        return super.getItem(index - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        // A null data list gives zero rows, header rows included.
        return dataList == null ? 0 : dataList.size() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (ScreenUtils.isLandscape(context)) {
            if (position == 0) {
                return TYPE_TITLE_LOCAL;
            }
        } else {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == TYPE_TITLE_LOCAL) {
                return TYPE_TITLE_LOCAL;
            } else {
                Logger2.debug(TAG, "Other cases.");
            }
        }
        return TYPE_ITEM_LOCAL;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ItemViewHolder) {
            PluginInfo info = getItem(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Starts the one-time detail lookup, whose callback redraws this row through
            // refreshItem.
            requestAppStatus(info);
            if (!TextUtils.isEmpty(info.getIcon())) {
                // Glide loads the icon asynchronously; an empty icon clears the image so that a
                // recycled row does not keep the previous icon.
                Glide.with(getContext()).load(info.getIcon()).into(itemHolder.iconImage);
            } else {
                itemHolder.iconImage.setImageDrawable(null);
            }
            itemHolder.oneSentenceText.setText(info.getDescription());
            // The warning icon appears only after the lookup has finished and the service status
            // is 1 or 2.
            if (info.isStatusChecked() && (info.getServiceStatus() == TYPE_TITLE_LOCAL
                    || info.getServiceStatus() == 2)) {
                itemHolder.warnImage.setVisibility(View.VISIBLE);
            } else {
                itemHolder.warnImage.setVisibility(View.GONE);
            }

            itemHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // correct after rows move.
                    notifyItemEvent(TYPE_TITLE_LOCAL, holder.getAdapterPosition());
                }
            });
            itemHolder.nameText.setText(info.getName());
            itemHolder.iconImage.setVisibility(View.VISIBLE);
            itemHolder.associateAppsView.setVisibility(View.VISIBLE);
            // Add status 1 shows "added" and 2 shows "adding", both disabled; any other value
            // shows an enabled add button.
            if (info.getAddStatus() == TYPE_TITLE_LOCAL) {
                itemHolder.addButton.setText(getString(R.string.button_added));
                itemHolder.addButton.setEnabled(false);
            } else if (info.getAddStatus() != 2) {
                itemHolder.addButton.setText(getString(R.string.button_add));
                itemHolder.addButton.setEnabled(true);
            } else {
                itemHolder.addButton.setText(getString(R.string.button_adding));
                itemHolder.addButton.setEnabled(false);
            }
            itemHolder.associateAppsView.setIcons(info.getAssociateIcons());
            // Only the first data row has its divider hidden.
            if ((position - getHeaderCount()) > 0) {
                itemHolder.dividerImage.setVisibility(View.VISIBLE);
            } else {
                itemHolder.dividerImage.setVisibility(View.GONE);
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerShowHolder = (HeaderViewHolder) holder;
            ViewGroup.LayoutParams lp = headerShowHolder.headerImage.getLayoutParams();
            // The header image height is reset to half the screen height on every bind.
            LinearLayout.LayoutParams layoutParams = IntentUtils.cast(lp,
                    LinearLayout.LayoutParams.class, false);
            layoutParams.height = ScreenUtils.getScreenHeight(context) / 2;
            headerShowHolder.headerImage.setLayoutParams(layoutParams);
            // This only normalises tipsText; the header row does not display it.
            if (tipsText == null) {
                tipsText = "";
            }
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            if (tipsText == null) {
                tipsText = "";
            }
            titleHolder.tipsText.setText(tipsText);
        } else {
            Logger2.debug(TAG, "Other cases.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.list_find_guide_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_TITLE_LOCAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_find_guide_title, parent, false);
            return new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_find_guide_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Caches the item row's subviews once, and gives the container the shared layout padding from
     * ScreenUiHelper.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout containerLayout;

        private ImageView iconImage;

        private ImageView warnImage;

        private HwButton addButton;

        private TextView nameText;

        private TextView oneSentenceText;

        private PluginAssociateAppsView associateAppsView;

        private ImageView dividerImage;

        public ItemViewHolder(View view) {
            super(view);
            containerLayout = view.findViewById(R.id.llContainer);
            iconImage = view.findViewById(R.id.ivIcon);
            warnImage = view.findViewById(R.id.ivWarn);
            addButton = view.findViewById(R.id.btAdd);
            nameText = view.findViewById(R.id.tvName);
            oneSentenceText = view.findViewById(R.id.tvOneSentence);
            associateAppsView = view.findViewById(R.id.llAssociateRpkContainer);
            dividerImage = view.findViewById(R.id.divider);
            ScreenUiHelper.setViewLayoutPadding(containerLayout);
        }
    }

    /**
     * Caches the title row's tips text view and applies the shared padding to its container.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout containerLayout;

        private TextView tipsText;

        public TitleViewHolder(View view) {
            super(view);
            containerLayout = view.findViewById(R.id.llContainer);
            tipsText = view.findViewById(R.id.tvTips);
            ScreenUiHelper.setViewLayoutPadding(containerLayout);
        }
    }

    /**
     * Caches the header row's image, whose height onBindViewHolder sets.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImage;

        public HeaderViewHolder(View view) {
            super(view);
            headerImage = view.findViewById(R.id.ivHeader);
        }
    }
}
