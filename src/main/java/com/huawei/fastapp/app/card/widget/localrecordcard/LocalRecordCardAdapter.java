/*
 * Backs a grid list of local record cards, turning each LocalCardBean's type into a row: types 0
 * and 2 become sub-headers, 1 and 3 become app tiles, 6 a plain row, 9 a button row, and any other
 * value a fallback row. setData installs the bean list and pulls the installed-app and my-app
 * lists from the RecordCardDataManager provider, while addBean and removeBean edit the list under
 * the shared static lock. Binding fills a tile from either an InstalledAppItem (type 1) or a
 * MyAppItem (type 3), loading icons from local managers or through Glide, and sends clicks to the
 * LocalCardListener together with sourceId. The rows at positions 0 and 1 report their measured
 * heights to the menu listener once both heights are known.
 */
package com.huawei.fastapp.app.card.widget.localrecordcard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.AppDetailInfo;
import com.huawei.fastapp.AppHistoryManager;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.FastAppViewHolders;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.LocalCardListener;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.MyAppManager;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RecordCardDataManager;
import com.huawei.fastapp.RoundedBitmapDrawable;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.app.management.ui.adapter.ContextMenuRecyclerAdapter;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地记录卡片 —— Adapter
 */
public class LocalRecordCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so one monitor is shared by every adapter instance; only addBean and removeBean take
     * it, around their list edits.
     */
    public static final Object lock = new Object();

    public static final String TAG = "LocalRecordCardAdapter";

    public Context context;

    /**
     * Rows in display order. setData stores the caller's list reference itself, so the adapter and
     * the caller edit the same object; after setData(null) getItemCount reports 0.
     */
    public List<LocalCardBean> beans;

    public boolean enabled = true;

    /**
     * Set only by setData from the provider's getMyAppsForDisplay, and left unchanged when no
     * provider exists.
     */
    public List<MyAppItem> appBeans;

    /**
     * Set by setData from the provider's installed apps; adjustHeaderMargin checks whether it is
     * empty to choose the top spacing of a type-2 header.
     */
    public List<InstalledAppItem> iconBeans;

    /**
     * Called with each type-3 tile right after it is bound.
     */
    public ContextMenuRecyclerAdapter.OnBindListener longClickListener;

    public LocalCardListener cardListener;

    /**
     * Called with each type-1 tile right after it is bound.
     */
    public ContextMenuRecyclerAdapter.OnViewBoundListener clickListener;

    /**
     * Receives the row heights from observeItemHeight; it is called without a null check, so it
     * must be set before rows 0 and 1 are laid out.
     */
    public ContextMenuRecyclerAdapter.OnItemPositionListener menuListener;

    /**
     * Pixel height of the row at position 0, measured after layout; 0 until then.
     */
    public int headerHeight = 0;

    /**
     * Pixel height of the row at position 1 from its latest layout; 0 until then.
     */
    public int iconHeight = 0;

    /**
     * Sent with every row click to LocalCardListener.onLocalCardAction.
     */
    public String sourceId = "";

    /**
     * Starts with an empty list so counts and inserts work before setData is called.
     */
    public LocalRecordCardAdapter(Context context) {
        this.context = context;
        beans = new ArrayList<>();
    }

    /**
     * Turns a downloaded or default bitmap into a processed app icon: the bitmap is
     * Base64-encoded, rebuilt by BitmapUtil2.createAppIcon, encoded again, stored on the item and
     * saved through MyAppManager.insertApp. The row is then redrawn on the main thread, where
     * bindAppIcon finds the new icon string. A null or recycled bitmap is ignored.
     */
    private void processIcon(Bitmap bitmap, MyAppItem appItem, int layoutPosition) {
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap bitmap2 = BitmapUtil2.createAppIcon(context, BitmapUtil2.encodeToBase64(context, bitmap), 101);
            String path = BitmapUtil2.encodeToBase64(context, bitmap2);
            appItem.setIconProcessString(path);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // RecyclerView throws IllegalStateException when notified while it is
                        // computing a layout or scrolling; here that is only logged and the row
                        // keeps its old icon until its next bind.
                        notifyItemChanged(layoutPosition);
                    } catch (IllegalStateException e) {
                        FastLogUtils.eF("LocalRecordCardAdapter", "adapter.onTopMoveToBottom IllegalStateException");
                    }
                }
            });
            MyAppManager.getInstance().insertApp(context, appItem.getPkgName(), path, false);
        }
    }

    /**
     * Recreates the list when setData left it null, so addBean can still insert at position 0.
     */
    private void ensureBeans() {
        if (this.beans == null) {
            this.beans = new ArrayList<>();
        }
    }

    /**
     * Waits for the row's next global layout, then unregisters itself so it fires once per bind.
     * Position 0 is stored as headerHeight and any other position (only 1 is passed) as
     * iconHeight; once both are non-zero the menu listener gets their sum, the tile height and the
     * row width. Example: a 48 px header and a 120 px tile give onPosition(168, 120, width).
     */
    private void observeItemHeight(final RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (position == 0) {
                    headerHeight = holder.itemView.getHeight();
                } else {
                    iconHeight = holder.itemView.getHeight();
                }
                if (headerHeight != 0 && iconHeight != 0) {
                    menuListener.onPosition(iconHeight + headerHeight, iconHeight, holder.itemView.getWidth());
                }
            }
        });
    }

    /**
     * Read and remove bounds, 0 to size - 1; isInsertable also accepts size itself.
     */
    private boolean isValidPosition(int position) {
        return beans != null && position >= 0 && position < beans.size();
    }

    /**
     * Only type-2 headers change here. With no installed apps the header gets zero margins so it
     * sits flush; otherwise its top margin is the start-margin dimension, which spaces it below
     * the installed-app tiles.
     */
    public final void adjustHeaderMargin(int type, SubHeaderHolder item) {
        if (type == 2) {
            ViewGroup.LayoutParams params = item.subHeader.getLayoutParams();
            if (!(params instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            if (CollectionUtils.isEmpty(iconBeans)) {
                mlp.setMargins(0, 0, 0, 0);
            } else {
                mlp.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_start_margin), 0,
                        0);
            }
            item.subHeader.setLayoutParams(mlp);
        }
    }

    /**
     * 设置source id
     *
     * @param sourceId sourceId
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Gives the tile zero left, top and right margins and a card_list_spacing_s bottom margin; a
     * view whose params carry no margins is left as it is.
     */
    public final void applyItemMargin(FastAppViewHolders.AppViewHolder grid) {
        ViewGroup.LayoutParams params = grid.itemView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            setBottomMargin((ViewGroup.MarginLayoutParams) params);
            // Setting the params again makes the view request a layout, which applies the new
            // margin.
            grid.itemView.setLayoutParams(params);
        }
    }

    public void setMenuListener(ContextMenuRecyclerAdapter.OnItemPositionListener onItemPositionListener) {
        this.menuListener = onItemPositionListener;
    }

    public void setLongClickListener(ContextMenuRecyclerAdapter.OnBindListener listener) {
        this.longClickListener = listener;
    }

    public void setCardListener(LocalCardListener cardListener) {
        this.cardListener = cardListener;
    }

    public final void setBottomMargin(ViewGroup.MarginLayoutParams mlp) {
        mlp.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.card_list_spacing_s));
    }

    public void setClickListener(ContextMenuRecyclerAdapter.OnViewBoundListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public long getItemId(int position) {
        // Kept as the base behaviour, which returns RecyclerView.NO_ID for every position.
        return super.getItemId(position);
    }

    /**
     * Out-of-range positions and null beans give -1, which onCreateViewHolder maps to the fallback
     * holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (!this.isValidPosition(position)) {
            return -1;
        }
        LocalCardBean bean = beans.get(position);
        if (bean == null) {
            return -1;
        }

        return bean.getType();
    }

    /**
     * 新增item
     *
     * @param position 添加item位置
     * @param bean     添加item值
     */
    public void addBean(int position, LocalCardBean bean) {
        ensureBeans();
        try {
            if (isInsertable(position)) {
                synchronized (lock) {
                    beans.add(position, bean);
                }
            }
        } catch (UnsupportedOperationException | ClassCastException | IllegalArgumentException e) {
            // the item is simply not added
        }
    }

    /**
     * 获取beans
     *
     * @return beans
     */
    public List<LocalCardBean> getBeans() {
        // Returns the live list, not a copy, so edits made by callers change what the adapter
        // shows.
        return beans;
    }

    /**
     * 获取icons
     *
     * @return icons
     */
    public List<InstalledAppItem> getIconBeans() {
        return iconBeans;
    }

    /**
     * Each branch checks the holder's class before casting, so a holder of another kind leaves the
     * row unbound instead of failing. A null bean at a valid position reaches item.getType()
     * unchecked, so the list must hold no null entries.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!this.isValidPosition(position)) {
            return;
        }
        final LocalCardBean item = beans.get(position);
        // Rows 0 and 1 are measured on every bind; the first is stored as the header height and
        // the second as the tile height.
        if (position == 0 || position == 1) {
            observeItemHeight(holder, position);
        }
        int type = item.getType();
        switch (type) {
            case 0:
            case 2:
                if (holder instanceof SubHeaderHolder) {
                    SubHeaderHolder subHeaderHolder = (SubHeaderHolder) holder;
                    // For a type-0 header this changes nothing, since adjustHeaderMargin only
                    // handles type 2.
                    adjustHeaderMargin(item.getType(), subHeaderHolder);
                    subHeaderHolder.subHeader.setTitle(item.getTitleText());
                }
                return;
            case 1:
            case 3:
                if (holder instanceof FastAppViewHolders.AppViewHolder) {
                    FastAppViewHolders.AppViewHolder grid = (FastAppViewHolders.AppViewHolder) holder;
                    grid.titleView.setText(item.getName_());
                    grid.label = item.getPackage_();
                    // Type 1 tiles come from installed apps and type 3 tiles from the my-apps
                    // list, each with its own icon loader.
                    if (item.getType() == 1) {
                        bindIconBean(grid, item);
                    } else {
                        bindAppIcon(grid, item);
                    }
                    // grid.position holds the view type, not the adapter position; the two checks
                    // below use it to decide which listener sees the tile.
                    grid.position = item.getType();
                    bindClickListener(grid.itemRoot, item);
                    applyItemMargin(grid);
                    if (grid.position == 1) {
                        if (clickListener != null) {
                            clickListener.onViewBound(grid);
                        }
                    }
                    if (grid.position == 3) {
                        if (longClickListener != null) {
                            longClickListener.onBind(grid);
                        }
                    }
                }
                return;
            case 9:
                if (holder instanceof ButtonHolder) {
                    ButtonHolder textViewHolder = (ButtonHolder) holder;
                    // Reports the text view to accessibility services with the Button class name,
                    // so it is announced as a button.
                    AccessibilityHelper.setAccessibilityInfo(textViewHolder.textView, "", Button.class.getName(),
                            true, false);
                    bindClickListener(textViewHolder.textView, item);
                }
                return;
            default:
        }
    }

    /**
     * Types 0 and 2 share the header layout and 1 and 3 the tile layout; type 6 is inflated but
     * never bound, and every other type, including -1 from getItemViewType, gets the fallback
     * holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder vh;
        switch (type) {
            case 0:
            case 2:
                vh = new SubHeaderHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.local_card_fastapp_subheader, parent, false));
                break;
            case 1:
            case 3:
                vh = new FastAppViewHolders.AppViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.local_card_fastapp_item, parent, false));
                break;
            case 6:
                vh = new PlainHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_plain_item_layout, parent, false));
                break;
            case 9:
                vh = new ButtonHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_btl_item_layout, parent, false));
                break;
            default:
                vh = new FallbackHolder(LayoutInflater.from(parent.getContext())
                        .inflate(1896677957, parent, false));
                break;
        }
        return vh;
    }

    /**
     * 获取bean
     *
     * @param position 获取bean位置
     * @return bean
     */
    public LocalCardBean getBean(int position) {
        if (isValidPosition(position)) {
            return beans.get(position);
        }
        return null;
    }

    /**
     * 获取sourceId值
     *
     * @return sourceId值
     */
    public String getSourceIdValue() {
        return sourceId;
    }

    public List<MyAppItem> getAppBeans() {
        return appBeans;
    }

    /**
     * Stores the caller's list as is; iconBeans and appBeans are reloaded only when a provider
     * exists. Nothing is notified, so the caller must redraw the list.
     */
    public void setData(List<LocalCardBean> localCardBeans) {
        beans = localCardBeans;
        if (RecordCardDataManager.getInstance().getProvider(context) != null) {
            iconBeans = RecordCardDataManager.getInstance().getProvider(context).getInstalledApps();
            appBeans = RecordCardDataManager.getInstance().getProvider(context).getMyAppsForDisplay();
        }
    }

    /**
     * The bean captured at bind time is what a tap reports, so after the list changes the row must
     * be rebound to report its new bean. cardListener is used without a null check and must be set
     * before the first tap.
     */
    public final void bindClickListener(View root, final LocalCardBean item) {
        root.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                cardListener.onLocalCardAction(item, sourceId);
            }
        });
    }

    /**
     * Accepts position == size so a bean can be appended.
     */
    public final boolean isInsertable(int position) {
        return beans != null && position >= 0 && position <= beans.size();
    }

    /**
     * Picks the icon source for a my-app tile in this order: with a processed icon string, a
     * cached bitmap is drawn directly, or MyAppManager.loadAppIconTo fills the tile when none is
     * cached; without one, an empty icon URL falls back to MyAppManager.loadAppIcon, and any other
     * URL is downloaded by loadRemoteImage with one retry allowed.
     */
    public final void bindAppIcon(final FastAppViewHolders.AppViewHolder grid, LocalCardBean item) {
        if (item == null) {
            return;
        }
        final MyAppItem appItem = item.getMyApp();
        if (appItem == null) {
            return;
        }
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(appItem.getIconProcessString())) {
            if (appItem.getAppIcon() == null) {
                MyAppManager.getInstance().loadAppIconTo(context, appItem, grid);
            } else {
                grid.getIcon().setImageDrawable(new RoundedBitmapDrawable(context, appItem.getAppIcon()));
            }
        } else {
            if (TextUtils.isEmpty(appItem.getIconUrl())) {
                MyAppManager.getInstance().loadAppIcon(context, appItem, grid.getIcon());
            } else {
                loadRemoteImage(appItem, grid, true);
            }
        }
    }

    /**
     * Installed-app icons are handled only with an Activity context, because
     * AppHistoryManager.loadProcessedAppIcon takes an Activity; with any other context the tile
     * keeps its current icon, even when a cached icon exists.
     */
    public final void bindIconBean(final FastAppViewHolders.AppViewHolder grid, LocalCardBean item) {
        if (item == null) {
            return;
        }
        final InstalledAppItem bean = item.getInstalledApp();
        if (bean == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        if (bean.getIcon() == null) {
            AppHistoryManager.getInstance().loadProcessedAppIcon((Activity) context, bean, grid);
        } else {
            grid.getIcon().setImageDrawable(new RoundedBitmapDrawable(context, bean.getIcon()));
        }
    }

    /**
     * Shows the default background, then downloads the icon URL as a Bitmap through Glide. On
     * success processIcon stores the icon and redraws the row; on failure, H5 apps get the
     * built-in default icon processed the same way, and when value is true the download runs once
     * more with value false, so at most two attempts are made. submit() uses no view target, so
     * the picture reaches the tile only through processIcon and the row refresh.
     */
    public final void loadRemoteImage(@NonNull final MyAppItem appItem, final FastAppViewHolders.AppViewHolder holder,
            final boolean value) {
        if (holder.getIcon() != null) {
            holder.getIcon().setImageResource(R.drawable.default_app_icon_background);
        }
        Glide.with(context)
                .asBitmap()
                .load(appItem.getIconUrl())
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                                                boolean isFirstResource) {
                        if (appItem.getDetailType() == AppDetailInfo.OpenType.H5APP.getType()) {
                            try {
                                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable
                                        .h5app_default);
                                // The layout position is read when the callback fires, so the
                                // refresh follows the holder wherever it sits at that moment.
                                processIcon(bitmap, appItem, holder.getLayoutPosition());
                            } catch (OutOfMemoryError e1) {
                                // the default icon is not applied
                            }
                        }
                        // Runs even when the default H5 icon was applied, so that icon can still
                        // be replaced if the second download succeeds.
                        if (value) {
                            loadRemoteImage(appItem, holder, false);
                        }
                        // Returning false lets Glide go on with its normal failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource
                            dataSource, boolean isFirstResource) {
                        processIcon(resource, appItem, holder.getLayoutPosition());
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Returns the removed bean, or null for an invalid position; no change is notified.
     */
    public LocalCardBean removeBean(int position) {
        LocalCardBean bean = null;
        if (isValidPosition(position)) {
            synchronized (lock) {
                bean = beans.remove(position);
            }
        }
        return bean;
    }

    /**
     * Holds rows whose type is not recognised; nothing is ever bound to it.
     */
    public class FallbackHolder extends RecyclerView.ViewHolder {

        public FallbackHolder(View view) {
            super(view);
        }
    }

    /**
     * Type-6 row; onBindViewHolder leaves it exactly as inflated.
     */
    public class PlainHolder extends RecyclerView.ViewHolder {

        public PlainHolder(View view) {
            super(view);
        }
    }

    /**
     * Type-9 action row; its text view gets the click handler and the button accessibility role.
     */
    public class ButtonHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ButtonHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.btl_action_view);
        }
    }

    /**
     * Inner class that uses the adapter's context, so only an adapter instance can create it. At
     * creation it gives the header equal start and end margins from the start-margin dimension, as
     * long as its params carry margins.
     */
    public class SubHeaderHolder extends RecyclerView.ViewHolder {

        public SubHeaderView subHeader;

        public SubHeaderHolder(View view) {
            super(view);
            subHeader = (SubHeaderView) view.findViewById(R.id.grid_sub_header);
            ViewGroup.LayoutParams params = subHeader.getLayoutParams();
            if (!(params instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
            int start = context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_start_margin);
            mlp.setMarginStart(start);
            mlp.setMarginEnd(start);
            subHeader.setLayoutParams(mlp);
        }
    }
}
