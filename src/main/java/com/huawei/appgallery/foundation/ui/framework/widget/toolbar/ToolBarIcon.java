/*
 * Builds a toolbar button as a horizontal layout holding one HwTextView, sized and padded from
 * dimension resources and optionally styled through the static ToolBarIconStyle hook. In age-adapt
 * mode it adds a long-press popup. initRect posts updateRect to capture the parent toolbar and
 * this button's bounds after layout. A long click asks the parent whether an item popup may open,
 * and showPopupWindow inflates the popup, copies the top icon and text into it and shows it
 * centered on the root view. On its first pre-draw the popup is dismissed, made at least as tall
 * as it is wide, and shown again.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper;
import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.aguikit.widget.toolbar.AppGalleryToolbarLayout;
import com.huawei.appgallery.foundation.ui.framework.widget.TextTypefaceUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.DisplayUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class ToolBarIcon extends LinearLayout implements HwAgeAdapterPopupHelper.AgeAdapterPopup {
    /**
     * 24 dp converted to pixels once, when the class loads, from the application context. It is
     * used for both the width and the height of icon bounds.
     */
    private static final int ICON_SIZE = DisplayUtils.dpToPx(ApplicationWrapper.getInstance().getContext(), 24);
    private static final int TOP = 1;
    /**
     * Found in updateRect only when the direct parent is an AppGalleryToolbarLayout. While it is
     * null, long clicks are not consumed.
     */
    private AppGalleryToolbarLayout mParentView;
    /**
     * Created on the first showPopupWindow or set from outside through setPopupWindow. While it is
     * non-null, showPopupWindow does nothing.
     */
    private PopupWindow mPopWindow;
    private ImageView mPopupImage;
    private RelativeLayout mPopupLayout;
    private TextView mPopupText;
    /**
     * Bounds in the parent's coordinates, refreshed by each posted updateRect. They decide whether
     * a move event has left the button.
     */
    private Rect mRect;
    private TextView mTextView;

    /**
     * Styles the text view for a given ButtonType. The instance used is the static one set through
     * ToolBarIconStyle.setToolBarIconStyle.
     */
    public interface IToolBarIconStyle {
        void setType(TextView textView, ToolBarIconStyle.ButtonType buttonType);
    }

    public ToolBarIcon(Context context) {
        super(context);
        initButton(context, null);
    }

    /**
     * Shared by all three constructors. The text view is added to this layout before the
     * attributes are read, and mTextView is assigned before initLongClick runs.
     */
    private void initButton(Context context, AttributeSet attributeSet) {
        int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.appgallery_toolbar_button_padding);
        setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.appgallery_toolbar_button_height));
        setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
        HwTextView hwTextView = new HwTextView(context, attributeSet);
        hwTextView.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.appgallery_toolbar_button_drawable_padding));
        hwTextView.setEllipsize(TextUtils.TruncateAt.END);
        hwTextView.setTextAppearance(getContext(), R.style.appgallery_text_body3);
        addView(hwTextView);
        setBackgroundResource(R.drawable.ui_widget_toolbar_button_bg);
        // Scans the styled attributes for index 0 of the ToolBarIcon styleable, applies the style
        // hook once with the ButtonType read from it (default 0, REFRESH) and stops; other indices
        // are skipped. setToolBarIconStyle must be called before such a view is inflated, and an
        // int with no matching ButtonType makes fromId throw.
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ToolBarIcon);
            int indexCount = obtainStyledAttributes.getIndexCount();
            int i = 0;
            while (true) {
                if (i >= indexCount) {
                    break;
                } else if (obtainStyledAttributes.getIndex(i) == 0) {
                    ToolBarIconStyle.toolBarIconStyle.setType(hwTextView, ToolBarIconStyle.ButtonType.fromId(obtainStyledAttributes.getInt(0, 0)));
                    break;
                } else {
                    i++;
                }
            }
            // Recycled after the scan whether or not a type was found.
            obtainStyledAttributes.recycle();
        }
        this.mTextView = hwTextView;
        TextTypefaceUtil.setSubTextType(this.mTextView);
        initLongClick();
    }

    /**
     * Popup support is wired only when age-adapt mode is on at construction. Turning the mode on
     * later does not add the listener.
     */
    private void initLongClick() {
        if (HwConfigurationUtils.isAgeAdaptMode(getContext())) {
            initRect();
            setOnLongClickListener(view -> handleLongClick(view));
        }
    }

    /**
     * Returns false with no parent toolbar, so the long click is not consumed. Otherwise the press
     * is always consumed, but the popup opens only when the parent's flag allows it. The flag is
     * cleared first, so another item's long click does not open a second popup.
     */
    private boolean handleLongClick(View view) {
        AppGalleryToolbarLayout appGalleryToolbarLayout = this.mParentView;
        if (appGalleryToolbarLayout == null) {
            return false;
        }
        if (appGalleryToolbarLayout.isItemPopupShow()) {
            this.mParentView.setItemPopupShow(false);
            showPopupWindow();
        }
        return true;
    }

    private void initPopupIcon() {
        // Index 1 of getCompoundDrawables is the top drawable. It is resized to an ICON_SIZE
        // square before going to the popup helper. Without a top drawable the popup image stays as
        // inflated.
        if (!(this.mTextView == null || this.mTextView.getCompoundDrawables() == null || this.mTextView.getCompoundDrawables()[1] == null)) {
            Drawable drawable = this.mTextView.getCompoundDrawables()[1];
            int i = ICON_SIZE;
            drawable.setBounds(0, 0, i, i);
            HwAgeAdapterPopupHelper.setPopupIcon(getContext(), this.mPopupImage, this.mTextView.getCompoundDrawables()[1]);
        }
    }

    private void initPopupTitle() {
        if (this.mTextView != null) {
            HwAgeAdapterPopupHelper.setPopupTitle(getContext(), this.mPopupImage, this.mPopupText, this.mTextView.getText());
        }
    }

    private int initPopupWidth() {
        return HwAgeAdapterPopupHelper.getPopupWidth(getContext());
    }

    /**
     * Posting defers the read until after the pending layout pass, when the position and parent
     * are set. It runs again on each configuration change.
     */
    private void initRect() {
        post(() -> updateRect());
    }

    private void updateRect() {
        if (this.mParentView == null && (getParent() instanceof AppGalleryToolbarLayout)) {
            this.mParentView = (AppGalleryToolbarLayout) getParent();
        }
        this.mRect = new Rect(getLeft(), getTop(), getRight(), getBottom());
    }

    /**
     * Landscape or multi-window limits the popup text to one line; otherwise the limit is the line
     * count from resources. Casting getContext to Activity requires an Activity context.
     */
    private void reallyShowPopup() {
        if (DisplayUtils.isLandscape(getContext()) || ScreenUiHelper.isInMultiWindow((Activity) getContext())) {
            this.mPopupText.setSingleLine();
        } else {
            this.mPopupText.setMaxLines(getContext().getResources().getInteger(R.integer.appgallery_tool_bar_pop_text_max_lines));
        }
        // The listener runs once and removes itself. After the first layout the measured height is
        // known, so it dismisses the popup and shows it again with the adjusted height.
        this.mPopupLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ToolBarIcon.this.mPopupLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                ToolBarIcon.this.mPopWindow.dismiss();
                ToolBarIcon.this.setPopupHeight();
                ToolBarIcon.this.mPopWindow.showAtLocation(ToolBarIcon.this.getRootView(), 17, 0, 0);
                return true;
            }
        });
    }

    /**
     * Keeps the popup at least as tall as it is wide. With a width of 300 px and a laid-out height
     * of 220 px, the height becomes 300; a height of 360 px stays 360.
     */
    private void setPopupHeight() {
        this.mPopWindow.setHeight(Math.max(initPopupWidth(), this.mPopupLayout.getHeight()));
    }

    /**
     * Only a call with no window yet does anything. The window starts at the helper's width and
     * wrap-content height (-2), centered on the root view (gravity 17 is center). Later calls
     * return until setPopupWindow sets the window back to null.
     */
    private void showPopupWindow() {
        if (this.mPopWindow == null) {
            View inflate = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.toolbar_pop_item_layout, null);
            this.mPopupLayout = (RelativeLayout) inflate.findViewById(R.id.toolbar_popup_layout_view);
            this.mPopupImage = (ImageView) inflate.findViewById(R.id.toolbar_popup_image_view);
            this.mPopupText = (TextView) inflate.findViewById(R.id.toolbar_popup_title_text_view);
            initPopupIcon();
            initPopupTitle();
            this.mPopWindow = new PopupWindow(inflate, initPopupWidth(), -2);
            reallyShowPopup();
            this.mPopWindow.showAtLocation(getRootView(), 17, 0, 0);
        }
    }

    @Override // android.view.ViewGroup
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // A null event is reported as not handled.
        if (motionEvent == null) {
            return false;
        }
        // In age-adapt mode a move event (action 2) whose point falls outside mRect is consumed
        // here and never reaches the children. All other events go through normal dispatch.
        if (HwConfigurationUtils.isAgeAdaptMode(getContext()) && motionEvent.getAction() == 2 && !HwAgeAdapterPopupHelper.pointInView(this.mRect, motionEvent.getX(), motionEvent.getY())) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override // com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper.AgeAdapterPopup
    public PopupWindow getPopupWindow() {
        return this.mPopWindow;
    }

    public TextView getTextView() {
        return this.mTextView;
    }

    @Override // android.view.View
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-reads the bounds after a rotation or resize so the move check uses the new layout.
        // This happens whether or not age-adapt mode is on.
        initRect();
    }

    @Override // com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper.AgeAdapterPopup
    public void performViewClick() {
        performClick();
    }

    /**
     * Does nothing unless both the drawable and the text view are present. It replaces all
     * compound drawables with the given one on top, greys the text, and disables both the text
     * view and this layout. Nothing here re-enables them.
     */
    public void setDisable(Drawable drawable) {
        TextView textView = this.mTextView;
        if (drawable != null && textView != null) {
            int i = ICON_SIZE;
            drawable.setBounds(0, 0, i, i);
            int color = getResources().getColor(R.color.appgallery_color_on_surface_secondary);
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setEnabled(false);
            textView.setTextColor(color);
            setEnabled(false);
        }
    }

    @Override // com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper.AgeAdapterPopup
    public void setItemViewPressed(boolean pressed) {
        setPressed(pressed);
    }

    @Override // com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper.AgeAdapterPopup
    public void setPopupWindow(PopupWindow popupWindow) {
        this.mPopWindow = popupWindow;
    }

    @Override // com.huawei.appgallery.aguikit.device.HwAgeAdapterPopupHelper.AgeAdapterPopup
    public void showItemPopup() {
        // Opens the popup only in age-adapt mode. Unlike a long click, it skips the parent's popup
        // flag.
        if (HwConfigurationUtils.isAgeAdaptMode(getContext())) {
            showPopupWindow();
        }
    }

    public ToolBarIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initButton(context, attributeSet);
    }

    public ToolBarIcon(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initButton(context, attributeSet);
    }
}
