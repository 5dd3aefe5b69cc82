// Stand-in for the maker's UI kit sub-tab strip (outside code): a scrollable row of text tabs
// with a selection underline and per-tab badges.
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.uikit.hweventbadge.drawable.HwEventBadgeDrawable;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends HorizontalScrollView {
    private final LinearLayout subTabContainer;
    private final List<HwSubTab> subTabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HwSubTab selectedSubTab;
    private int indicatorPosition;
    private float indicatorOffset;
    private int subTabItemPadding;
    private boolean isViewPagerScroll;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        subTabContainer = new LinearLayout(context);
        subTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(subTabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFF007DFF);
        subTabItemPadding = dp(12);
    }

    public HwSubTab newSubTab(CharSequence text) {
        return new HwSubTab(this, text);
    }

    /**
     * Appends the tab; its position becomes its index in the strip.
     */
    public void addSubTab(HwSubTab subTab, boolean setSelected) {
        addSubTab(subTab, subTabs.size(), setSelected);
    }

    /**
     * Inserts the tab at the index; the positions of the tabs after it move up by one.
     */
    public void addSubTab(HwSubTab subTab, int index, boolean setSelected) {
        subTabs.add(index, subTab);
        for (int i = index; i < subTabs.size(); i++) {
            subTabs.get(i).setPosition(i);
        }
        SubTabView subTabView = getSubTabView(subTab);
        subTabView.setPadding(subTabItemPadding, 0, subTabItemPadding, 0);
        subTabView.setOnClickListener(view -> selectSubTab(subTab));
        subTabContainer.addView(subTabView, index,
            new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (setSelected) {
            selectSubTab(subTab);
        }
    }

    /**
     * The view drawn for a tab; subclasses return their own.
     */
    public SubTabView getSubTabView(HwSubTab subTab) {
        return new SubTabView(getContext(), subTab);
    }

    public int getSubTabCount() {
        return subTabs.size();
    }

    public HwSubTab getSubTabAt(int position) {
        return position >= 0 && position < subTabs.size() ? subTabs.get(position) : null;
    }

    public SubTabView getSubTabViewAt(int position) {
        View child = subTabContainer.getChildAt(position);
        return child instanceof SubTabView ? (SubTabView) child : null;
    }

    public LinearLayout getSubTabViewContainer() {
        return subTabContainer;
    }

    /**
     * Removes the tab at the index; the positions of the tabs after it move down by one.
     */
    public void removeSubTabAt(int index) {
        if (index < 0 || index >= subTabs.size()) {
            return;
        }
        HwSubTab removed = subTabs.remove(index);
        subTabContainer.removeViewAt(index);
        for (int i = index; i < subTabs.size(); i++) {
            subTabs.get(i).setPosition(i);
        }
        if (removed == selectedSubTab) {
            selectedSubTab = null;
        }
    }

    public void removeAllSubTabs() {
        subTabs.clear();
        subTabContainer.removeAllViews();
        selectedSubTab = null;
        indicatorPosition = 0;
        indicatorOffset = 0f;
    }

    /**
     * A user's choice: the old tab's listener hears onSubTabUnselected and the new one's
     * onSubTabSelected; choosing the selected tab again gives onSubTabReselected.
     */
    public void selectSubTab(HwSubTab subTab) {
        HwSubTab oldSubTab = selectedSubTab;
        if (oldSubTab == subTab) {
            if (subTab != null && subTab.getCallback() != null) {
                subTab.getCallback().onSubTabReselected(subTab, null);
            }
            return;
        }
        if (oldSubTab != null && oldSubTab.getCallback() != null) {
            oldSubTab.getCallback().onSubTabUnselected(oldSubTab, null);
        }
        markSelected(subTab);
        if (subTab != null && subTab.getCallback() != null) {
            subTab.getCallback().onSubTabSelected(subTab, null);
        }
    }

    /**
     * Moves the selection to the tab at the position (as a pager's page change does) without
     * calling any listener.
     */
    public void setSubTabSelected(int position) {
        HwSubTab subTab = getSubTabAt(position);
        if (subTab != null) {
            markSelected(subTab);
        }
    }

    /**
     * The underline follows a pager's scroll: offset 0..1 of the way from position to the next tab.
     */
    public void setSubTabScrollingOffsets(int position, float offset) {
        indicatorPosition = position;
        indicatorOffset = offset;
        invalidate();
    }

    /**
     * 0: tabs scroll with their pager (the only appearance this strip has).
     */
    public int getSubTabAppearance() {
        return 0;
    }

    public void setIsViewPagerScroll(boolean isViewPagerScroll) {
        this.isViewPagerScroll = isViewPagerScroll;
    }

    public void setSubTabItemPadding(int padding) {
        subTabItemPadding = padding;
        for (int i = 0; i < subTabContainer.getChildCount(); i++) {
            subTabContainer.getChildAt(i).setPadding(padding, 0, padding, 0);
        }
    }

    private void markSelected(HwSubTab subTab) {
        selectedSubTab = subTab;
        int position = subTab == null ? -1 : subTab.getPosition();
        for (int i = 0; i < subTabContainer.getChildCount(); i++) {
            subTabContainer.getChildAt(i).setSelected(i == position);
        }
        if (position >= 0) {
            indicatorPosition = position;
            indicatorOffset = 0f;
            View child = subTabContainer.getChildAt(position);
            if (child != null) {
                smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View current = subTabContainer.getChildAt(indicatorPosition);
        if (selectedSubTab == null || current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = subTabContainer.getChildAt(indicatorPosition + 1);
        if (next != null && indicatorOffset > 0f) {
            left += (next.getLeft() - left) * indicatorOffset;
            right += (next.getRight() - right) * indicatorOffset;
        }
        int bottom = subTabContainer.getBottom();
        canvas.drawRect(left, bottom - dp(2), right, bottom, indicatorPaint);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * One tab's text, with an event badge at its top end that shows while its count is above 0.
     */
    public static class SubTabView extends TextView {
        private final HwEventBadgeDrawable eventBadgeDrawable = new HwEventBadgeDrawable();

        public SubTabView(Context context, HwSubTab subTab) {
            super(context);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            setText(subTab.getText());
            eventBadgeDrawable.parseAttrsAndInit(context, null, 0);
            eventBadgeDrawable.setCallback(this);
        }

        public HwEventBadgeDrawable getEventBadgeDrawable() {
            return eventBadgeDrawable;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int size = Math.round(6 * getResources().getDisplayMetrics().density);
            int right = getWidth() - getPaddingEnd() + size;
            eventBadgeDrawable.setBounds(right - size, getPaddingTop(), right, getPaddingTop() + size);
            eventBadgeDrawable.draw(canvas);
        }

        @Override
        protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
            return who == eventBadgeDrawable || super.verifyDrawable(who);
        }
    }
}
