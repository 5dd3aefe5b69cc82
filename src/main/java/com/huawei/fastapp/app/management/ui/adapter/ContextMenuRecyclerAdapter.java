/*
 * Builds and binds the rows of a page that shows recently used apps, the user's saved apps and
 * recommended apps in one RecyclerView. rebuildItemList flattens the three source lists into
 * MinePageConfig rows, each tagged with a view type. getItemViewType, onCreateViewHolder and
 * onBindViewHolder then turn each row into a sub-header, app cell, recommendation card, empty tip
 * or sizing container. During layout, one-shot global-layout listeners record the header,
 * first-row and list heights and the screen position of app titles, and report them through the
 * position and layout listeners so the host can size the container row and place first-use tips.
 * The history and my-app setters only replace source lists, so new rows appear only after
 * rebuildItemList runs, directly or through setRecommendList.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.AppDetailInfo2;
import com.huawei.fastapp.AppHistoryManager;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.BiFactory;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.BitmapUtil2;
import com.huawei.fastapp.ExposureReporter;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.LayoutDirectionUtils;
import com.huawei.fastapp.RoundedBitmapDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.MinePageConfig;
import com.huawei.fastapp.MyAppItem;
import com.huawei.fastapp.MyAppManager;
import com.huawei.fastapp.RecommendItem;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.ViewVisibilityUtils;
import com.huawei.fastapp.app.base.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.app.bi.AppActionBIManager;
import com.huawei.fastapp.app.databasemanager.RecommentAppDbLogic;
import com.huawei.fastapp.app.management.ui.activity.RecentlyUsageRecordActivity;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data is a list of MinePageConfig rows, and each row's stored view type, not its position,
 * decides which holder is created and which bind method runs.
 */
public class ContextMenuRecyclerAdapter extends BaseRecyclerViewAdapter<MinePageConfig, RecyclerView.ViewHolder> {
    public static final String TAG = "ContextMenuRecyclerAdapter";
    /**
     * View-type codes stored in each MinePageConfig and returned unchanged by getItemViewType; any
     * other code is treated as TYPE_MY_APP.
     */
    public static final int TYPE_HISTORY_HEADER = 0;
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_MY_APP_HEADER = 2;
    public static final int TYPE_MY_APP = 3;
    public static final int TYPE_CONTAINER = 4;
    public static final int TYPE_MY_APP_PLACEHOLDER = 5;
    public static final int TYPE_MY_APP_EMPTY = 6;
    public static final int TYPE_RECOMMEND_HEADER = 7;
    public static final int TYPE_RECOMMEND = 8;
    public static final int TYPE_HISTORY_EMPTY = 9;
    /**
     * Smallest height in pixels the container row's content area may be given; a computed height
     * below this leaves the container unsized.
     */
    public static final int MIN_CONTENT_HEIGHT = 300;
    /**
     * Both listeners are built on the first container bind and reused by later binds, so each
     * keeps the holder passed on that first call.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    public ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    public OnDataChangedListener dataChangedListener;
    public RecommendDeleteListener deleteListener;
    public OnViewBoundListener viewBoundListener;
    public OnBindListener itemBindListener;
    public OnItemPositionListener positionListener;
    /**
     * The most recent app cell view seen by the attach listeners; its top, and for history cells
     * also its bottom, is compared with the next attached cell to decide whether the two share a
     * row.
     */
    public View lastAttachedView;
    public HistoryItemClickListener historyClickListener;
    public MyAppItemClickListener myAppClickListener;
    public RecommendItemClickListener recommendClickListener;
    public ItemClickListener tipClickListener;
    public OnItemLayoutListener layoutListener;
    // package names of the app items that are shown in the same row
    public ArrayList<String> rowPackageNames = new ArrayList<>();
    /**
     * Maps a package name to the time, in milliseconds written as a decimal string, at which its
     * my-app cell was last processed after attaching; a later attach overwrites the earlier time.
     */
    public Map<String, String> attachTimes = new HashMap<String, String>();
    /**
     * Pixel sizes measured in addLayoutListener: the RecyclerView height, the height of the row at
     * position 0, and the height of the row at position 1. Zero means not measured yet;
     * contentHeight is derived from them in registerScrollListeners.
     */
    public int viewHeight = 0;
    public int headerHeight = 0;
    public int iconHeight = 0;
    public int contentHeight = 0;
    /**
     * Screen x of the first history title, set when the history tip is measured; 0 means not
     * measured, and -1 means a my-app tip has been reported since then.
     */
    public int historyNameX = 0;
    /**
     * Set by the host through setHistoryTipShowing; the first my-app cell can place its tip only
     * while this is true.
     */
    public boolean historyTipShowing = false;
    /**
     * When an attached history cell's icon lines up with the previously attached view at the top
     * or at the bottom, its package joins rowPackageNames. Otherwise the list is cleared without
     * adding this package, so the next row starts empty.
     */
    public View.OnAttachStateChangeListener historyAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Views without an AppViewHolder tag, and app cells of other types, are ignored.
            if (v.getTag() instanceof AppViewHolder) {
                AppViewHolder holder = (AppViewHolder) v.getTag();
                if (holder.viewType != TYPE_HISTORY) {
                    return;
                }
                new StringBuilder().append("onViewAttachedToWindow：").append("history + ").append(holder.titleText.getText()).append("top :").append(holder.iconView.getTop()).append("bottom:").append(holder.iconView.getBottom());
                if (holder.packageName != null) {
                    if (lastAttachedView != null && (lastAttachedView.getTop() == holder.iconView.getTop() || lastAttachedView.getBottom() == holder.iconView.getBottom())) {
                        rowPackageNames.add(holder.packageName);
                    } else {
                        rowPackageNames.clear();
                    }
                }
                // Updated even when the package name is null, so the next comparison is made
                // against this cell.
                lastAttachedView = v;
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (v.getTag() instanceof AppViewHolder) {
                AppViewHolder holder = (AppViewHolder) v.getTag();
                if (holder.viewType != TYPE_HISTORY) {
                    return;
                }
                if (holder.packageName != null) {
                    if (!ViewVisibilityUtils.isViewVisible(v)) {
                        new StringBuilder().append("onViewDetachedFromWindow：").append(" history +").append(holder.titleText.getText());
                    }
                }
            }
        }
    };
    /**
     * Unlike the history listener, this one compares view tops only, skips duplicate packages and
     * starts a new row with the current package instead of an empty list.
     */
    public View.OnAttachStateChangeListener myAppAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (v.getTag() instanceof AppViewHolder) {
                AppViewHolder holder = (AppViewHolder) v.getTag();
                if (holder.viewType != TYPE_MY_APP) {
                    return;
                }
                // The row check runs 100 ms after attaching, on the UI thread. It therefore reads
                // the tops as they are at that time, and lastAttachedView may already have been
                // changed by other cells in between.
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new StringBuilder().append("onViewAttachedToWindow：").append(" myapp + ").append(holder.titleText.getText()).append(v.getTop());
                        if (holder.packageName != null) {
                            // Example: if the previous cell's top is 480 and this cell's top is
                            // 480, the package is appended; if this top is 720, the list restarts
                            // with only this package.
                            if (lastAttachedView != null && lastAttachedView.getTop() == v.getTop()) {
                                if (!rowPackageNames.contains(holder.packageName)) {
                                    rowPackageNames.add(holder.packageName);
                                }
                            } else {
                                rowPackageNames.clear();
                                rowPackageNames.add(holder.packageName);
                            }
                            attachTimes.put(holder.packageName, "" + System.currentTimeMillis());
                        }
                        lastAttachedView = v;
                    }
                }, 100L);

            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (v.getTag() instanceof AppViewHolder) {
                AppViewHolder holder = (AppViewHolder) v.getTag();
                if (holder.viewType != TYPE_MY_APP) {
                    return;
                }
                if (holder.packageName != null) {
                    if (!ViewVisibilityUtils.isViewVisible(v)) {
                        new StringBuilder().append("onViewDetachedFromWindow：").append("myapp + ").append(holder.titleText.getText());
                    }
                }
            }
        }
    };
    /**
     * Source lists are filled by the setters and read by rebuildItemList. itemList is the buffer
     * that rebuildItemList clears, refills and passes to setData.
     */
    public List<InstalledAppItem> historyList;
    public List<MyAppItem> myAppList;
    public List<RecommendItem> recommendList;
    public List<MinePageConfig> itemList;

    /**
     * tipType is 1 for the history tip and 2 for the my-app tip; translationX and translationY are
     * the title text's screen position in pixels.
     */
    public interface OnItemLayoutListener {
        void onLayout(int tipType, int height, int width, int translationX, int translationY);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnViewBoundListener {
        void onViewBound(RecyclerView.ViewHolder recyclerViewHolder);
    }

    public interface OnBindListener {
        void onBind(RecyclerView.ViewHolder viewHolder);
    }

    public interface HistoryItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface MyAppItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface RecommendItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * totalHeight is the height of the row at position 0 plus the height of the row at position 1,
     * both in pixels.
     */
    public interface OnItemPositionListener {
        void onPosition(int totalHeight, int itemHeight, int itemWidth);
    }

    public void setPositionListener(OnItemPositionListener listener) {
        this.positionListener = listener;
    }

    /**
     * The second argument receives the recommended item's app id, as passed by bindRecommendItem.
     */
    public interface RecommendDeleteListener {
        void onDelete(String packageName, String signature);
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Starts with empty, non-null source lists and an empty row buffer.
     */
    public ContextMenuRecyclerAdapter(Context context) {
        super(context);
        this.historyList = new ArrayList<>();
        this.myAppList = new ArrayList<>();
        this.recommendList = new ArrayList<>();
        this.itemList = new ArrayList<MinePageConfig>();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Returns the row's stored type. A missing row or an unknown type falls back to TYPE_MY_APP,
     * which onCreateViewHolder turns into a plain app cell.
     */
    @Override
    public int getItemViewType(int position) {
        MinePageConfig minePageConfig = getItem(position);
        if (minePageConfig == null) {
            return TYPE_MY_APP;
        }
        int type = minePageConfig.getViewType();
        if (type == TYPE_HISTORY_HEADER) {
            return TYPE_HISTORY_HEADER;
        } else if (type == TYPE_HISTORY) {
            return TYPE_HISTORY;
        } else if (type == TYPE_MY_APP_HEADER) {
            return TYPE_MY_APP_HEADER;
        } else if (type == TYPE_MY_APP) {
            return TYPE_MY_APP;
        } else if (type == TYPE_MY_APP_PLACEHOLDER) {
            return TYPE_MY_APP_PLACEHOLDER;
        } else if (type == TYPE_CONTAINER) {
            return TYPE_CONTAINER;
        } else if (type == TYPE_MY_APP_EMPTY) {
            return TYPE_MY_APP_EMPTY;
        } else if (type == TYPE_RECOMMEND_HEADER) {
            return TYPE_RECOMMEND_HEADER;
        } else if (type == TYPE_RECOMMEND) {
            return TYPE_RECOMMEND;
        } else if (type == TYPE_HISTORY_EMPTY) {
            return TYPE_HISTORY_EMPTY;
        } else {
            return TYPE_MY_APP;
        }
    }

    /**
     * Reports the holder's item view and its current adapter position rather than the clicked
     * view, so the position reflects any moves since binding.
     */
    public final void onTipClick(RecyclerView.ViewHolder viewHolder, View view) {
        ItemClickListener listener = tipClickListener;
        if (listener != null) {
            listener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
        }
    }

    /**
     * Returns false so the long click is not consumed and other long-click handling still runs.
     */
    public static boolean clearFocusOnLongClick(RecyclerView.ViewHolder holder, View view) {
        holder.itemView.clearFocus();
        return false;
    }

    /**
     * Holder for the container row; registerScrollListeners resizes contentLayout and makes both
     * layouts visible.
     */
    public static class ContainerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;
        public LinearLayout moreLayout;

        public ContainerViewHolder(View itemView) {
            super(itemView);
            this.contentLayout = itemView.findViewById(1896482394);
            this.moreLayout = itemView.findViewById(1896482404);
        }
    }

    /**
     * Holder for all three section headers; the bind method for the row type sets the title and
     * the more link.
     */
    public static class SubHeaderViewHolder extends RecyclerView.ViewHolder {
        public SubHeaderView subHeaderView;

        public SubHeaderViewHolder(View itemView) {
            super(itemView);
            this.subHeaderView = itemView.findViewById(1896483342);
        }
    }

    /**
     * Holder shared by history, my-app and placeholder cells. viewType is set at creation and
     * packageName at bind; the attach listeners read both.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public String packageName;
        public int viewType;
        public LinearLayout container;
        public TextView titleText;
        public ImageView iconView;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(1896482415);
            this.titleText = itemView.findViewById(1896483632);
            this.iconView = itemView.findViewById(1896482235);
            // With a large font scale, the title may wrap to two lines at 11sp, which follows the
            // user's font size. Otherwise it is one line at 11dp with a fixed width from
            // resources, so it does not grow with the font setting.
            if (TextSizeUtils.isFontScaleLarge(ApplicationWrapper.d().b())) {
                titleText.setMaxLines(2);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
            } else {
                titleText.setMaxLines(1);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0F);
                titleText.setWidth(itemView.getContext().getResources().getDimensionPixelSize(1896286248));
            }
        }
    }

    /**
     * Holder for a recommendation card; both font-scale layouts are read through the same view
     * ids.
     */
    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;

        public ImageView icon;

        public HwButton addButton;

        public TextView nameText;

        public ImageView badge;

        public TextView memoText;

        public TextView commentText;

        public ImageView divider;

        public boolean selected;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(1896482394);
            this.icon = itemView.findViewById(1896482235);
            this.addButton = itemView.findViewById(1896481254);
            this.nameText = itemView.findViewById(1896483632);
            this.badge = itemView.findViewById(1896482244);
            this.memoText = itemView.findViewById(1896483635);
            this.commentText = itemView.findViewById(1896483653);
            this.divider = itemView.findViewById(1896481573);
            this.selected = false;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Holder for the empty my-app tip; its text is set once here, when the holder is created.
     */
    public static class MyAppEmptyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView tipText;

        public MyAppEmptyViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(1896482394);
            this.tipText = itemView.findViewById(1896482141);
            // Large font scales align the tip text to the start edge instead of using the layout's
            // own gravity.
            if (TextSizeUtils.isFontScaleLarge(ApplicationWrapper.d().b())) {
                tipText.setGravity(Gravity.START);
            }
            tipText.setText(1897005678);
            ScreenUiHelper.setViewLayoutPadding(container);
        }
    }

    /**
     * Holder for the empty-history row; it is only padded here, and onBindViewHolder has no bind
     * step for TYPE_HISTORY_EMPTY.
     */
    public static class PaddingViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public PaddingViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(1896482394);
            ScreenUiHelper.setViewLayoutPadding(container);
        }
    }

    /**
     * A null list keeps the old contents but still notifies. Only the source list changes here, so
     * until rebuildItemList runs, the existing rows are simply redrawn.
     */
    public void setHistoryList(List<InstalledAppItem> historyList) {
        if (historyList != null) {
            this.historyList.clear();
            this.historyList.addAll(historyList);
        }
        notifyDataSetChanged();
    }

    /**
     * Follows the same rule as setHistoryList: a null list keeps the old apps, and rows are not
     * rebuilt here.
     */
    public void setMyAppList(List<MyAppItem> myAppList) {
        if (myAppList != null) {
            this.myAppList.clear();
            this.myAppList.addAll(myAppList);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike the other setters, this one rebuilds all rows, posted to the UI thread, so it also
     * applies any earlier history and my-app changes. A null list does nothing, not even a notify.
     */
    public void setRecommendList(List<RecommendItem> recommendList) {
        if (recommendList != null) {
            this.recommendList.clear();
            this.recommendList.addAll(recommendList);
            ThreadUtils.runOnUiThread(() -> refreshItems());
        }
    }

    /**
     * Removes the first row whose content provider has the item's package, then the first matching
     * entry in the my-app list. rebuildItemList sets a content provider only on my-app rows, so
     * history and recommendation rows never match. An empty package name returns at once.
     */
    public void removeMyAppItem(MyAppItem item) {
        if (item == null || TextUtils.isEmpty(item.getPkgName())) {
            return;
        }
        List<MinePageConfig> list = getDataList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MinePageConfig minePageConfig = list.get(i);
                if (minePageConfig != null) {
                    if (minePageConfig.getContentProvider() != null) {
                        if (item.getPkgName().equals(minePageConfig.getContentProvider().getPkgName())) {
                            removeItemAt(i);
                            // Notifies a single removal so RecyclerView updates just this row
                            // instead of redrawing the whole list.
                            notifyItemRemoved(i);
                            break;
                        }
                    }
                }

            }
            if (getMyAppItems() != null) {
                for (int i = 0; i < getMyAppItems().size(); i++) {
                    MyAppItem rcd = getMyAppItems().get(i);
                    if (rcd != null) {
                        if (item.getPkgName().equals(rcd.getPkgName())) {
                            getMyAppItems().remove(rcd);
                            break;
                        }
                    }

                }
                // When the last app is gone, the rows are rebuilt so the empty tip row replaces
                // the my-app cells; otherwise the single removal above is enough.
                if (getMyAppItems().size() == 0) {
                    rebuildItemList();
                }
            }
        }

    }

    public void setDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.dataChangedListener = onDataChangedListener;
    }

    public void setLayoutListener(OnItemLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    public void setTipClickListener(ItemClickListener clickListener) {
        this.tipClickListener = clickListener;
    }

    public void setHistoryClickListener(HistoryItemClickListener historyItemClickedListener) {
        this.historyClickListener = historyItemClickedListener;
    }

    public void setMyAppClickListener(MyAppItemClickListener listener) {
        this.myAppClickListener = listener;
    }

    public void setRecommendClickListener(RecommendItemClickListener listener) {
        this.recommendClickListener = listener;
    }

    public void setDeleteListener(RecommendDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setViewBoundListener(OnViewBoundListener viewBoundListener) {
        this.viewBoundListener = viewBoundListener;
    }

    public void setBindListener(OnBindListener itemBindListener) {
        this.itemBindListener = itemBindListener;
    }

    public void setHistoryTipShowing(boolean historyTipShowing) {
        this.historyTipShowing = historyTipShowing;
    }

    /**
     * Reads the persisted flag and returns false when it was never written; no method of this
     * adapter writes it.
     */
    public final boolean isHistoryTipShown() {
        return FastAppPreferenceManager.getInstance(getContext()).getBoolean("key_flag_history_tip", false);
    }

    public final boolean isMyTipShown() {
        return FastAppPreferenceManager.getInstance(getContext()).getBoolean("key_flag_my_tip", false);
    }

    /**
     * A click handler is installed only if a listener exists at bind time. The listener is checked
     * again at click time and receives the position current at that moment, which can be
     * RecyclerView.NO_POSITION for a row that is leaving.
     */
    public final void setHistoryClick(RecyclerView.ViewHolder holder) {
        if (historyClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyClickListener != null) {
                        historyClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    public final void setMyAppClick(RecyclerView.ViewHolder holder) {
        if (myAppClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myAppClickListener != null) {
                        myAppClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    public final void setRecommendClick(RecyclerView.ViewHolder holder) {
        if (recommendClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recommendClickListener != null) {
                        recommendClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * All three header types share one layout. TYPE_HISTORY, TYPE_MY_APP, TYPE_MY_APP_PLACEHOLDER
     * and any unknown type fall through to the app cell.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View theView;
        if (viewType == TYPE_HISTORY_HEADER || viewType == TYPE_MY_APP_HEADER || viewType == TYPE_RECOMMEND_HEADER) {
            theView = LayoutInflater.from(this.context).inflate(1896677953, parent, false);
            viewHolder = new SubHeaderViewHolder(theView);
        } else if (viewType == TYPE_CONTAINER) {
            theView = LayoutInflater.from(this.context).inflate(1896678289, parent, false);
            viewHolder = new ContainerViewHolder(theView);
        } else if (viewType == TYPE_MY_APP_EMPTY) {
            theView = LayoutInflater.from(this.context).inflate(1896677958, parent, false);
            viewHolder = new MyAppEmptyViewHolder(theView);
        } else if (viewType == TYPE_RECOMMEND) {
            // The large-font recommendation layout is chosen when the holder is created, so an
            // existing holder keeps its layout until it is recreated.
            if (TextSizeUtils.isFontScaleLarge(this.context)) {
                theView = LayoutInflater.from(this.context).inflate(1896677975, parent, false);
            } else {
                theView = LayoutInflater.from(this.context).inflate(1896677974, parent, false);
            }
            viewHolder = new RecommendViewHolder(theView);
        } else if (viewType == TYPE_HISTORY_EMPTY) {
            theView = LayoutInflater.from(this.context).inflate(1896677972, parent, false);
            viewHolder = new PaddingViewHolder(theView);
        } else {
            theView = LayoutInflater.from(this.context).inflate(1896677973, parent, false);
            viewHolder = new AppViewHolder(theView);
            // The holder is stored as the item view's tag so that code holding only a view can get
            // back to its AppViewHolder.
            theView.setTag(viewHolder);
        }
        if (viewHolder instanceof AppViewHolder) {
            AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
            appViewHolder.viewType = viewType;
            if (viewType == TYPE_HISTORY) {
                // Removing before adding keeps each shared listener registered at most once on
                // this container.
                appViewHolder.container.removeOnAttachStateChangeListener(historyAttachListener);
                appViewHolder.container.addOnAttachStateChangeListener(historyAttachListener);
            }
            if (viewType == TYPE_MY_APP) {
                appViewHolder.container.removeOnAttachStateChangeListener(myAppAttachListener);
                appViewHolder.container.addOnAttachStateChangeListener(myAppAttachListener);
            }
        }
        return viewHolder;
    }

    /**
     * Dispatches on the row's stored type, not on the holder's class; TYPE_HISTORY_EMPTY has no
     * bind step.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        MinePageConfig item = getItem(position);
        // Rows 0 and 1 are measured here: the stub row and the first history or empty-history row,
        // whose heights feed the container sizing.
        if (position == 0 || position == 1) {
            addLayoutListener(viewHolder, position);
        }
        new StringBuilder().append("item.getType = ").append(item.getViewType()).append("position = ").append(position);
        switch (item.getViewType()) {
            case TYPE_HISTORY_HEADER:
                bindHistoryHeader(viewHolder);
                break;
            case TYPE_HISTORY:
                bindHistoryItem(viewHolder, item, position);
                break;
            case TYPE_MY_APP_HEADER:
                bindMyAppHeader(viewHolder);
                break;
            case TYPE_MY_APP:
                bindMyAppItem(viewHolder, item, position);
                break;
            case TYPE_CONTAINER:
                bindContainer(viewHolder);
                break;
            case TYPE_MY_APP_PLACEHOLDER:
                bindMyAppPlaceholder(viewHolder, item, position);
                break;
            case TYPE_MY_APP_EMPTY:
                bindMyAppEmpty(viewHolder);
                break;
            case TYPE_RECOMMEND_HEADER:
                bindRecommendHeader(viewHolder, position);
                break;
            case TYPE_RECOMMEND:
                bindRecommendItem(viewHolder, position);
                break;
            default:
                break;
        }
    }

    /**
     * The cell is bound normally but hidden, so it keeps its space without being seen.
     */
    public final void bindMyAppPlaceholder(RecyclerView.ViewHolder viewHolder, MinePageConfig item, int position) {
        if (viewHolder instanceof AppViewHolder) {
            AppViewHolder holder = (AppViewHolder) viewHolder;
            holder.container.setVisibility(View.INVISIBLE);
            bindMyAppData(holder, item, position);
        }
    }

    /**
     * The click and long-click handlers are attached only when a tip listener exists at bind time.
     */
    public final void bindMyAppEmpty(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof AppViewHolder && getContext() != null) {
            AppViewHolder holder = (AppViewHolder) viewHolder;
            holder.iconView.setImageDrawable(getContext().getResources().getDrawable(1896351302));
            holder.titleText.setText(1897005512);
        }

        if (tipClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTipClick(viewHolder, v);
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return clearFocusOnLongClick(viewHolder, v);
                }
            });
        }
    }

    /**
     * Only container holders register the listeners; any other holder given this type is ignored.
     */
    public final void bindContainer(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ContainerViewHolder) {
            registerScrollListeners(viewHolder);
        }
    }

    /**
     * Rows built by rebuildItemList set only a header provider, so history cells are shown; a row
     * that has a content provider keeps its space but stays invisible.
     */
    public final void bindHistoryItem(RecyclerView.ViewHolder viewHolder, MinePageConfig item, int position) {
        if (item.getContentProvider() != null) {
            AppViewHolder holder = (AppViewHolder) viewHolder;
            holder.container.setVisibility(View.INVISIBLE);
        } else {
            AppViewHolder holder = (AppViewHolder) viewHolder;
            holder.container.setVisibility(View.VISIBLE);
        }
        if (viewHolder instanceof AppViewHolder) {
            bindHistoryData((AppViewHolder) viewHolder, item);
        }
        // The tip is tried only at position 1, the first history row, and only while history
        // exists.
        if (getHistoryItems().size() != 0 && position == 1) showTips(viewHolder, position);
    }

    /**
     * After binding, this method decides whether the cell may carry the my-app tip. With h history
     * items, the rows are: stub 0, history 1 to h, my-app header h+1, then apps from h+2. With no
     * history, they are: stub 0, empty row 1, header 2, then apps from 3.
     */
    public final void bindMyAppItem(RecyclerView.ViewHolder viewHolder, MinePageConfig item, int position) {
        if (viewHolder instanceof AppViewHolder) {
            bindMyAppData((AppViewHolder) viewHolder, item, position);
        }
        if (position == 1) {
            if (dataChangedListener != null) {
                dataChangedListener.onDataChanged();
            }
        }
        // Example: with h=3 and 9 rows, the value is 9-3-2=4; with no history and 5 rows, it is 4.
        // A value below 2 stops the tip.
        int myAppStartPos;
        if (getHistoryItems().size() == 0) {
            myAppStartPos = getDataList().size() - 1;
        } else {
            myAppStartPos = getDataList().size() - getHistoryItems().size() - 2;
        }
        int size = getDataList().size();
        int lastPos = size - 1;
        // No tip is shown when the last row is a container or when the last two rows share a tab
        // name.
        if (myAppStartPos < 2 || getItemViewType(lastPos) == TYPE_CONTAINER || getItem(lastPos).getTabName().equals(getItem(size - 2).getTabName())) {
            return;
        }
        // Example with h=2: the first app is at row 4 and the second at row 5, so the tip is tried
        // for both, and showTips then checks which one lines up with the history title.
        if (getHistoryItems().size() == 0 && position == 3) {
            showTips(viewHolder, position);
        } else if (position == getHistoryItems().size() + 3 && getHistoryItems().size() != 0) {
            showTips(viewHolder, position);
        } else if (position == getHistoryItems().size() + 2 && getHistoryItems().size() != 0) {
            showTips(viewHolder, position);
        }
    }

    /**
     * Each branch adds a one-shot global-layout listener that removes itself first, so the
     * positions are read once, after the next layout. The history tip takes precedence at position
     * 1 while its flag is unset; every other call tries the my-app tip while that flag is unset.
     */
    public final void showTips(RecyclerView.ViewHolder viewHolder, int position) {
        if (!isHistoryTipShown() && position == 1) {
            viewHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewHolder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = ((AppViewHolder) viewHolder).titleText.getHeight();
                    int width = ((AppViewHolder) viewHolder).titleText.getWidth();
                    int[] listenerPos = new int[2];
                    ((AppViewHolder) viewHolder).titleText.getLocationOnScreen(listenerPos);
                    int translationX = listenerPos[0];
                    int translationY = listenerPos[1];
                    historyNameX = translationX;
                    // A zero height means the title has no size yet, so nothing is reported;
                    // historyNameX is still updated.
                    if (layoutListener != null && height != 0) {
                        layoutListener.onLayout(1, height, width, translationX, translationY);
                    }
                }
            });
        } else {
            if (!isMyTipShown()) {
                viewHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewHolder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int[] listenerPos = new int[2];
                        ((AppViewHolder) viewHolder).titleText.getLocationOnScreen(listenerPos);
                        int myNameTranslationX = listenerPos[0];
                        int itemWidth = ((AppViewHolder) viewHolder).container.getWidth();
                        new StringBuilder().append("showMyTips : myNameTranslationX = ").append(myNameTranslationX).append(" itemWidth = ").append(itemWidth).append(" historyNameX = ").append(historyNameX);
                        // myNameTranslationX is this title's screen x and itemWidth is this cell's
                        // width; together they test whether this cell sits one cell away from the
                        // history title.
                        boolean isRtl = LayoutDirectionUtils.isRtl(getContext());
                        // the my-app tip is only shown when its item is next to the history item in the same row
                        if ((position == getHistoryItems().size() + 3
                                && getHistoryItems().size() != 0)
                                || (position == 3 && getHistoryItems().size() == 0)) {
                            // In right-to-left layouts the neighbouring cell lies to the left, so
                            // itemWidth is subtracted instead of added; a historyNameX of 0 also
                            // passes.
                            if (isRtl) {
                                if (historyNameX == 0
                                        || (historyNameX - itemWidth) >= myNameTranslationX - 2
                                        && (historyNameX - itemWidth) <= myNameTranslationX + 2) {
                                    notifyPosition(viewHolder, 2, this);
                                }
                            } else {
                                // In left-to-right layouts, the tip fires if historyNameX is 0, or
                                // if historyNameX + itemWidth is within 2 px of this title's x and
                                // historyNameX is not -1. Example: historyNameX 100 and itemWidth
                                // 200 match a title x from 298 to 302.
                                if (historyNameX == 0
                                        || (historyNameX + itemWidth) <= myNameTranslationX + 2
                                        && (historyNameX + itemWidth) >= myNameTranslationX - 2
                                        && historyNameX != -1) {
                                    notifyPosition(viewHolder, 2, this);
                                }
                            }
                        } else if (historyTipShowing && position == getHistoryItems().size() + 2 && getHistoryItems().size() != 0) {
                            if (historyNameX <= (myNameTranslationX + 2)
                                    && historyNameX >= (myNameTranslationX - 2)) {
                                notifyPosition(viewHolder, 2, this);
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Measures the title again and reports it with the given tip type. After a report,
     * historyNameX becomes -1, which blocks the left-to-right second-cell match until a history
     * measurement sets it again. The listener argument is only checked for null.
     */
    public final void notifyPosition(RecyclerView.ViewHolder viewHolder, int viewType,
                                ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (!(viewHolder instanceof AppViewHolder)) {
            return;
        }
        AppViewHolder holder = (AppViewHolder) viewHolder;
        int height = holder.titleText.getHeight();
        int width = holder.titleText.getWidth();
        int[] listenerPos = new int[2];
        holder.titleText.getLocationOnScreen(listenerPos);
        int translationX = listenerPos[0];
        int translationY = listenerPos[1];
        if (layoutListener != null && height != 0 && listener != null) {
            layoutListener.onLayout(viewType, height, width, translationX, translationY);
            historyNameX = -1;
        }
    }

    /**
     * Each call waits for one layout pass. Position 0 sets headerHeight and any other position
     * sets iconHeight; once both are nonzero, the position listener gets their sum, the icon
     * height and this row's width. positionListener is called without a null check, so it must be
     * set before rows 0 and 1 are bound.
     */
    public final void addLayoutListener(RecyclerView.ViewHolder viewHolder, int position) {
        viewHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewHolder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewParent viewParent = viewHolder.itemView.getParent();
                        // viewHeight is updated only when the RecyclerView is the direct parent.
                        if (viewParent instanceof RecyclerView) {
                            viewHeight = ((RecyclerView) viewParent).getHeight();
                        }
                        if (position == 0) {
                            headerHeight = viewHolder.itemView.getHeight();
                        } else {
                            iconHeight = viewHolder.itemView.getHeight();
                        }
                        if (headerHeight != 0 && iconHeight != 0) {
                            positionListener.onPosition(iconHeight + headerHeight, iconHeight, viewHolder.itemView.getWidth());
                        }
                    }
                });
    }

    /**
     * Makes the container's content and more layouts visible and, in portrait, also sizes the
     * content to the space left below the header and first rows. The orientation is read from the
     * configuration object taken from the context's resources.
     */
    public final void registerScrollListeners(RecyclerView.ViewHolder viewHolder) {

        Configuration mConfiguration = getContext().getResources().getConfiguration();

        if (globalLayoutListener == null) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    new StringBuilder().append("headerHeight").append(headerHeight).append(" iconHeight =").append(iconHeight).append(" viewHeight = ").append(viewHeight);
                    if (headerHeight > 0 && iconHeight > 0
                            && viewHeight > 0 && mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (viewHolder instanceof ContainerViewHolder) {
                            viewHolder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // contentHeight = viewHeight - 2 * headerHeight - iconHeight. Example:
                            // 2000 - 2*150 - 300 = 1400 px, which is applied to contentLayout.
                            // With viewHeight 800 the result is 200, below MIN_CONTENT_HEIGHT, so
                            // the listener is removed and the layouts keep their previous
                            // visibility.
                            contentHeight = viewHeight - headerHeight * 2 - iconHeight;
                            if (contentHeight < MIN_CONTENT_HEIGHT) {
                                return;
                            }
                            ViewGroup.LayoutParams contentLp = ((ContainerViewHolder) viewHolder).contentLayout.getLayoutParams();
                            contentLp.height = contentHeight;
                            ((ContainerViewHolder) viewHolder).contentLayout.setLayoutParams(contentLp);
                            ((ContainerViewHolder) viewHolder).contentLayout.setVisibility(View.VISIBLE);
                            ((ContainerViewHolder) viewHolder).moreLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (viewHolder instanceof ContainerViewHolder) {
                            ((ContainerViewHolder) viewHolder).contentLayout.setVisibility(View.VISIBLE);
                            ((ContainerViewHolder) viewHolder).moreLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        }
        // Once all three heights are known, the first scroll shows both layouts and removes this
        // listener.
        if (scrollChangedListener == null) {
            scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (headerHeight > 0 && iconHeight > 0
                            & viewHeight > 0) {
                        if (viewHolder instanceof ContainerViewHolder) {
                            viewHolder.itemView.getViewTreeObserver().removeOnScrollChangedListener(this);
                            ((ContainerViewHolder) viewHolder).contentLayout.setVisibility(View.VISIBLE);
                            ((ContainerViewHolder) viewHolder).moreLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
        }
        // Remove-then-add keeps each shared listener registered at most once on this view tree.
        viewHolder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        viewHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        viewHolder.itemView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        viewHolder.itemView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    /**
     * The more link is shown only when history exists. Its click records a card click for the
     * recently used card and opens RecentlyUsageRecordActivity. dataChangedListener is notified on
     * every bind of this header.
     */
    public final void bindHistoryHeader(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SubHeaderViewHolder) {
            SubHeaderView subHeaderView = ((SubHeaderViewHolder) viewHolder).subHeaderView;
            subHeaderView.setTitle(this.context.getResources().getString(1897006649));
            if (!AppUtils2.isEmpty(getHistoryItems())) {
                subHeaderView.setIsShowMore(true);
            } else {
                subHeaderView.setIsShowMore(false);
            }
            subHeaderView.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() != null) {
                        BaseCardBean baseCardBean = new BaseCardBean();
                        baseCardBean.setDetailId_(ExposureReporter.buildAgLocationUrl(
                                "automore|normalcard|quickapp.recentlyusedcard",
                                "quickapp.recentandminetab", "quickapp.recentlyusedcard",
                                "automore|normalcard|quickapp.recentlyusedcard"));
                        CardReportData cardReportData =
                                new CardReportData.Builder(baseCardBean).build();
                        BiReporter.getInstance().reportCardClick(getContext(), cardReportData,
                                "quickapp.recentlyusedcard");
                        Intent intent = new Intent(getContext(), RecentlyUsageRecordActivity.class);
                        ActivityStarter.startActivity(getContext(), intent);
                    }
                }
            });
        }
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    /**
     * position is not read; the recommendation header never shows a more link.
     */
    public final void bindRecommendHeader(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SubHeaderViewHolder) {
            SubHeaderView subHeaderView = ((SubHeaderViewHolder) viewHolder).subHeaderView;
            subHeaderView.setTitle(this.context.getResources().getString(1897005685));
            subHeaderView.setIsShowMore(false);
        }
    }

    public final void bindMyAppHeader(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof SubHeaderViewHolder) {
            SubHeaderView subHeaderView = ((SubHeaderViewHolder) viewHolder).subHeaderView;
            subHeaderView.setTitle(this.context.getResources().getString(1897005813));
            subHeaderView.setIsShowMore(false);
        }
    }

    /**
     * Binds a card from the row's footer provider; a row without one leaves the holder showing
     * whatever it showed before.
     */
    public final void bindRecommendItem(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof RecommendViewHolder && context != null) {
            RecommendItem recommendItem = getItem(position).getFooterProvider();
            if (recommendItem == null) {
                return;
            }
            setRecommendClick(viewHolder);
            RecommendViewHolder holder = (RecommendViewHolder) viewHolder;
            holder.memoText.setText(recommendItem.getMemo());
            holder.commentText.setText(recommendItem.getComment());
            holder.addButton.setText(1897005509);
            // Adding an app saves it as a my-app entry, hides this card at once, drops the
            // matching recommendation and tells the delete listener. The search keeps the last
            // index with the same package, and only that one entry is removed.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApp(recommendItem);
                    holder.container.setVisibility(View.GONE);
                    int removeIndex = -1;
                    for (int i = 0; i < recommendList.size(); i++) {
                        if (recommendItem.getPackageName() != null
                                && recommendItem.getPackageName().equals(recommendList.get(i).getPackageName())) {
                            removeIndex = i;
                        }
                    }
                    if (removeIndex >= 0) {
                        recommendList.remove(removeIndex);
                        new StringBuilder().append("recommendItemList delete quickapp.recommendcard appPackageName: ")
                                .append(recommendItem.getPackageName());
                        if (!TextUtils.isEmpty(recommendItem.getPackageName()) && deleteListener != null) {
                            deleteListener.onDelete(recommendItem.getPackageName(), recommendItem.getAppId());
                        }
                    }
                    // Redraws the existing rows; the row list itself is not rebuilt here.
                    notifyDataSetChanged();
                    BiFactory.instantiate(AppActionBIManager.class)
                            .onAction(context, 12, 11, recommendItem.getPackageName());
                }
            });
            // The placeholder is shown until the icon arrives.
            RequestOptions options = new RequestOptions().placeholder(1896351541);
            // Returning false from both callbacks lets Glide still deliver the bitmap or the error
            // to the image view target. On success, the icon is encoded with
            // BitmapUtil2.encodeToBase64, stored on the item, and written to the database on a
            // pool thread.
            Glide.with(context).asBitmap().load(recommendItem.getIconUrl()).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    recommendItem.setIconProcessString(BitmapUtil2.encodeToBase64(context, resource));
                    Runnable saveTask = new Runnable() {
                        @Override
                        public void run() {
                            new RecommentAppDbLogic(getContext()).updateRecommendApp(recommendItem);
                        }
                    };
                    ThreadPools2.getExecutor().execute(saveTask);
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                            Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }
            }).apply(options).into(new BitmapImageViewTarget(holder.icon));
            holder.badge.setVisibility(View.GONE);
            holder.nameText.setText(recommendItem.getAppName());
            holder.icon.setVisibility(View.VISIBLE);
            // The divider is hidden only on the last row: with 10 rows, position 9 gives 10 - 9 =
            // 1, so no divider.
            if (dataList.size() - position > 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            // Setting the container visible here undoes the GONE set by an earlier add click on a
            // recycled holder.
            holder.container.setVisibility(View.VISIBLE);
        }
    }

    public List<InstalledAppItem> getHistoryItems() {
        return historyList;
    }

    public List<MyAppItem> getMyAppItems() {
        return myAppList;
    }

    public List<RecommendItem> getRecommendItems() {
        return recommendList;
    }

    /**
     * Sets packageName for the attach listeners, then picks the icon source. Local apps (fromType
     * 0) and apps with a stored processed icon use the cached drawable or MyAppManager. Without a
     * processed icon, an empty URL clears the image; otherwise a placeholder is shown while the
     * icon is fetched.
     */
    public final void bindMyAppData(AppViewHolder holder, MinePageConfig item, int position) {
        MyAppItem myAppItem = item.getContentProvider();
        if (myAppItem == null) {
            return;
        }
        holder.packageName = myAppItem.getPkgName();
        holder.titleText.setText(myAppItem.getAppName());
        setMyAppClick(holder);
        if (itemBindListener != null) {
            itemBindListener.onBind(holder);
        }
        if (item.getContentProvider().getFromType() == 0) {
            if (myAppItem.getAppIcon() == null) {
                MyAppManager.getInstance().loadAppIcon(context, item.getContentProvider(), holder.iconView);
            } else {
                holder.iconView.setImageDrawable(new RoundedBitmapDrawable(context, myAppItem.getAppIcon()));
            }
        } else {
            if (!TextUtils.isEmpty(item.getContentProvider().getIconProcessString())) {
                if (myAppItem.getAppIcon() == null) {
                    MyAppManager.getInstance().loadAppIcon(context, item.getContentProvider(), holder.iconView);
                } else {
                    holder.iconView.setImageDrawable(new RoundedBitmapDrawable(context, myAppItem.getAppIcon()));
                }
            } else if (TextUtils.isEmpty(item.getContentProvider().getIconUrl())) {
                holder.iconView.setImageDrawable(null);
            } else {
                // Only fromType 3 gets a second network attempt when the first one fails.
                boolean isMyApp = item.getContentProvider().getFromType() == 3;
                holder.iconView.setImageResource(1896351541);
                loadIconFromNetwork(item.getContentProvider(), position, isMyApp);
            }
        }
    }

    /**
     * Icons are loaded or set only when the adapter's context is an Activity; otherwise the holder
     * keeps its previous image.
     */
    public final void bindHistoryData(AppViewHolder holder, MinePageConfig item) {
        InstalledAppItem appBean = item.getHeaderProvider();
        if (appBean == null) {
            return;
        }
        holder.packageName = appBean.getPackageName();
        holder.titleText.setText(appBean.getName());
        if (context instanceof Activity) {
            if (appBean.getIcon() == null) {
                AppHistoryManager.getInstance().loadAppIcon((Activity) context, appBean, holder.iconView);
            } else {
                holder.iconView.setImageDrawable(new RoundedBitmapDrawable(context, appBean.getIcon()));
            }
        }
        setHistoryClick(holder);
        if (viewBoundListener != null) {
            viewBoundListener.onViewBound(holder);
        }
    }

    /**
     * Uses submit without a view target, so the bitmap reaches the cell only through
     * applyIconBitmap and the rebind it triggers. retryOnFailure allows one extra request, which
     * is passed false, so at most two requests are made.
     */
    public final void loadIconFromNetwork(@NonNull MyAppItem item, int position,
                   boolean retryOnFailure) {
        Glide.with(context).asBitmap().load(item.getIconUrl()).addListener(
                new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                                                   Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        applyIconBitmap(resource, item, position);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        // For H5 apps, a bundled default icon is decoded and applied instead; an
                        // OutOfMemoryError while decoding leaves the placeholder.
                        if (item.getDetailType() == AppDetailInfo2.OpenType.H5APP
                                .getType()) {
                            try {
                                Bitmap innerIcon = BitmapFactory.decodeResource(
                                        getContext().getResources(),
                                        1896351360);
                                applyIconBitmap(innerIcon, item, position);
                            } catch (OutOfMemoryError oom) {
                                // the default icon cannot be decoded, keep the placeholder
                            }

                        }
                        if (retryOnFailure) {
                            loadIconFromNetwork(item, position, false);
                            new StringBuilder().append("bean.getIconProcessString() load from network retry").append(item.getPkgName());
                        }
                        return false;
                    }

                }).submit();
    }

    /**
     * Turns the bitmap into the processed icon string, stores it on the item and through
     * MyAppManager.insertApp, then rebinds the row on the UI thread. The rebind sees a non-empty
     * processed string and takes the cached-icon path in bindMyAppData. Null or recycled bitmaps
     * are ignored, and position is the one captured at bind time.
     */
    public final void applyIconBitmap(Bitmap icon, MyAppItem bean, int position) {
        new StringBuilder().append("bean.getIconProcessString() is null use load from network ").append(bean.getPkgName());
        if (icon != null && !icon.isRecycled()) {
            Context appContext = context;
            Bitmap squared = BitmapUtil2.createAppIcon(appContext, BitmapUtil2.encodeToBase64(appContext, icon), 101);
            String iconStringAfterSquare = BitmapUtil2.encodeToBase64(context, squared);
            bean.setIconProcessString(iconStringAfterSquare);
            if (bean.getFromType() == 3) {
                MyAppManager.getInstance().insertApp(this.context, bean.getPkgName(),
                        iconStringAfterSquare, false);
            } else {
                MyAppManager.getInstance().insertApp(this.context, bean.getPkgName(),
                        iconStringAfterSquare, false);
            }
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        }
    }

    /**
     * Used by setRecommendList; it only rebuilds the rows.
     */
    public final void refreshItems() {
        rebuildItemList();
    }

    /**
     * Wraps the recommendation as a MyAppItem with record status -1 and hands it to
     * MyAppManager.setTop; a null context or item does nothing.
     */
    public final void installApp(RecommendItem bean) {
        if (context != null && bean != null) {
            MyAppItem myAppItem = new MyAppItem(bean);
            myAppItem.setRecordStatus(-1);
            MyAppManager.getInstance().setTop(context,
                    myAppItem);
        }
    }

    /**
     * Row order: a stub row, history rows or one empty-history row, the my-app header, my-app rows
     * or one empty tip row, then the recommendation header and cards. Example: 2 history apps, 3
     * saved apps and 2 recommendations, one of them already saved, give 1+2+1+3+1+1 = 9 rows.
     */
    public void rebuildItemList() {
        if (itemList == null) {
            return;
        }
        List<MinePageConfig> mines = itemList;
        mines.clear();
        // The stub gets no view type here, so its type is whatever MinePageConfig holds by
        // default.
        MinePageConfig cardHeadStub = new MinePageConfig();
        mines.add(cardHeadStub);
        if (!AppUtils2.isEmpty(getHistoryItems())) {
            int index = 0;
            // Stops at the first history entry with a null name, so every entry after it is
            // dropped.
            while (index < getHistoryItems().size()
                ) {
                if (getHistoryItems().get(index).getName() == null) {
                    break;
                }
                MinePageConfig item = new MinePageConfig();
                item.setViewType(TYPE_HISTORY);
                item.setHeaderProvider(getHistoryItems().get(index));
                item.setTabName(getHistoryItems().get(index).getName());
                mines.add(item);
                index++;
            }
        } else {
            MinePageConfig emptyHistoryItem = new MinePageConfig();
            emptyHistoryItem.setViewType(TYPE_HISTORY_EMPTY);
            mines.add(emptyHistoryItem);
        }
        MinePageConfig titleStub = new MinePageConfig();
        titleStub.setViewType(TYPE_MY_APP_HEADER);
        // The header carries a fixed tab name, which bindMyAppItem compares with the last row's
        // tab name.
        titleStub.setTabName("myAppTitle");
        mines.add(titleStub);
        if (!AppUtils2.isEmpty(getMyAppItems())) {
            int index = 0;
            // Likewise stops at the first saved app whose name is null.
            while (index < getMyAppItems().size() && getMyAppItems().get(index).getAppName() != null) {
                MinePageConfig item = new MinePageConfig();
                item.setContentProvider(getMyAppItems().get(index));
                item.setViewType(TYPE_MY_APP);
                item.setTabName(getMyAppItems().get(index).getAppName());
                mines.add(item);
                index++;
            }
        } else {
            MinePageConfig emptyTipItem = new MinePageConfig();
            emptyTipItem.setViewType(TYPE_MY_APP_EMPTY);
            mines.add(emptyTipItem);
        }
        if (!AppUtils2.isEmpty(getRecommendItems())) {
            boolean firstRec = true;
            // Recommendations whose package is already a saved app are skipped. The header is
            // added only before the first kept card, so no header appears when every
            // recommendation is skipped.
            for (RecommendItem item : getRecommendItems()) {
                boolean exist = false;
                int index = 0;
                while (index < getMyAppItems().size()) {
                    if (getMyAppItems().get(index).getPkgName() != null && getMyAppItems().get(index).getPkgName().equals(item.getPackageName())) {
                        exist = true;
                    }
                    index++;
                }
                if (exist) {
                    continue;
                }
                if (firstRec) {
                    MinePageConfig recommendHeader = new MinePageConfig();
                    recommendHeader.setViewType(TYPE_RECOMMEND_HEADER);
                    mines.add(recommendHeader);
                    firstRec = false;
                }
                MinePageConfig recommendCard = new MinePageConfig();
                recommendCard.setFooterProvider(item);
                recommendCard.setViewType(TYPE_RECOMMEND);
                recommendCard.setTabName(item.getAppName());
                mines.add(recommendCard);

            }
        }
        new StringBuilder().append("myApp mines = ").append(mines.size());
        // The same itemList instance is cleared and refilled on each rebuild before it is passed
        // to setData.
        setData(mines);
    }
}
