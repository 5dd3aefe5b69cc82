/*
 * A pull-up list that turns a drag past its first or last item into a request to switch to the
 * previous or next tab. The header hint starts hidden by a negative top padding equal to its
 * measured height and opens as the finger moves down. The footer hint appears at the end of data
 * and is padded as the finger moves up. onTouchEvent runs the gesture: down records startY, move
 * updates padding, and up compares the distance with the header height to call onSwitchPrevious or
 * onSwitchNext. setAdapter creates the hints and setTabInfo supplies the first and last tab flags.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.ui.framework.fragment.multitabs.IViewPager2UserInput;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

import java.util.Locale;

public class SwitchTabListView extends PullUpListView {

    private SwitchTabHintView headerView;
    private SwitchTabHintView footerView;
    private IViewPager2UserInput iViewPager2UserInput;

    /**
     * Recorded in dispatchTouchEvent on down, to tell a horizontal swipe from a vertical scroll.
     */
    private float preX;
    private float preY;
    /**
     * Measured once after layout; it sets how far the header is pulled back and both switch
     * thresholds.
     */
    private int headerViewHeight;
    /**
     * While true, onTouchEvent consumes the move instead of letting the list scroll.
     */
    private boolean isScroll = false;
    private boolean isFirstTab;
    private boolean isLastTab;
    private int diffTop;
    private int diffBottom;
    private int paddingTop;
    private String nextTabName;
    private String previousTabName;

    /**
     * Raw screen Y where the drag began; 0 means not set, and the next move captures it again.
     */
    private int startY;

    private static final String TAG = "SwitchTabListView";

    /**
     * Finger travel is divided by this value, so the hint moves a third as far: 300px of drag
     * gives 100.
     */
    private static final int RATIO = 3;

    public SwitchTabListView(Context context) {
        super(context);
    }

    public SwitchTabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchTabListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addFooterView(Context context) {

        if (footerView == null) {
            footerView = new SwitchTabHintView(context);
            footerView.setDirection(1897006139);
            footerView.setImgRotation(0);
            setNextTabName(nextTabName, footerView);
            addFooterView(footerView);
        }
        // Called on every setAdapter, so a new adapter starts with the footer hidden.
        footerView.hide();
    }

    private void addHeaderView(Context context) {
        if (headerView == null) {
            headerView = new SwitchTabHintView(context);
            headerView.setDirection(1897006138);
            headerView.setImgRotation(180);
            setNextTabName(previousTabName, headerView);
            addHeaderView(headerView);
        }

        // Posted so it runs after layout, when the height is known; a height of 120 gives top
        // padding -120, which hides the header above the list.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                if (headerViewHeight == 0) {
                    headerViewHeight = headerView.getHeight();
                }
                headerView.setPadding(0, -headerViewHeight, 0, 0);
            }
        });
    }

    private boolean isFirstTab() {
        return isFirstTab;
    }

    private boolean isLastTab() {
        return isLastTab;
    }

    private void scrollBottom(MotionEvent ev) {
        // 未到底部，或者为最后一个tab，不展示footerView
        if (dataRangeHasMore() || isLastTab()) {
            return;
        }
        // The footer is shown as soon as the data is exhausted, before the list reaches its very
        // end.
        footerView.show();

        if (isOnBottom()) {
            int rawY = (int) ev.getRawY();
            if (startY == 0) {
                startY = rawY;
            }
            // Moving up gives a negative value; 150px up gives -50, which becomes a bottom padding
            // of 50.
            diffBottom = (rawY - startY) / RATIO;

            if (diffBottom < 0) {
                footerView.setPadding(0, 0, 0, -diffBottom);
            }
        }
    }

    private void scrollBottomUp(MotionEvent ev) {
        // 未到底部，或者不为当前tab最后一个元素，或者为最后一个tab时，不处理
        if (dataRangeHasMore() || getLastVisiblePosition() != getCount() - 1 || isLastTab()) {
            return;
        }

        int rawY = (int) ev.getRawY();
        if (startY == 0) {
            startY = rawY;

        }
        diffBottom = (rawY - startY) / RATIO;

        // The threshold uses the header height: with 120 it is 96 after the division, about 290px
        // of upward travel.
        if (loadingListener != null && -diffBottom > headerViewHeight * 0.8) {
            loadingListener.onSwitchNext();
        }
        // The footer padding is cleared on every qualifying release, whether or not a switch
        // fired.
        footerView.setPadding(0, 0, 0, 0);
    }

    private void scrollTop(MotionEvent ev) {

        if (isFirstTab() || getFirstVisiblePosition() != 0) {
            return;
        }

        int rawY = (int) ev.getRawY();
        if (startY == 0) {
            startY = rawY;

        }
        diffTop = (rawY - startY) / RATIO;
        if (diffTop > 0) {
            // The header opens as diffTop grows: with height 120, diffTop 80 gives padding -40,
            // and diffTop 120 shows it fully.
            paddingTop = -headerViewHeight + diffTop;
            headerView.setPadding(0, paddingTop, 0, 0);
            // Move events are consumed only when the list is also at its top.
            if (isOnTop()) {
                isScroll = true;
            }
        }
    }

    private void scrollTopUp() {
        if (getFirstVisiblePosition() != 0 || isFirstTab()) {
            return;
        }

        // A switch needs the header pulled past its full height; diffTop is reset only on down.
        if (loadingListener != null && diffTop > headerViewHeight) {
            loadingListener.onSwitchPrevious();
        }
        headerView.setPadding(0, -headerViewHeight, 0, 0);
    }

    private void setNextTabName(String tabName, SwitchTabHintView view) {
        // The name is shown only for a Chinese locale; an empty name leaves the previous text in
        // place.
        if (TextUtils.isEmpty(tabName) || !isZh(getContext()) || view == null) {
            return;
        }
        view.setNextTab(tabName);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preX = ev.getX();
                preY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // ViewPager2 paging is enabled only while horizontal travel from the down point
                // exceeds vertical travel, so vertical drags stay with this list.
                if (iViewPager2UserInput != null) {
                    iViewPager2UserInput.setUserInputEnabled(Math.abs((int) (ev.getX() - preX)) >
                            Math.abs(ev.getY() - preY));
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void enableBottomOverScroll() {
    }

    @Override
    public void initView(@NonNull Context context) {
        super.initView(context);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        //关闭OverScroll效果
        enableOverScroll(false);
    }

    public boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // True for the language code "zh".
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onListDataChanged() {
        if (footerView != null) {
            footerView.hide();
        }
    }

    @Override
    public void onNoMoreData() {
        // Shows the footer when the list reports no more data, unless this is the last tab.
        if (!isLastTab()) {
            footerView.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) ev.getRawY();
                diffTop = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                scrollTop(ev);
                scrollBottom(ev);
                break;
            case MotionEvent.ACTION_UP:
                // Release checks run before startY is reset, because scrollBottomUp measures from
                // it.
                scrollTopUp();
                scrollBottomUp(ev);
                startY = 0;
                isScroll = false;
                break;
            default:
                // Other actions, such as cancel, reset the drag state without requesting a switch.
                startY = 0;
                isScroll = false;
                break;
        }


        // Only a move that was consumed is held back from the base scrolling.
        if (isScroll) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);

        // The hint views are created only once, but each call re-posts the header collapse. The
        // height is kept from the first measurement.
        addHeaderView(getContext());
        addFooterView(getContext());
    }

    public void setTabInfo(boolean isFirstTab, boolean isLastTab, String previousTabName,
                           String nextTabName) {
        // If this runs before setAdapter, the stored names are applied later when the hint views
        // are created.
        this.isFirstTab = isFirstTab;
        this.isLastTab = isLastTab;
        this.previousTabName = previousTabName;
        this.nextTabName = nextTabName;
        setNextTabName(previousTabName, headerView);
        setNextTabName(nextTabName, footerView);
    }

    public void setViewPager2UserInput(IViewPager2UserInput iViewPager2UserInput){
        this.iViewPager2UserInput = iViewPager2UserInput;
    }
}
