/*
 * A toolbar container that, in age-adapt mode, lets the user long-press one menu item and then
 * drag across the others, showing each item's popup in turn and treating the lift as a click on
 * the item whose popup is showing. After layout it caches its own bounds and each child's bounds,
 * and it tracks the touched index, the already-shown index and the child whose popup is current.
 * mItemPopupShow links it to AppGalleryAppbarMenuItem: the item's long press sets it false to hand
 * dragging to this layout, and destroyPopup sets it true again. Every touch event is still passed
 * on to super after this handling.
 */
package com.huawei.appgallery.aguikit.widget.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper;
import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;

import java.util.ArrayList;
import java.util.List;

public class AppGalleryToolbarLayout extends LinearLayout {

    // 初始化指针
    private static final int DEFAULT_INDEX = -1;

    /**
     * The child whose popup was shown last. It stays set after dismissal, so the handlers test its
     * getPopupWindow for null to tell whether a popup is live.
     */
    private HwAgeAdapterPopupHelper.AgeAdapterPopup mAgeAdapterPopupView;

    // 点击范围
    private List<Rect> mRectList;

    // 点击范围
    private Rect mRect;

    // 想要展示
    private int mConfirmIndex;

    // 已经展示
    private int mValidation;

    /**
     * True while no drag-driven popup is active. In that state an item's long press may open one,
     * and ACTION_MOVE goes straight through.
     */
    private boolean mItemPopupShow = true;

    public AppGalleryToolbarLayout(Context context) {
        super(context);
        initChildRect();
    }

    public AppGalleryToolbarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initChildRect();
    }

    public AppGalleryToolbarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChildRect();
    }

    public AppGalleryToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initChildRect();
    }

    public boolean isItemPopupShow() {
        return mItemPopupShow;
    }

    /**
     * 初始化child的点击范围
     */
    private void initChildRect() {
        // Runs from every constructor, layout and configuration change. The indices are reset at
        // once, while the bounds are recomputed in a posted runnable once positions are final.
        // Child rects are in this layout's coordinates, the same space as event.getX and getY.
        // Outside age-adapt mode the list stays null.
        if (!HwConfigurationUtils.isAgeAdaptMode(getContext())) {
            return;
        }
        if (mRectList == null) {
            mRectList = new ArrayList<>();
        }
        post(() -> {
            mRect = new Rect(getLeft(), getTop(), getRight(), getBottom());
            mRectList.clear();
            int childCount = getChildCount();
            if (childCount > 0) {
                // 获取child高宽
                for (int i = 0; i < childCount; i++) {
                    View childAt = getChildAt(i);
                    if (childAt != null) {
                        mRectList.add(new Rect(childAt.getLeft(), childAt.getTop(),
                                childAt.getRight(), childAt.getBottom()));
                    }
                }
            }
        });
        mConfirmIndex = DEFAULT_INDEX;
        mValidation = DEFAULT_INDEX;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initChildRect();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initChildRect();
    }

    public void setItemPopupShow(boolean itemPopupShow) {
        this.mItemPopupShow = itemPopupShow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!HwConfigurationUtils.isAgeAdaptMode(getContext())) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // While the flag is true no long press has started a drag, so moves reach the
                // children as usual.
                if (mItemPopupShow) {
                    // 长按的时候走childTouch消失事件
                    return super.dispatchTouchEvent(event);
                }
                if (mRectList == null || mRectList.isEmpty()) {
                    return super.dispatchTouchEvent(event);
                }
                // 判断点击移动
                float eventX = event.getX();
                float eventY = event.getY();
                // 在范围内，确认当前需要展示哪个PopWindow，初始化 mConfirmIndex = DEFAULT_INDEX;
                for (int i = 0; i < mRectList.size(); i++) {
                    if (mRectList.get(i).contains((int) eventX, (int) eventY)) {
                        mConfirmIndex = i;
                    }
                    if (mConfirmIndex == DEFAULT_INDEX || mValidation == mConfirmIndex) {
                        // 这两个条件不执行
                        continue;
                    }
                    // 展示的PopWindow
                    View childAt = getChildAt(mConfirmIndex);
                    // If the chosen child is hidden or not an AgeAdapterPopup, nothing is shown
                    // and mValidation stays the same.
                    if (childAt.getVisibility() == VISIBLE && childAt instanceof
                            HwAgeAdapterPopupHelper.AgeAdapterPopup) {
                        // 先执行显示PopWindow
                        showPopup(childAt);
                        // 记录已经展示的位置
                        mValidation = mConfirmIndex;
                        break;
                    }
                }
                // 点击没有范围判断，则清空PopupWindow
                outChildView(eventX, eventY);
                break;
            case MotionEvent.ACTION_CANCEL:
                // 点击事件被取消
                showPopupWhenCancel();
                break;
            case MotionEvent.ACTION_UP:
                // 手指离开事件
                showPopupWhenUp();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void outChildView(float eventX, float eventY) {
        // Nothing is dismissed while the point stays inside the layout's bounds, or when no popup
        // is live.
        if (HwAgeAdapterPopupHelper.pointInView(mRect, eventX, eventY)) {
            return;
        }

        if (mAgeAdapterPopupView == null) {
            // 首次 ACTION_MOVE 事件，mAgeAdapterPopupView 为 null 直接吞掉
            return;
        }
        if (mAgeAdapterPopupView.getPopupWindow() == null) {
            // popup window 已经消失时，忽略该事件
            return;
        }
        // 手势移出布局范围，销毁PopWindow
        destroyPopup();
    }

    private void destroyPopup() {
        // 自身和已经展示的范围没有交集，则销毁该PopWindow
        mAgeAdapterPopupView.setItemViewPressed(false);
        // Callers ensure mAgeAdapterPopupView and its window are non-null before calling. The
        // index fields are not reset here.
        mAgeAdapterPopupView.getPopupWindow().dismiss();
        mAgeAdapterPopupView.setPopupWindow(null);
        // 销毁的时候，指定长按再次出现。
        setItemPopupShow(true);
    }

    private void showPopupWhenCancel() {
        if (mAgeAdapterPopupView == null) {
            // 尚未展示过PopWindow，忽略该事件
            return;
        }
        if (mAgeAdapterPopupView.getPopupWindow() == null) {
            return;
        }
        destroyPopup();
    }

    private void showPopupWhenUp() {
        if (mAgeAdapterPopupView == null) {
            // 尚未展示过PopWindow，忽略该事件
            return;
        }
        if (mAgeAdapterPopupView.getPopupWindow() == null) {
            return;
        }
        destroyPopup();
        // The click happens after dismissal, on the item whose popup was showing when the finger
        // lifted.
        mAgeAdapterPopupView.performViewClick();
    }

    private void showPopup(View view) {
        // The enabled state is read before any popup changes. A disabled item still becomes
        // current and has its popups cleared, but gets no popup or pressed state, and the caller
        // still records its index in mValidation.
        boolean isEnabled = view.isEnabled();
        HwAgeAdapterPopupHelper.AgeAdapterPopup popupAgeAdapterView =
                (HwAgeAdapterPopupHelper.AgeAdapterPopup) view;
        if (popupAgeAdapterView != mAgeAdapterPopupView && mAgeAdapterPopupView != null
                && mAgeAdapterPopupView.getPopupWindow() != null) {
            // 背景颜色改变
            mAgeAdapterPopupView.setItemViewPressed(false);
            // 消除不是自身范围的PopUp
            mAgeAdapterPopupView.getPopupWindow().dismiss();
            mAgeAdapterPopupView.setPopupWindow(null);
        }
        mAgeAdapterPopupView = popupAgeAdapterView;
        // If the new current item already holds a popup, nothing more is done.
        if (mAgeAdapterPopupView.getPopupWindow() != null) {
            return;
        }
        // Clears any popup still held by any popup-capable child, so afterwards only the current
        // item can hold one.
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (!(childAt instanceof HwAgeAdapterPopupHelper.AgeAdapterPopup)) {
                continue;
            }
            HwAgeAdapterPopupHelper.AgeAdapterPopup popupAgeAdapterViewChild =
                    (HwAgeAdapterPopupHelper.AgeAdapterPopup) childAt;
            if (popupAgeAdapterViewChild.getPopupWindow() != null) {
                // 刷新item，所有改变背景置false
                popupAgeAdapterViewChild.setItemViewPressed(false);
                // 消除不是自身范围的PopUp
                popupAgeAdapterViewChild.getPopupWindow().dismiss();
                popupAgeAdapterViewChild.setPopupWindow(null);
            }
        }
        if (isEnabled) {
            // 执行显示当前的popupWindow
            mAgeAdapterPopupView.showItemPopup();
            mAgeAdapterPopupView.setItemViewPressed(true);
        }
    }
}
