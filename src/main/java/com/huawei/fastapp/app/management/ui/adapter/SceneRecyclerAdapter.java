/*
 * Feeds a RecyclerView with scene entries plus one trailing footer row that shows load-more
 * progress, a failure prompt or nothing. Each data row is bound to one of two card layouts, chosen
 * by the scene type of its service link. Binding routes card clicks back through notifyItemAction,
 * sets menu flags from the SceneActionHandler's per-action service lists, and hides the divider
 * before the last row or before a divider entry. When a card reports a display error, a listener
 * waits for the looper to go idle and then either shows the content again or queues the entry in
 * static lists shared by all adapters. Queued entries are deleted from the database and, after a
 * two-second delay, removed from their owning adapters 150 ms apart. Exposure tracking is ended
 * when rows detach or are recycled, and rechecked when rows attach or data is replaced.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.base.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.app.databasemanager.SceneInfoDbLogic;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.bean.SceneTypeHelper;
import com.huawei.fastapp.app.management.ManagementExecutor;
import com.huawei.fastapp.app.management.model.SceneCardCache;
import com.huawei.fastapp.app.management.model.SceneDeleteManager;
import com.huawei.fastapp.app.management.ui.SceneActionHandler;
import com.huawei.fastapp.app.management.view.BaseSceneView;
import com.huawei.fastapp.app.utils.ActivityUtils;
import com.huawei.fastapp.app.utils.AppInfoConverter;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.utils.NetworkUtils;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.ExposureTag;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastapp.ExposureHelperBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for scene cards with a load-more footer.
 *
 */
public class SceneRecyclerAdapter
        extends BaseRecyclerViewAdapter<SceneInfo, RecyclerView.ViewHolder> {
    /**
     * VIEW_TYPE_FAST_APP
     */
    public static final int VIEW_TYPE_FAST_APP = 1;
    /**
     * view_type_footer
     */
    public static final int VIEW_TYPE_FOOTER = 2;
    /**
     * Static and shared by every adapter: true means no delayed flush is pending, so the next
     * queued removal posts one; it becomes false once a flush is posted and true again when
     * notifyPendingRemoved drains the lists.
     */
    static boolean removalScheduled = true;
    private static final String TAG = "SceneRecyclerAdapter";
    /**
     * VIEW_TYPE_ITEM selects the item_scene card, VIEW_TYPE_SCENE the fast-app layout, and
     * VIEW_TYPE_UNUSED is the type given to the footer row.
     */
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_SCENE = 1;
    private static final int VIEW_TYPE_UNUSED = 2;
    /**
     * Scenes waiting for the delayed removal, shared across all adapter instances; filled and
     * drained only inside synchronized blocks on this list.
     */
    private static List<SceneInfo> pendingRemovals = new ArrayList<>();
    /**
     * Adapter owning each entry of pendingRemovals, at the same index. Guarded by the same lock.
     */
    private static List<WeakReference<SceneRecyclerAdapter>> pendingAdapters = new ArrayList<>();
    /**
     * When true, every item_scene card gets menu flag 3 set, and binding the footer switches it to
     * NO_MORE_DATA.
     */
    private boolean noMoreData = false;
    /**
     * Set only when a footer holder is created, so setLoadMoreStatus does nothing until the footer
     * row has been inflated.
     */
    private LinearLayout footerLayout;
    /**
     * Optional; every use checks for null first.
     */
    private ExposureHelperBase tracker;
    /**
     * resetLoadMoreStatus sets this to null, so the next setLoadMoreStatus call never matches the
     * early-return check and is always applied.
     */
    private LoadMoreStatus loadMoreStatus = LoadMoreStatus.NO_LOAD_MORE;
    private FooterViewHolder footerHolder;
    private SceneActionHandler sceneActionHandler;
    /**
     * Pixel height used in SizeMode.fix; 412 remains only when the adapter is built without a
     * context.
     */
    private int cardHeight = 412;
    /**
     * fix applies cardHeight to each item_scene card; flex uses WRAP_CONTENT instead.
     */
    private SizeMode sizeMode = SizeMode.fix;

    /**
     * SceneRecyclerAdapter.
     *
     * @param context context
     */
    public SceneRecyclerAdapter(Context context) {
        super(context);
        if (context != null) {
            // getDimension returns pixels as a float; the cast drops any fraction.
            cardHeight = (int) context.getResources().getDimension(R.dimen.card_height);
        }
        sceneActionHandler = new SceneActionHandler();
    }

    /**
     * Ends exposure only for item_scene rows whose tag is the ExposureTag set during binding;
     * fast-app rows and the footer are skipped.
     */
    private void reportViewEvent(@NonNull RecyclerView.ViewHolder holder, String event) {
        if (tracker != null && holder instanceof ExViewHolder) {
            Object tag = holder.itemView.getTag();
            if (tag instanceof ExposureTag) {
                ExposureTag exposureTag = (ExposureTag) tag;
                tracker.endExposure(exposureTag.getAppInfo(), event);
            }
        }
    }

    /**
     * Deletes by service link through ManagementExecutor rather than on the calling thread; a null
     * entry does nothing.
     */
    private void deleteSceneFromDb(final SceneInfo info) {
        if (info == null) {
            return;
        }

        Runnable deleteMsg = new Runnable() {
            @Override
            public void run() {
                new SceneInfoDbLogic(context).deleteByServiceLink(info.getServiceLink());
            }
        };

        ManagementExecutor.getInstance().execute(deleteMsg);
    }

    /**
     * Same binding as the item_scene card, minus the height, menu flag 3 and exposure tag.
     */
    private void bindFastAppHolder(@NonNull ExFastAppViewHolder holder, @NonNull SceneInfo item, int position) {
        bindItemClickListener(holder.getSceneFastAppView(), item, holder);
        bindDisplayErrorListener(holder.getSceneFastAppView(), holder, item);
        // Each flag gets the negation of isActionAllowed, so it is true whenever the handler lists
        // no entry for this link under that action number.
        holder.getSceneFastAppView().setMenuFlag(0, !isActionAllowed(0, item.getServiceLink()));
        holder.getSceneFastAppView().setMenuFlag(1, !isActionAllowed(1, item.getServiceLink()));
        holder.getSceneFastAppView().setMenuFlag(2, !isActionAllowed(2, item.getServiceLink()));
        holder.getSceneFastAppView().setSceneInfo(item);
        // getItemCount counts the footer, so count minus 2 is the last data row: with 3 scenes the
        // count is 4 and row 2 gets no divider, and returning here skips looking at the footer
        // position.
        if (position == getItemCount() - 2) {
            holder.getSceneFastAppView().setDividerVisibility(View.GONE);
            return;
        }
        // A divider line is drawn only when the next entry is not itself a divider.
        SceneInfo nextInfo = getItem(position + 1);
        if (nextInfo != null && nextInfo.isDivider()) {
            holder.getSceneFastAppView().setDividerVisibility(View.GONE);
        } else {
            holder.getSceneFastAppView().setDividerVisibility(View.VISIBLE);
        }
    }

    private void bindDisplayErrorListener(@NonNull BaseSceneView view, @NonNull final RecyclerView.ViewHolder holder,
            @NonNull final SceneInfo item) {
        // A fresh listener per bind, holding the adapter and view weakly and the entry strongly.
        view.setOnContentDisplayError(
            new DisplayErrorListener(this, view, item));
    }

    /**
     * Action IDs 1012 to 1015, 1017 to 1025 are forwarded to notifyItemAction with the holder's
     * position read at click time, so earlier inserts or removals don't shift it; 1016 only
     * refreshes the card's more button and other IDs are ignored.
     */
    private void bindItemClickListener(@NonNull final BaseSceneView view, @NonNull final SceneInfo item,
            @NonNull final RecyclerView.ViewHolder holder) {
        view.setOnItemClickListener(new BaseSceneView.OnItemClickListener() {
            @Override
            public void onItemClick(int actionID, Object... params) {
                switch (actionID) {
                    case 1012:
                    case 1013:
                    case 1014:
                    case 1015:
                    case 1017:
                    case 1018:
                    case 1019:
                    case 1020:
                    case 1021:
                    case 1022:
                    case 1023:
                    case 1024:
                        int pos = holder.getAdapterPosition();
                        SceneRecyclerAdapter.this.notifyItemAction(actionID, pos, params);
                        break;
                    case 1016:
                        view.updateMoreButton(item);
                        break;
                    case 1025:
                        SceneRecyclerAdapter.this.notifyItemAction(actionID, holder.getAdapterPosition(), params);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * With no handler every action counts as not allowed.
     */
    private boolean isActionAllowed(int action, String serviceLink) {
        return sceneActionHandler != null && sceneActionHandler.containsService(action, serviceLink);
    }

    /**
     * Returns silently until a footer with its text and progress views exists.
     */
    private void showLoadFailedFooter() {
        if (footerHolder == null || footerHolder.footerText == null || footerHolder.loadingProgress == null) {
            return;
        }
        footerHolder.footerContainer.setVisibility(View.VISIBLE);
        footerHolder.footerText.setText(R.string.footer_load_prompt_failed);
        footerHolder.footerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strValue = context.getResources().getString(R.string.footer_load_prompt_failed);
                // The reload action (2, position -1) fires only while the footer still shows the
                // failure prompt, so taps after it switched to loading are ignored.
                if (footerHolder.footerText.getText().equals(strValue)) {
                    Logger2.info(TAG, "onclick ACTION_FOOT_VIEW_LOAD");
                    notifyItemAction(2, -1, new Object[0]);
                }
            }
        });
        footerHolder.loadingProgress.setVisibility(View.GONE);
    }

    /**
     * dispatchAction
     *
     * @param action  int
     * @param enable  boolean
     * @param service String
     */
    public void dispatchAction(int action, boolean enable, String service) {
        if (sceneActionHandler != null) {
            sceneActionHandler.updateService(action, enable, service);
        }
    }

    /**
     * setSizeMode
     *
     * @param sizeMode SizeMode
     */
    public void setSizeMode(SizeMode sizeMode) {
        this.sizeMode = sizeMode;
    }

    /**
     * setLoadMoreStatus
     *
     * @param status LoadMoreStatus
     * @param caller String
     */
    public void setLoadMoreStatus(LoadMoreStatus status, String caller) {
        Logger2.info(TAG, "changeMoreStatus   status:" + status + "   caller:" + caller);
        // A repeated status is ignored; before the footer exists the call returns without
        // recording the status, so calling LOADING_MORE then leaves loadMoreStatus at
        // NO_LOAD_MORE.
        if (loadMoreStatus == status) {
            return;
        }

        if (footerHolder == null || footerHolder.footerContainer == null || footerLayout == null) {
            return;
        }
        loadMoreStatus = status;
        if (status == LoadMoreStatus.NO_LOAD_MORE) {
            footerHolder.footerContainer.setVisibility(View.GONE);
            // The container hides at once; the whole footer layout hides 200 ms later unless the
            // status has changed by then.
            MainThreadPoster.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadMoreStatus == LoadMoreStatus.NO_LOAD_MORE) {
                        footerLayout.setVisibility(View.GONE);
                    }
                }
            }, 200L);
        } else if (status == LoadMoreStatus.LOAD_FAIL) {
            // Leaves footerLayout's visibility as it was and only updates the inner container.
            showLoadFailedFooter();
        } else if (status == LoadMoreStatus.PULLUP_LOAD_MORE || status == LoadMoreStatus.LOADING_MORE) {
            footerLayout.setVisibility(View.VISIBLE);
            footerHolder.footerContainer.setVisibility(View.VISIBLE);
            footerHolder.footerText.setText(R.string.loading);
            footerHolder.loadingProgress.setVisibility(View.VISIBLE);
        } else if (status == LoadMoreStatus.NO_SIZE) {
            // Ends with the outer layout visible and its inner container hidden.
            footerLayout.setVisibility(View.GONE);
            footerHolder.footerContainer.setVisibility(View.GONE);
            footerLayout.setVisibility(View.VISIBLE);
        } else if (status == LoadMoreStatus.NO_MORE_DATA) {
            footerHolder.footerContainer.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
        } else {
            Logger2.info(TAG, "Other cases.");
        }
    }

    /**
     * setNoMoreData
     *
     * @param bNoMoreData boolean
     */
    public void setNoMoreData(boolean bNoMoreData) {
        noMoreData = bNoMoreData;
    }

    /**
     * updateActionState
     *
     * @param action      int
     * @param serviceList List<String>
     */
    public void updateActionState(int action, List<String> serviceList) {
        if (sceneActionHandler != null) {
            sceneActionHandler.setServices(action, serviceList);
        }
    }

    @Override
    public void setData(List<SceneInfo> list) {
        super.setData(list);
        if (tracker != null) {
            // Each data replacement asks the tracker to recheck exposure, tagged with the caller
            // name and 300L.
            tracker.checkExposure("adapter.setData", 300L);
        }
    }

    public void setTracker(ExposureHelperBase tracker) {
        this.tracker = tracker;
    }

    public LoadMoreStatus getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void resetLoadMoreStatus() {
        loadMoreStatus = null;
    }

    /**
     * getItemCount
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        // One extra row for the footer: an empty list gives 1 row, footer only, while a null list
        // gives 0 rows and no footer.
        return dataList != null ? dataList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        SceneInfo info = getItem(position);
        // The last position is always the footer.
        if (position + 1 == getItemCount()) {
            return VIEW_TYPE_UNUSED;
        } else if (SceneTypeHelper.getSceneType(info.getServiceLink()) == 2) {
            return VIEW_TYPE_ITEM;
        } else {
            Logger2.info(TAG, "Other cases.");
            return VIEW_TYPE_SCENE;
        }
    }

    /**
     * onBindViewHolder
     *
     * @param holder   RecyclerView.ViewHolder
     * @param position int
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SceneInfo item = getItem(position);
        if (holder instanceof ExViewHolder) {
            ExViewHolder realHolder = (ExViewHolder) holder;
            bindItemClickListener(realHolder.getSceneCardView(), item, holder);
            bindDisplayErrorListener(realHolder.getSceneCardView(), holder, item);
            // Height is changed only when the cast yields LinearLayout params.
            LinearLayout.LayoutParams layoutParams = IntentUtils.cast(realHolder.getSceneCardView().cardLayout.getLayoutParams(),
                    LinearLayout.LayoutParams.class, true);
            if (layoutParams != null) {
                layoutParams.height = sizeMode == SizeMode.fix ? cardHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
                realHolder.getSceneCardView().cardLayout.setLayoutParams(layoutParams);
            }
            realHolder.getSceneCardView().setMenuFlag(0, !isActionAllowed(0, item.getServiceLink()));
            realHolder.getSceneCardView().setMenuFlag(1, !isActionAllowed(1, item.getServiceLink()));
            realHolder.getSceneCardView().setMenuFlag(2, !isActionAllowed(2, item.getServiceLink()));
            realHolder.getSceneCardView().setMenuFlag(3, noMoreData);
            realHolder.getSceneCardView().setSceneInfo(item);
            if (position == getItemCount() - 2) {
                realHolder.getSceneCardView().setDividerVisibility(View.GONE);
            } else {
                SceneInfo nextInfo = getItem(position + 1);
                if (nextInfo != null && nextInfo.isDivider()) {
                    realHolder.getSceneCardView().setDividerVisibility(View.GONE);
                } else {
                    realHolder.getSceneCardView().setDividerVisibility(View.VISIBLE);
                }
            }
            // Built from the entry converted to app info and read back by reportViewEvent when the
            // row leaves the screen.
            ExposureTag exposureTag = new ExposureTag();
            exposureTag.setAppInfo(AppInfoConverter.convert(item));
            realHolder.itemView.setTag(exposureTag);
        } else if (holder instanceof ExFastAppViewHolder) {
            bindFastAppHolder((ExFastAppViewHolder) holder, item, position);
        } else if (holder instanceof FooterViewHolder) {
            // Only noMoreData changes the status here; other statuses come from callers of
            // setLoadMoreStatus.
            if (noMoreData) {
                setLoadMoreStatus(LoadMoreStatus.NO_MORE_DATA, "onBindViewHolder");
            }
        } else {
            Logger2.info(TAG, "Other cases.");
        }
    }

    /**
     * onCreateViewHolder
     *
     * @param parent   ViewGroup
     * @param viewType int
     * @return ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_UNUSED) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_load_more_footer, parent, false);
            // Each newly created footer replaces the stored holder, so status changes always
            // target the latest one.
            footerHolder = new FooterViewHolder(view);
            footerLayout = footerHolder.loadLayout;
            return footerHolder;
        }
        if (viewType == VIEW_TYPE_SCENE) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_scene_fast_app, parent, false);
            return new ExFastAppViewHolder(view);
        }
        // Reached for VIEW_TYPE_ITEM and any other unmatched type.
        View view = LayoutInflater.from(context).inflate(R.layout.item_scene, parent, false);
        return new ExViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (tracker != null) {
            tracker.checkExposure("adapter.onViewAttachedToWindow", 300L);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        reportViewEvent(holder, "onViewDetachedFromWindow");
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        reportViewEvent(holder, "onViewRecycled");
        if (holder instanceof ExViewHolder) {
            // Hands the card's inner view back to the shared SceneCardCache for reuse.
            SceneCardCache.getInstance().recycle(((ExViewHolder) holder).sceneCardView.getSceneCardView());
        }
    }

    /**
     * LoadMoreStatus
     */
    public enum LoadMoreStatus {
        /**
         * PULLUP_LOAD_MORE
         */
        PULLUP_LOAD_MORE,
        /**
         * LOADING_MORE
         */
        LOADING_MORE,
        /**
         * NO_LOAD_MORE
         */
        NO_LOAD_MORE,
        /**
         * LOAD_FAIL
         */
        LOAD_FAIL,
        /**
         * NO_SIZE
         */
        NO_SIZE,
        /**
         * NO_MORE_DATA
         */
        NO_MORE_DATA
    }

    /**
     * SizeMode
     */
    public enum SizeMode {
        /**
         * fix
         */
        fix,
        /**
         * flex
         */
        flex
    }

    /**
     * The inner container starts hidden until a status shows it.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout footerContainer;
        LinearLayout loadLayout;
        TextView footerText;
        ProgressBar loadingProgress;

        public FooterViewHolder(View footItemView) {
            super(footItemView);
            footerContainer = (LinearLayout) footItemView.findViewById(R.id.lineraLay);
            loadLayout = (LinearLayout) footItemView.findViewById(R.id.vLoadLayout);
            footerText = (TextView) footItemView.findViewById(R.id.tvFooterText);
            loadingProgress = (ProgressBar) footItemView.findViewById(R.id.vLoading);
            footerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * DisplayErrorListener
     */
    static class DisplayErrorListener implements BaseSceneView.OnContentDisplayErrorListener {
        /**
         * Weak references let the adapter and view be collected while an idle handler is still
         * queued.
         */
        private WeakReference<SceneRecyclerAdapter> adapterRef;
        private SceneInfo sceneInfo;
        private WeakReference<BaseSceneView> viewRef;

        /**
         * DisplayErrorListener
         *
         * @param adapter SceneRecyclerAdapter
         * @param view    BaseSceneView
         * @param item    SceneInfo
         */
        public DisplayErrorListener(SceneRecyclerAdapter adapter, BaseSceneView view, SceneInfo item) {
            adapterRef = new WeakReference<>(adapter);
            sceneInfo = item;
            viewRef = new WeakReference<>(view);
        }

        private void addWhenIdle(@NonNull final SceneInfo info) {
            // Registers on the calling thread's looper queue; every path returns false, so the
            // handler runs only once.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    SceneRecyclerAdapter adapter = CollectionUtils.getReferent(adapterRef);
                    BaseSceneView view = CollectionUtils.getReferent(viewRef);
                    if (adapter == null) {
                        return false;
                    }
                    // Nothing happens once the adapter's activity is destroyed.
                    if (ActivityUtils.isActivityDestroyed(adapter.context)) {
                        return false;
                    }
                    Logger2.info(TAG, "remove idel ---->" + adapter.indexOfItem(info));
                    // Footprint types 1 and 3, and type 2 while the view is still alive, are shown
                    // again instead of removed.
                    if (info.getFootPrintType() == 1 || info.getFootPrintType() == 3
                            || (info.getFootPrintType() == 2 && view != null)) {
                        if (view != null) {
                            view.updateContentVisibility(true, true);
                        }
                        return false;
                    }
                    // Checks and enqueueing happen under the lock so a concurrent flush sees both
                    // lists at the same length.
                    synchronized (pendingRemovals) {
                        if (view == null || view.getContext() == null) {
                            return false;
                        }
                        // Without a live view or a network connection the entry is left as it is.
                        if (!NetworkUtils.isNetworkConnected(view.getContext())) {
                            return false;
                        }
                        // Records the link as deleted, queues the entry with its owning adapter at
                        // the same index, then starts the database deletion.
                        SceneDeleteManager.getInstance().addDeletedLink(info.getServiceLink());
                        pendingRemovals.add(info);
                        pendingAdapters.add(new WeakReference<>(adapter));
                        adapter.deleteSceneFromDb(info);
                    }
                    // Only the first removal in a batch posts the flush; later ones join the
                    // lists, so three errors within two seconds lead to one flush removing all
                    // three.
                    if (removalScheduled) {
                        MainThreadPoster.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (pendingRemovals) {
                                    // Called under the lock; each entry is still removed from the
                                    // adapter stored with it, not from this one.
                                    notifyPendingRemoved(adapter);
                                }
                            }
                        }, 2000L);
                    }
                    removalScheduled = false;
                    return false;
                }
            });
        }

        @Override
        public void onContentDisplayError(int errorCode) {
            Logger2.error(TAG, "on display error : " + errorCode + "  bean :  + bean ");
            // Any exception while registering the idle handler is logged and dropped.
            try {
                if (sceneInfo != null) {
                    addWhenIdle(sceneInfo);
                }
            } catch (Exception ex) {
                Logger2.error(TAG, "onDisplayError throw");
            }
        }

        /**
         * notifyPendingRemoved
         *
         * @param adapter SceneRecyclerAdapter
         */
        public void notifyPendingRemoved(SceneRecyclerAdapter adapter) {
            // Caller must hold the pendingRemovals lock. Entry i is removed after i times 150 ms,
            // so three entries go at 0, 150 and 300 ms; entries whose adapter was collected are
            // skipped, and both lists and the flag are reset afterwards.
            for (int i = 0; i < pendingRemovals.size(); i++) {
                final SceneInfo removedScene = pendingRemovals.get(i);
                final SceneRecyclerAdapter owner = CollectionUtils.getReferent(pendingAdapters.get(i));
                if (owner == null) {
                    continue;
                }
                MainThreadPoster.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The index is looked up when the runnable runs, since earlier removals
                        // shift positions.
                        int removeIndex = owner.indexOfItem(removedScene);
                        SceneInfo temItem = owner.removeItem(removeIndex);
                        // notifyItemRemoved is sent only when removeItem actually returned an
                        // entry.
                        if (temItem != null) {
                            owner.notifyItemRemoved(removeIndex);
                        }
                    }
                }, i * 150L);
            }
            pendingRemovals.clear();
            pendingAdapters.clear();
            removalScheduled = true;
        }
    }
}
