/*
 * Pull-to-switch list: a header hint above the first row and a footer hint below the last let the
 * user drag past either end to move to the previous or next tab. onTouchEvent records the start y
 * on DOWN, moves the hints on MOVE through scrollTop and scrollBottom, and on UP lets scrollTopUp
 * and scrollBottomUp call loadingListener.onSwitchPrevious or onSwitchNext when the drag was long
 * enough. setTabInfo supplies the first and last flags and the neighbor names, and setAdapter
 * creates the hint views, which the first and last tab leave out.
 */
package com.huawei.fastapp.app.appmarket.framework.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.ui.framework.fragment.widget.SwitchTabHintView;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

import java.util.Locale;

public class FastSwitchTabListView extends PullUpListView {
    public static final String TAG = "FastSwitchTabListView";


    // 下拉显示多少个px
    public static final int HEADER_HEIGHT_PX = 150;


    /**
     * Raw finger travel is divided by this, so a hint moves one pixel for every three dragged.
     */
    public static final int DRAG_DIVISOR = 3;

    public boolean firstTab;

    public boolean lastTab;

    public String nextTabName;

    public String previousTabName;


    public int touchStartY;


    public int headerPadding;

    public int headerOffset;

    public int footerOffset;


    public SwitchTabHintView headerHintView;


    public SwitchTabHintView footerHintView;

    /**
     * Set while the header is pulled with the list at its top; onTouchEvent then consumes the
     * event, so the list itself does not scroll.
     */
    public boolean intercepted = false;

    public FastSwitchTabListView(Context paramContext) {
        super(paramContext);
    }
    public FastSwitchTabListView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }
    public FastSwitchTabListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    public void initView(@NonNull Context paramContext) {
        super.initView(paramContext);
        // 2 is View.OVER_SCROLL_NEVER, so the platform's over-scroll effect does not show
        // alongside the hint views.
        setOverScrollMode(2);
        enableOverScroll(false);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter paramAdapter) {
        // The null checks in the helpers keep a repeated setAdapter call from creating a second
        // hint view.
        super.setAdapter(paramAdapter);
        addHeaderView(this.getContext());
        addFooterView(this.getContext());
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) event.getRawY();
                // Reset so a tap without a drag cannot switch tabs on release using the previous
                // gesture's offset.
                headerOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                scrollTop(event);
                scrollBottom(event);
                break;
            case MotionEvent.ACTION_UP:
                scrollTopUp();
                scrollBottomUp(event);
                touchStartY = 0;
                intercepted = false;
                break;
            default:
                touchStartY = 0;
                intercepted = false;
                break;
        }
        return intercepted ? true : super.onTouchEvent(event);
    }

    /**
     * Matches any language code ending in "zh", so tab names are put into the hints only under
     * such locales.
     */
    public boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh")) {
            return true;
        }
        return false;
    }

    public final void setNextTabName(String tabName, SwitchTabHintView hintView) {
        if (TextUtils.isEmpty(tabName)) {
            return;
        }

        if (!isZh(getContext())) {
            return;
        }

        if (null == hintView) {
            return;
        }

        hintView.setNextTab(tabName);
    }

    /**
     * Only acts on a non-first tab with the first row visible; e.g. a 600 px downward drag gives
     * offset 200 and top padding -150 + 200 = 50, pulling the hint fully into view, while an
     * upward drag leaves the padding unchanged.
     */
    public final void scrollTop(MotionEvent event) {
        int firstVisiblePosition = getFirstVisiblePosition();
        if (isFirstTab() || firstVisiblePosition != 0) {
            return;
        }

        headerHintView.show();

        int rawY = (int) event.getRawY();
        // A zero start means DOWN was not seen for this gesture, so the first MOVE becomes the
        // start point.
        if (touchStartY == 0) {
            touchStartY = rawY;
        }
        headerOffset = (rawY - touchStartY) / DRAG_DIVISOR;

        if (headerOffset > 0) {
            headerPadding = -HEADER_HEIGHT_PX + headerOffset;
            headerHintView.setPadding(0, headerPadding, 0, 0);
        } else {
            return;
        }

        if (isOnTop()) {
            intercepted = true;
        }
    }

    public final void scrollTopUp() {
        int firstVisiblePosition = getFirstVisiblePosition();
        if (firstVisiblePosition != 0) {
            return;
        }

        // 是第1个分类
        if (isFirstTab()) {
            return;
        }

        // 松手时下拉距离足够则切换到上一个分类
        if (null != super.loadingListener && headerOffset > HEADER_HEIGHT_PX) {
            super.loadingListener.onSwitchPrevious();
        }

        // 回缩下拉文本
        headerHintView.setPadding(0, -HEADER_HEIGHT_PX, 0, 0);
        headerHintView.hide();
    }

    /**
     * The footer shows only once the data range has no more pages and a next tab exists, and the
     * drag is tracked only while the list sits at its bottom.
     */
    public final void scrollBottom(MotionEvent event) {
        // 不是最后一个分类
        if (!dataRangeHasMore() && !isLastTab()) {
            footerHintView.show();
        } else {
            return;
        }

        if (isOnBottom() == false) {
            return;
        }

        int rawY = (int)event.getRawY();
        if (touchStartY == 0) {
            touchStartY = rawY;
        }
        footerOffset = (rawY - touchStartY) / DRAG_DIVISOR;
        if (footerOffset < 0) {
            // 向上拖动
            footerHintView.setPadding(0, 0, 0, -footerOffset);
        }
    }

    public final void scrollBottomUp(MotionEvent event) {
        if (!dataRangeHasMore() && getLastVisiblePosition() == getCount() - 1 && !isLastTab()) {
            int rawY = (int)event.getRawY();
            if (touchStartY == 0) {
                touchStartY = rawY;
            }
            footerOffset = (rawY - touchStartY) / DRAG_DIVISOR;
            // Java division truncates toward zero, so the upward drag must be at least 363 px: 363
            // / 3 = 121 exceeds 120, while 362 gives 120 and does not switch.
            if (null != super.loadingListener && -footerOffset > 120.0) {
                super.loadingListener.onSwitchNext();
            }
            footerHintView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 禁用底部超滑动
     *
     */
    @Override
    public void enableBottomOverScroll() {
        // do nothing
    }


    @Override
    public void onNoMoreData() {
        if (!isLastTab()) {
            footerHintView.show();
        }
    }

    private void addHeaderView(Context context) {
        // 第1个分类不需要加头
        if (isFirstTab()) {
            return;
        }

        if (null == headerHintView) {
            headerHintView = new SwitchTabHintView(context);
            headerHintView.setDirection(1897006138);
            headerHintView.setImgRotation(180);
            setNextTabName(previousTabName, headerHintView);
            addHeaderView(headerHintView);
        }

        headerHintView.hide();
        // post defers the negative padding to the view's message queue, so it is applied after
        // this call returns.
        headerHintView.post(new Runnable() {
            @Override
            public void run() {
                headerHintView.setPadding(0, -HEADER_HEIGHT_PX, 0, 0);
            }
        });
    }



    public final void addFooterView(Context context) {
        // 最后一个分类不需要加尾
        if (isLastTab()) {
            return;
        }

        if (null == footerHintView) {
            footerHintView = new SwitchTabHintView(context);
            footerHintView.setDirection(1897006139);
            footerHintView.setImgRotation(0);
            setNextTabName(nextTabName, footerHintView);
            addFooterView(footerHintView);
        }
        footerHintView.hide();
    }

    public void setTabInfo(boolean isFirstTab, boolean isLastTab,
                            String previousTabName, String nextTabName) {
        firstTab = isFirstTab;
        lastTab = isLastTab;
        this.previousTabName = previousTabName;
        this.nextTabName = nextTabName;
        // Pushes the new names into hint views that already exist; setNextTabName ignores a null
        // view, so before setAdapter only the fields are stored and the views pick the names up
        // when created.
        setNextTabName(this.previousTabName, headerHintView);
        setNextTabName(this.nextTabName, footerHintView);
        hideHeaderHintIfNoPrevious();
    }

    public final boolean isFirstTab() {
        return this.firstTab;
    }

    public final boolean isLastTab() {
        return this.lastTab;
    }

    public final void hideHeaderHintIfNoPrevious() {
        if (!firstTab) {
            return;
        }

        if (TextUtils.isEmpty(previousTabName) && (null != headerHintView)) {
            headerHintView.hide();
        }
    }

    @Override
    public void onListDataChanged() {
        // 外部改变数据时,尾部需要隐藏
        if (null != footerHintView) {
            footerHintView.hide();
        }
    }
}
