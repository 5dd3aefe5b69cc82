package com.huawei.appgallery.foundation.ui.framework.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;

/**
 * Inherit from RecyclerView and support header and footer display interface
 */
public class BaseRecyclerView extends HwRecyclerView {
    /**
     * Header ViewType start value
     */
    public static final int BASE_HEADER_VIEW_TYPE = 10000;

    /**
     * Footer ViewType start value
     */
    public static final int BASE_FOOTER_VIEW_TYPE = 20000;

    /**
     * These list objects are handed to HeaderViewAdapter by reference. The wrapper therefore sees
     * every add and remove made here, and removals made by the wrapper show up here too.
     */
    private ArrayList<FixedViewInfo> mFooterViewInfos = new ArrayList<>();

    private ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<>();

    private int mScrollRange;

    private Adapter mAdapter;

    public BaseRecyclerView(@NonNull Context context) {
        super(context);
        initScrollRange();
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollRange();
    }

    public BaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollRange();
    }

    /**
     * This adds up every vertical scroll delta. mScrollRange then holds the net distance scrolled
     * since the view was created, which scrollOverDistanceToTopProc reads.
     */
    private void initScrollRange() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollRange += dy;

            }
        });
    }

    /**
     * Remove the view from the list
     *
     * @param v             View to remove
     * @param fixedViewInfos List
     */
    private void removeFixedViewInfo(View v, ArrayList<FixedViewInfo> fixedViewInfos) {
        // This removes only the first entry holding this exact view instance. A view that is not
        // in the list leaves it unchanged.
        int count = fixedViewInfos.size();
        for (int i = 0; i < count; ++i) {
            FixedViewInfo info = fixedViewInfos.get(i);
            if (info.view == v) {
                fixedViewInfos.remove(i);
                break;
            }
        }
    }

    /**
     * Processing the scrolling distance of the toTop method
     */
    private void scrollOverDistanceToTopProc() {
        Context context = getContext();
        // The threshold is in pixels and scales with screen density. For example, densityDpi 480
        // gives 3840 px.
        int scrollOffSet = context.getResources().getDisplayMetrics().densityDpi * 8;
        // This runs only when the view has scrolled farther than the threshold. It scrolls back by
        // the excess so that exactly scrollOffSet pixels of the summed distance remain. For
        // example, a range of 5000 with a threshold of 3840 scrolls by -1160.
        if (mScrollRange > scrollOffSet) {
            scrollBy(0, scrollOffSet - mScrollRange);
        }
    }

    private void wrapHeaderListAdapterInternal() {
        mAdapter = createHeaderViewAdapter(mAdapter, mHeaderViewInfos, mFooterViewInfos);
        super.setAdapter(mAdapter);
    }

    /**
     * Add Footviews
     *
     * @param v View to add
     */
    public void addFooterView(View v) {
        // Views without RecyclerView layout params get full width and wrap-content height.
        if (!(v.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            v.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        FixedViewInfo info = new FixedViewInfo();
        info.view = v;
        // Footer view types count up from BASE_FOOTER_VIEW_TYPE. For example, the third footer
        // added gets 20002.
        info.viewType = BASE_FOOTER_VIEW_TYPE + mFooterViewInfos.size();
        mFooterViewInfos.add(info);

        // With no adapter yet, the view is only recorded and setAdapter wraps it later. A plain
        // adapter is wrapped here so the new footer can be counted.
        if (mAdapter != null) {
            if (!(mAdapter instanceof HeaderViewAdapter)) {
                wrapHeaderListAdapterInternal();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Add Headviews
     *
     * @param v View to add
     */
    public void addHeaderView(View v) {

        if (!(v.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            v.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        FixedViewInfo info = new FixedViewInfo();
        info.view = v;
        int headerViewType = BASE_HEADER_VIEW_TYPE;
        for (FixedViewInfo header : mHeaderViewInfos) {
            headerViewType = Math.max(headerViewType, header.viewType + 1);
        }
        info.viewType = headerViewType;
        mHeaderViewInfos.add(info);

        if (mAdapter != null) {
            if (!(mAdapter instanceof HeaderViewAdapter)) {
                wrapHeaderListAdapterInternal();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * CreateHeaderViewAdapter
     *
     * @param adapter     Adapter
     * @param headerViews Header List
     * @param footerViews Footer List
     * @return HeaderViewAdapter
     */
    public HeaderViewAdapter createHeaderViewAdapter(@Nullable Adapter adapter, ArrayList<FixedViewInfo> headerViews,
        ArrayList<FixedViewInfo> footerViews) {
        return new HeaderViewAdapter(adapter, headerViews, footerViews);
    }

    /**
     * Get the number of footers
     *
     * @return int
     */
    public int getFooterCount() {
        return mFooterViewInfos.size();
    }

    /**
     * Get the Header number
     *
     * @return int
     */
    public int getHeaderCount() {
        return mHeaderViewInfos.size();
    }

    /**
     * If the footer exists
     *
     * @return boolean
     */
    public boolean hasFooter() {
        return !mFooterViewInfos.isEmpty();
    }

    /**
     * If there is a head
     *
     * @return boolean
     */
    public boolean hasHeader() {
        return !mHeaderViewInfos.isEmpty();
    }

    /**
     * Remove a footer
     *
     * @param v Footer
     */
    public void removeFooterView(View v) {
        if (mFooterViewInfos.isEmpty()) {
            return;
        }

        // When wrapped, the adapter shares this list, so removeFooter has already dropped the
        // entry and removeFixedViewInfo below finds no match. That call only has an effect when
        // there is no wrapper.
        if (mAdapter instanceof HeaderViewAdapter) {
            HeaderViewAdapter headerViewAdapter = (HeaderViewAdapter) mAdapter;
            if (headerViewAdapter.removeFooter(v)) {
                mAdapter.notifyDataSetChanged();
            }
        }
        removeFixedViewInfo(v, mFooterViewInfos);
    }

    /**
     * Remove a header
     *
     * @param v Header
     */
    public void removeHeaderView(View v) {
        if (mHeaderViewInfos.isEmpty()) {
            return;
        }

        // The same shared-list rule as in removeFooterView applies to the header list.
        if (mAdapter instanceof HeaderViewAdapter) {
            HeaderViewAdapter headerViewAdapter = (HeaderViewAdapter) mAdapter;
            if (headerViewAdapter.removeHeader(v)) {
                mAdapter.notifyDataSetChanged();
            }
        }

        removeFixedViewInfo(v, mHeaderViewInfos);
    }

    @Override
    public void scrollToTop() {
        // The jump is posted, so it runs on a later main-thread pass, after super.scrollToTop()
        // below has already been called.
        post(new Runnable() {
            @Override
            public void run() {
                scrollOverDistanceToTopProc();
            }
        });
        super.scrollToTop();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // This wraps only when a header or footer exists; otherwise the given adapter, or null, is
        // passed through unchanged. A null adapter with headers still gets a wrapper, which then
        // shows only the fixed views.
        if (hasHeader() || hasFooter()) {
            mAdapter = createHeaderViewAdapter(adapter, mHeaderViewInfos, mFooterViewInfos);
        } else {
            mAdapter = adapter;
        }
        super.setAdapter(mAdapter);
    }

    /**
     * Internal interface for RecyclerView scrolling event methods.
     */
    public interface OnRecyclerScrollListener {
        /**
         * Callback method to be invoked when the RecyclerView is scrolled.
         *
         * @param recyclerview          RecyclerView
         * @param lastFirstItemPosition First completely visible column number
         * @param visibleLastItem       Complete visual column number
         * @param visibleItemCount      How many completely visible columns
         */
        void onScroll(RecyclerView recyclerview, int lastFirstItemPosition, int visibleLastItem, int visibleItemCount);

        /**
         * Callback method to be invoked when RecyclerView's scroll state changes.
         *
         * @param recyclerview RecyclerView
         * @param state The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
         *              {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
         */
        void onScrollStateChanged(RecyclerView recyclerview, int state);

        /**
         * Callback method to be invoked when the RecyclerView has been scrolled.
         *
         * @param recyclerview RecyclerView
         * @param dx           The amount of horizontal scroll.
         * @param dy           The amount of vertical scroll.
         */
        void onScrolled(RecyclerView recyclerview, int dx, int dy);
    }
}
