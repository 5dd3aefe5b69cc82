/*
 * Keeps a stack of page views as children of one FrameLayout, with the last child as the top, and
 * maps each child back to its Page through the view tag. Pushing adds a view on top with an
 * optional transition. Popping removes the intermediate pages at once and animates the top page
 * away, removing its view in a callback passed to the transition. pendingPopCount counts those top
 * views still in the container so that index arithmetic skips them. Removed pages are hidden
 * first, and their views are destroyed 300 ms later.
 */
package com.huawei.fastapp;

import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.fastapp.webapp.Page;

public class PageStack {

    public final FrameLayout container;

    public final FrameLayout.LayoutParams childLayoutParams;

    /**
     * Number of pages whose pop transition has started but whose views are still in the container.
     * They sit at the top, so the logical top index is getPageCount() - 1 - pendingPopCount.
     */
    public int pendingPopCount = 0;

    public PageStack(FrameLayout container) {
        this.container = container;
        this.childLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
    }

    public void pushPage(Page page, boolean needAnim) {
        // The first page, or any push without animation, is simply added. Otherwise the old top
        // view is captured before the add, so the transition can run between it and the new page.
        if (container.getChildCount() == 0 || !needAnim) {
            container.addView(page.getPageView(), childLayoutParams);
        } else {
            View currentView = container.getChildAt(container.getChildCount() - 1);
            container.addView(page.getPageView(), childLayoutParams);
            PageAnimationUtils.playBackwardTransition(AppContextHolder2.INSTANCE.getContext().getApplicationContext(),
                    page.getPageView(),
                    currentView);
        }
    }

    /**
     * Returns null when the index is out of range, since getChildAt yields null there, or when the
     * child's tag is not a Page.
     */
    public Page getPage(int index) {
        View childAt = container.getChildAt(index);
        if (childAt != null && childAt.getTag() instanceof Page) {
            return (Page) childAt.getTag();
        }
        return null;
    }

    public int getPageCount() {
        return container.getChildCount();
    }

    public void removePage(Page page) {
        if (page == null) {
            return;
        }
        page.onPageHide();
        container.removeView(page.getPageView());
        // The view leaves the container now, but its page's views are destroyed only 300 ms later.
        container.postDelayed(page::destroyAllViews, 300);
    }

    public void removeInvisiblePages() {
        int count = getPageCount();
        for (int i = 0; i < count; ) {
            Page page = getPage(i);
            if (!page.isTabPage()) {
                removePage(page);
                // Each removal shifts later children down one slot, so the same index is checked
                // again against a smaller count instead of advancing.
                count--;
                continue;
            }
            i++;
        }
    }

    public void removePageAt(int index) {
        Page page = getPage(index);
        if (page == null) {
            return;
        }
        removePage(page);
    }

    public void removePagesBelow(Page page) {
        if (page == null) return;

        // Walks from the top down, so a removal only shifts children already visited. Every page
        // created before the given page is removed; later or equal ones stay.
        for (int index = getPageCount() - 1; index >= 0; index--) {
            Page page0 = getPage(index);
            if (page.equals(page0)) continue;

            if (page.getCreateTime() > page0.getCreateTime()) {
                removePage(page0);
            }
        }
    }

    public void clearPages() {
        // Descending order keeps the remaining indices valid while children are removed.
        for (int i = getPageCount() - 1; i >= 0; i--) {
            removePageAt(i);
        }
    }

    public void removeTop() {
        // Skips pages still animating out: with 4 pages and 1 pending pop, index 2 is removed, not
        // index 3.
        int destIndex = getPageCount() - 1 - pendingPopCount;
        removePage(getPage(destIndex));
    }

    public Page popTo(int index) {
        int total = getPageCount();
        // index is the number of pages to pop. With 5 pages and none pending, topIndex is 5, from
        // is page 4, destIndex is 3 and to is page 2. Page 3 is removed at once and page 4
        // animates away, leaving pages 0 to 2. The post-increment marks this pop as pending.
        int topIndex = total - pendingPopCount++;

        Page from = getPage(topIndex - 1);
        int destIndex = topIndex - index;
        Page to = getPage(destIndex - 1);

        for (int i = topIndex - 2; i >= destIndex; i--) {
            removePageAt(i);
        }

        // Without a target, the intermediate pages are already gone; the top page is then removed
        // without animation, the pending count is restored and null is returned.
        if (to == null) {
            removePage(from);
            pendingPopCount--;
            return null;
        }

        from.onPageHide();

        PageAnimationUtils.playForwardTransition(
                AppContextHolder2.INSTANCE.getContext().getApplicationContext(),
                from.getPageView(),
                to.getPageView(),
                () -> removeAfterAnimation(from));

        return to;
    }

    /**
     * Runs from the transition callback, so the pending count drops only after the view leaves the
     * container.
     */
    public final void removeAfterAnimation(Page page) {
        container.removeView(page.getPageView());
        pendingPopCount--;
        container.postDelayed(page::destroyAllViews, 300);
    }

    /**
     * Unlike popTo, this computes the pages but defers removal and animation to the returned
     * Runnable, which reuses the topIndex taken at this call. Without a target, the top page is
     * removed at once and a pair of nulls is returned.
     */
    public Pair<Page, Runnable> popBackTo(final int index) {
        int total = getPageCount();
        int topIndex = total - pendingPopCount;

        Page from = getPage(topIndex - 1);
        Page to = getPage(topIndex - index - 1);

        if (to == null) {
            removePage(from);
            return Pair.create(null, null);
        }

        Runnable runnable = () -> popToWithAnimation(topIndex, index, from, to);
        return Pair.create(to, runnable);
    }

    public final void popToWithAnimation(int topIndex, int pagesToPop, Page from, Page to) {
        // The pop counts as pending only once the Runnable actually runs.
        pendingPopCount++;

        for (int i = topIndex - 2; i >= topIndex - pagesToPop; i--) {
            removePageAt(i);
        }

        from.onPageHide();

        PageAnimationUtils.playForwardTransition(
                AppContextHolder2.INSTANCE.getContext().getApplicationContext(),
                from.getPageView(),
                to.getPageView(),
                () -> removeViewDelayed(from));
    }

    /**
     * Same steps as removeAfterAnimation, used as the callback of popToWithAnimation.
     */
    public final void removeViewDelayed(Page page) {
        container.removeView(page.getPageView());
        pendingPopCount--;
        container.postDelayed(page::destroyAllViews, 300);
    }
}
