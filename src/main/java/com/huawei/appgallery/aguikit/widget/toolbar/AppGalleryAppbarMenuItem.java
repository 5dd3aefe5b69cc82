/*
 * A toolbar menu item that, only in the age-adapt mode reported by HwConfigurationUtils, shows its
 * icon and title in a centred PopupWindow when long-pressed. init reads the title and icon from
 * styled attributes, using the first visible ImageView child's drawable when no icon is given, and
 * then installs the long-click listener. The parent AppGalleryToolbarLayout's isItemPopupShow flag
 * gates the long press, and the parent then drives the item through the AgeAdapterPopup methods
 * showItemPopup, setItemViewPressed, setPopupWindow and performViewClick. A non-null mPopWindow
 * marks a popup as showing. After dismissing it, the parent clears the field with
 * setPopupWindow(null), so the next showPopupWindow builds a fresh popup.
 */
package com.huawei.appgallery.aguikit.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper;
import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

public class AppGalleryAppbarMenuItem extends LinearLayout implements HwAgeAdapterPopupHelper.AgeAdapterPopup {

    private static final String TAG = "AppGalleryAppbarMenuItem";
    // 框框布局
    private RelativeLayout mPopupLayout;
    // 图片部分
    private ImageView mPopupImage;
    //文字部分
    private TextView mPopupText;
    // 对应该图标标题
    private CharSequence mPopupTitle;
    // 图标
    private Drawable mPopupDrawable;
    // 弹出窗口
    private PopupWindow mPopWindow;
    // 点击范围
    private Rect mRect;
    // appbar
    private AppGalleryToolbarLayout mParentView;

    public AppGalleryAppbarMenuItem(Context context) {
        this(context, null);
    }

    public AppGalleryAppbarMenuItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Caches the drawable of the first visible ImageView child and returns null if there is none.
     * Once a drawable is cached the children are not scanned again, so only setPopupDrawable can
     * replace it.
     */
    private Drawable getPopupDrawable() {
        if (mPopupDrawable == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (childAt.getVisibility() == VISIBLE && childAt instanceof ImageView) {
                    mPopupDrawable = ((ImageView) childAt).getDrawable();
                    break;
                }
            }
        }
        return mPopupDrawable;
    }

    public AppGalleryAppbarMenuItem(Context context, @Nullable AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Outside age-adapt mode this returns before reading attributes, so no long-click listener is
     * set and the title and icon stay unset.
     */
    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // 首先需要判断是否是适老模式，如果不是则可以直接通过默认的应用栏处理，无需在此处处理。
        if (!HwConfigurationUtils.isAgeAdaptMode(context)) {
            return;
        }
        // 将自定义的控件属性数组引入
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AppGalleryAppBarMenuItem, defStyleAttr, 0);
        // 获取具体的属性值
        mPopupTitle = typedArray.getString(1);
        // The title is read from index 1 of the styleable and the icon from index 0. A missing
        // icon falls back to the child ImageView lookup below.
        mPopupDrawable = typedArray.getDrawable(0);
        // 回收数组对象
        typedArray.recycle();
        if (mPopupDrawable == null) {
            mPopupDrawable = getPopupDrawable();
        }
        initLongClick();
    }

    private void initLongClick() {
        initRect();
        // The popup opens only while the parent's flag is true, and the flag is cleared first so
        // the parent's ACTION_MOVE handling takes over dragging between items. The press is
        // consumed even when the flag is false. Until the posted initRect has found the parent, it
        // returns false.
        setOnLongClickListener(view -> {
            if (mParentView == null) {
                return false;
            }
            if (mParentView.isItemPopupShow()) {
                // 适老模式长按,显示标题框
                mParentView.setItemPopupShow(false);
                showPopupWindow();
            }
            return true;
        });
    }

    /**
     * Width comes from the helper, and setPopupHeight also uses it as the minimum popup height.
     */
    private int initPopupWidth() {
        return HwAgeAdapterPopupHelper.getPopupWidth(getContext());
    }

    private void initPopupTitle() {
        HwAgeAdapterPopupHelper.setPopupTitle(getContext(), mPopupImage, mPopupText, mPopupTitle);
    }

    private void initPopupIcon() {
        HwAgeAdapterPopupHelper.setPopupIcon(getContext(), mPopupImage, getPopupDrawable());
    }

    /**
     * Posted so it runs once the view is attached and laid out, when getParent and the bounds are
     * valid. The parent is captured only once, and only if it is an AppGalleryToolbarLayout.
     */
    private void initRect() {
        post(() -> {
            if (mParentView == null && getParent() instanceof AppGalleryToolbarLayout) {
                mParentView = (AppGalleryToolbarLayout) getParent();
            }
            mRect = new Rect(getLeft(), getTop(), getRight(), getBottom());
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initRect();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputing after every layout keeps mRect in step with the item's current position.
        initRect();
    }

    /**
     * In portrait outside multi-window the title may wrap up to a line count read from resources.
     * Landscape or multi-window forces a single line. getContext must be an Activity here, or the
     * cast throws ClassCastException.
     */
    private void reallyShowPopup() {
        if (!ScreenUiHelper.isScreenLandscape(getContext()) && !ScreenUiHelper.isInMultiWindow(
                (Activity) getContext())) {
            mPopupText.setMaxLines(getContext().getResources()
                    .getInteger(1896546313));
        } else {
            mPopupText.setSingleLine();
        }
        // 布局完成后、绘制前重新设置高度并显示
        mPopupLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes it run only once. The first show uses
                        // WRAP_CONTENT height, and on the first pre-draw after layout the popup is
                        // dismissed and shown again with the adjusted height.
                        mPopupLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        mPopWindow.dismiss();
                        // 设置PopWindow的高度
                        setPopupHeight();
                        mPopWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
                        return true;
                    }
                });
    }

    /**
     * Height is at least the popup width. For example, width 400 and a measured layout height of
     * 250 give 400, while a layout 500 high keeps 500.
     */
    private void setPopupHeight() {
        mPopWindow.setHeight(Math.max(initPopupWidth(), mPopupLayout.getHeight()));
    }

    /**
     * A non-null mPopWindow means a popup is already showing, so the call does nothing. The parent
     * nulls the field after dismissal.
     */
    private void showPopupWindow() {
        if (mPopWindow != null) {
            return;
        }
        View popupView = LayoutInflater.from(getContext()).inflate(1896677472, null);
        mPopupLayout = popupView.findViewById(R.id.aguikit_app_gallery_popup_layout);
        mPopupImage = popupView.findViewById(R.id.aguikit_app_gallery_popup_image);
        mPopupText = popupView.findViewById(R.id.aguikit_app_gallery_popup_text);
        // 设置图片和标题
        initPopupIcon();
        initPopupTitle();
        // 创建PopWindow对象,不设置动画，高度为WRAP_CONTENT
        mPopWindow = new PopupWindow(popupView, initPopupWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        reallyShowPopup();
        // This first show lays out the popup content, which fires the pre-draw listener registered
        // in reallyShowPopup.
        mPopWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void showItemPopup() {
        // The parent calls this when a drag reaches this item. Outside age-adapt mode it is
        // ignored.
        if (HwConfigurationUtils.isAgeAdaptMode(getContext())) {
            showPopupWindow();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        if (!HwConfigurationUtils.isAgeAdaptMode(getContext())) {
            return super.dispatchTouchEvent(ev);
        }

        // In age-adapt mode, a move that falls outside mRect is consumed here and reaches neither
        // the children nor the view's own press handling.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !HwAgeAdapterPopupHelper.pointInView(mRect,
                ev.getX(), ev.getY())) {
            // 手势移出该view的时候，拦截自身的滑动事件
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setItemViewPressed(boolean isPressed) {
        setPressed(isPressed);
    }

    /**
     * The parent passes null after dismissing, which lets showPopupWindow build a new popup.
     */
    @Override
    public void setPopupWindow(PopupWindow popupWindow) {
        mPopWindow = popupWindow;
    }

    @Override
    public void performViewClick() {
        performClick();
    }

    @Override
    public PopupWindow getPopupWindow() {
        return mPopWindow;
    }

    /**
     * Replaces the icon taken from attributes or a child view. It takes effect on the next popup
     * that is built.
     */
    public void setPopupDrawable(Drawable popupDrawable) {
        this.mPopupDrawable = popupDrawable;
    }

    public void setPopupTitle(CharSequence popupTitle) {
        this.mPopupTitle = popupTitle;
    }
}
