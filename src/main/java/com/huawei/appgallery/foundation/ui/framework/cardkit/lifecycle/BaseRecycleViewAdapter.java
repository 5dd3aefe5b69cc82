/*
 * Adapter base that forwards window attach/detach events to ViewHolders implementing
 * IWindowAttachListener, but only while the hosting fragment is visible, and that filters the
 * churn a data change causes. When attached to a RecyclerView with an IFragmentVisible set, it
 * builds an AdapterEnforcer that listens to the visibility LiveData, the fragment and activity
 * lifecycles and the adapter's own data changes. After a data change it counts detaches and
 * attaches to see when relayout has settled, and holds back per-holder callbacks meanwhile unless
 * it is the first page. Visibility changes, pause/resume and data clears instead push events to
 * every on-screen holder.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.lifecycle;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.CardFrameLog;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.listener.IWindowAttachListener;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashSet;

public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CardDataProvider.OnDataClearListener {

    private static final String TAG = "BaseRecycleViewAdapter";
    protected IFragmentVisible mFragmentVisible;
    private Lifecycle mLifecycle;
    /**
     * Holders that have been bound and not yet recycled; only its emptiness is read, in
     * shouldNotifyWindowChanged.
     */
    private HashSet<RecyclerView.ViewHolder> mViewHolders = new HashSet<>();
    private AdapterEnforcer mAdapterEnforcer;
    //用来区分数据重新刷新
    private boolean isDataCleared = false;
    //用来区分数据变化和非数据变化受影响的细节因素
    private boolean isDataChanged = false;

    @Override
    public void onDataClear() {
        // With no enforcer (no IFragmentVisible set, or not attached to a RecyclerView) the clear
        // is ignored and isDataCleared keeps its value.
        if (mAdapterEnforcer == null) {
            return;
        }
        //数据清空时,对当前可见的ViewHolder分发不可见事件
        mAdapterEnforcer.updateViewHolder(true);
        //表示数据已经被清空.
        isDataCleared = true;
    }

    /**
     * One instance per attachment to a RecyclerView; onDetachedFromRecyclerView drops it, so its
     * counters and flags never carry over to a later attachment.
     */
    public class AdapterEnforcer {
        /**
         * Detaches and attaches seen since the last data change; both are reset on every change
         * and again when the attaches catch up.
         */
        private int mDetachCount = 0;
        private int mAttachCount = 0;
        /**
         * True from a data change until attaches catch up with detaches, or until
         * shouldNotifyWindowChanged finds no holders or no items.
         */
        private boolean dataSetChanged = false;

        private Lifecycle mActivityLifecycle;
        private RecyclerView mRecycleView;
        private ChangeObserver mChangeObserver;
        private Lifecycle mFragmentLifecycle;
        private LifecycleEventObserver mActivityLifecycleObserver;
        private LifecycleEventObserver mFragmentLifecycleObserver;
        private RecyclerView.AdapterDataObserver mDataObserver;
        // 当前所在的fragment是否可见
        private boolean isFragmentVisible = false;
        //用来标示是否数据发生改变
        private boolean isDataUpdateChange = false;
        //用来标示要刷新的页面是否是第一页
        private boolean isFirstPage = false;

        private LinearLayoutManager mLayoutmanager;
        private MutableLiveData<Boolean> mFragmentVisibleObserve;

        /**
         * Walks down the ContextWrapper chain until it hits a FragmentActivity; returns null if
         * the chain ends first.
         */
        private FragmentActivity getFragmentActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof FragmentActivity) {
                    return (FragmentActivity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        public void onViewAttachedToWindow(@NonNull IWindowAttachListener listener) {
            if (!isFragmentVisible) { // 当前所在的fragment不可见，Activity发生可见性变化不通知
                return;
            }
            //数据已发生变化
            if (dataSetChanged) {
                // Example: after a change three holders detach, so mDetachCount is 3. The first
                // two attaches stay below 3 and fall through to the checks below. The third
                // balances the counts, clears both change flags and notifies only under the
                // first-page, data-update and cleared condition, without consulting
                // shouldNotifyWindowChanged.
                mAttachCount = mAttachCount + 1;
                if (mAttachCount == mDetachCount) {
                    //此处表示前面的ViewHolder被销毁的数量等于需要展示的数量
                    //清空魔法值.
                    resetHolderAttachAndDetachCount();
                    dataSetChanged = false;
                    isDataChanged = false;
                    if (isFirstPage && isDataUpdateChange && isDataCleared) {
                        listener.onViewAttachedToWindow();
                    }
                    return;
                }
                // With no detach since the change, as when items appear in empty space, the first
                // attach gives 1 > 0. The flags are then cleared and the check below passes, so
                // the holder is notified.
                if (mAttachCount > mDetachCount) {
                    //Attach数量超过Detach数量，清除魔法值和数据变化标记
                    resetHolderAttachAndDetachCount();
                    dataSetChanged = false;
                    isDataChanged = false;
                }
            }
            // On the first page after a data update that followed a clear, every attach notifies,
            // even while the counts are still unbalanced.
            if (isFirstPage && isDataUpdateChange && isDataCleared) {
                listener.onViewAttachedToWindow();
                return;
            }
            // 由shouldNotifyWindowChanged判断是否分发可见事件
            if (!shouldNotifyWindowChanged()) {
                return;
            }
            listener.onViewAttachedToWindow();
        }

        public void onViewDetachedFromWindow(@NonNull IWindowAttachListener listener) {
            if (!isFragmentVisible) { // 当前所在的fragment不可见，Activity发生可见性变化不通知
                return;
            }
            if (dataSetChanged) {
                // Detaches are counted only after a data change; onViewAttachedToWindow compares
                // its attach count against this one.
                mDetachCount += 1;
            }
            // Counterpart to the attach shortcut, for data that was not cleared: on the first page
            // after a data update, every detach notifies.
            if (isFirstPage && isDataUpdateChange && !isDataCleared) {
                listener.onViewDetachedFromWindow();
                return;
            }
            if (!shouldNotifyWindowChanged()) {
                return;
            }
            listener.onViewDetachedFromWindow();
        }

        public boolean shouldNotifyWindowChanged() {
            // 1. 当前所在的fragment可见
            if (!isFragmentVisible) {
                return false;
            }
            // 2. 没有ViewHolder或没有数据时直接通知；否则数据没有发生变化，或者数据发生变化且是第一页时通知
            if (mViewHolders.isEmpty() || getItemCount() == 0) {
                dataSetChanged = false;
                return true;
            } else if (!dataSetChanged || (isDataChanged && isFirstPage)) {
                return true;
            }
            return false;
        }

        /**
         * Sends one event to each holder laid out from the first to the last visible position:
         * true sends onViewDetachedFromWindow, false sends onViewAttachedToWindow. Positions
         * without a holder, or with holders not implementing IWindowAttachListener, are skipped.
         */
        private void updateViewHolder(boolean isAttach) {
            if (mLayoutmanager == null) {
                CardFrameLog.LOG.e(TAG, "LayoutManager is null, can not update view holder");
                return;
            }
            if (mRecycleView == null) {
                CardFrameLog.LOG.e(TAG, "RecycleView is null, can not update view holder");
                return;
            }
            // 当前可见的ItemView的positon开始和结束
            int fristPosition = mLayoutmanager.findFirstVisibleItemPosition();
            int endPosition = mLayoutmanager.findLastVisibleItemPosition();
            // 对可见的Item的ViewHolder分发可见或不可见事件
            for (int i = fristPosition; i <= endPosition; i++) {
                RecyclerView.ViewHolder holder = mRecycleView.findViewHolderForLayoutPosition(i);
                if (holder instanceof IWindowAttachListener) {
                    if (isAttach) {
                        ((IWindowAttachListener)holder).onViewDetachedFromWindow();
                    } else {
                        ((IWindowAttachListener)holder).onViewAttachedToWindow();
                    }
                }
            }
        }

        private void resetHolderAttachAndDetachCount() {
            mAttachCount = 0;
            mDetachCount = 0;
        }

        /**
         * Preconditions: setLifecycle must run before the adapter is attached, because mLifecycle
         * is copied only here. The layout manager must be a LinearLayoutManager or a subclass, or
         * the cast throws. getFragmentVisibleLiveData must not return null.
         */
        public void register(@NonNull RecyclerView recyclerView, IFragmentVisible fragmentVisible) {
            mRecycleView = recyclerView;
            mFragmentLifecycle = mLifecycle;
            mLayoutmanager = (LinearLayoutManager) mRecycleView.getLayoutManager();
            LifecycleOwner lifecycleOwner = fragmentVisible.getFragmentLifecycleOwner();
            mFragmentVisibleObserve = fragmentVisible.getFragmentVisibleLiveData();
            // Every data change records whether this is the first page and whether the caller
            // flagged a real data change, then restarts the detach/attach count.
            mDataObserver = new DataSetChangeObserver() {
                @Override
                public void onChanged() {
                    isFirstPage = isFirstPage();
                    dataSetChanged = true;
                    isDataUpdateChange = isDataChanged;
                    resetHolderAttachAndDetachCount();
                }
            };
            // Null when no FragmentActivity is found; then only the fragment lifecycle is
            // observed.
            if (getFragmentActivity(recyclerView.getContext()) != null) {
                mActivityLifecycle = getFragmentActivity(recyclerView.getContext()).getLifecycle();
            }
            registerAdapterDataObserver(mDataObserver);
            mFragmentLifecycleObserver = new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    // 如果当前所在的fragment不可见，直接返回
                    if (!isFragmentVisible) {
                        return;
                    }
                    // Fragment暂停时，可见的ViewHolder分发非可见事件
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        //清除数据变化标记
                        isDataUpdateChange = false;
                        updateViewHolder(true);
                    } else if (event == Lifecycle.Event.ON_RESUME) {
                        // Fragment恢复时，可见的ViewHolder分发可见事件
                        updateViewHolder(false);
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        // 解除在Activity和Fragment上的LifecycleObserver绑定关系
                        unRegisterLifecycleObserver();
                    }
                }
            };
            mActivityLifecycleObserver = new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    // 如果当前所在的fragment不可见，直接返回
                    if (!isFragmentVisible) {
                        return;
                    }
                    // 当前Activity销毁的时候
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // 解除在Activity和Fragment上的LifecycleObserver绑定关系
                        unRegisterLifecycleObserver();
                    }
                }
            };
            mChangeObserver = new ChangeObserver();
            // LiveData delivers only while lifecycleOwner is at least started and removes the
            // observer when the owner is destroyed. Until a first value arrives, isFragmentVisible
            // stays false and all forwarding is off.
            mFragmentVisibleObserve.observe(lifecycleOwner, mChangeObserver);
            if (mActivityLifecycle != null) {
                mActivityLifecycle.addObserver(mActivityLifecycleObserver);
            }
            if (mFragmentLifecycle != null) {
                mFragmentLifecycle.addObserver(mFragmentLifecycleObserver);
            }
        }

        /**
         * Undoes everything register added; mFragmentVisibleObserve is nulled so a repeated call
         * skips the LiveData removal.
         */
        public void unregister(@NonNull RecyclerView recyclerView) {
            unregisterAdapterDataObserver(mDataObserver);
            unRegisterLifecycleObserver();
            if (mFragmentVisibleObserve != null) {
                mFragmentVisibleObserve.removeObserver(mChangeObserver);
                mFragmentVisibleObserve = null;
            }
        }

        /**
         * Also called from the ON_DESTROY handlers, whose early return means this runs there only
         * while the fragment is visible.
         */
        public void unRegisterLifecycleObserver() {
            if (mFragmentLifecycle != null) {
                mFragmentLifecycle.removeObserver(mFragmentLifecycleObserver);
            }
            if (mActivityLifecycle != null) {
                mActivityLifecycle.removeObserver(mActivityLifecycleObserver);
            }
        }

        public class ChangeObserver implements Observer<Boolean> {
            private ChangeObserver() {
            }

            @Override
            public void onChanged(Boolean fragmentVisible) {
                isFragmentVisible = fragmentVisible;
                // 重置非可视数据changed状态
                if (isFragmentVisible) {
                    isDataUpdateChange = false;
                }
                updateViewHolder(!fragmentVisible);
            }
        }
    }

    /**
     * Read on each data change; combined with the data-update flag, it lets callbacks through
     * while a change is pending.
     */
    public abstract boolean isFirstPage();

    /**
     * Must be set before the adapter is attached to a RecyclerView; without it no enforcer is
     * created and no window events are forwarded.
     */
    public void setFragmentVisible(IFragmentVisible mFragmentVisible) {
        this.mFragmentVisible = mFragmentVisible;
    }

    @Override
    @CallSuper
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (mFragmentVisible != null) {
            mAdapterEnforcer = new AdapterEnforcer();
            mAdapterEnforcer.register(recyclerView, mFragmentVisible);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Subclasses that override this must call super, or holders never enter mViewHolders and
        // shouldNotifyWindowChanged treats the list as empty.
        mViewHolders.add(holder);
    }

    @Override
    @CallSuper
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Once the enforcer is gone, later window events and data clears do nothing until the next
        // attach.
        if (mAdapterEnforcer != null) {
            mAdapterEnforcer.unregister(recyclerView);
            mAdapterEnforcer = null;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof IWindowAttachListener) {
            if (mAdapterEnforcer != null) {
                mAdapterEnforcer.onViewAttachedToWindow((IWindowAttachListener) holder);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof IWindowAttachListener) {
            if (mAdapterEnforcer != null) {
                mAdapterEnforcer.onViewDetachedFromWindow((IWindowAttachListener) holder);
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        mViewHolders.remove(holder);
        super.onViewRecycled(holder);
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.mLifecycle = lifecycle;
    }

    /**
     * Not used right away: the next data-change callback copies it into isDataUpdateChange, so it
     * must be set before that change is notified.
     */
    public void setDataChanged(boolean changed) {
        this.isDataChanged = changed;
    }

    /**
     * Funnels every range notification into onChanged; the final overrides mean a subclass handles
     * every kind of change in one place.
     */
    public abstract static class DataSetChangeObserver extends RecyclerView.AdapterDataObserver {

        private DataSetChangeObserver() {
        }

        @Override
        public abstract void onChanged();

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            onChanged();
        }
    }
}
