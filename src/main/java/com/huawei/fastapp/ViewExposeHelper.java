/*
 * Reports, for each item a RecyclerView shows, whether it is exposed enough to count as seen. init
 * stores the view and callback and, for a visible view, adds a scroll listener. Every scroll then
 * walks the laid-out positions through handleVisibleItems and checkItemExposure, which calls the
 * callback with true or false and the position.
 */
package com.huawei.fastapp;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.utils.FastLogUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 列表条目曝光回调
 */
public class ViewExposeHelper {

    public static final String TAG = "ViewExposeUtil";

    public RecyclerView recyclerView;

    public ResultCallback10 exposeCallback;

    /**
     * 处理recyclerView滚动事件
     */
    public static void notifyScrolled(ViewExposeHelper exposeUtil) {
        exposeUtil.handleVisibleItems();
    }

    /**
     * Returns the first and last visible adapter positions; LinearLayoutManager gives -1 for both
     * when nothing is laid out.
     */
    public final int[] getVisibleRange(LinearLayoutManager layoutManager) {
        int[] range = new int[2];
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        range[0] = first;
        range[1] = last;
        return range;
    }

    public final void handleVisibleItems() {
        if (recyclerView.isShown() && recyclerView.getGlobalVisibleRect(new Rect())) {
            try {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // For other layout managers the range stays {0, 0}, so only position 0 is checked.
                int[] range = new int[2];
                if (layoutManager instanceof LinearLayoutManager) {
                    range = getVisibleRange((LinearLayoutManager) layoutManager);
                }
                if (range != null && range.length >= 2) {
                    for (int i = range[0]; i <= range[1]; i++) {
                        // findViewByPosition returns null for positions without a view, and
                        // checkItemExposure then reports nothing for them.
                        View view = layoutManager.findViewByPosition(i);
                        checkItemExposure(view, i);
                    }
                }
            } catch (Exception e) {
                // Any exception during the walk is logged and swallowed, so a callback failure
                // also skips the remaining positions for this scroll.
                FastLogUtils.wF(TAG, "handleCurrentVisibleItems error");
            }
        } else {
            FastLogUtils.wF(TAG, "recyclerView not isShown");
        }
    }


    public final void checkItemExposure(View child, int position) {
        if (child != null && child.getVisibility() == View.VISIBLE && child.isShown()
                && child.getGlobalVisibleRect(new Rect())) {
            Rect visibleRect = new Rect();
            boolean getExposureRect = child.getGlobalVisibleRect(visibleRect);
            // 超过一半展示露出就行
            int exposureRect = child.getMeasuredWidth() / 2;
            boolean isHalfExposed = visibleRect.width() > exposureRect;
            if (getExposureRect && isHalfExposed) {
                this.exposeCallback.onResult(true, position);
            } else {
                this.exposeCallback.onResult(false, position);
            }
        }
    }

    public void init(@NotNull RecyclerView recyclerView, @NotNull ResultCallback10 exposeCallback) {
        this.recyclerView = recyclerView;
        this.exposeCallback = exposeCallback;
        // The fields are stored before this check. A view hidden at init gets no scroll listener,
        // so it never reports unless handleVisibleItems is called directly.
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) {
            FastLogUtils.wF(TAG, "recyclerView not show");
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                notifyScrolled(ViewExposeHelper.this);
            }
        });
    }

}
