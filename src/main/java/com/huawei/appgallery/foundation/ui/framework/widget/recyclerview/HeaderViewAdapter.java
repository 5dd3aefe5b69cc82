/*
 * Wraps another RecyclerView adapter so that fixed header views come before its items and fixed
 * footer views after them, in one combined position space: headers, then wrapped items, then
 * footers. Positions are mapped back to the wrapped adapter by subtracting the header count, and
 * view types route view holder creation either to a stored fixed view or to the wrapped adapter.
 * The header and footer lists are kept by reference, not copied, so the caller and removeHeader or
 * removeFooter change the same lists. Lifecycle callbacks and data observers are forwarded to the
 * wrapped adapter, and grid and staggered layouts are made to give fixed views a whole row.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseRecyclerView When there is a header or footer, the internal encapsulation Adapter
 */
public class HeaderViewAdapter extends RecyclerView.Adapter {
    private static final String TAG = "HeaderViewAdapter";

    /**
     * The wrapped content adapter; it may be null, in which case it counts as zero items and only
     * fixed views are shown.
     */
    private RecyclerView.Adapter tagAdapter;

    private List<FixedViewInfo> mHeaderViewInfos;

    /**
     * This empty list is always replaced by the constructor argument.
     */
    private List<FixedViewInfo> mFooterViewInfos = new ArrayList<>();

    /**
     * Content display Adapter
     *
     * @param adapter     Adapter
     * @param headerViews Header List
     * @param footerViews Footer List
     */
    public HeaderViewAdapter(RecyclerView.Adapter adapter, List<FixedViewInfo> headerViews,
        List<FixedViewInfo> footerViews) {
        tagAdapter = adapter;
        mHeaderViewInfos = headerViews;
        mFooterViewInfos = footerViews;
    }

    private int getFootViewSize() {
        return mFooterViewInfos.size();
    }

    private int getHeadViewSize() {
        return mHeaderViewInfos.size();
    }

    private boolean isFooterView(int position) {
        int numHeaders = getHeadViewSize();
        int numFooters = getFootViewSize();
        int adapterCount = tagAdapter == null ? 0 : tagAdapter.getItemCount();
        // True only for the last numFooters positions. Example with 2 headers, 5 items and 1
        // footer: only position 7 matches, since 7 >= 5 + 2 and 7 < 8.
        return position >= adapterCount + numHeaders && position < adapterCount + numHeaders + numFooters;
    }

    /**
     * Returns null when no header has that type, which lets onCreateViewHolder fall through to
     * footer and content handling.
     */
    private FixedViewInfo findHeaderViewInfo(int viewType) {
        // Header view types stay unique but no longer match list indexes once a header is removed.
        for (FixedViewInfo info : mHeaderViewInfos) {
            if (info.viewType == viewType) {
                return info;
            }
        }
        return null;
    }

    private boolean isHeaderView(int position) {
        // Headers occupy positions 0 up to the header count minus one.
        return position < getHeadViewSize();
    }

    /**
     * Get the number of footers in the list
     *
     * @return int Number of footers in the list
     */
    public int getFooterCount() {
        return mFooterViewInfos.size();
    }

    /**
     * Get the number of headers in the list
     *
     * @return int Number of headers in the list
     */
    public int getHeaderCount() {
        return mHeaderViewInfos.size();
    }

    @Override
    public int getItemCount() {
        // The combined count is headers plus footers plus the wrapped items, for example 2 + 1 + 5
        // = 8.
        return getHeadViewSize() + getFootViewSize() + (tagAdapter == null ? 0 : tagAdapter.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are looked up by position, footers by the offset left after headers and items.
        // With 2 headers, 5 items and 1 footer, position 1 returns the second header's type,
        // position 4 the wrapped type of item 2, and position 7 the type of footer 0.
        int numHeaders = getHeadViewSize();
        if (numHeaders > position) {
            FixedViewInfo info = mHeaderViewInfos.get(position);
            return info.viewType;
        }
        int adjPosition;
        int adapterCount = 0;
        if (tagAdapter != null) {
            adjPosition = position - numHeaders;
            adapterCount = tagAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                return tagAdapter.getItemViewType(adjPosition);
            }
        }
        // When tagAdapter is null adapterCount stays 0, so every position after the headers is
        // read as a footer index.
        return mFooterViewInfos.get(position - adapterCount - getHeadViewSize()).viewType;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return tagAdapter;
    }

    /**
     * Determine if the list has footers
     *
     * @return boolean
     */
    public boolean hasFooter() {
        return !ListUtils.isNullOrEmpty(mFooterViewInfos);
    }

    /**
     * Determine if the list has headers
     *
     * @return boolean
     */
    public boolean hasHeader() {
        return !ListUtils.isNullOrEmpty(mHeaderViewInfos);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (tagAdapter != null) {
            tagAdapter.onAttachedToRecyclerView(recyclerView);
        }
        // The span lookup is installed only if the layout manager is already a GridLayoutManager
        // when the adapter is attached; a grid manager set later keeps its own lookup.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isSpan = isHeaderView(position);
                    isSpan = isSpan || isFooterView(position);
                    // Example: with a span count of 3, a header or footer returns 3 and fills the
                    // row, while each wrapped item takes one cell.
                    return isSpan ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only wrapped items are bound, with positions shifted past the headers; header and footer
        // holders already contain their final views, so nothing is bound for them.
        int numHeaders = getHeadViewSize();
        if (tagAdapter != null && position >= numHeaders) {
            int adjPosition = position - numHeaders;
            int adapterCount = tagAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                tagAdapter.onBindViewHolder(holder, adjPosition);
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A header's view type is looked up in the header list. View types inside the footer range
        // map back to list indexes by subtracting the base. The wrapped adapter's own view types
        // must stay outside both ranges, or they are treated as fixed views.
        FixedViewInfo headerInfo = findHeaderViewInfo(viewType);
        if (headerInfo != null) {
            FixedViewInfo info = headerInfo;
            // A View can have only one parent, so if the fixed view is still attached elsewhere an
            // empty placeholder is returned instead of adding it a second time.
            if (info.view.getParent() != null) {
                Logger.e(TAG, "headview getParent is not null");
                return new DefaultViewHolder(new View(parent.getContext()));
            }
            return new HeaderViewHolder(info.view);
        } else if (viewType >= BaseRecyclerView.BASE_FOOTER_VIEW_TYPE
            && viewType < BaseRecyclerView.BASE_FOOTER_VIEW_TYPE + getFootViewSize()) {
            // The footer type minus the base gives the list index, so type 20001 maps to the
            // second footer.
            FixedViewInfo info = mFooterViewInfos.get(viewType - BaseRecyclerView.BASE_FOOTER_VIEW_TYPE);
            if (info.view.getParent() != null) {
                Logger.e(TAG, "footerView getParent is not null");
                return new DefaultViewHolder(new View(parent.getContext()));
            }
            return new HeaderViewHolder(info.view);
        } else if (tagAdapter != null) {
            return tagAdapter.onCreateViewHolder(parent, viewType);
        } else {
            // With no wrapped adapter and an unknown type, an empty view still satisfies the
            // non-null return.
            return new DefaultViewHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (tagAdapter != null) {
            tagAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Fixed-view holders are not forwarded, since the wrapped adapter did not create them.
        if (tagAdapter != null && !(holder instanceof HeaderViewHolder)) {
            tagAdapter.onViewAttachedToWindow(holder);
        }
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Only staggered grid layout params carry a full-span flag; other layout managers skip
        // this step.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            // The footer or header to display, and then the span asked to occupy the whole line
            if (isFooterView(holder.getLayoutPosition()) || isHeaderView(holder.getLayoutPosition())) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (tagAdapter != null && !(holder instanceof HeaderViewHolder)) {
            tagAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Unlike attach and detach, recycling is forwarded for every holder, including header and
        // footer holders.
        if (tagAdapter != null) {
            tagAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // The observer is registered on both this adapter and the wrapped one, so notify calls
        // made directly on the wrapped adapter also reach the RecyclerView, carrying positions
        // counted within the wrapped adapter.
        super.registerAdapterDataObserver(observer);
        if (tagAdapter != null) {
            tagAdapter.registerAdapterDataObserver(observer);
        }
    }

    /**
     * Remove from Footerlist
     *
     * @param view View
     * @return boolean
     */
    public boolean removeFooter(View view) {
        // Removes only the first entry holding this exact view instance, compared by reference,
        // and reports whether anything was removed; the caller is left to notify. Because the list
        // is shared, BaseRecyclerView's footer list loses the entry as well.
        int len = mFooterViewInfos.size();
        for (int i = 0; i < len; i++) {
            if (mFooterViewInfos.get(i).view == view) {
                mFooterViewInfos.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Remove from HeaderList
     *
     * @param view View
     * @return boolean
     */
    public boolean removeHeader(View view) {
        // Remaining headers keep their view types after a removal, which is why findHeaderViewInfo
        // searches by type rather than by index; the caller is left to notify.
        int len = mHeaderViewInfos.size();
        for (int i = 0; i < len; i++) {
            if (mHeaderViewInfos.get(i).view == view) {
                mHeaderViewInfos.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // Mirrors registration, so the observer is detached from the wrapped adapter too.
        super.unregisterAdapterDataObserver(observer);
        if (tagAdapter != null) {
            tagAdapter.unregisterAdapterDataObserver(observer);
        }
    }

    /**
     * ViewHolder for header and footer views
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds a header or footer view as is; its type is checked to keep fixed views out of the
         * wrapped adapter's attach and detach callbacks.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Blank ViewHolder class
     */
    public static class DefaultViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds an empty placeholder view, used when a fixed view already has a parent or no
         * adapter can create the type.
         */
        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }
}
